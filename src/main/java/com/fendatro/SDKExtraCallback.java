/*
 * Single hook receiving a change type, role id and extra Bundle.
 */
package com.fendatro;

import android.os.Bundle;

public interface SDKExtraCallback {
    void onExtraChanged(int type, String roleID, Bundle extra);
}
