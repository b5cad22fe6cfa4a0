/*
 * Launches the app as the launcher would, follows the chain of activities each screen starts, then
 * prints the final screen's visible texts and renders it to a PNG. FleetServer is started first
 * and stopped in finally, so it is shut down even when a step throws. Each screen is built with
 * Robolectric and then polled for up to 30 rounds for a started activity; the chain ends at the
 * first screen that starts nothing within those rounds. printTexts and writePng both walk that
 * last screen's decor view.
 */
package com.welvivik.motorcade;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.motorcade.framework.base.MyAppliation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import standin.FleetServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): {@code mvn -q test -Dtest=StartRunTest}.
 * With the stand-in server up, starts the manifest's MAIN/LAUNCHER activity as Android does,
 * then each activity it starts in turn; prints the texts of the screen it ends on and writes a
 * picture of it to target/start-screen.png. The test run leaves it out (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyAppliation.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunTest {

    @Test
    public void start() throws Exception {
        FleetServer server = FleetServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The MAIN/LAUNCHER intent is resolved through the package manager, and then its
            // component is set explicitly so getComponent is non-null inside the loop. If no
            // launcher activity resolves, info is null and this throws.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity screen = null;
            while (intent != null) {
                System.out.println("start: " + intent.getComponent().getClassName());
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
                intent = null;
                // let the screen's requests come back before looking at what it starts
                for (int i = 0; i < 30 && intent == null; i++) {
                    // Each round advances the looper clock by 100 ms and sleeps 50 ms of real
                    // time, so work finishing on other threads can post back. Thirty rounds give
                    // about 3 s of looper time and 1.5 s of wall time per screen.
                    // getNextStartedActivity consumes the intent it returns.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(50);
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            // screen is non-null here because the loop body runs at least once: intent is set
            // before the loop.
            View root = screen.getWindow().getDecorView();
            System.out.println("screen: " + screen.getClass().getName());
            printTexts(root);
            writePng(root, new File("target/start-screen.png"));
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Non-empty text wins over the hint, and the hint is printed in parentheses. A view
            // with empty text and no hint prints nothing.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  (" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int width = 1080;
        int height = 1920;
        // Exact 1080×1920 measure specs fix the picture size independently of any window size the
        // view would otherwise get.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates the target directory when it is missing; its return value is ignored, and
        // a failure surfaces when the stream is opened.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
