/*
 * Covers phone-code login, fast login and auto-login of the example game. The phone tests open the
 * dialog's phone page with phonePage(), ask the test server for a code, and read it back with
 * lastPhoneCode(). The fast-login and auto-login tests span restarts through restart(): it
 * finishes the old activity, calls TestSupport.restartProcess(), builds a new GameActivity and
 * waits for its init line, and the stored account carries over. loginLine() and logins() read the
 * game's last login line and the server's per-user login requests, so that runs can be compared.
 */
package com.fendatro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.example.GameActivity;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.net.service.BaseService;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginPhoneFastAutoTest extends SdkTest {

    @Test
    public void phoneCodeFromTheServerLogsInWithWelcomeAndFloatButton() {
        GameActivity game = start();
        View page = phonePage(game);
        // A fresh number keeps the server's codes for this phone apart from those sent in earlier
        // tests.
        String phone = newPhone();
        TestSupport.type(page, "fendatro_phonenum_input", phone);
        ((CheckBox) TestSupport.view(page, "fendatro_cb_accept_agreement")).setChecked(true);
        TestSupport.click(page, "fendatro_btn_getverificationcode");
        // Waiting for the success toast makes sure the send has finished before the code is read
        // from the server below.
        TestSupport.waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView getCode = (TextView) TestSupport.view(page, "fendatro_btn_getverificationcode");
        assertFalse(getCode.isEnabled());
        // After a send the button is disabled and shows a countdown that ends with the resend
        // suffix.
        assertTrue(getCode.getText().toString().endsWith("秒后重发"));
        TestSupport.type(page, "fendatro_verificationcode_input", TestSupport.server().lastPhoneCode(phone));
        TestSupport.click(page, "fendatro_btn_login_phonenum");
        TestSupport.waitFor(() -> game.results.toString().contains("onLoginResult " + phone));
        assertNull(TestSupport.dialog(game, "logindialog"));
        // The welcome is a custom toast view; it names the phone, which is also the name in the
        // login line awaited above.
        TextView welcome = (TextView) TestSupport.view(ShadowToast.getLatestToast().getView(), "fendatro_tv_loading_text");
        assertEquals("亲爱的" + phone + ",欢迎回来", welcome.getText().toString());
        assertEquals(View.VISIBLE, floatButton(game).getVisibility());
    }

    /**
     * Three refusals in order: no code requested yet, then the agreement unticked on a second
     * panel, then a wrong code that the server rejects.
     */
    @Test
    public void phoneLoginNeedsASentCodeAndAWrongCodeFailsWithTheServersMessage() {
        GameActivity game = start();
        View page = phonePage(game);
        String phone = newPhone();
        TestSupport.type(page, "fendatro_phonenum_input", phone);
        ((CheckBox) TestSupport.view(page, "fendatro_cb_accept_agreement")).setChecked(true);
        TestSupport.click(page, "fendatro_btn_login_phonenum");
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        // the panel declared in a layout (attribute-set constructor) works the same
        View declared = new LoginByPhoneNunView(game, Robolectric.buildAttributeSet().build());
        // The new panel has neither a code nor a ticked box, and it answers with the agreement
        // message, so its agreement check comes before its code check.
        TestSupport.click(declared, "fendatro_btn_login_phonenum");
        assertEquals("请先阅读并同意用户及隐私协议", ShadowToast.getTextOfLatestToast());
        TestSupport.click(page, "fendatro_btn_getverificationcode");
        TestSupport.waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code certain to differ from the real one: "111111" when the server's code is
        // "000000", and "000000" otherwise.
        String wrong = TestSupport.server().lastPhoneCode(phone).equals("000000") ? "111111" : "000000";
        TestSupport.type(page, "fendatro_verificationcode_input", wrong);
        int before = TestSupport.server().requests("check_login_phone_code").size();
        TestSupport.click(page, "fendatro_btn_login_phonenum");
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // One more check request proves the wrong code reached the server rather than being
        // refused on the device.
        assertEquals(before + 1, TestSupport.server().requests("check_login_phone_code").size());
        assertFalse(game.results.toString().contains("onLoginResult"));
        assertTrue(TestSupport.dialog(game, "logindialog").isAdded());
        // Sixty seconds of looper time let the resend countdown run out, and the get-code button
        // is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(TestSupport.view(page, "fendatro_btn_getverificationcode").isEnabled());
    }

    /**
     * With FENDATRO_USE_FAST_LOGIN set in the metadata, a tap on login leads straight to the
     * quick-registration card. After a restart, the same account logs in with no second
     * registration. A third start then fails its login against a dead domain.
     */
    @Test
    public void fastLoginTwiceAcrossARestartGivesTheSameAccount() throws Exception {
        TestSupport.metaData().putBoolean("FENDATRO_USE_FAST_LOGIN", true);
        GameActivity game = start();
        // The registration count before the test; exactly one more at the end shows the second
        // start reused the stored account.
        int regs = TestSupport.server().requests("reg").size();
        clickLogin(game);
        confirmRegistered(game);
        String first = loginLine(game);
        GameActivity second = restart(game);
        clickLogin(second);
        TestSupport.waitFor(() -> second.results.toString().contains("onLoginResult"));
        assertEquals(first, loginLine(second));
        assertEquals(regs + 1, TestSupport.server().requests("reg").size());
        // the saved account's login fails (server gone once the login type is asked): the game hears it
        GameActivity third = restart(second);
        TestSupport.forgetTaps();
        third.getWindow().getDecorView().findViewWithTag("login").performClick();
        // Binding port 0 gives a free port; once the try closes the socket nothing listens there,
        // so the domain points at an address that refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            TestSupport.metaData().putString("FENDATRO_DOMAIN", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // Called after the metadata change, so BaseService takes up the new domain before the
        // login requests go out.
        BaseService.initDomain();
        // A failed login reaches the game as "onLoginResult null".
        TestSupport.waitFor(() -> third.results.toString().contains("onLoginResult null"));
    }

    /**
     * With auto-login ticked on the last login, the next start shows a countdown popup naming the
     * account. After three seconds of looper time, the login completes by itself, the popup closes
     * and no dialog appears.
     */
    @Test
    public void autoLoginAfterARestartLogsStraightInAfterTheCountdown() throws Exception {
        GameActivity old = accountLoginWithAutoLoginTicked();
        // The login line is "onLoginResult <name> ...", so token 1 after splitting on spaces is
        // the name.
        String name = loginLine(old).split(" ")[1];
        GameActivity game = restart(old);
        PopupWindow pop = countdownPop(game);
        assertTrue(pop.isShowing());
        assertTrue(((TextView) TestSupport.view(pop.getContentView(), "fendatro_tv_loading_text")).getText().toString().contains(name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.waitFor(() -> game.results.toString().contains("onLoginResult " + name));
        assertFalse(pop.isShowing());
        assertNull(TestSupport.dialog(game, "logindialog"));
    }

    /**
     * Choosing to switch account during the countdown must stop it. Even after five seconds, no
     * login request for the name is sent and no login result reaches the game; the login dialog
     * opens instead.
     */
    @Test
    public void switchAccountDuringTheCountdownOpensTheLoginDialogInstead() throws Exception {
        GameActivity old = accountLoginWithAutoLoginTicked();
        String name = loginLine(old).split(" ")[1];
        GameActivity game = restart(old);
        // Login requests for this name before the countdown; an equal count afterwards proves the
        // countdown sent none.
        long logins = logins(name);
        PopupWindow pop = countdownPop(game);
        ArrayList<View> found = new ArrayList<>();
        pop.getContentView().findViewsWithText(found, "切换账号", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(pop.isShowing());
        assertTrue(TestSupport.dialog(game, "logindialog").isAdded());
        assertEquals(logins, logins(name));
        assertFalse(game.results.toString().contains("onLoginResult"));
    }

    private GameActivity start() {
        TestSupport.grantPermissions();
        return TestSupport.startGame();
    }

    /** Opens the login dialog from the game's button and goes to its phone page. */
    private View phonePage(GameActivity game) {
        View root = loginDialog(game);
        TestSupport.click(root, "fendatro_tv_phonelogin");
        return root;
    }

    private static View loginDialog(GameActivity game) {
        clickLogin(game);
        // Both checks are needed, because a dialog fragment found by its tag may not have created
        // its view yet.
        TestSupport.waitFor(() -> TestSupport.dialog(game, "logindialog") != null && TestSupport.dialog(game, "logindialog").getView() != null);
        return TestSupport.dialog(game, "logindialog").getView();
    }

    private static void clickLogin(GameActivity game) {
        TestSupport.tap(game, "login");
    }

    /**
     * The wait matches any onLoginResult, so it returns at once if the game already holds a login
     * line from before.
     */
    private static void confirmRegistered(GameActivity game) {
        TestSupport.waitFor(() -> TestSupport.dialog(game, "registerQuickDialog") != null);
        TestSupport.click(TestSupport.dialog(game, "registerQuickDialog").getView(), "fendatro_btn_register_confirm");
        TestSupport.waitFor(() -> game.results.toString().contains("onLoginResult"));
    }

    /** Taps the game's login button; with auto-login saved, the countdown pop shows. */
    private static PopupWindow countdownPop(GameActivity game) {
        clickLogin(game);
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static long logins(String name) {
        // Counts only login requests whose uname field equals the name, so requests for other
        // accounts are ignored.
        return TestSupport.server().requests("login").stream().filter(r -> name.equals(r.get("uname"))).count();
    }

    private static String loginLine(GameActivity game) {
        String r = game.results.toString();
        // Takes the text from the last "onLoginResult" to the next newline. For example,
        // "onInitResult 1\nonLoginResult u1 uid 7\n" gives "onLoginResult u1 uid 7". With no such
        // line, lastIndexOf gives -1 and substring throws.
        return r.substring(r.lastIndexOf("onLoginResult")).split("\n")[0];
    }

    /** The game process starts again and the game opens. */
    private static GameActivity restart(GameActivity old) throws Exception {
        old.finish();
        TestSupport.restartProcess();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The new activity is returned only once its "onInitResult 1" line is present, so later
        // taps find the SDK initialised.
        TestSupport.waitFor(() -> game.results.toString().contains("onInitResult 1"));
        return game;
    }

    /** A new account (quick registration), then a login with it on the account page with auto-login ticked. */
    private GameActivity accountLoginWithAutoLoginTicked() {
        GameActivity game = start();
        View reg = loginDialog(game);
        TextView name = (TextView) TestSupport.view(reg, "fendatro_et_register_account");
        TestSupport.waitFor(() -> name.length() > 0);
        String uname = name.getText().toString();
        String pwd = ((TextView) TestSupport.view(reg, "fendatro_et_register_password")).getText().toString();
        ((CheckBox) TestSupport.view(reg, "fendatro_cb_accept_agreement")).setChecked(true);
        TestSupport.click(reg, "fendatro_btn_register");
        confirmRegistered(game);
        // Reopening the dialog after registration shows the account page, since an account is now
        // cached.
        View page = loginDialog(game);
        TestSupport.type(page, "fendatro_et_account_login_account", uname);
        TestSupport.type(page, "fendatro_et_account_login_password", pwd);
        ((CheckBox) TestSupport.view(page, "fendatro_cb_auto_login")).setChecked(true);
        ((CheckBox) TestSupport.view(page, "fendatro_cb_accept_agreement")).setChecked(true);
        TestSupport.click(page, "fendatro_btn_login_account");
        // Splitting on "onLoginResult" gives three parts once two login lines exist: one from the
        // registration and one from this account login.
        TestSupport.waitFor(() -> game.results.toString().split("onLoginResult").length == 3);
        return game;
    }

    private static String newPhone() {
        // "139" plus the last eight digits of nanoTime, zero-padded. For example, nanoTime
        // 1234567890123 leaves 67890123, giving the phone 13967890123.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private static View floatButton(GameActivity game) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view in the decor tree whose text contains the label,
        // ignoring case; found.get(0) throws if none exists.
        game.getWindow().getDecorView().findViewsWithText(found, "账号", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
