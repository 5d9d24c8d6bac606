/*
 * Base for the Robolectric tests: each test gets the application, a content provider answering the
 * media authority, and cleared static state in the list and player classes. Helpers add video rows
 * and files, launch Top_Screen with read access and wait for the list that loads in the
 * background. They also tap rows, open the player from the intent a tap starts, drive popup menus
 * and send touch gestures. Tests usually call addVideo first, then launchList, then openPlayer or
 * the row helpers.
 */
package com.landarel.hdvideoplayer.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mediastore.MediaStoreProvider;

/** Starts the app as the launcher does, over the MediaStore stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Registers MediaStoreProvider under the media authority, so MediaStore content URIs used
        // by the app and by these helpers reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // These fields are static, so values from an earlier test would otherwise carry over into
        // the next one.
        VideoListFragment.MediaShareLocation = null;
        VideoListFragment.videoAdapter = null;
        VideoListFragment.videoList.clear();
        Most_Screen_Wiew.floatingPlayerStarted = false;
        Head_Lap_Hdvideo_Service.overlayStarted = false;
    }

    /** A video file of {@code bytes} bytes and its MediaStore row; the file is left out when bytes < 0. */
    File addVideo(String name, long dateAdded, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // The file holds that many zero bytes; a negative count leaves only the row, which tests
        // use for a video whose file is gone.
        if (bytes >= 0) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[bytes]);
            }
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        // Every row claims 60000 ms. DATE_ADDED is what orders the list, highest first.
        row.put(MediaStore.Video.Media.DURATION, 60000);
        row.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** The MediaStore URI of a file's row, by which other apps can open it. */
    Uri mediaUri(File file) {
        // Finds the row whose DATA equals the file path and appends its _ID to the video
        // collection URI; a row for the file is expected to exist.
        try (Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()}, null)) {
            row.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getString(0));
        }
    }

    ActivityController<Top_Screen> launchList(int rows) {
        // With the permission granted before setup, Top_Screen shows the list straight from
        // onCreate instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        ActivityController<Top_Screen> controller = Robolectric.buildActivity(Top_Screen.class).setup();
        waitForRows(rows);
        return controller;
    }

    /** The list loads on a background thread and hands its rows to the main thread. */
    void waitForRows(int rows) {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // before giving up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter, the backing list and the adapter count must all agree, so a
            // half-finished reload does not pass.
            if (VideoListFragment.videoAdapter != null && VideoListFragment.videoList.size() == rows
                    && VideoListFragment.videoAdapter.getCount() == rows) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the list never showed " + rows + " rows");
    }

    View row(int position) {
        // Builds a new row view every time, since no recycled view is passed.
        return VideoListFragment.videoAdapter.getView(position, null, VideoListFragment.gridView);
    }

    void tapRow(int position) {
        // The position doubles as the item id.
        VideoListFragment.gridView.performItemClick(row(position), position, position);
    }

    /** Taps a list row with overlay permission and starts the player as the system would. */
    ActivityController<Most_Screen_Wiew> openPlayer(ActivityController<Top_Screen> list, int position) {
        // Without overlay permission, a tap opens the settings screen instead of the player.
        ShadowSettings.setCanDrawOverlays(true);
        tapRow(position);
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        // Robolectric records the started intent without launching anything, so the player is
        // built from that intent here.
        return Robolectric.buildActivity(Most_Screen_Wiew.class, intent).setup();
    }

    void clickMenuItem(View anchor, int itemId) {
        // The click shows the popup. Its item listener is then called directly, since nothing is
        // tapped on screen.
        anchor.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** One finger down at (x1, y1), moved to (x2, y2) and lifted. */
    static void swipe(View view, float x1, float y1, float x2, float y2) {
        // The events are 20 ms apart, with a midpoint move and an end move between down and up.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
