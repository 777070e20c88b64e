/*
 * Two launcher-activity events, new intents and resume, for an implementer.
 */
package com.fendatro;

import android.app.Activity;
import android.content.Intent;

public interface LauncherActivityCallback {
    void onNewIntent(Intent intent);

    void onResume(Activity activity);
}
