package com.tordania.syxme.vkmp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.Playlist;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The program's start: the stand-in server comes up on this machine, "vkmp.hosts" points every
 * server the app calls at it, and MainActivity starts under Robolectric as Android would start it.
 * The main looper runs until start-up has settled; then a picture of the window goes to
 * target/screen.png and what the screen shows is printed. Command: see README ("Start").
 */
public class Launch {
    /** Runs inside Robolectric's sandbox; this is where MainActivity really starts. */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = App.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void run() throws Exception {
            // A user who signed in on the stand-in earlier (its test account), so the start goes
            // straight to the main screen; the playback service answers MainActivity's bind.
            Device.sharedStorage();
            Device.signIn();
            Device.bindPlayback();
            MainActivity a = Device.startMain();
            settle();
            View root = a.getWindow().getDecorView();
            Device.layout(root);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen picture: " + png.getAbsolutePath());
            System.out.println("Playlists:");
            for (Object p : a.player.playlists) {
                Playlist playlist = (Playlist) p;
                System.out.println("  " + playlist.tag + " \"" + playlist.title + "\" " + playlist.tracks.getCount() + " tracks");
            }
            System.out.println("Playback service bound: " + (a.playbackService != null));
            System.out.println("On screen:");
            print(root, "  ");
        }

        /** Lets the main looper and the start-up threads (probe, VK calls) finish. */
        static void settle() throws InterruptedException {
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        static void print(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + ((TextView) v).getText());
            } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                System.out.println(indent + "[list of " + ((RecyclerView) v).getAdapter().getItemCount() + "]");
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    print(g.getChildAt(i), indent);
                }
            }
        }
    }

    public static void main(String[] args) {
        StandInServer server = StandInServer.start(0).useAsHosts();
        Result r = new JUnitCore().run(Start.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        server.stop();
        System.out.println(r.wasSuccessful() ? "OK" : "FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
