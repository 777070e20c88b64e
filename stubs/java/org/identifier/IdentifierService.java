// Stand-in for the phone's OAID identifier service (the system service that gives apps an anonymous
// advertising id). It makes one random id per app install, keeps it in the app's private preferences,
// and answers on a thread of its own, as the real service answers on a binder thread.
package org.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class IdentifierService {

    public interface Listener {
        void onIdentifier(String oaid);
    }

    private static Context appContext;

    private IdentifierService() {
    }

    /** Connects the app to the service; until then requests are answered with null. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void request(final Listener listener) {
        final Context context = appContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onIdentifier(context == null ? null : readOrCreate(context));
            }
        }, "identifier-service").start();
    }

    private static synchronized String readOrCreate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("identifier_service", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).commit();
        }
        return oaid;
    }
}
