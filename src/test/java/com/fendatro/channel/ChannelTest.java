/*
 * Runs the example game as channel 2 with the channel SDK initialised first. The game checks that
 * init, login, pay, logout, role reports, exit and the agreement go through the channel SDK rather
 * than the SDK's own dialogs. start writes the channel meta-data and restarts the process before
 * building the activity, because the application reads these values only at process start. Login
 * reaches the server through extLogin. Its extension JSON carries the channel user ID, which later
 * assertions compare against the game's result and the channel's role data. lastRequest returns
 * the newest request the test server logged under a key.
 */
package com.fendatro.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.UserExtraData;
import com.fendatro.example.GameActivity;
import com.fendatro.sdk.API;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.gamesdk.TwAPI;

import java.security.Permission;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A non-official channel (2) whose channel SDK inits first: every job goes through Tsdk and the channel SDK. */
public class ChannelTest extends SdkTest {

    @Test
    public void initRunsThroughTheChannelSdk() throws Exception {
        // Counting init requests beforehand shows that the channel path still sends exactly one
        // init to the server.
        int before = TestSupport.server().requests("init").size();
        GameActivity game = start();
        assertTrue(game.results.toString().contains("onInitResult 1"));
        assertEquals(before + 1, TestSupport.server().requests("init").size());
        // the channel SDK's agreement, not the SDK's own
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginGivesTheGameTheServersUser() throws Exception {
        GameActivity game = start();
        login(game);
        // The channel ID sent to extLogin must be the configured 2.
        Map<String, String> ext = lastRequest("extLogin");
        assertEquals("2", ext.get("channel_id"));
        String channelUser = new JSONObject(ext.get("extension")).getString("userID");
        // The game's result combines the ch2_ prefix with the channel user and the server-issued
        // uid.
        assertTrue(game.results.toString().contains(
                "onLoginResult ch2_" + channelUser + " uid " + SDK.getInstance().getUser().getUserID()));
    }

    @Test
    public void payIsAnsweredByTheChannel() throws Exception {
        GameActivity game = start();
        login(game);
        click(game, "pay");
        // The pay result arrives later from the channel, hence the wait.
        TestSupport.waitFor(() -> game.results.toString().contains("onPayResult 33"));
        // The order request carries the channel ID in lyUri.
        assertEquals("2", lastRequest("get_oi").get("lyUri"));
        // The SDK's own pay dialog is never shown on this channel.
        assertNull(TestSupport.dialog(game, "payDialog"));
    }

    @Test
    public void logoutIsAnsweredByTheChannel() throws Exception {
        GameActivity game = start();
        login(game);
        click(game, "logout");
        TestSupport.waitFor(() -> game.results.toString().contains("onLogoutResult 8"));
        // After logout the user ID is the empty string, not null.
        assertEquals("", SDK.getInstance().getUser().getUserID());
    }

    @Test
    public void roleDataReachesTheChannelWithTheUserId() throws Exception {
        GameActivity game = start();
        login(game);
        UserExtraData role = GameActivity.exampleRole(3);
        role.setOccupationId("2");
        role.setSex("1");
        API.getInstance().reportUserInfo(game, role);
        // The channel SDK records the last role data it was given, so the test can read what the
        // SDK forwarded.
        TWUserExtraData sent = TwAPI.getInstance().getLastExtendData();
        // The channel's user ID is a number, so it is turned into a string to compare with the
        // JSON value.
        assertEquals(new JSONObject(lastRequest("extLogin").get("extension")).getString("userID"), "" + sent.getUserID());
        assertEquals("勇者", sent.getRoleName());
    }

    @Test
    public void failingExtLoginShowsTheErrorDialog() throws Exception {
        GameActivity game = start();
        // the channel SDK keeps its user id here: an empty one is refused by the server's extLogin
        game.getSharedPreferences("tanwan_stub", 0).edit().putString("user_id", "").commit();
        click(game, "login");
        TestSupport.waitFor(() -> TestSupport.dialog(game, "onAuthResult") != null);
        DialogFragment dialog = TestSupport.dialog(game, "onAuthResult");
        String content = ((TextView) TestSupport.view(dialog.getView(), "fendatro_common_content")).getText().toString();
        // The content must hold both the error text and the server's ret value, 0 here. The
        // message is also passed to assertTrue so a failure prints it.
        assertTrue(content, content.contains("渠道登录参数错误") && content.contains("ret : 0"));
        // The dialog cannot be cancelled, so the player cannot close it by pressing back.
        assertFalse(dialog.isCancelable());
        assertFalse(game.results.toString().contains("onLoginResult"));
    }

    @Test
    public void exitFinishesTheGameAndEndsTheProcessOnlyWhenConfirmed() throws Exception {
        GameActivity game = start();
        // The previous manager is kept so the finally block can restore it.
        SecurityManager old = System.getSecurityManager();
        // System.exit would end the JVM running the tests. This manager turns it into a
        // SecurityException carrying the status, while the empty checkPermission lets every other
        // check pass, including the restore below.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        boolean confirmed = false;
        try {
            // The channel answers the next exit with a cancel.
            TwAPI.getInstance().setNextExitResult(false);
            click(game, "exit");
            // A cancelled exit leaves the game running.
            assertFalse(game.isFinishing());
            // Set before the second tap, so the catch block can tell which tap ended the process.
            confirmed = true;
            click(game, "exit");
            // Reached only if the confirmed exit never called System.exit.
            fail("the process did not end");
        } catch (SecurityException e) {
            assertTrue("ended on a cancelled exit", confirmed);
            // A confirmed exit calls System.exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // finish() has already run before System.exit was attempted.
        assertTrue(game.isFinishing());
    }

    @Test
    public void agreementIsTheChannelsOwn() throws Exception {
        GameActivity game = start();
        // A null listener is passed. The channel shows its own agreement text.
        API.getInstance().showAgreement(game, null);
        assertEquals("渠道用户协议与隐私政策", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Channel 2 with the channel SDK first; the process starts again so the application reads it. */
    private GameActivity start() throws Exception {
        Bundle meta = TestSupport.metaData();
        meta.putInt("FENDATRO_CHANNELID", 2);
        meta.putBoolean("FENDATRO_INIT_THIRD_FIRST", true);
        TestSupport.restartProcess();
        TestSupport.grantPermissions();
        // Called before the activity is built, with its return value ignored, so whatever it
        // prepares is in place before init runs.
        TestSupport.server();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Any init result will do here; each test checks what it needs.
        TestSupport.waitFor(() -> game.results.toString().contains("onInitResult"));
        return game;
    }

    private void login(GameActivity game) {
        int before = TestSupport.server().requests("extLogin").size();
        click(game, "login");
        TestSupport.waitFor(() -> game.results.toString().contains("onLoginResult"));
        // A channel login sends exactly one extLogin request.
        assertEquals(before + 1, TestSupport.server().requests("extLogin").size());
    }

    private Map<String, String> lastRequest(String key) {
        List<Map<String, String>> list = TestSupport.server().requests(key);
        // Takes the newest entry. If nothing was logged under the key, this throws
        // IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    private void click(GameActivity game, String tag) {
        TestSupport.tap(game, tag);
    }
}
