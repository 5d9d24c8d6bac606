/*
 * Checks the screen-recording path. The record button asks for capture with request code 1003, a
 * granted result starts Hdvideo_Record with ACTION_START, and a second press sends ACTION_STOP.
 * The service is built by hand from the captured intent, since Robolectric only records started
 * services, and its private recorder fields are read by reflection. A refused capture finishes the
 * player with a toast and starts nothing.
 */
package com.landarel.hdvideoplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

public class RecorderTest extends AppTest {

    /** What the system's capture dialog hands back when the user allows recording. */
    private static Intent grantedCapture() {
        Binder token = new Binder();
        // The proxy answers boolean methods with true, int methods with 0, and asBinder with the
        // token. Every other method gets null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return true;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    return method.getName().equals("asBinder") ? token : null;
                });
        // Attaching the proxy as the token's local interface makes
        // IMediaProjection.Stub.asInterface(token) return the proxy directly, with no binder
        // transaction.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // MediaProjectionManager.getMediaProjection reads the projection binder from this extra of
        // the result intent.
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    @Test
    public void recordButtonStartsAndStopsTheRecorderService() throws Exception {
        addVideo("clip.mp4", 1, 10);
        Most_Screen_Wiew player = openPlayer(launchList(1), 0).get();
        ShadowActivity shadowPlayer = shadowOf(player);

        player.findViewById(R.id.backup).performClick();
        ShadowActivity.IntentForResult capture = shadowPlayer.getNextStartedActivityForResult();
        assertEquals(1003, capture.requestCode);
        shadowPlayer.receiveResult(capture.intent, Activity.RESULT_OK, grantedCapture());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Hdvideo_Record.ACTION_START, start.getAction());

        // Runs onStartCommand with no flags and start id 1. The stop below uses id 2, and
        // withIntent swaps in the stop intent first.
        ServiceController<Hdvideo_Record> service = Robolectric.buildService(Hdvideo_Record.class, start).create().startCommand(0, 1);
        MediaRecorder recorder = ReflectionHelpers.getField(service.get(), "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertNotNull(ReflectionHelpers.getField(service.get(), "virtualDisplay"));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        player.findViewById(R.id.backup).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(Hdvideo_Record.ACTION_STOP, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The finished recording's path is passed to the media scanner, named record_ plus digits
        // and dashes under screenrecorder.
        String file = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(file.matches(".*/screenrecorder/record_[-0-9]+\\.mp4"));
    }

    @Test
    public void refusingCaptureClosesThePlayer() throws Exception {
        addVideo("clip.mp4", 1, 10);
        Most_Screen_Wiew player = openPlayer(launchList(1), 0).get();
        player.findViewById(R.id.backup).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(player).getNextStartedActivityForResult();
        // A cancelled result carries no data intent.
        shadowOf(player).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.screen_recording_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
