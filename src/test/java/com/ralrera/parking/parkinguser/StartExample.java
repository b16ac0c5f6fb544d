/*
 * Starts the test server on any free port, sends the app there through the parking.server
 * property, builds the splash and advances the looper 1.5 s so the splash's delayed step has run.
 * It then draws the splash's decor view into a bitmap, paints any showing dialog centred on top,
 * saves the PNG and prints the activity, its fragments and whether a dialog shows.
 */
package com.ralrera.parking.parkinguser;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stub.server.ParkingServer;

/**
 * The README's start example, not part of the normal test run: starts the app in its host against
 * the parking server stand-in, runs past the splash, writes target/start.png and prints what shows.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which server.port() then reports.
        ParkingServer server = ParkingServer.start(0);
        System.setProperty("parking.server", "http://127.0.0.1:" + server.port());
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog's window is drawn separately, so it is moved to the centre: a 1080x1920
            // screen with a 900x600 dialog shifts the canvas by 90 and 660.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("activity: " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("fragment: " + f.getClass().getSimpleName());
            }
        }
        System.out.println("dialog: " + (dialog != null && dialog.isShowing()));
        System.out.println("screen: target/start.png");
        // The server is stopped only after every step above has finished.
        server.stop();
    }
}
