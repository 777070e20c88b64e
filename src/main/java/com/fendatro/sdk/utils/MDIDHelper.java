package com.fendatro.sdk.utils;

import android.app.Application;

import org.identifier.IdentifierService;

/** Connects the app to the phone's identifier service (OAID) when the process starts. */
public class MDIDHelper {

    public static class Pre {
        public static void InitEntry(Application application) {
            IdentifierService.init(application);
        }
    }
}
