package com.fendatro.ad;

import java.util.HashMap;
import java.util.Map;

/** Global macro parameters (trace id, site, pack agent/site, transfer type) for the ad reports. */
public class AdPamramJecter {

    private static AdPamramJecter instance;

    private final Map<String, String> marcroGlobalParams = new HashMap<String, String>();

    public static AdPamramJecter getInstance() {
        if (instance == null) {
            instance = new AdPamramJecter();
        }
        return instance;
    }

    public void injectToMarcroGlobalParams(String key, String value) {
        marcroGlobalParams.put(key, value);
    }
}
