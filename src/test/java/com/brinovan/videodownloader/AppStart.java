/*
 * Runs the app once from the command line rather than as a unit test. main runs the nested
 * Robolectric test class through JUnitCore. That test launches the app with an optional URL,
 * advances time for a given number of seconds, prints the visible text of the fragment holder and
 * of any showing dialog, and writes a PNG of the window. Each failure is printed as a stack trace,
 * and any failure gives exit code 1.
 */
package com.brinovan.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as a phone would (see AppHost), with -Durl=... as the launch
 * intent's data, lets the main looper run for -Dseconds=N, prints what the screen shows and saves
 * the window as target/screen.png. Run: mvn -q test-compile exec:exec@start (README).
 */
public class AppStart {

    /**
     * The exit code is the only pass/fail signal for the caller. System.exit also ends the JVM
     * when threads started by the app are still running.
     */
    public static void main(String[] args) {
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(Run.class).getFailures()) {
            System.out.println(failure.getTrace());
            failures++;
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    /**
     * Native graphics mode makes view.draw paint real pixels into the bitmap, which is what gives
     * the screenshot its content.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            String url = System.getProperty("url", "");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // With an empty url property the launch stays a MAIN intent. Otherwise it becomes a
            // VIEW intent with the parsed URL as its data.
            if (!url.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            VPMainNavigation activity = AppHost.launch(intent).get();
            String secondsProperty = System.getProperty("seconds", "");
            // With no property the run lasts 5 seconds. A value that is not a number throws
            // NumberFormatException and fails the run.
            int seconds = secondsProperty.isEmpty() ? 5 : Integer.parseInt(secondsProperty);
            // Each step sleeps 100 ms of wall time so background threads make progress, then
            // advances the paused main looper by the same 100 ms. For example, -Dseconds=3 gives
            // 30 steps, so both clocks move by 3 seconds.
            for (int i = 0; i < seconds * 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("Title: " + activity.getTitle());
            print(activity.findViewById(R.id.main_nav_fragment_holder), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            screenshot(activity.getWindow().getDecorView(), new File("target/screen.png"));
        }

        /**
         * Depth-first walk that prints every non-empty text. A view that is not VISIBLE hides its
         * whole subtree. The indent is passed on unchanged, so the output stays flat.
         */
        private static void print(View view, String indent) {
            if (view == null || view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }

        private static void screenshot(View view, File file) throws Exception {
            // A view that was never laid out has zero size, and Bitmap.createBitmap rejects a zero
            // dimension, so the screenshot is skipped with no message.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }
}
