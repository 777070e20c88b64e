/*
 * A lazily created, synchronized singleton that holds the settings Reporter reads on each call.
 * Until Reporter.init replaces them, the defaults from an empty Builder apply: heartbeat on every
 * 30 s, URLs null.
 */
package com.fendatro.reporter;

/**
 * Holds the settings the report service runs with; Reporter.init replaces them.
 */
public class TaskMaker {
    private static TaskMaker instance;
    private ReportAssemble reportAssemble = new ReportAssemble.Builder().build();

    public static synchronized TaskMaker getInstance() {
        if (instance == null) {
            instance = new TaskMaker();
        }
        return instance;
    }

    public ReportAssemble getReportAssemble() {
        return reportAssemble;
    }

    /**
     * Package-private, so only code in this package, such as Reporter.init, can swap the settings.
     */
    void setReportAssemble(ReportAssemble reportAssemble) {
        this.reportAssemble = reportAssemble;
    }

    public interface InitCallback {
        public void onSuccess();
    }
}
