/*
 * Shows a draggable 800 by 450 pixel overlay window that plays the video at
 * VideoListFragment.MediaShareLocation. The window is built and added in onCreate and removed in
 * onDestroy. Its close button calls stopSelf, which leads to onDestroy. The static overlayStarted
 * flag is true between those two calls, so other code can tell whether the overlay is already up.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * Plays the current video in a small window over other apps until its close button is pressed.
 */
public class Head_Lap_Hdvideo_Service extends Service {

    /**
     * Shared across the process; onCreate sets it and onDestroy clears it.
     */
    public static boolean overlayStarted;

    private WindowManager windowManager;
    private View floatingView;
    private VideoView videoView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayStarted = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = LayoutInflater.from(this).inflate(R.layout.hdvideo_disp_full_clearity, null);
        // The size is in raw pixels. FLAG_NOT_FOCUSABLE leaves keys with the app underneath, and
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(800, 450,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        // With top-left gravity, params.x and params.y are offsets from the screen's top-left
        // corner and start at 0, 0.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        floatingView.findViewById(R.id.picoff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSelf();
            }
        });
        // Dragging moves the window by the finger's travel since the last event.
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates of the previous event, updated on every action, so
            // ACTION_DOWN sets the starting point of a drag.
            private float lastX;
            private float lastY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Example: a down at raw (100, 100) followed by a move to (130, 80) gives x +=
                    // 30 and y += -20; each delta is truncated to an int.
                    params.x += (int) (event.getRawX() - lastX);
                    params.y += (int) (event.getRawY() - lastY);
                    windowManager.updateViewLayout(floatingView, params);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Consumes every event, so moves keep arriving after the down.
                return true;
            }
        });
        videoView = floatingView.findViewById(R.id.screen_mirrors);
        // The shared path is read once at creation; changing it later does not change the video
        // that is playing.
        videoView.setVideoPath(VideoListFragment.MediaShareLocation);
        videoView.start();
        windowManager.addView(floatingView, params);
    }

    @Override
    public void onDestroy() {
        // Playback stops before the view leaves the window manager, and the flag is cleared last.
        videoView.stopPlayback();
        windowManager.removeView(floatingView);
        overlayStarted = false;
        super.onDestroy();
    }
}
