/*
 * Covers SDK start-up on Robolectric: init against the test server, the permission path, the
 * one-time agreement, IMEI collection and the update prompt. Some tests use TestSupport.startGame.
 * Others build GameActivity themselves and accept the agreement by hand, so they can act between
 * activity creation and init, for example to set an IMEI or deny permissions. restartProcess
 * between two launches separates what the SDK kept on the device from what it held only in memory.
 */
package com.fendatro.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.example.GameActivity;
import com.fendatro.sdk.API;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.permission.Permissions;
import com.fendatro.sdk.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class InitTest extends SdkTest {

    @Test
    public void initGivesResultOneWithTheServersConfig() {
        TestSupport.grantPermissions();
        // Counting beforehand shows that start-up sends exactly one init request.
        int before = TestSupport.server().requests("init").size();
        GameActivity game = TestSupport.startGame();
        assertTrue(game.results.toString().contains("onInitResult 1"));
        assertEquals(before + 1, TestSupport.server().requests("init").size());
        // The config from the init reply is kept in BaseInfo.initialation.
        assertNotNull(BaseInfo.initialation);
        assertFalse(API.getInstance().getOaid().isEmpty());
    }

    @Test
    public void refusedPermissionShowsThePermissionDialog() {
        // No permissions are granted, so the SDK must ask for them after the agreement.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.server();
        TestSupport.acceptAgreement();
        // Waits for either the SDK's dialog or its permission request, whichever comes first, so
        // the denial below is not sent too early.
        TestSupport.waitFor(() -> TestSupport.dialog(game, "onAuthResult") != null || hasRequest(game));
        // One denial for each requested permission, matching the length of Constants.PERMISSIONS.
        int[] denied = new int[Constants.PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Hands the denial to the SDK the way the system callback would.
        API.getInstance().onRequestPermissionsResult(Permissions.REQUEST_CODE, Constants.PERMISSIONS, denied);
        TestSupport.waitFor(() -> TestSupport.dialog(game, "onAuthResult") != null);
        // Init never reports a result while permissions are refused.
        assertFalse(game.results.toString().contains("onInitResult"));
    }

    @Test
    public void agreementIsAskedOnlyOnce() throws Exception {
        TestSupport.grantPermissions();
        GameActivity first = TestSupport.startGame();
        // The first launch shows the agreement, which is captured here.
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        first.finish();
        TestSupport.restartProcess();
        // After the reset, any dialog from the second launch would be the only one tracked.
        ShadowAlertDialog.reset();
        GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.waitFor(() -> second.results.toString().contains("onInitResult 1"));
        assertNotNull(agreement);
        // After the restart the second launch shows no agreement, so the first acceptance was kept
        // on the device.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void imeiIsReadAtInitOnlyWithThePhonePermission() throws Exception {
        TestSupport.grantPermissions();
        TestSupport.server();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The IMEI is set after the activity is created but before the agreement is accepted, so
        // init can still read it.
        shadowOf(game.getSystemService(TelephonyManager.class)).setImei("864215039876541");
        TestSupport.acceptAgreement();
        TestSupport.waitFor(() -> game.results.toString().contains("onInitResult 1"));
        assertEquals("864215039876541", API.getInstance().getImei());

        game.finish();
        TestSupport.restartProcess();
        // The phone permission is denied and FENDATRO_REQUEST_PERMISSION is set to false, so the
        // SDK neither asks nor reads the IMEI.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.metaData().putBoolean("FENDATRO_REQUEST_PERMISSION", false);
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(again.getSystemService(TelephonyManager.class)).setImei("864215039876541");
        TestSupport.waitFor(() -> again.results.toString().contains("onInitResult 1"));
        // Without the phone permission the IMEI is the empty string, even though the device has
        // one.
        assertEquals("", API.getInstance().getImei());
    }

    @Test
    public void newerVersionOnTheServerIsOfferedAtStartAndItsDownloadOpens() {
        String url = "http://127.0.0.1:" + TestSupport.PORT + "/game-2.apk";
        // The test server now advertises version 2 at this URL.
        TestSupport.server().setLatestVersion(2, url);
        try {
            TestSupport.grantPermissions();
            GameActivity game = TestSupport.startGame();
            // Waits until the latest AlertDialog carries the update title.
            TestSupport.waitFor(() -> "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
            // The positive button opens an ACTION_VIEW intent on the download URL.
            Intent opened = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(url, opened.getDataString());
        } finally {
            // Put back in finally, so the tests that follow see version 1 again.
            TestSupport.server().setLatestVersion(1, "");
        }
    }

    private static boolean hasRequest(GameActivity game) {
        // True once the activity has requested any permission.
        return shadowOf(game).getLastRequestedPermission() != null;
    }
}
