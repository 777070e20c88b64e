/*
 * Bundles an object with a file name for writing to a file; its Builder sets either value, and any
 * it never sets stays null.
 */
package com.fendatro.sdk.utils;

/**
 * 要写入文件的对象和文件名，由 Builder 生成。
 */
public class FileIODriver {
    private final Object object;
    private final String fileName;

    private FileIODriver(Object object, String fileName) {
        this.object = object;
        this.fileName = fileName;
    }

    public Object getObject() {
        return object;
    }

    public String getFileName() {
        return fileName;
    }

    public static class Builder {
        private Object object;
        private String fileName;

        public Builder setObject(Object object) {
            this.object = object;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public FileIODriver build() {
            // Each call builds a new driver from the builder's current values, so one builder can
            // make several.
            return new FileIODriver(object, fileName);
        }
    }
}
