/*
 * Abstract callback that receives a type, a role ID and a Bundle of extras.
 */
package com.fendatro.sdk.callbackadapter;

import android.os.Bundle;

public abstract class ExtraChangedCallBackAdapter {
    public abstract void onExtraChanged(int type, String roleID, Bundle extra);
}
