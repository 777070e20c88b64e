/*
 * Checks the SDK's background reporting against the test server. It covers heartbeats and app-info
 * reports, sent only while logged in and at periods set by the server's init switches, and a
 * notice dialog driven by heartbeat answers. It also covers login-dialog event codes sent to the
 * log endpoint, and crashes that are saved and reported on the next start. Tests change switches
 * or the heartbeat notice on TestSupport.server() and set them back in finally. advance() idles
 * the main looper's clock, and waitNetwork() flushes the pending log requests before counts are
 * compared.
 */
package com.fendatro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.example.GameActivity;
import com.fendatro.logreport.LogReportUtils;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReportsTest extends SdkTest {

    private static final String HEART = "/sdk/heart";
    /**
     * Event codes and app-info reports both arrive at this endpoint, told apart by the "type"
     * field.
     */
    private static final String LOG = "/sdk/up_log/info";
    private static final String ERRORLOG = "/api/errorlog.php";
    /**
     * Tag of the notice dialog fragment; TestSupport.dialog finds it only with this exact
     * spelling.
     */
    private static final String NOTICE = "authenticationNoticeDialogn";

    @Test
    public void heartbeatsRunAtTheConfiguredPeriodWhileLoggedIn() {
        // With heart_time 10, each advance(10) below is expected to yield exactly one more
        // heartbeat; the finally sets it back to 30.
        TestSupport.server().setInitSwitch("heart_time", 10);
        try {
            GameActivity game = start();
            int first = hearts();
            String uid = login(game);
            // One heartbeat follows the login right away and carries the new user id.
            TestSupport.waitFor(() -> hearts() == first + 1);
            assertEquals(uid, last(HEART).get("uid"));
            int before = hearts();
            advance(10);
            TestSupport.waitFor(() -> hearts() == before + 1);
            assertEquals(uid, last(HEART).get("uid"));
            TestSupport.tap(game, "logout");
            TestSupport.waitFor(() -> game.results.toString().contains("onLogoutResult"));
            int after = hearts();
            // After logout, sixty seconds of clock time must add no heartbeat.
            advance(60);
            waitNetwork();
            assertEquals(after, hearts());
        } finally {
            TestSupport.server().setInitSwitch("heart_time", 30);
        }
    }

    @Test
    public void useHeartOffFromTheInitConfigSendsNoHeartbeat() {
        TestSupport.server().setInitSwitch("use_heart", 0);
        try {
            GameActivity game = start();
            int before = hearts();
            login(game);
            advance(90);
            waitNetwork();
            assertEquals(before, hearts());
        } finally {
            TestSupport.server().setInitSwitch("use_heart", 1);
        }
    }

    @Test
    public void appInfoIsReportedAtTheConfiguredPeriodWhileLoggedInWhenTheConfigAsks() {
        TestSupport.server().setInitSwitch("use_check_info", 1);
        // With appsInfo_time 10000 and use_check_info 1, login sends one report at once and each
        // advance(10) is expected to send one more.
        TestSupport.server().setInitSwitch("appsInfo_time", 10000);
        try {
            GameActivity game = start();
            int first = appInfos();
            login(game);
            TestSupport.waitFor(() -> appInfos() == first + 1);
            advance(10);
            TestSupport.waitFor(() -> appInfos() == first + 2);
            TestSupport.tap(game, "logout");
            TestSupport.waitFor(() -> game.results.toString().contains("onLogoutResult"));
            // Once logged out, thirty seconds must add no report beyond the two counted.
            advance(30);
            waitNetwork();
            assertEquals(first + 2, appInfos());
        } finally {
            TestSupport.server().setInitSwitch("use_check_info", 0);
            TestSupport.server().setInitSwitch("appsInfo_time", 0);
        }
    }

    @Test
    public void useCheckInfoOffFromTheInitConfigSendsNoAppInfo() {
        // use_check_info stays 0, the value the other test restores, so no app info is sent even
        // with a period set.
        TestSupport.server().setInitSwitch("appsInfo_time", 10000);
        try {
            GameActivity game = start();
            int before = appInfos();
            login(game);
            advance(30);
            waitNetwork();
            assertEquals(before, appInfos());
        } finally {
            TestSupport.server().setInitSwitch("appsInfo_time", 0);
        }
    }

    @Test
    public void heartbeatAnswerWithNoticeShowsTheNoticeWithItsButtons() {
        // The heartbeat answer carries a notice text and the names of the buttons to show.
        TestSupport.server().setHeartNotice("请尽快完成实名认证", Arrays.asList("btn_wait_autonym", "btn_autonym"));
        try {
            GameActivity game = start();
            login(game);
            TestSupport.waitFor(() -> TestSupport.dialog(game, NOTICE) != null);
            assertButtons(game, "btn_wait_autonym", "btn_autonym");
            assertEquals("请尽快完成实名认证", ((TextView) TestSupport.view(notice(game), "fendatro_txt_authentication_content")).getText().toString());
        } finally {
            TestSupport.server().setHeartNotice("", null);
        }
    }

    /**
     * A changed notice is applied by a later heartbeat to the dialog already shown: the buttons
     * switch, and the identity check proves it is the same fragment.
     */
    @Test
    public void aLaterHeartbeatRefreshesTheShowingNotice() {
        TestSupport.server().setHeartNotice("请实名", Arrays.asList("btn_wait_autonym", "btn_autonym"));
        try {
            GameActivity game = start();
            login(game);
            TestSupport.waitFor(() -> TestSupport.dialog(game, NOTICE) != null);
            DialogFragment shown = TestSupport.dialog(game, NOTICE);
            TestSupport.server().setHeartNotice("必须实名", Arrays.asList("btn_submit_logout"));
            advance(30);
            TestSupport.waitFor(() -> TestSupport.view(notice(game), "btn_submit_logout").getVisibility() == View.VISIBLE);
            assertButtons(game, "btn_submit_logout");
            assertTrue(shown == TestSupport.dialog(game, NOTICE));
        } finally {
            TestSupport.server().setHeartNotice("", null);
        }
    }

    @Test
    public void loginDialogEventCodesReachTheLogEndpoint() {
        GameActivity game = start();
        int before = TestSupport.server().requests(LOG).size();
        View dialog = openLoginDialog(game);
        TestSupport.click(dialog, "fendatro_tv_registeraccount");
        TestSupport.click(dialog, "fendatro_btn_login_account");
        // Five seconds of clock time let the queued event codes be sent.
        advance(5);
        // Code 90 is awaited first; the other codes are then checked in the same collected list.
        TestSupport.waitFor(() -> sentCodes(before).contains("90"));
        assertTrue(sentCodes(before).containsAll(Arrays.asList("20", "100", "30")));
    }

    /**
     * The SDK's handler must save the crash under files/crash and pass it on to the handler
     * installed before it. On the next start, it must send the file to the error-log endpoint and
     * delete it.
     */
    @Test
    public void crashIsSavedPassedOnAndReportedOnTheNextStart() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new java.util.ArrayList<>();
        try {
            // The recorder is installed before the restart, so the handler in place after start()
            // passes crashes on to it.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
            TestSupport.restartProcess();
            GameActivity game = start();
            IllegalStateException crash = new IllegalStateException("boom " + System.nanoTime());
            // The current default handler is called directly instead of throwing, so the test
            // thread keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Arrays.asList(crash), passedOn);
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
            assertEquals(1, dir.listFiles().length);
            int before = TestSupport.server().requests(ERRORLOG).size();
            game.finish();
            TestSupport.restartProcess();
            Robolectric.buildActivity(GameActivity.class).setup();
            // The directory empties once the saved crash has been sent and removed.
            TestSupport.waitFor(() -> dir.listFiles().length == 0);
            assertEquals(before + 1, TestSupport.server().requests(ERRORLOG).size());
            assertTrue(last(ERRORLOG).get("content").contains(crash.getMessage()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    private static View notice(GameActivity game) {
        return TestSupport.dialog(game, NOTICE).getView();
    }

    private static void assertButtons(GameActivity game, String... shown) {
        for (String b : new String[] {"btn_wait_autonym", "btn_autonym", "btn_submit_logout", "btn_submit_close_dialog"}) {
            // All four known buttons are checked: each listed one must be visible and every other
            // one hidden; the button name is the failure message.
            assertEquals(b, Arrays.asList(shown).contains(b), TestSupport.view(notice(game), b).getVisibility() == View.VISIBLE);
        }
    }

    private static GameActivity start() {
        TestSupport.grantPermissions();
        return TestSupport.startGame();
    }

    /** Registers a new player on the login dialog's register page; returns the user id. */
    private static String login(GameActivity game) {
        TestSupport.registerNewPlayer(game, "login");
        String r = game.results.toString();
        // Takes the text after the first " uid " up to the newline: "onLoginResult u1 uid 42\n"
        // gives "42".
        return r.substring(r.indexOf(" uid ") + 5).split("\n")[0];
    }

    private static View openLoginDialog(GameActivity game) {
        TestSupport.tap(game, "login");
        TestSupport.waitFor(() -> TestSupport.dialog(game, "logindialog") != null
                && TestSupport.dialog(game, "logindialog").getView() != null);
        // The dialog window's decor view is returned, so lookups cover everything in the dialog
        // window.
        return TestSupport.dialog(game, "logindialog").getDialog().getWindow().getDecorView();
    }

    private static List<String> sentCodes(int from) {
        List<String> codes = new java.util.ArrayList<>();
        List<Map<String, String>> sent = TestSupport.server().requests(LOG);
        // Requests before "from" are skipped; each later one's data field is split on commas, so
        // "20,100" adds two codes.
        for (Map<String, String> r : sent.subList(from, sent.size())) {
            codes.addAll(Arrays.asList(r.get("data").split(",")));
        }
        return codes;
    }

    private static int appInfos() {
        int n = 0;
        // Counts every app-info report the server ever logged, not only those after an offset.
        for (Map<String, String> r : TestSupport.server().requests(LOG)) {
            n += "app_info".equals(r.get("type")) ? 1 : 0;
        }
        return n;
    }

    private static int hearts() {
        return TestSupport.server().requests(HEART).size();
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> list = TestSupport.server().requests(path);
        // The newest request for the path; get throws if there is none.
        return list.get(list.size() - 1);
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for a request queued after any the timers started (a late one could only hide a fault). */
    private static void waitNetwork() {
        int before = TestSupport.server().requests(LOG).size();
        // Adds a request of its own with code "0", so the wait ends once that request has been
        // logged.
        LogReportUtils.getDefault().onReportRightNow("0");
        TestSupport.waitFor(() -> TestSupport.server().requests(LOG).size() > before);
    }
}
