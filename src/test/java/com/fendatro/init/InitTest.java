package com.fendatro.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.example.GameActivity;
import com.fendatro.sdk.API;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class InitTest extends SdkTest {

    @Test
    public void initGivesResultOneWithTheServersConfig() {
        TestSupport.grantPermissions();
        int before = TestSupport.server().requests("init").size();
        GameActivity game = TestSupport.startGame();
        assertTrue(game.results.toString().contains("onInitResult 1"));
        assertEquals(before + 1, TestSupport.server().requests("init").size());
        assertNotNull(BaseInfo.initialation);
        assertFalse(API.getInstance().getOaid().isEmpty());
    }

    @Test
    public void refusedPermissionShowsThePermissionDialog() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.server();
        TestSupport.acceptAgreement();
        TestSupport.waitFor(() -> TestSupport.dialog(game, "onAuthResult") != null || hasRequest(game));
        int[] denied = new int[Constants.PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        API.getInstance().onRequestPermissionsResult(20400, Constants.PERMISSIONS, denied);
        TestSupport.waitFor(() -> TestSupport.dialog(game, "onAuthResult") != null);
        assertFalse(game.results.toString().contains("onInitResult"));
    }

    @Test
    public void agreementIsAskedOnlyOnce() throws Exception {
        TestSupport.grantPermissions();
        GameActivity first = TestSupport.startGame();
        AlertDialog agreement = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        first.finish();
        TestSupport.restartProcess();
        ShadowAlertDialog.reset();
        GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.waitFor(() -> second.results.toString().contains("onInitResult 1"));
        assertNotNull(agreement);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static boolean hasRequest(GameActivity game) {
        return org.robolectric.Shadows.shadowOf(game).getLastRequestedPermission() != null;
    }
}
