/*
 * Exercises the player activity Most_Screen_Wiew under Robolectric, with one behaviour per test.
 * The behaviours are playback, time labels and the seek bar, gestures on the video frame, list
 * navigation, resuming, the button row, sharing, screenshots, errors, completion, and a file sent
 * by another app. Most tests begin with openNewest, then read views by id, the VideoView shadow,
 * the latest toast or dialog, and started intents. Delayed UI work runs only when idleFor moves
 * the main looper's clock, so every timing check is an idleFor call followed by assertions.
 */
package com.landarel.hdvideoplayer.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

public class PlayerTest extends AppTest {

    /**
     * Set by openNewest, and null in tests that skip it. The list shows newer at position 0 and
     * older after it.
     */
    private File older;
    private File newer;

    /**
     * Registers two ten-byte videos, which is why the info dialog later reads "10 B", and opens
     * the two-entry list at position 0. It then advances one second so the player's startup posts
     * have run. It returns the controller so that a test can still drive the lifecycle.
     */
    private ActivityController<Most_Screen_Wiew> openNewest() throws Exception {
        older = addVideo("older.mp4", 1, 10);
        newer = addVideo("newer.mp4", 2, 10);
        ActivityController<Most_Screen_Wiew> player = openPlayer(launchList(2), 0);
        idleFor(1000);
        return player;
    }

    private static String text(Most_Screen_Wiew player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static ShadowVideoView video(Most_Screen_Wiew player) {
        return shadowOf((VideoView) player.findViewById(R.id.wiewmed));
    }

    /**
     * Reads back the resource id the ImageView's current drawable was inflated from, through
     * Robolectric's drawable shadow, so the tests can compare it with R.drawable values.
     */
    private static int icon(Most_Screen_Wiew player, int id) {
        return shadowOf(((android.widget.ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Most_Screen_Wiew player, int id) {
        player.findViewById(id).performClick();
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then. idleFor(0) only
     * flushes work that a click or swipe has already posted.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playPauseTogglesPlaybackAndItsIcon() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        assertEquals("newer.mp4", text(player, R.id.tophed));
        assertEquals(newer.getPath(), video(player).getVideoURIString());
        VideoView videoView = player.findViewById(R.id.wiewmed);
        // Playback starts on the first click, so the player opens paused. The icon is press while
        // playing and run_video when paused.
        click(player, R.id.pressof_on);
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.press, icon(player, R.id.pressof_on));
        click(player, R.id.pressof_on);
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.run_video, icon(player, R.id.pressof_on));
    }

    @Test
    public void infoShowsDurationAndTheSeekBarSeeksByPerMille() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        VideoView videoView = player.findViewById(R.id.wiewmed);
        // 3725000 ms is 1 h 2 min 5 s, which the duration label must show as 1:02:05.
        shadowOf(videoView).setDuration(3725000);
        // VideoView has no getter for its info listener, so the test reads the private field.
        // Firing rendering-start is what fills in the duration label.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(videoView, "mOnInfoListener");
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals("1:02:05", text(player, R.id.secondtelivison));

        SeekBar seekBar = player.findViewById(R.id.roottime);
        // The bar counts per mille of the duration. For example, 250 gives 3725000 * 250 / 1000 =
        // 931250 ms, which is 15 min 31.25 s and is shown as 15:31.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 250, true);
        assertEquals(931250, videoView.getCurrentPosition());
        assertEquals("15:31", text(player, R.id.telivison_timesset));
    }

    @Test
    public void tapShowsTheControlsAndTheyHideAgain() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        View toolbar = player.findViewById(R.id.rotation);
        View frame = player.findViewById(R.id.wiewfm);
        // Two seconds after opening with no touch, the toolbar has slid up off screen (negative
        // translationY).
        idleFor(1000);
        assertTrue(toolbar.getTranslationY() < 0);
        // A swipe that starts and ends on one point counts as a tap.
        swipe(frame, 100, 200, 100, 200);
        idleFor(1000);
        assertEquals(0f, toolbar.getTranslationY(), 0f);
        // Three seconds with no touch are enough for the controls to hide again.
        idleFor(3000);
        assertTrue(toolbar.getTranslationY() < 0);
    }

    @Test
    public void verticalSwipesSetVolumeOnTheRightAndBrightnessOnTheLeftWithinTheirLimits() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        View frame = player.findViewById(R.id.wiewfm);
        int width = frame.getWidth();
        int height = frame.getHeight();
        AudioManager audio = (AudioManager) player.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Sixty percent of the width lies on the volume side. The swipe covers 85% to 15% of the
        // height, and the label shows volume as a percentage of the stream maximum.
        float right = width * 0.6f;
        float top = height * 0.15f;
        float bottom = height * 0.85f;
        swipe(frame, right, bottom, right, top);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("66%", text(player, R.id.telicison_brightness));
        swipe(frame, right, bottom, right, top);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(player, R.id.telicison_brightness));
        // Two downward swipes reach zero. There the label reads off and the overlay icon becomes
        // the muted speaker.
        swipe(frame, right, top, right, bottom);
        swipe(frame, right, top, right, bottom);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("off", text(player, R.id.telicison_brightness));
        assertEquals(R.drawable.close_speaker, icon(player, R.id.pic_screen_ligth));

        // Twenty percent of the width lies on the brightness side, which the test reads from the
        // window attributes.
        float left = width * 0.2f;
        swipe(frame, left, bottom, left, top);
        assertEquals(1.0f, player.getWindow().getAttributes().screenBrightness, 0f);
        // From full brightness, one downward swipe gives 0.3 and a second clamps at 0.01, shown as
        // 1%. The lower limit is therefore 0.01 rather than 0.
        swipe(frame, left, top, left, bottom);
        assertEquals(0.3f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        swipe(frame, left, top, left, bottom);
        assertEquals(0.01f, player.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("1%", text(player, R.id.telicison_brightness));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ligth_speaker).getVisibility());
        idleFor(600);
        assertEquals(View.GONE, player.findViewById(R.id.ligth_speaker).getVisibility());
    }

    @Test
    public void horizontalSwipesSeekWithinTheVideo() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        View frame = player.findViewById(R.id.wiewfm);
        VideoView videoView = player.findViewById(R.id.wiewmed);
        shadowOf(videoView).setDuration(100000);
        videoView.seekTo(50000);
        int width = frame.getWidth();
        float y = frame.getHeight() * 0.15f;

        // Swiping a quarter of the width moves a quarter of the 100000 ms duration: 50000 + 25000
        // = 75000, within 1000 ms. The seek also resumes playback.
        swipe(frame, 1, y, width / 4f + 1, y);
        idleFor(0);
        assertEquals(75000, videoView.getCurrentPosition(), 1000);
        assertTrue(videoView.isPlaying());

        // A full swipe forward clamps at the duration. The swipe back covers two pixels less than
        // the width, so it stops just above zero (625 ms). The next swipe back clamps at 0.
        swipe(frame, 1, y, width - 1, y);
        idleFor(0);
        assertEquals(100000, videoView.getCurrentPosition());
        swipe(frame, width - 1, y, 1, y);
        idleFor(0);
        assertEquals(625, videoView.getCurrentPosition());
        swipe(frame, width - 1, y, 1, y);
        idleFor(0);
        assertEquals(0, videoView.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousStayWithinTheList() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        // Previous does nothing on the first entry. Next moves to older.mp4, and next again on the
        // last entry stays put.
        click(player, R.id.retrv);
        assertEquals("newer.mp4", text(player, R.id.tophed));
        click(player, R.id.anotherwiew);
        assertEquals("older.mp4", text(player, R.id.tophed));
        assertEquals(older.getPath(), video(player).getVideoURIString());
        click(player, R.id.anotherwiew);
        assertEquals("older.mp4", text(player, R.id.tophed));
        assertEquals(older.getPath(), VideoListFragment.MediaShareLocation);

        // The menu item with id rename opens the file info dialog for the current video.
        clickMenuItem(player.findViewById(R.id.extralare), R.id.rename);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("older.mp4", ((TextView) info.findViewById(R.id.tinfomodif)).getText().toString());
        assertEquals(older.getPath(), ((TextView) info.findViewById(R.id.mediainfodip)).getText().toString());
        assertEquals("10 B", ((TextView) info.findViewById(R.id.fonvolume)).getText().toString());

        click(player, R.id.retrv);
        assertEquals("newer.mp4", text(player, R.id.tophed));
        assertEquals(newer.getPath(), video(player).getVideoURIString());
    }

    @Test
    public void leavingWithBackOffersToResumeWhereTheVideoWasLeft() throws Exception {
        ActivityController<Most_Screen_Wiew> controller = openNewest();
        Most_Screen_Wiew player = controller.get();
        VideoView videoView = player.findViewById(R.id.wiewmed);
        videoView.seekTo(7000);
        // Only the second back press finishes the activity, and finishing starts Top_Screen.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(Top_Screen.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // The first activity is destroyed before the second is built, so the 7000 ms must have
        // been stored somewhere that survives.
        controller.pause().stop().destroy();

        Intent again = new Intent(app, Most_Screen_Wiew.class).putExtra("pos", 0).putExtra("title", "newer.mp4");
        Most_Screen_Wiew second = Robolectric.buildActivity(Most_Screen_Wiew.class, again).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("newer.mp4", shadowOf(prompt).getTitle().toString());
        // The negative button is the one that resumes: playback restarts at 7000 ms once the
        // posted work runs.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        VideoView resumed = second.findViewById(R.id.wiewmed);
        assertEquals(7000, resumed.getCurrentPosition());
        assertTrue(resumed.isPlaying());
    }

    @Test
    public void buttonsCycleAspectRotateLockAndNightMode() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        // Pressing record here makes the later press take the stop branch and show its toast. No
        // capture result is delivered in this test.
        click(player, R.id.backup);
        // The aspect button cycles through three modes starting at STRETCH, so the fourth click
        // wraps back to it.
        String[] toasts = {"STRETCH", "FIT TO SCREEN", "CROP", "STRETCH"};
        int[] icons = {R.drawable.cretch, R.drawable.stratup, R.drawable.cut, R.drawable.cretch};
        for (int i = 0; i < toasts.length; i++) {
            click(player, R.id.capture);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], icon(player, R.id.capture));
        }
        click(player, R.id.capture);
        click(player, R.id.capture);
        click(player, R.id.backup);
        assertEquals("record stop..", ShadowToast.getTextOfLatestToast());

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        click(player, R.id.telivison_maddisp);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        int width = ScreenUtils.getScreenWidth(player);
        Configuration config = new Configuration(player.getResources().getConfiguration());
        // In portrait the video is a 16:9 box across the width. For example, 480 px wide gives 480
        // * 9 / 16 = 270 px high.
        player.onConfigurationChanged(config);
        // The landscape checks below rely on the activity changing this same LayoutParams object.
        ViewGroup.LayoutParams size = player.findViewById(R.id.wiewmed).getLayoutParams();
        assertEquals(width * 9 / 16, size.height);
        click(player, R.id.telivison_maddisp);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        player.onConfigurationChanged(config);
        int height = ScreenUtils.getScreenHeight(player);
        // The width is height / 9 * 16 with the division done first. For example, a height of 100
        // gives 11 * 16 = 176, not 177.
        assertEquals(height / 9 * 16, size.width);
        assertEquals(height, size.height);

        // Locking hides the toolbar and runsceen and shows only capablies. Pressing capablies
        // restores the controls and hides itself.
        click(player, R.id.telivison_tools);
        assertEquals(View.GONE, player.findViewById(R.id.rotation).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.runsceen).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.capablies).getVisibility());
        click(player, R.id.capablies);
        assertEquals(View.VISIBLE, player.findViewById(R.id.rotation).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.l_sidepnl).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.capablies).getVisibility());

        click(player, R.id.telvison_scrren_nigthmode);
        assertEquals("Night Mode", ShadowToast.getTextOfLatestToast());
        click(player, R.id.telvison_scrren_nigthmode);
        assertEquals("Day Mode", ShadowToast.getTextOfLatestToast());

        // The player is in landscape here, so the first press of news only turns it to portrait
        // and the second press finishes the activity.
        click(player, R.id.news);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        click(player, R.id.news);
        assertTrue(player.isFinishing());
    }

    @Test
    public void menuSharesTheVideo() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        clickMenuItem(player.findViewById(R.id.extralare), R.id.share);
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, as Intent.createChooser
        // does.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mediaUri(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void screenshotIsShownAndSavedAsPng() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        ((VideoView) player.findViewById(R.id.wiewmed)).seekTo(2000);
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF336699);
        // MediaMetadataRetriever works in microseconds, so the 2000 ms position is registered at
        // 2000000.
        ShadowMediaMetadataRetriever.addFrame(newer.getPath(), 2000000, frame);
        click(player, R.id.ss_media);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);

        // The folder must start empty for the count of 1. Files are PNGs named FF plus digits and
        // dashes, and each is passed to the media scanner.
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoPlayer/Screenshots");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("FF[-0-9]+\\.png"));
        assertTrue(android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).sameAs(frame));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));

        // Once the retriever throws for this file, the button opens no new dialog.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(newer.getPath()), new IllegalArgumentException());
        click(player, R.id.ss_media);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void errorsRetrySixTimesThenTheDialogClosesThePlayer() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        // The first six errors each reload the same file with no dialog. The seventh error shows a
        // dialog whose OK button finishes the player.
        MediaPlayer.OnErrorListener errors = video(player).getOnErrorListener();
        for (int i = 0; i < 6; i++) {
            errors.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            assertEquals(newer.getPath(), video(player).getVideoURIString());
            assertNull(ShadowDialog.getLatestDialog());
        }
        errors.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(player.isFinishing());
    }

    @Test
    public void completionLoadsTheVideoAgain() throws Exception {
        Most_Screen_Wiew player = openNewest().get();
        // Completion shows screenmultpl and leaves the same file loaded but stopped.
        video(player).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(View.VISIBLE, player.findViewById(R.id.screenmultpl).getVisibility());
        assertEquals(ShadowVideoView.STOP, video(player).getCurrentVideoState());
        assertEquals(newer.getPath(), video(player).getVideoURIString());
    }

    @Test
    public void videoFromAnotherAppPlaysWithoutResumePromptOrNextAndPreviousAndItsMenuShowsAndSharesIt() throws Exception {
        File file = addVideo("shared.mp4", 1, 10);
        // Seeds a paused 4000 ms entry under this name. The null dialog below therefore shows that
        // no resume prompt appears even with such an entry present.
        app.getSharedPreferences("LastVideoContinue", 0).edit().putBoolean("PAUSED", true).putInt("shared.mp4", 4000).commit();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        Most_Screen_Wiew player = Robolectric.buildActivity(Most_Screen_Wiew.class, view).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("shared.mp4", text(player, R.id.tophed));
        assertEquals(Uri.fromFile(file).toString(), video(player).getVideoURIString());
        // With no list behind the file, next and previous keep the same URI loaded.
        click(player, R.id.anotherwiew);
        click(player, R.id.retrv);
        assertEquals(Uri.fromFile(file).toString(), video(player).getVideoURIString());

        clickMenuItem(player.findViewById(R.id.extralare), R.id.rename);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("shared.mp4", ((TextView) info.findViewById(R.id.tinfomodif)).getText().toString());
        assertEquals(file.getPath(), ((TextView) info.findViewById(R.id.mediainfodip)).getText().toString());
        assertEquals("10 B", ((TextView) info.findViewById(R.id.fonvolume)).getText().toString());
        // Sharing sends the file URI that was received, not the URI from mediaUri.
        clickMenuItem(player.findViewById(R.id.extralare), R.id.share);
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
