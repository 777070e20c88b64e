/*
 * Drives the account features a logged-in player reaches, end to end on Robolectric. Each test
 * starts the example game, and most first register a fresh player through TestSupport. The test
 * then calls API directly or taps one of the game's tagged buttons, and checks dialogs, toasts,
 * the test server's logged requests and the SDK's user state. The bind-phone and real-name
 * listeners append to the shared heard buffer. Replies arrive asynchronously, so tests wait on
 * that buffer or on game.results before asserting. The helpers at the end open those dialogs with
 * listeners attached, derive the player's phone number from the uid, and count failed role
 * reports.
 */
package com.fendatro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.UserExtraData;
import com.fendatro.example.GameActivity;
import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.BindingPhoneDialog;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.status.BaseInfo;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account features a logged-in player reaches through API. */
public class AccountTest extends SdkTest {

    /**
     * Transcript of listener callbacks for one test. JUnit 4 builds a new instance for each test
     * method, so it always starts empty.
     */
    private final StringBuilder heard = new StringBuilder();

    @Test
    public void accountCenterOpensLoginWithoutUserAndShowsTheAccountAfter() {
        GameActivity game = loggedIn("center"); // without a user the centre opens the login dialog
        // This second tap now finds a registered user, so it opens userCenterDialog instead of the
        // login dialog.
        button(game, "center");
        View root = TestSupport.dialog(game, "userCenterDialog").getView();
        assertEquals("账号：" + SDK.getInstance().getUser().getUsername(), text(root, "fendatro_tv_uc_name"));
        assertEquals("用户ID：" + API.getInstance().getUid(), text(root, "fendatro_tv_uc_uid"));
        // A player who has only just registered has neither a bound phone nor real-name
        // verification.
        assertEquals("绑定手机：未绑定", text(root, "fendatro_tv_uc_phone"));
        assertEquals("实名认证：未认证", text(root, "fendatro_tv_uc_realname"));
    }

    @Test
    public void bindPhoneWithThePrintedCodeMarksTheUserBound() {
        View root = openBindPhone(loggedIn("login"));
        // The code is read back from what the test server logged for this phone number, so the
        // submission always matches.
        TestSupport.type(root, "fendatro_et_bind_code", TestSupport.server().lastPhoneCode(phone()));
        TestSupport.click(root, "fendatro_btn_bind_submit");
        // The bind reply arrives asynchronously, so the test waits until onBindSuccess has written
        // the exact phone.
        TestSupport.waitFor(() -> heard.toString().equals("bound " + phone()));
        // The SDK user and the cached login reply must both flip to 1, because other code may read
        // either one.
        assertEquals(1, SDK.getInstance().getUser().getBindPhone());
        assertEquals(1, BaseInfo.loginReturn.getInfo().getBindPhone());
    }

    @Test
    public void bindPhoneWithAWrongCodeShowsTheServersMessage() {
        View root = openBindPhone(loggedIn("login"));
        String code = TestSupport.server().lastPhoneCode(phone());
        // Picks whichever of two six-digit codes differs from the real one, so the submitted code
        // is wrong in every case.
        TestSupport.type(root, "fendatro_et_bind_code", code.equals("000000") ? "111111" : "000000");
        TestSupport.click(root, "fendatro_btn_bind_submit");
        TestSupport.waitFor(() -> heard.length() > 0);
        // The server's message text is passed unchanged to onBindFail and is also shown as the
        // latest toast.
        assertEquals("fail 验证码错误", heard.toString());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused bind must leave the cached login reply unbound.
        assertEquals(0, BaseInfo.loginReturn.getInfo().getBindPhone());
    }

    @Test
    public void realNameWithAnAdultIdMarksTheUserVerified() {
        GameActivity game = loggedIn("login");
        View root = openAuthentication(game);
        TestSupport.type(root, "fendatro_et_authentication", "张三");
        // The birth-date digits 19900101 sit inside the 18-character ID, which makes the holder an
        // adult on any current date.
        TestSupport.type(root, "fendatro_et_input_id", "110101199001011234");
        TestSupport.click(root, "fendatro_btn_submit");
        // Waits on the game's onAuthentication line for this username. By then the listener must
        // already have written its line to heard.
        TestSupport.waitFor(() -> game.results.toString().contains("onAuthentication " + SDK.getInstance().getUser().getUsername()));
        assertEquals("verified adult 1", heard.toString());
        assertEquals(1, BaseInfo.loginReturn.getInfo().getFcm());
        assertEquals(1, API.getInstance().getUserInfo().getAdult());
        // A successful verification removes the dialog, so looking it up by its tag returns null.
        assertNull(TestSupport.dialog(game, "authenticationDialog"));
    }

    @Test
    public void realNameWithAnEmptyNameShowsItsHintAndSendsNothing() {
        GameActivity game = loggedIn("login");
        View root = openAuthentication(game);
        // Counting setFcm requests beforehand lets the test prove that the empty-name check stops
        // the request before it is sent.
        int before = TestSupport.server().requests("setFcm").size();
        TestSupport.type(root, "fendatro_et_input_id", "110101199001011234");
        TestSupport.click(root, "fendatro_btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestSupport.server().requests("setFcm").size());
        // The dialog stays open so the player can correct the name.
        assertTrue(TestSupport.dialog(game, "authenticationDialog").isVisible());
    }

    /** Not closable (canClose false), logout not asked for: still forced, the close icon warns, then logs out. */
    @Test
    public void realNameThatCannotBeClosedLogsOutFromItsCloseIcon() {
        GameActivity game = loggedIn("login");
        Bundle args = new Bundle();
        // Only canClose is supplied, so every other argument the dialog reads is left unset.
        args.putBoolean("canClose", false);
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setArguments(args);
        dialog.show(game.getFragmentManager(), "authenticationDialog");
        TestSupport.idle();
        TestSupport.forgetTaps();
        // The first tap on the close icon only shows the warning toast and keeps the dialog added.
        TestSupport.click(dialog.getView(), "fendatro_iv_close_dia");
        assertEquals("游戏强制实名认证，再关闭将会注销游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        // The second tap logs out. The logout result arrives later, hence the wait.
        TestSupport.click(dialog.getView(), "fendatro_iv_close_dia");
        TestSupport.waitFor(() -> game.results.toString().contains("onLogoutResult 8"));
    }

    @Test
    public void realNameOfAMinorOpensTheNoticeWithTheServersButtons() {
        GameActivity game = loggedIn("login");
        View root = openAuthentication(game);
        // BASIC_ISO_DATE gives eight digits in yyyyMMdd form. They fill the birth-date slot
        // between the six-digit prefix and the four-digit suffix (6 + 8 + 4 = 18 characters),
        // making a holder exactly ten years old.
        String birth = LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        TestSupport.type(root, "fendatro_et_authentication", "李小");
        TestSupport.type(root, "fendatro_et_input_id", "110101" + birth + "1234");
        TestSupport.click(root, "fendatro_btn_submit");
        // Both the fragment and its view are checked, because the fragment can be found before its
        // view has been created. The tag is spelled exactly as the SDK registers it.
        TestSupport.waitFor(() -> TestSupport.dialog(game, "authenticationNoticeDialogn") != null
                && TestSupport.dialog(game, "authenticationNoticeDialogn").getView() != null);
        View notice = TestSupport.dialog(game, "authenticationNoticeDialogn").getView();
        // For a minor, the test server's reply hides the two verification buttons and shows only
        // the logout and close buttons.
        assertEquals(View.GONE, TestSupport.view(notice, "btn_wait_autonym").getVisibility());
        assertEquals(View.GONE, TestSupport.view(notice, "btn_autonym").getVisibility());
        assertEquals(View.VISIBLE, TestSupport.view(notice, "btn_submit_logout").getVisibility());
        assertEquals(View.VISIBLE, TestSupport.view(notice, "btn_submit_close_dialog").getVisibility());
        // A minor's verification must never reach the game as onAuthentication.
        assertFalse(game.results.toString().contains("onAuthentication"));
    }

    @Test
    public void roleCreationReachesTheReportServerAndKeepsTheRole() {
        GameActivity game = loggedIn("login");
        // The request count taken beforehand lets the test pick out exactly the one report this
        // tap sends.
        int before = TestSupport.server().requests("/api/report.php").size();
        button(game, "role");
        TestSupport.waitFor(() -> TestSupport.server().requests("/api/report.php").size() == before + 1);
        Map<String, String> sent = TestSupport.server().requests("/api/report.php").get(before);
        // The role button reports with dataType 3, and the report carries the logged-in uid.
        assertEquals("3", sent.get("dataType"));
        assertEquals(API.getInstance().getUid(), sent.get("userid"));
        // The SDK keeps the reported role locally. The check matches the role data's toString
        // form.
        assertTrue(SDK.getInstance().getActivityRoleData().toString().contains("roleId=1, serverId=1"));
    }

    @Test
    public void roleReportOfTypeSevenShowsTheToastAndSendsNothing() {
        GameActivity game = started();
        int before = TestSupport.server().requests("/api/report.php").size();
        // Type 7 is refused locally: the toast is already there when reportUserInfo returns.
        API.getInstance().reportUserInfo(game, GameActivity.exampleRole(7));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error datatype:7!"));
        // idle() flushes pending work, so a stray request would show up in the count below.
        TestSupport.idle();
        assertEquals(before, TestSupport.server().requests("/api/report.php").size());
    }

    @Test
    public void failingRoleReportIsSentSixTimesInAll() throws Exception {
        GameActivity game = started();
        int before = failedReports();
        UserExtraData data = GameActivity.exampleRole(3);
        // An empty role ID makes the report fail. failedReports counts only requests that carry an
        // empty roleID.
        data.setRoleID("");
        API.getInstance().reportUserInfo(game, data);
        // the sixth failure resets the shared retry counter and makes no further attempt
        java.lang.reflect.Field cnt = API.class.getDeclaredField("cnt");
        cnt.setAccessible(true);
        // Waiting for cnt to return to 0 as well as for six failures keeps the check from running
        // while retries are still pending.
        TestSupport.waitFor(() -> failedReports() >= before + 6 && counter(cnt) == 0);
        // Equality rather than at-least proves that no seventh attempt was made.
        assertEquals(before + 6, failedReports());
    }

    @Test
    public void exitDialogStaysOrLeaves() {
        // The meta-data flag is set before the game starts so the SDK reads it when it starts up.
        TestSupport.metaData().putBoolean("FENDATRO_EXITDIALOG", true);
        GameActivity game = started();
        // Each exitDialog call taps exit again. The positive button keeps the player in the game:
        // the dialog goes and no exit result is reported.
        exitDialog(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertNull(TestSupport.dialog(game, "exitDiglog"));
        assertFalse(game.results.toString().contains("onExitResult"));
        // The negative button leaves: the game gets onExitResult true and the activity finishes.
        exitDialog(game).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(game.results.toString().contains("onExitResult true"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitWithoutTheDialogGivesTheResultAtOnce() {
        GameActivity game = started();
        // FENDATRO_EXITDIALOG is not set here, so exit reports its result with no dialog.
        button(game, "exit");
        assertNull(TestSupport.dialog(game, "exitDiglog"));
        assertTrue(game.results.toString().contains("onExitResult true"));
    }

    @Test
    public void floatButtonHidesAndShows() {
        ViewGroup decor = (ViewGroup) loggedIn("login").getWindow().getDecorView();
        // The float button is the last child added to the decor view once the player has logged
        // in.
        View floatButton = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("账号", ((TextView) floatButton).getText().toString());
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        // hideFloatView and showFloatView change the visibility synchronously, so no idle or wait
        // is needed between them.
        API.getInstance().hideFloatView();
        assertEquals(View.GONE, floatButton.getVisibility());
        API.getInstance().showFloatView();
        assertEquals(View.VISIBLE, floatButton.getVisibility());
    }

    @Test
    public void extraChangedReachesTheRegisteredCallback() {
        started();
        Bundle extra = new Bundle();
        // bundle == extra compares identity, so the callback must receive the very Bundle instance
        // that was passed in.
        API.getInstance().setSDKExtraCallback((type, roleID, bundle) -> heard.append(type + " " + roleID + " " + (bundle == extra)));
        API.getInstance().extraChanged(5, "r1", extra);
        assertEquals("5 r1 true", heard.toString());
    }

    private static GameActivity started() {
        // Permissions are granted first. Without them init stops at the permission dialog, as
        // InitTest shows.
        TestSupport.grantPermissions();
        return TestSupport.startGame();
    }

    /** A new player registers on the page the login dialog opens with, the agreement ticked. */
    private static GameActivity loggedIn(String openWith) {
        GameActivity game = started();
        TestSupport.registerNewPlayer(game, openWith);
        return game;
    }

    private View openBindPhone(GameActivity game) {
        // Both outcomes write to heard, so the tests can tell success, with its phone number, from
        // failure, with the server's message.
        API.getInstance().bindPhone(game, new BindingPhoneDialog.BindPhoneListener() {
            @Override
            public void onBindSuccess(String phone) {
                heard.append("bound ").append(phone);
            }

            @Override
            public void onBindFail(String msg) {
                heard.append("fail ").append(msg);
            }
        });
        TestSupport.idle();
        View root = TestSupport.dialog(game, "bindingPhoneDialog").getView();
        // Typing this phone number and asking for a code makes the test server log a code for it,
        // which the bind tests read back.
        TestSupport.type(root, "fendatro_et_bind_phone", phone());
        TestSupport.click(root, "fendatro_btn_bind_getcode");
        // Waiting for the success toast ensures the code exists before any test reads it.
        TestSupport.waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        return root;
    }

    private View openAuthentication(GameActivity game) {
        API.getInstance().authentication(game, new AuthenticationDialog.AuthenticationListener() {
            @Override
            public void onFail() {
                heard.append("fail");
            }

            @Override
            public void onSuccess(FcmData.InfoBean info) {
                heard.append("verified adult ").append(info.getAdult());
            }
        });
        TestSupport.idle();
        // The returned root is the dialog's view. If authenticationDialog was not shown, this line
        // throws a NullPointerException.
        return TestSupport.dialog(game, "authenticationDialog").getView();
    }

    /** The player's own phone number (uids are unique in the stand-in). */
    private static String phone() {
        // Zero-pads the numeric uid to eight digits after 138: uid 42 gives 13800000042. A uid
        // longer than eight digits lengthens the number, and a non-numeric uid throws
        // NumberFormatException.
        return "138" + String.format("%08d", Integer.parseInt(API.getInstance().getUid()));
    }

    private static int failedReports() {
        int n = 0;
        for (Map<String, String> r : TestSupport.server().requests("/api/report.php")) {
            // Only reports with an empty roleID count. A logged report without a roleID key would
            // throw NullPointerException here.
            n += r.get("roleID").isEmpty() ? 1 : 0;
        }
        return n;
    }

    private static int counter(java.lang.reflect.Field cnt) {
        try {
            // Reads the field from the API singleton instance, not statically.
            return cnt.getInt(API.getInstance());
        } catch (IllegalAccessException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    private static AlertDialog exitDialog(GameActivity game) {
        button(game, "exit");
        // Waits until the exit fragment is showing. It then returns the latest AlertDialog the
        // Robolectric shadow tracked, whose buttons the test presses.
        TestSupport.waitFor(() -> TestSupport.dialog(game, "exitDiglog") != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(View root, String id) {
        return ((TextView) TestSupport.view(root, id)).getText().toString();
    }

    private static void button(GameActivity game, String tag) {
        // Taps the game's button by its tag through TestSupport.
        TestSupport.tap(game, tag);
    }
}
