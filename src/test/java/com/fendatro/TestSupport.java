package com.fendatro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fendatro.example.GameActivity;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.Constants;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Shared by the tests and the example launcher: the server stand-in, waiting, the game's start. */
public final class TestSupport {

    public static final int PORT = 18731;
    private static StandInServer server;

    private TestSupport() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(PORT);
        }
        return server;
    }

    /** Runs main-looper work (HTTP results come back there) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A player's taps are seconds apart: the SDK's double-tap guard forgets the earlier ones. */
    public static void forgetTaps() {
        try {
            Field clicks = com.fendatro.sdk.utils.IsFastClickUtils.class.getDeclaredField("lastClickTimes");
            clicks.setAccessible(true);
            ((java.util.Map<?, ?>) clicks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps one of the game's buttons (by its tag). */
    public static void tap(android.app.Activity game, String tag) {
        forgetTaps();
        game.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bundle metaData() {
        // getApplicationInfo hands out a copy; the installed package's own Bundle is what the SDK reads
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS);
    }

    /** Opens the example game, accepts the agreement when it shows, and waits for the init result. */
    public static GameActivity startGame() {
        server();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        acceptAgreement();
        waitFor(() -> game.results.toString().contains("onInitResult"));
        return game;
    }

    public static void acceptAgreement() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /**
     * A new player registers the proposed account on the page the login dialog opens with (tapping the
     * game's button openWith), the agreement ticked; returns the account's name and password.
     */
    public static String[] registerNewPlayer(GameActivity game, String openWith) {
        tap(game, openWith);
        waitFor(() -> dialog(game, "logindialog") != null && dialog(game, "logindialog").getView() != null);
        View page = dialog(game, "logindialog").getView();
        TextView name = (TextView) view(page, "fendatro_et_register_account");
        waitFor(() -> name.length() > 0);
        String[] account = {name.getText().toString(), ((TextView) view(page, "fendatro_et_register_password")).getText().toString()};
        ((android.widget.CheckBox) view(page, "fendatro_cb_accept_agreement")).setChecked(true);
        click(page, "fendatro_btn_register");
        waitFor(() -> dialog(game, "registerQuickDialog") != null);
        click(dialog(game, "registerQuickDialog").getView(), "fendatro_btn_register_confirm");
        waitFor(() -> game.results.toString().contains("onLoginResult " + account[0]));
        return account;
    }

    public static DialogFragment dialog(android.app.Activity activity, String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public static View view(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", "com.fendatro");
        return root.findViewById(id);
    }

    public static void type(View root, String idName, String text) {
        ((TextView) view(root, idName)).setText(text);
    }

    public static void click(View root, String idName) {
        view(root, idName).performClick();
        idle();
    }

    /**
     * The SDK keeps its state in singletons and static fields, as a game process would; a new test is
     * a new process, so the state goes back to what a fresh start has.
     */
    public static void resetProcessState() throws Exception {
        File classes = new File(System.getProperty("fendatro.buildDir", "target"), "classes");
        resetSingletons(classes, classes);
        BaseInfo.loginReturn = null;
        BaseInfo.initialation = null;
        BaseInfo.gContext = null;
        BaseInfo.tempPhpsessid = "";
        BaseInfo.isShowFloatView = true;
        Constants.ISPAYCALLBACK = false;
        Constants.TWPAYDIALOGSHOWING = false;
        com.fendatro.sdk.dialog.AuthenticationDialog.isShowing = false;
        setStatic(com.fendatro.sdk.dialog.AuthenticationNoticeDialogn.class, "isShowing", false);
        setStatic(com.fendatro.connect.ConnectSDK.class, "mSDKCallBack", null);
        setStatic(com.fendatro.sdk.widget.LoadingDialog.class, "sDialog", null);
        setStatic(com.fendatro.sdk.permission.Permissions.class, "pending", null);
        forgetTaps();
    }

    /** The game's process starts again: fresh SDK state, the application's start, stored data kept. */
    public static void restartProcess() throws Exception {
        resetProcessState();
        Application app = RuntimeEnvironment.getApplication();
        SDK.getInstance().onAppAttachBaseContext(app, app);
        ((FendatroApplication) app).onCreate();
    }

    private static void resetSingletons(File root, File dir) throws Exception {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                resetSingletons(root, f);
            } else if (f.getName().endsWith(".class") && !f.getName().contains("$") && !f.getName().startsWith("R")) {
                String name = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '.');
                Class<?> cls = Class.forName(name.substring(0, name.length() - 6), false, TestSupport.class.getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
