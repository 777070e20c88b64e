package com.fendatro.example;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fendatro.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the example: the server stand-in, the game under Robolectric, the agreement, init and
 * login. Prints the game's callback log and saves screenshots under target/screenshots.
 * Run: mvn -B test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        TestSupport.grantPermissions();
        GameActivity game = TestSupport.startGame();
        save(game.getWindow().getDecorView(), "game.png");
        game.getWindow().getDecorView().findViewWithTag("login").performClick();
        TestSupport.waitFor(() -> TestSupport.dialog(game, "logindialog") != null);
        DialogFragment login = TestSupport.dialog(game, "logindialog");
        TestSupport.idle();
        save(login.getDialog().getWindow().getDecorView(), "login.png");
        System.out.println("---- callback log ----\n" + game.results);
        assertTrue(game.results.toString().contains("onInitResult 1"));
    }

    private static void save(View view, String name) throws Exception {
        if (view.getWidth() < 400) {
            // a dialog window is not sized by a window manager here: lay it out as a phone would
            view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("fendatro.buildDir", "target"), "screenshots");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
    }
}
