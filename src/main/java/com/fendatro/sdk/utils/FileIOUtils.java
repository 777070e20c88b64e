/*
 * Stores one Serializable object per file under the app's private files directory using Java
 * object serialization, and reads it back. write takes both the file name and the object from a
 * FileIODriver, while read takes a bare file name, so a reader must pass the same name the writer
 * used. Both methods catch any Exception and log it, so failures never reach the caller.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.sdk.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化的对象存到应用私有目录（getFilesDir()）下的文件里。
 */
public class FileIOUtils {
    private static FileIOUtils instance;

    public static FileIOUtils getInstance() {
        if (instance == null) {
            instance = new FileIOUtils();
        }
        return instance;
    }

    private FileIOUtils() {
    }

    public void write(Context context, FileIODriver driver) {
        File file = new File(context.getFilesDir(), driver.getFileName());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(driver.getObject());
        } catch (Exception e) {
            Log.e("写入文件失败 " + file + " : " + e.getMessage());
        }
    }

    /**
     * 读回 write 存的对象；文件不存在或读不出时为 null。
     */
    public Object read(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file is not an error: it returns null without logging, unlike a read that
        // fails.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Log.e("读取文件失败 " + file + " : " + e.getMessage());
            return null;
        }
    }
}
