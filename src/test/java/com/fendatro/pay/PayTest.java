/*
 * Each test first logs a player in with loggedInGame(), which uses the account page if it is shown
 * and otherwise quick-registers. openPayDialog() taps the game's pay button. chooseOption() clicks
 * the first option and captures the web page intent the game starts for a result, and
 * receiveResult later feeds that page's result back. Outcomes are counted as "onPayResult <code>"
 * lines in game.results, with 10, 11 and 33 in these cases. Stored orders are read through
 * OrderDbUtils and the server's Payquery requests, while looper time is advanced so the re-queries
 * run.
 */
package com.fendatro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.SdkTest;
import com.fendatro.TestSupport;
import com.fendatro.example.GameActivity;
import com.fendatro.sdk.API;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.utils.Constants;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Paying through the game's pay button, the pay page's results, and the re-query of stored orders. */
public class PayTest extends SdkTest {

    /**
     * Backing out of the web page and closing the pay dialog each add exactly one "onPayResult
     * 33", and the dialog's showing flag is cleared.
     */
    @Test
    public void leavingThePayPageGivesThirtyThreeOncePerPay() {
        GameActivity game = loggedInGame();
        View root = openPayDialog(game);
        assertEquals("商品：60 钻石", text(root, "fendatro_pay_product"));
        assertEquals("金额：6元", text(root, "fendatro_pay_price"));
        assertEquals(2, ((LinearLayout) TestSupport.view(root, "fendatro_pay_options")).getChildCount());
        ShadowActivity.IntentForResult page = chooseOption(root, game);
        assertEquals(CommonWebActivity.class.getName(), page.intent.getComponent().getClassName());
        // Choosing an option has already stored an order, which is reported as not paid.
        assertNotNull(OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(game));

        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, page.intent).setup().get();
        web.onBackPressed();
        assertTrue(web.isFinishing());
        // Hands the finished web page's result code and intent back to the game as its activity
        // result; only through this does the game learn of the back press.
        shadowOf(game).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        TestSupport.idle();
        assertEquals(1, count(game, "onPayResult 33"));
        assertNull(TestSupport.dialog(game, "payDialog"));
        assertFalse(Constants.TWPAYDIALOGSHOWING);

        TestSupport.click(openPayDialog(game), "fendatro_pay_close");
        // A count of 2 means the close added one line and the earlier back press was not counted
        // again.
        assertEquals(2, count(game, "onPayResult 33"));
        assertNull(TestSupport.dialog(game, "payDialog"));
    }

    @Test
    public void refusedOrderShowsTheServersMessageAndThirtyThree() {
        GameActivity game = loggedInGame();
        PayParams params = GameActivity.examplePayParams();
        // A price of 0 is refused by the server: its message shows as a toast, the game gets 33,
        // and no pay dialog is left.
        params.setPrice(0);
        TestSupport.forgetTaps();
        API.getInstance().pay(game, params);
        TestSupport.waitFor(() -> count(game, "onPayResult") > 0);
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(game, "onPayResult 33"));
        assertNull(TestSupport.dialog(game, "payDialog"));
    }

    @Test
    public void payPageResultsAreReadAsSuccessFailAndCancel() {
        GameActivity game = loggedInGame();
        // One row per case: extra key, extra value, expected code. "resultCode"="success" gives
        // 10, "pay_result"="fail" gives 11, and "pay_result"="NOTPAY" gives 33. Each pass opens a
        // fresh dialog and must add exactly one line with its code.
        String[][] cases = {{"resultCode", "success", "10"}, {"pay_result", "fail", "11"}, {"pay_result", "NOTPAY", "33"}};
        for (String[] c : cases) {
            ShadowActivity.IntentForResult page = chooseOption(openPayDialog(game), game);
            shadowOf(game).receiveResult(page.intent, Activity.RESULT_OK, new Intent().putExtra(c[0], c[1]));
            TestSupport.idle();
            assertEquals(1, count(game, "onPayResult " + c[2]));
            assertNull(TestSupport.dialog(game, "payDialog"));
        }
    }

    /**
     * An order left unpaid when the process ended is queried again after the next login. With the
     * server still answering unpaid, the order is gone from the database after the fifth query,
     * and no pay result reaches the game.
     */
    @Test
    public void unpaidStoredOrderIsQueriedAfterTheNextLoginAndDeletedAfterFiveAnswers() throws Exception {
        String orderId = storeOrderAndRestart(false);
        GameActivity game = loggedInGame();
        // Waits for each query in turn, so the clock moves only as far as each query's delay
        // needs.
        for (int i = 1; i <= 4; i++) {
            int n = i;
            waitAdvancing(() -> queries(orderId) >= n);
        }
        waitAdvancing(() -> OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(game) == null);
        // Exactly five proves the deletion came after the fifth answer, with no extra query.
        assertEquals(5, queries(orderId));
        assertEquals(0, count(game, "onPayResult"));
    }

    @Test
    public void paidStoredOrderGivesTenAndIsDeleted() throws Exception {
        String orderId = storeOrderAndRestart(true);
        GameActivity game = loggedInGame();
        // A paid answer ends the re-query at once: one query, one 10 for the game, and the order
        // deleted.
        waitAdvancing(() -> count(game, "onPayResult 10") == 1);
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(game));
        assertEquals(1, queries(orderId));
    }

    /** The player chooses a pay option and the game process ends while the pay page shows. */
    private String storeOrderAndRestart(boolean paid) throws Exception {
        GameActivity game = loggedInGame();
        chooseOption(openPayDialog(game), game);
        // This is the order stored when the option was chosen; its id is what the Payquery
        // requests carry as "oi".
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(game);
        if (paid) {
            // Marking the order paid on the test server makes its later query answer paid.
            TestSupport.server().markPaid(order.getOrderId());
        }
        game.finish();
        TestSupport.restartProcess();
        return order.getOrderId();
    }

    /** Lets time pass on the fake clock (the query worker's delays) until the condition holds. */
    private static void waitAdvancing(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // One second per check, so the total clock time moved depends on how many checks run
            // before the condition holds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    private static long queries(String orderId) {
        return TestSupport.server().requests("Payquery").stream().filter(r -> orderId.equals(r.get("oi"))).count();
    }

    private static GameActivity loggedInGame() {
        TestSupport.grantPermissions();
        GameActivity game = TestSupport.startGame();
        TestSupport.tap(game, "login");
        TestSupport.waitFor(() -> TestSupport.dialog(game, "logindialog") != null);
        View root = TestSupport.dialog(game, "logindialog").getView();
        // If the dialog shows the account login button, the cached account logs in; otherwise the
        // register page's proposed account is registered and confirmed.
        if (TestSupport.view(root, "fendatro_btn_login_account") != null) {
            ((CheckBox) TestSupport.view(root, "fendatro_cb_accept_agreement")).setChecked(true);
            TestSupport.click(root, "fendatro_btn_login_account");
        } else {
            TestSupport.waitFor(() -> text(root, "fendatro_et_register_account").length() > 0);
            ((CheckBox) TestSupport.view(root, "fendatro_cb_accept_agreement")).setChecked(true);
            TestSupport.click(root, "fendatro_btn_register");
            TestSupport.waitFor(() -> TestSupport.dialog(game, "registerQuickDialog") != null);
            TestSupport.click(TestSupport.dialog(game, "registerQuickDialog").getView(), "fendatro_btn_register_confirm");
        }
        // Waits for exactly one login line, the count a fresh game reaches after this login.
        TestSupport.waitFor(() -> count(game, "onLoginResult") == 1);
        return game;
    }

    private static View openPayDialog(GameActivity game) {
        TestSupport.tap(game, "pay");
        TestSupport.waitFor(() -> TestSupport.dialog(game, "payDialog") != null);
        return TestSupport.dialog(game, "payDialog").getView();
    }

    private static ShadowActivity.IntentForResult chooseOption(View payDialog, GameActivity game) {
        ((LinearLayout) TestSupport.view(payDialog, "fendatro_pay_options")).getChildAt(0).performClick();
        // Robolectric returns null here when the click started no activity for a result.
        return shadowOf(game).getNextStartedActivityForResult();
    }

    private static String text(View root, String id) {
        return ((TextView) TestSupport.view(root, id)).getText().toString();
    }

    private static int count(GameActivity game, String line) {
        // split with limit -1 keeps trailing empty parts, so a match at the very end still counts:
        // "a X b X" split on "X" gives three parts and a count of 2. The line is used as a regex.
        return game.results.toString().split(line, -1).length - 1;
    }
}
