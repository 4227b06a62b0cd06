/*
 * Starts whichever activity the manifest marks as launcher, through the real application, on a
 * 360x640dp xhdpi screen while a PassportServer runs. The launcher class is looked up by name from
 * the launch intent, so nothing here depends on which screen that is. After the loading settles,
 * collectTexts walks the view tree depth first, listing each shown text ahead of its children. The
 * root view is then drawn into a bitmap at its laid-out size. The server is stopped in finally,
 * even if launching or drawing throws.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.PassportServer;

/**
 * Starts the app the way its host does (run by name: mvn -q test -Dtest=StartApp): the manifest's
 * launcher activity through the real application, with the local stand-in servers; lets the
 * background loading finish, prints the visible texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PassportServer server = PassportServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // This returns null if the manifest declares no launcher, and the next line then
            // throws.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
            TestPro.settle();

            View root = screen.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("Screen " + launcher.getName() + ":\n" + texts);

            // The bitmap takes the root's laid-out size. A width or height of 0 would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws
            // FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when this view or any of its ancestors is not visible. Returning here
        // therefore skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so the printed list holds only lines that carry text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
