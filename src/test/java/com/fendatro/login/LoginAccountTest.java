/*
 * Drives the example game's login dialog end to end under Robolectric: quick registration, logout
 * followed by a new login from the saved-account list, a rejected password, and a login refused
 * because the agreement box is unticked. Each test gets a game from start(). register() fills in
 * the register page, confirms the quick-registration card and waits for the game's onLoginResult
 * line. openLoginDialog() reopens the dialog once an account is cached. Results are read from
 * game.results, from the float button in the decor view, from toasts, and from the request log of
 * TestSupport.server().
 */
package com.fendatro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.example.GameActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginAccountTest extends SdkTest {

    /**
     * Registration alone must log the player in: the game's line has the form "onLoginResult
     * <name> uid ...", the float button appears, and the login dialog is gone.
     */
    @Test
    public void quickRegistrationShowsTheAccountThenLogsIn() {
        GameActivity game = start();
        String[] account = register(game);
        assertTrue(game.results.toString().contains("onLoginResult " + account[0] + " uid "));
        assertTrue(hasFloatButton(game));
        assertNull(TestSupport.dialog(game, "logindialog"));
    }

    /**
     * Logout must clear the username and remove the float button. The account then chosen from the
     * history popup must refill both fields with the registered name and password.
     */
    @Test
    public void logoutThenLogInWithThePasswordFromTheHistoryList() {
        // with storage read, the history comes from the (encrypted) file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        GameActivity game = start();
        String[] account = register(game);
        press(game, "logout");
        // Logout reaches the game as "onLogoutResult 8", and the checks on the cleared user wait
        // for that line.
        TestSupport.waitFor(() -> game.results.toString().contains("onLogoutResult 8"));
        assertEquals("", SDK.getInstance().getUser().getUsername());
        assertFalse(hasFloatButton(game));

        View page = openLoginDialog(game);
        // Both fields are emptied first, because openLoginDialog waits for a prefilled password;
        // the later equality checks then prove the values came from the history row.
        TestSupport.type(page, "fendatro_et_account_login_account", "");
        TestSupport.type(page, "fendatro_et_account_login_password", "");
        TestSupport.click(page, "fendatro_account_login_more");
        // The history list opens as a PopupWindow, taken here as the application's latest popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> rows = new ArrayList<>();
        // Rows are found by the account name; rows.get(0) throws if the name is not in the list,
        // which fails the test.
        pop.getContentView().findViewsWithText(rows, account[0], View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        assertEquals(account[0], text(page, "fendatro_et_account_login_account"));
        assertEquals(account[1], text(page, "fendatro_et_account_login_password"));
        TestSupport.click(page, "fendatro_cb_accept_agreement");
        // Only output after this offset counts, since results already holds the onLoginResult from
        // registration; indexOf with this start skips it.
        int before = game.results.length();
        TestSupport.click(page, "fendatro_btn_login_account");
        TestSupport.waitFor(() -> game.results.indexOf("onLoginResult " + account[0], before) >= 0);
        assertTrue(hasFloatButton(game));
        assertNull(TestSupport.dialog(game, "logindialog"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        GameActivity game = start();
        String name = register(game)[0];
        View page = openLoginDialog(game);
        TestSupport.type(page, "fendatro_et_account_login_account", name);
        TestSupport.type(page, "fendatro_et_account_login_password", "wrong123");
        TestSupport.click(page, "fendatro_cb_accept_agreement");
        // The count is taken before the click so that the wait can tell the new login request
        // apart from the ones made during registration.
        int before = TestSupport.server().requests("login").size();
        int results = game.results.length();
        TestSupport.click(page, "fendatro_btn_login_account");
        // The wait needs both the extra request and the toast, so a toast left over from an
        // earlier step cannot satisfy it.
        TestSupport.waitFor(() -> TestSupport.server().requests("login").size() > before && "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An unchanged length shows the failed login sent nothing to the game.
        assertEquals(results, game.results.length());
        assertTrue(TestSupport.dialog(game, "logindialog").isAdded());
    }

    /**
     * The agreement box is never ticked here, so the login must be refused locally with a toast.
     */
    @Test
    public void uncheckedAgreementBlocksLogin() {
        GameActivity game = start();
        press(game, "login");
        TestSupport.waitFor(() -> TestSupport.dialog(game, "logindialog") != null);
        View dialog = TestSupport.dialog(game, "logindialog").getView();
        TestSupport.click(dialog, "fendatro_tv_registeraccount");
        TestSupport.type(dialog, "fendatro_et_account_login_account", "nobody");
        TestSupport.type(dialog, "fendatro_et_account_login_password", "secret1");
        int before = TestSupport.server().requests("login").size();
        TestSupport.click(dialog, "fendatro_btn_login_account");
        assertEquals("请先阅读并同意用户及隐私协议", ShadowToast.getTextOfLatestToast());
        // Equal counts prove the click produced no login request at all.
        assertEquals(before, TestSupport.server().requests("login").size());
    }

    private static GameActivity start() {
        TestSupport.grantPermissions();
        return TestSupport.startGame();
    }

    private static void press(GameActivity game, String tag) {
        TestSupport.tap(game, tag);
    }

    /** Registers the proposed account on the register page; returns name and password. */
    private static String[] register(GameActivity game) {
        press(game, "login");
        TestSupport.waitFor(() -> TestSupport.dialog(game, "logindialog") != null);
        View page = TestSupport.dialog(game, "logindialog").getView();
        TextView name = (TextView) TestSupport.view(page, "fendatro_et_register_account");
        TextView pwd = (TextView) TestSupport.view(page, "fendatro_et_register_password");
        // The register page fills in the proposed name only later; reading it before it appears
        // would record an empty account.
        TestSupport.waitFor(() -> name.length() > 0);
        // Name and password are captured before registering, so they can be checked on the
        // confirmation card and returned to the caller.
        String[] account = {name.getText().toString(), pwd.getText().toString()};
        TestSupport.click(page, "fendatro_cb_accept_agreement");
        TestSupport.click(page, "fendatro_btn_register");
        TestSupport.waitFor(() -> TestSupport.dialog(game, "registerQuickDialog") != null);
        DialogFragment shown = TestSupport.dialog(game, "registerQuickDialog");
        TestSupport.waitFor(() -> shown.getView() != null);
        View card = shown.getView();
        assertTrue(text(card, "fendatro_tv_register_account").contains(account[0]));
        assertTrue(text(card, "fendatro_tv_register_password").contains(account[1]));
        // No login result may arrive before the card is confirmed, so registration and login stay
        // two separate steps.
        assertFalse(game.results.toString().contains("onLoginResult"));
        TestSupport.click(card, "fendatro_btn_register_confirm");
        TestSupport.waitFor(() -> game.results.toString().contains("onLoginResult " + account[0]));
        return account;
    }

    /** Opens the login dialog again; with an account cached it shows the account page. */
    private static View openLoginDialog(GameActivity game) {
        press(game, "login");
        TestSupport.waitFor(() -> TestSupport.dialog(game, "logindialog") != null
                && TestSupport.dialog(game, "logindialog").getView() != null);
        View page = TestSupport.dialog(game, "logindialog").getView();
        // The password field is prefilled only after the cached account has loaded into the page,
        // so the caller gets a page that is ready to use.
        TestSupport.waitFor(() -> !text(page, "fendatro_et_account_login_password").isEmpty());
        return page;
    }

    private static String text(View root, String id) {
        return ((TextView) TestSupport.view(root, id)).getText().toString();
    }

    /**
     * Only the decor view's direct children are searched, for a Button with exactly this label;
     * nested views are not visited.
     */
    private static boolean hasFloatButton(GameActivity game) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof Button && "账号".equals(((Button) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
