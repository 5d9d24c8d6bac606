/*
 * End-to-end tests of the list screen. They cover ordering and size texts, the read permission
 * request, search filtering and the positions it passes to the player. They also cover the row
 * menu's delete, info and share, and tapping a row with and without overlay permission. Each test
 * adds rows with addVideo, launches Top_Screen through AppTest and checks row views built from the
 * shared adapter.
 */
package com.landarel.hdvideoplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

public class ListScreenTest extends AppTest {

    /**
     * Text of a TextView found by id inside a row, a dialog or a window.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherListsVideosNewestFirstSkippingGoneFilesAndOpensTheTappedOne() throws Exception {
        File old = addVideo("old.mp4", 100, 1500);
        // It has the highest date but no file, so it must not be listed, which is why only two
        // rows are awaited.
        addVideo("gone.mp4", 300, -1);
        addVideo("new.mp4", 200, 3 * 1024 * 1024);
        ActivityController<Top_Screen> list = launchList(2);
        assertEquals("new.mp4", text(row(0), R.id.lengthtelivison));
        // 3145728 bytes divided by 1024 twice is 3.00 MB; the 1500 bytes below become 1500 / 1024
        // = 1.46 KB.
        assertEquals("Size: 3.00 MB", text(row(0), R.id.telivisonsize));
        assertEquals("old.mp4", text(row(1), R.id.lengthtelivison));
        assertEquals("Size: 1.46 KB", text(row(1), R.id.telivisonsize));

        Most_Screen_Wiew player = openPlayer(list, 0).get();
        assertEquals("new.mp4", text(player.getWindow().getDecorView(), R.id.tophed));
        // The next button moves to the following row, old.mp4, and updates the shared path.
        player.findViewById(R.id.anotherwiew).performClick();
        assertEquals("old.mp4", text(player.getWindow().getDecorView(), R.id.tophed));
        assertEquals(old.getPath(), VideoListFragment.MediaShareLocation);
    }

    @Test
    public void launcherAsksToReadVideosAndShowsThemOnceAllowed() throws Exception {
        addVideo("clip.mp4", 1, 10);
        Top_Screen screen = Robolectric.buildActivity(Top_Screen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The emulated device runs API 33 or higher, so the media video permission is the one
        // requested.
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, request.requestedPermissions[0]);
        // There is no list yet, since access was not granted at creation.
        assertNull(VideoListFragment.videoAdapter);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // The system callback is invoked by hand, because Robolectric does not answer the request.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForRows(1);
    }

    @Test
    public void searchShowsMatchingRowsThatOpenTheirOwnVideoAndTheEmptyViewWhenNoneMatch() throws Exception {
        addVideo("Holiday.mp4", 1, 10);
        File concert = addVideo("Concert.mp4", 2, 10);
        addVideo("Birthday.mp4", 3, 10);
        // Newest first: Birthday, Concert, Holiday.
        ActivityController<Top_Screen> list = launchList(3);
        EditText search = list.get().findViewById(R.id.search_text);
        View emptyView = list.get().findViewById(R.id.findfont);

        // The match ignores case, so CONC finds Concert.
        search.setText("CONC");
        assertEquals(1, VideoListFragment.videoAdapter.getCount());
        assertEquals("Concert.mp4", text(row(0), R.id.lengthtelivison));
        assertEquals(View.GONE, emptyView.getVisibility());
        Most_Screen_Wiew player = openPlayer(list, 0).get();
        // The intent carries Concert's index 1 in the full list, not its 0 in the filtered one.
        assertEquals(1, player.getIntent().getIntExtra("pos", -1));
        assertEquals(concert.getPath(), player.getIntent().getStringExtra("videoFilePath"));
        assertEquals("Concert.mp4", text(player.getWindow().getDecorView(), R.id.tophed));
        player.findViewById(R.id.anotherwiew).performClick();
        // Next from index 1 is index 2, Holiday.
        assertEquals("Holiday.mp4", text(player.getWindow().getDecorView(), R.id.tophed));

        search.setText("zzz");
        assertEquals(0, VideoListFragment.videoAdapter.getCount());
        // No match shows the findfont empty view; any match hides it.
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        search.setText("");
        // An empty query brings back every row.
        assertEquals(3, VideoListFragment.videoAdapter.getCount());
    }

    @Test
    public void rowMenuDeletesTheVideoAndItsFile() throws Exception {
        File kept = addVideo("kept.mp4", 1, 10);
        File deleted = addVideo("deleted.mp4", 2, 10);
        launchList(2);
        // Row 0 is deleted.mp4, the newer of the two.
        clickMenuItem(row(0).findViewById(R.id.pictur_extra), R.id.delete);
        // Deleting reloads the list, so the test waits for it to shrink to one row.
        waitForRows(1);
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals("kept.mp4", text(row(0), R.id.lengthtelivison));
    }

    @Test
    public void rowMenuShowsInfoAndSharesTheVideo() throws Exception {
        File file = addVideo("clip.mp4", 1, 2048);
        ActivityController<Top_Screen> list = launchList(1);

        // The rename item opens the info dialog with the name, path and size.
        clickMenuItem(row(0).findViewById(R.id.pictur_extra), R.id.rename);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("clip.mp4", ((TextView) info.findViewById(R.id.tinfomodif)).getText().toString());
        assertEquals(file.getPath(), ((TextView) info.findViewById(R.id.mediainfodip)).getText().toString());
        // Unlike the list's 1024-based text, the dialog shows 2048 bytes as 2.05 kB, in steps of
        // 1000.
        assertEquals("2.05 kB", ((TextView) info.findViewById(R.id.fonvolume)).getText().toString());

        clickMenuItem(row(0).findViewById(R.id.pictur_extra), R.id.share);
        Intent chooser = shadowOf(list.get()).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent, whose stream is the file's MediaStore content
        // URI rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mediaUri(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tapOnTheTopRowOpensThatVideoInThePlayer() throws Exception {
        addVideo("first.mp4", 1, 10);
        File newest = addVideo("second.mp4", 2, 10);
        ActivityController<Top_Screen> list = launchList(2);
        // Overlay permission is needed for a tap to reach the player.
        ShadowSettings.setCanDrawOverlays(true);
        tapRow(0);
        Intent player = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(Most_Screen_Wiew.class.getName(), player.getComponent().getClassName());
        assertEquals(newest.getPath(), player.getStringExtra("videoFilePath"));
        assertEquals("second.mp4", player.getStringExtra("title"));
        assertEquals(0, player.getIntExtra("pos", -1));
        // Opening the player finishes the list screen.
        assertTrue(list.get().isFinishing());
    }

    @Test
    public void tapWithoutOverlayPermissionAsksForIt() throws Exception {
        addVideo("first.mp4", 1, 10);
        ActivityController<Top_Screen> list = launchList(1);
        tapRow(0);
        // The settings screen is opened for a result, with a package URI naming this app.
        Intent asked = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        // Without the permission, the list stays open.
        assertFalse(list.get().isFinishing());
    }
}
