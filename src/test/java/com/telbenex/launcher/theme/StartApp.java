/*
 * Starts a local theme-list server from a JSON stub and publishes its address in the
 * `theme.server` property. It then launches the app's launcher activity under Robolectric, lets
 * queued work run, and prints every visible text in the window and in any showing dialog. Finally
 * it saves a PNG of the window to the build directory and stops the server.
 */
package com.telbenex.launcher.theme;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.ThemeListServer;

// The start: the launcher activity, its texts, a screenshot.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ThemeListServer server = new ThemeListServer(new File("stubs/server/themes.json"), 0);
        server.start();
        System.setProperty("theme.server", server.getAddress());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first activity that answers MAIN with the LAUNCHER category inside this package is
        // taken; with no such activity, get(0) throws and the test fails.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        // Advancing the main looper by 3 seconds runs the posted and delayed work, such as loading
        // screens and dialogs, before anything is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View decor = activity.getWindow().getDecorView();
        texts(decor);
        // The latest dialog may already be dismissed, so its texts are printed only while it still
        // shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView());
        }
        // The window size comes from the layout done by setup; the NATIVE graphics mode lets
        // draw() produce real pixels for the PNG.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The file goes to the `build.dir` property when set, otherwise to "target".
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png);
        server.stop();
    }

    /**
     * Walks the view tree depth-first and prints each shown TextView. The loop's isShown check
     * stops descent into hidden groups, so children of a hidden parent are skipped.
     */
    private static void texts(View view) {
        if (view.isShown() && view instanceof TextView) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
