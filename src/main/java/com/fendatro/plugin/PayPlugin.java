package com.fendatro.plugin;

import com.fendatro.PayParams;
import com.fendatro.third.SDKAdapter;
import com.fendatro.third.Tsdk;

/**
 * Hands pay of a non-official channel to the channel adapter. SDK.initThird calls
 * UserPlugin.init first, which already inits the adapter, so init() here only takes it.
 */
public class PayPlugin {

    private static PayPlugin mInstance;

    private SDKAdapter adapter;

    private PayPlugin() {
    }

    public static PayPlugin getInstance() {
        if (mInstance == null) {
            mInstance = new PayPlugin();
        }
        return mInstance;
    }

    public void init() {
        adapter = Tsdk.getInstance();
    }

    public void pay(PayParams params) {
        if (adapter != null) {
            adapter.pay(params);
        }
    }
}
