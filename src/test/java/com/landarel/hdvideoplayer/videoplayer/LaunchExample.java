/*
 * Runnable example that fills the media provider with the video files of a folder and launches the
 * list screen at a fixed 360 by 640 dp xhdpi size. It prints each row's name and size, then
 * renders the window to a PNG. NATIVE graphics mode is what makes the drawing produce real pixels.
 */
package com.landarel.hdvideoplayer.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start example, with Robolectric as the device: the MediaStore stand-in holds the video files
 * of -Dvideos=DIR, the launcher screen shows them, their rows are printed and the screen is saved
 * as a PNG (-Dscreen=FILE, by default target/top_screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchExample extends AppTest {

    @Test
    public void launch() throws Exception {
        // The extension match ignores case through toLowerCase; mpe?g covers both mpg and mpeg.
        File[] files = new File(System.getProperty("videos", ".")).listFiles(
                (dir, name) -> name.toLowerCase().matches(".*\\.(mp4|m4v|mkv|webm|avi|mov|3gp|mpe?g|ts|flv|wmv)"));
        for (File file : files) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Video.Media.DURATION, 0);
            // DATE_ADDED is in seconds, so the modification time in milliseconds is divided by
            // 1000, and the list shows the newest file first.
            row.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        // Waits for exactly one row per file.
        View screen = launchList(files.length).get().getWindow().getDecorView();
        for (int i = 0; i < files.length; i++) {
            View row = row(i);
            System.out.println(((TextView) row.findViewById(R.id.lengthtelivison)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.telivisonsize)).getText());
        }
        // The grid lays its rows out on the next frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // At xhdpi the pixel size is twice the dp size, so the 360 by 640 dp screen becomes about
        // 720 by 1280 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path resolves against the working directory; the absolute path is printed.
        File png = new File(System.getProperty("screen", "target/top_screen.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }
}
