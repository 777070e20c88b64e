/*
 * Each test puts app ids into the manifest metadata and grants permissions through TestSupport,
 * then starts GameActivity and drives a login. It waits until "onLoginResult" appears in
 * game.results and checks the requests the test server recorded. signInTwice and the failure test
 * then call restartProcess and start the game again, which shows whether the chosen provider was
 * saved or cleared. The SignInProviders flags and the server's init switches are static state that
 * outlives one test, so tests that change them put them back in a finally block. lastUser reads
 * the account name back out of game.results.
 */
package com.fendatro.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.example.GameActivity;
import com.fendatro.sdk.API;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.signin.stub.SignInProviders;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Third-party sign-in: a provider's answer goes through LoginControl.ThirdLogin (extAuth) to the
 * account's login; the next start signs straight in. One-click login; a provider's failure.
 */
public class ThirdLoginTest extends SdkTest {


    @Test
    public void weChatFromTheSelectDialog() throws Exception {
        signInTwice("wx", "fendatro_btn_login_wx", "FENDATRO_WXAPPID");
    }

    @Test
    public void qqFromTheSelectDialog() throws Exception {
        // QQ gets both the WeChat and the QQ app id keys, each set to "qqapp".
        signInTwice("qq", "fendatro_btn_login_qq", "FENDATRO_WXAPPID", "FENDATRO_QQAPPID");
    }

    @Test
    public void douyinFromTheSelectDialog() throws Exception {
        signInTwice("douyin", "fendatro_btn_login_douyin", "FENDATRO_DOUYIN_CLIENT_KEY");
    }

    /** With TapTap alone the login opens the account dialog until its flag is saved. */
    @Test
    public void tapTapFromItsUtil() throws Exception {
        // A null button makes signInTwice call TabTabCheckUtil's login directly instead of opening
        // the select dialog.
        signInTwice("taptap", null, "FENDATRO_TABTAB_CLIENT_ID");
    }

    @Test
    public void updateApkShowsItsToastOnlyWhenTapTapHasAnUpdate() {
        TestSupport.grantPermissions();
        TestSupport.metaData().putString("FENDATRO_TABTAB_CLIENT_ID", "tap1");
        GameActivity game = TestSupport.startGame();
        // setUpdateAvailable has not been called yet, so the stub's check answers no update and no
        // toast may appear.
        API.getInstance().updateAPK(game);
        TestSupport.idle();
        assertFalse(ShadowToast.showedToast("有新版本，请前往TapTap更新"));
        // The flag is static in the stub and lasts for the rest of the run, so the finally block
        // turns it off again.
        SignInProviders.setUpdateAvailable(true);
        try {
            API.getInstance().updateAPK(game);
            TestSupport.idle();
            assertTrue(ShadowToast.showedToast("有新版本，请前往TapTap更新"));
        } finally {
            SignInProviders.setUpdateAvailable(false);
        }
    }

    @Test
    public void oneClickDialogLogsThePhonesAccountIn() {
        TestSupport.server().setInitSwitch("can_one_click_login", 1);
        try {
            TestSupport.grantPermissions();
            TestSupport.metaData().putString("FENDATRO_ONEKEY_APPID", "onekey1");
            GameActivity game = TestSupport.startGame();
            // Counting first makes the later check about this login's own request, whatever
            // earlier tests sent.
            int before = TestSupport.server().requests("oneKeyLogin").size();
            login(game);
            TestSupport.waitFor(() -> TestSupport.dialog(game, "onekeylogindialog") != null);
            TestSupport.click(TestSupport.dialog(game, "onekeylogindialog").getView(), "fendatro_btn_one_key_login");
            TestSupport.waitFor(() -> game.results.toString().contains("onLoginResult"));
            assertEquals(before + 1, TestSupport.server().requests("oneKeyLogin").size());
            // The stub's carrier token carries a per-install number, "138" and eight zero-padded
            // digits, so a user of that shape shows the number became the account.
            assertTrue(lastUser(game).matches("138\\d{8}"));
        } finally {
            TestSupport.server().setInitSwitch("can_one_click_login", 0);
        }
    }

    /** A saved WeChat sign-in that the provider refuses clears its flag: the next login asks again. */
    @Test
    public void providerFailureClearsTheFlagAndTheSelectDialogReturns() throws Exception {
        TestSupport.grantPermissions();
        TestSupport.metaData().putString("FENDATRO_WXAPPID", "wxapp");
        GameActivity game = TestSupport.startGame();
        login(game);
        TestSupport.waitFor(() -> TestSupport.dialog(game, "LoginSelectDialog") != null);
        TestSupport.click(TestSupport.dialog(game, "LoginSelectDialog").getView(), "fendatro_btn_login_wx");
        TestSupport.waitFor(() -> game.results.toString().contains("onLoginResult"));

        // The WeChat choice saved by the first login must outlive the restart, so that the next
        // login goes to WeChat without a dialog.
        TestSupport.restartProcess();
        GameActivity next = TestSupport.startGame();
        // takeFailNext reads and clears the flag, so only the next authorize or oneClickToken call
        // fails.
        SignInProviders.failNext();
        login(next);
        TestSupport.waitFor(() -> "微信登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(next.results.toString().contains("onLoginResult"));
        // After the failure there is still no dialog; only the second login at 108 brings it up,
        // which shows the saved choice was cleared.
        assertNull(TestSupport.dialog(next, "LoginSelectDialog"));
        login(next);
        TestSupport.waitFor(() -> TestSupport.dialog(next, "LoginSelectDialog") != null);
    }

    /**
     * First login through the provider's button (or TapTap's util): the game gets the account
     * extAuth made for this provider type. After a restart the login signs the same account in
     * without the select dialog.
     */
    private void signInTwice(String type, String button, String... keys) throws Exception {
        // Every key gets the same value, for example "douyinapp" for FENDATRO_DOUYIN_CLIENT_KEY.
        for (String key : keys) {
            TestSupport.metaData().putString(key, type + "app");
        }
        TestSupport.grantPermissions();
        GameActivity game = TestSupport.startGame();
        // The count before the login is also the index of the new request in the list read at 132.
        int before = TestSupport.server().requests("extAuth").size();
        if (button == null) {
            TabTabCheckUtil.getInstance().login(game);
        } else {
            login(game);
            TestSupport.waitFor(() -> TestSupport.dialog(game, "LoginSelectDialog") != null);
            TestSupport.click(TestSupport.dialog(game, "LoginSelectDialog").getView(), button);
        }
        TestSupport.waitFor(() -> game.results.toString().contains("onLoginResult"));
        List<Map<String, String>> auths = TestSupport.server().requests("extAuth");
        assertEquals(before + 1, auths.size());
        assertEquals(type, auths.get(before).get("loginType"));
        String user = lastUser(game);
        // The user name is the failure message, so a wrong prefix shows the name that came back.
        assertTrue(user, user.startsWith(type + "_"));

        TestSupport.restartProcess();
        GameActivity next = TestSupport.startGame();
        login(next);
        TestSupport.waitFor(() -> next.results.toString().contains("onLoginResult"));
        // No dialog after the restart means the saved provider signed the account straight in.
        assertNull(TestSupport.dialog(next, "LoginSelectDialog"));
        assertEquals(user, lastUser(next));
    }

    private static void login(GameActivity game) {
        TestSupport.tap(game, "login");
    }

    private static String lastUser(GameActivity game) {
        // The loop keeps the last match, so with "onLoginResult a uid … onLoginResult b uid" it
        // returns "b". With no match it returns "". The name cannot contain whitespace.
        Matcher m = Pattern.compile("onLoginResult (\\S+) uid").matcher(game.results);
        String user = "";
        while (m.find()) {
            user = m.group(1);
        }
        return user;
    }
}
