package com.fendatro.reporter.observer;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;

/**
 * Observer on the report service's bus; both methods are called on the main thread.
 */
public interface IReportObserver {
    public void onDataArrived(HeartCallbackWraper wraper);

    public void onJustOnline();
}
