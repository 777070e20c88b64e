package com.fendatro.logreport;

import android.app.Activity;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;

/**
 * Receives what the report service hands back, together with the game activity.
 */
public interface IReportObserver {
    void onDataBack(Activity activity, HeartCallbackWraper wraper);

    void onJustOnline();
}
