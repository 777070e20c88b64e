/*
 * Exercises the request layer, the one domain setting, and what the SDK keeps on the device. Tests
 * drive pay, init, login and registration against the test server, then check toasts, results and
 * files. channelLogin hands a channel login JSON straight to SDK.onLoginResult as channel 1 and
 * waits for the server round trip. setDomain writes FENDATRO_DOMAIN and re-reads it through
 * BaseService.initDomain, so later requests go to the new host. The dead-server test uses it to
 * point requests at a closed port and back again.
 */
package com.fendatro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.example.GameActivity;
import com.fendatro.sdk.API;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.LoginInfoUtils;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Requests and their error paths, the one domain setting, and what the SDK keeps on the device. */
public class CoreTest extends SdkTest {

    /** ret != 1: the server's msg is shown and the parsed error reply reaches onErrorJavaBean (pay cancelled). */
    @Test
    public void refusedOrderShowsTheServersMessageAndCancelsThePay() {
        GameActivity game = startGame();
        channelLogin(game);
        PayParams params = GameActivity.examplePayParams();
        // The test server refuses a price of 0, so the order request comes back with an error
        // reply.
        params.setPrice(0);
        TestSupport.forgetTaps();
        API.getInstance().pay(game, params);
        TestSupport.waitFor(() -> game.results.toString().contains("onPayResult 33"));
        // The toast shows the server's msg field.
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());
    }

    /** No answer: onError without a bean; onErrorAfterToast frees the order so it can be placed again. */
    @Test
    public void deadServerShowsANetworkErrorAndTheOrderCanBePlacedAgain() throws Exception {
        GameActivity game = startGame();
        channelLogin(game);
        int before = TestSupport.server().requests("get_oi").size();
        // Binding port 0 takes a free port. Closing the socket at the end of the try leaves a port
        // nothing listens on, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            setDomain(closed.getLocalPort());
        }
        TestSupport.forgetTaps();
        API.getInstance().pay(game, GameActivity.examplePayParams());
        TestSupport.waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A network failure reports no pay result to the game.
        assertFalse(game.results.toString().contains("onPayResult"));
        // Points requests back at the working test server.
        setDomain(TestSupport.PORT);
        TestSupport.forgetTaps();
        API.getInstance().pay(game, GameActivity.examplePayParams());
        // The second order reaches the server. This shows the first, failed order did not block
        // it.
        TestSupport.waitFor(() -> TestSupport.server().requests("get_oi").size() == before + 1);
    }

    @Test
    public void domainSettingSendsTheRequestsToThatHost() {
        // Port 0 lets this second server take any free port.
        StandInServer other = StandInServer.start(0);
        try {
            int before = TestSupport.server().requests("init").size();
            // The meta-data is set before the game starts, so init reads the new host.
            TestSupport.metaData().putString("FENDATRO_DOMAIN", "http://127.0.0.1:" + other.port());
            GameActivity game = startGame();
            assertTrue(game.results.toString().contains("onInitResult 1"));
            assertEquals(1, other.requests("init").size());
            // The getIp request goes out after init, hence the wait.
            TestSupport.waitFor(() -> other.requests("/mpsw/getIp.php").size() > 0);
            // The default server receives no init, so requests went only to the configured host.
            assertEquals(before, TestSupport.server().requests("init").size());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            other.stop();
        }
    }

    /** SDK writes a channel user to user.ini itself and reads it back through UserUtils under "user". */
    @Test
    public void channelUserIsReadBackFromStorageAfterARestart() throws Exception {
        SDKUser user = channelLogin(startGame());
        // The restart clears what was held in memory, so the user below has to come from storage.
        TestSupport.restartProcess();
        // getUser with a context reads the stored user rather than the in-memory one.
        SDKUser stored = SDK.getInstance().getUser(RuntimeEnvironment.getApplication());
        assertEquals(user.getUserID(), stored.getUserID());
        assertEquals(user.getUsername(), stored.getUsername());
        assertEquals(user.getToken(), stored.getToken());
    }

    /** FENDATRO_ACCOUNT_ENCRYPT absent: encrypted all the same. */
    @Test
    public void registeredPasswordIsStoredEncryptedAndReadBackPlain() throws Exception {
        // READ_EXTERNAL_STORAGE is granted so the SDK can use the login-info directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GameActivity game = startGame();
        String[] registered = TestSupport.registerNewPlayer(game, "login");
        String account = registered[0];
        String pwd = registered[1];
        // The raw file bytes are read to see exactly what was written to disk.
        String file = new String(Files.readAllBytes(new File(LoginInfoUtils.mFendatroLoginInfoDir, "logininfo.ini").toPath()));
        assertTrue(file.contains(account));
        // The plain password must not appear anywhere in the file.
        assertFalse(file.contains(pwd));
        // Reading back through LoginInfoUtils returns the plain password.
        assertEquals(pwd, LoginInfoUtils.getLoginInfoMatchedInCatch(account).getP());
    }

    private static GameActivity startGame() {
        TestSupport.grantPermissions();
        return TestSupport.startGame();
    }

    /** A channel's login result as the channel adapter hands it over: to the server and back. */
    private static SDKUser channelLogin(GameActivity game) {
        // nanoTime gives each call a fresh channel user ID, so an earlier result cannot satisfy
        // the wait.
        String id = String.valueOf(System.nanoTime());
        SDK.getInstance().onLoginResult("{\"userID\":\"" + id + "\",\"accessToken\":\"t" + id + "\"}", true);
        // Channel 1 results carry the ch1_ prefix and the channel user ID.
        TestSupport.waitFor(() -> game.results.toString().contains("onLoginResult ch1_" + id));
        return SDK.getInstance().getUser();
    }

    private static void setDomain(int port) {
        TestSupport.metaData().putString("FENDATRO_DOMAIN", "http://127.0.0.1:" + port);
        // initDomain re-reads the meta-data, so the new host applies to the requests that follow.
        BaseService.initDomain();
    }
}
