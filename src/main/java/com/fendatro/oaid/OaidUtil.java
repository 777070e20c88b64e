package com.fendatro.oaid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.sdk.log.Log;

import org.identifier.IdentifierService;

/**
 * Asks the phone's identifier service for the OAID and hands it to the listener once, on the main thread
 * ("" when the service has none).
 */
public class OaidUtil {

    public interface OaidUtilListneer {
        public void done(String oaid);
    }

    private final OaidUtilListneer listener;
    private boolean finished;

    public OaidUtil(OaidUtilListneer listener) {
        this.listener = listener;
    }

    public void getOaid(Activity activity) {
        final Handler main = new Handler(Looper.getMainLooper());
        IdentifierService.request(new IdentifierService.Listener() {
            @Override
            public void onIdentifier(final String oaid) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(oaid == null ? "" : oaid);
                    }
                });
            }
        });
    }

    private void finish(String oaid) {
        if (finished) {
            return;
        }
        finished = true;
        Log.i("oaid from identifier service: " + oaid);
        listener.done(oaid);
    }
}
