/*
 * Tests the two floating players: the window that Most_Screen_Wiew puts up itself from its ponted
 * button, and the Head_Lap_Hdvideo_Service overlay. Each test opens a listed video in the player,
 * starts the floating view, drags it and closes it. Along the way it checks the window manager's
 * views, the static started flags and playback.
 */
package com.landarel.hdvideoplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

public class FloatingPlayerTest extends AppTest {

    /**
     * Idles the main looper first so pending window additions and removals are done, then lists
     * the views the window manager holds.
     */
    private List<View> overlayWindows() {
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /**
     * Drags from the view's centre by dx, dy in a single move, so a listener adding raw deltas
     * moves the window by exactly dx and dy.
     */
    private static void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void floatingButtonPlaysTheVideoInAMovableWindowOverOtherApps() throws Exception {
        File file = addVideo("clip.mp4", 1, 10);
        Most_Screen_Wiew player = openPlayer(launchList(1), 0).get();
        // Registers a 60000 ms duration for the file's data source so the shadow media player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player, Uri.parse(file.getPath())), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Counted beforehand, to show that closing brings the window count back exactly.
        int windowsBefore = overlayWindows().size();

        player.findViewById(R.id.ponted).performClick();
        View window = Most_Screen_Wiew.floatingView;
        assertTrue(overlayWindows().contains(window));
        assertTrue(Most_Screen_Wiew.floatingPlayerStarted);
        // Starting the floating window finishes the player and returns to the list screen.
        assertTrue(player.isFinishing());
        assertEquals(Top_Screen.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // Read by reflection, because the player keeps this field private.
        MediaPlayer overlayPlayer = ReflectionHelpers.getField(player, "overlayPlayer");
        assertTrue(overlayPlayer.isPlaying());

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        drag(window, 40, 25);
        // These values expect the window to sit at (300, 300) before the (40, 25) drag.
        assertEquals(340, params.x);
        assertEquals(325, params.y);

        // Closing removes the window, clears the flag and stops playback.
        window.findViewById(R.id.picoff).performClick();
        assertFalse(overlayWindows().contains(window));
        assertEquals(windowsBefore, overlayWindows().size());
        assertFalse(Most_Screen_Wiew.floatingPlayerStarted);
        assertFalse(overlayPlayer.isPlaying());
    }

    @Test
    public void floatingServiceStartsOnceShowsTheVideoAndClosesWithItsButton() throws Exception {
        File file = addVideo("clip.mp4", 1, 10);
        Most_Screen_Wiew player = openPlayer(launchList(1), 0).get();
        // First start: the player finishes and a service start is recorded.
        player.startFloatingVideoService(null);
        assertTrue(player.isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services, so the service is built from the recorded
        // intent and created by hand.
        ServiceController<Head_Lap_Hdvideo_Service> service = Robolectric.buildService(Head_Lap_Hdvideo_Service.class, start).create();
        assertTrue(Head_Lap_Hdvideo_Service.overlayStarted);

        // A second player tries while the overlay is up; with overlayStarted true, nothing is
        // started and this player stays open.
        Most_Screen_Wiew second = openPlayer(launchList(1), 0).get();
        second.startFloatingVideoService(null);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(second.isFinishing());

        View window = null;
        for (View view : overlayWindows()) {
            // The overlay is picked out by its screen_mirrors video view, since other windows can
            // be present.
            if (view.findViewById(R.id.screen_mirrors) != null) {
                window = view;
            }
        }
        VideoView video = window.findViewById(R.id.screen_mirrors);
        // The path comes from MediaShareLocation, which opening the player set to this file.
        assertEquals(file.getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        drag(window, 30, -20);
        // This window starts at 0, 0, so the drag moves it by exactly (30, -20).
        assertEquals(30, params.x);
        assertEquals(-20, params.y);

        window.findViewById(R.id.picoff).performClick();
        // Robolectric only records stopSelf, hence the manual destroy that runs onDestroy.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(Head_Lap_Hdvideo_Service.overlayStarted);
        assertFalse(overlayWindows().contains(window));
    }
}
