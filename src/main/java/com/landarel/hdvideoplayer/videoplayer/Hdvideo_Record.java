/*
 * Runs a foreground service that mirrors the screen through a MediaProjection into a
 * MediaRecorder, writing an H.264 MPEG-4 file named by its start time. A start intent carries the
 * projection result code and data. A stop intent, or the projection ending, tears everything down
 * through stopRecording, which also has the media scanner index a finished file. The state field
 * blocks a second start while recording and keeps stop from being called on a recorder that never
 * started.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the screen into an MPEG-4 file under external storage, started and stopped by the
 * player's record button.
 */
public class Hdvideo_Record extends Service {

    /**
     * These are the intent actions onStartCommand understands; the start intent must also carry
     * the extras recorder_intent_result and recorder_intent_data.
     */
    public static final String ACTION_START = "com.Videoplayer.screenrecorder.services.action.startrecording";
    public static final String ACTION_STOP = "com.Videoplayer.screenrecorder.services.action.stoprecording";
    private static final String CHANNEL_ID = "recorder";
    private static final int NOTIFICATION_ID = 1003;

    /**
     * Stays STOPPED until the recorder has actually started; stopRecording reads it to decide
     * whether MediaRecorder.stop may be called.
     */
    private RecorderConstants.RecorderState state = RecorderConstants.RecorderState.STOPPED;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private File outputFile;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing. START_NOT_STICKY keeps the system from
        // restarting a killed service with a null intent.
        String action = intent == null ? null : intent.getAction();
        // A start while already recording is ignored, so the running recorder and its file are not
        // replaced.
        if (ACTION_START.equals(action) && state == RecorderConstants.RecorderState.STOPPED) {
            startRecording(intent);
        } else if (ACTION_STOP.equals(action)) {
            stopRecording();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void startRecording(Intent intent) {
        // Since API 29 a media projection may only be taken by a foreground service.
        goForeground();
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The result code falls back to 0 when the extra is missing.
        mediaProjection = projectionManager.getMediaProjection(intent.getIntExtra("recorder_intent_result", 0),
                intent.getParcelableExtra("recorder_intent_data"));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        File folder = new File(Environment.getExternalStorageDirectory() + RecorderConstants.RECORDINGS_FOLDER);
        folder.mkdirs();
        // The name carries the start time down to the second, so each recording gets its own file
        // unless two start within the same second.
        String stamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        outputFile = new File(folder, "record_" + stamp + ".mp4");

        // MediaRecorder needs this order: source, then output format, then encoder and its
        // settings, then output file and prepare.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // The video matches the display in pixels, at 30 frames per second and 8,000,000 bits per
        // second.
        mediaRecorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoEncodingBitRate(8 * 1000 * 1000);
        mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
        try {
            // prepare must succeed before getSurface below can hand out the input surface.
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(RecorderConstants.LOG_TAG, "recorder not prepared", e);
            // State is still STOPPED here, so stopRecording only releases objects and leaves the
            // foreground state, without calling stop on the recorder.
            stopRecording();
            stopSelf();
            return;
        }
        // Android 14 refuses a virtual display of a projection that has no callback.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Ends the recording when the projection is stopped from outside, such as by the
                // system.
                stopRecording();
            }
        }, null);
        // The virtual display renders the mirrored screen into the recorder's surface at the
        // display's size and density. start() comes only after the frames have somewhere to go.
        virtualDisplay = mediaProjection.createVirtualDisplay(RecorderConstants.LOG_TAG, metrics.widthPixels,
                metrics.heightPixels, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
        // Set last, so a failure before this point is cleaned up as a recording that never
        // started.
        state = RecorderConstants.RecorderState.RECORDING;
        Log.d(RecorderConstants.LOG_TAG, "recording to " + outputFile);
    }

    /**
     * Creates the low-importance channel, where creating it again with the same id does no harm,
     * and posts the ongoing notification. From API 29 the media-projection service type is
     * declared along with it.
     */
    private void goForeground() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recorder", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.copy_start)
                .setContentTitle("Recording the screen")
                .build();
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    // Stops and releases the recorder, the display and the projection; a finished file is scanned.
    private void stopRecording() {
        // MediaRecorder.stop throws if the recorder was never started, hence the state check; only
        // a started recording leaves a file worth scanning.
        if (state == RecorderConstants.RecorderState.RECORDING) {
            mediaRecorder.stop();
            MediaScannerConnection.scanFile(this, new String[]{outputFile.getAbsolutePath()}, null, null);
        }
        // Marked stopped before anything is released, so the nested call caused by
        // projection.stop() below skips the stop branch.
        state = RecorderConstants.RecorderState.STOPPED;
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            // The field is cleared before stop() because stop() fires the callback's onStop, which
            // re-enters this method. With the field null, that nested call finds nothing left to
            // stop.
            MediaProjection projection = mediaProjection;
            mediaProjection = null;
            projection.stop();
        }
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        // Covers a service destroyed without a stop intent; after an earlier stop, every branch
        // here does nothing except stopForeground.
        stopRecording();
        super.onDestroy();
    }
}
