/*
 * Starts the app in Robolectric through the launcher intent its manifest declares, with a local
 * server on a free port and the HTTP proxy properties pointed at it, then reports the first
 * screen. Visible text views are printed depth first, and the window is measured, laid out and
 * drawn at 480 by 800 into a bitmap saved as PNG.
 */
package com.welvirel.meetmeapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: launches the app in Robolectric (the host) as Android does, by the
 * launcher intent of the activity that the manifest names, with the server stand-in running and
 * the HTTP proxy setting pointing at it. Prints what the first screen shows and writes its picture
 * to target/first-screen.png. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Port 0 lets the server take any free port; port() reads back the one it chose.
        AppServer server = AppServer.start(0);
        // With these proxy properties, the app's HTTP requests go through the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // asSubclass throws ClassCastException if the launcher class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            // Idling the main looper runs the work queued during setup before the screen is read.
            shadowOf(activity.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            System.out.println("First screen: " + launcher.getSimpleName() + " \"" + activity.getTitle() + "\"");
            print(screen);

            // With no real display, the decor view is given an exact 480 by 800 size and laid out
            // before it is drawn into a bitmap of the same size.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
                // PNG is lossless, so the quality of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/first-screen.png");
        } finally {
            // The server stops even when launching or drawing throws.
            server.stop();
        }
    }

    /**
     * Invisible and gone views return at once, so nothing under them prints; an EditText, being a
     * TextView, prints with its hint when it has one, and a group recurses into its children in
     * order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String hint = view instanceof EditText && textView.getHint() != null ? " (hint: " + textView.getHint() + ")" : "";
            System.out.println("  " + view.getClass().getSimpleName() + ": \"" + textView.getText() + "\"" + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
