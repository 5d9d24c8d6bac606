/*
 * Full-screen video player activity. It takes its video either from the launching intent's data or
 * from the selection shared through VideoListFragment, and plays it in a VideoView whose on-screen
 * controls slide in and out. A main-looper Handler drives four timed jobs: the progress tick,
 * delayed hiding of the controls, committing a gesture seek, and hiding the volume/brightness
 * overlay. Touches on the video frame go through a GestureDetector: a horizontal drag seeks, and a
 * vertical drag changes volume on the right half or brightness on the left. Playback position is
 * kept in SharedPreferences under the video's file name so a later load can resume. Extra actions
 * such as screenshots, screen recording, a floating overlay window, aspect modes and rotation
 * often run only from an ad callback when the device is online.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The activity is its own click, seek bar and system bar listener. One onClick switch serves every
 * button registered with setOnClickListener(this), and the seek bar callbacks are methods of this
 * class.
 */
public class Most_Screen_Wiew extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SystemBarHelper.SystemBarListener {

    /**
     * Static so the floating overlay's click listeners can remove the window through it after the
     * activity has called finish. It is reassigned in each onCreate.
     */
    public static WindowManager overlayWindowManager;
    /**
     * Static URI of the video now playing. It is read to reload after completion or error, to take
     * screenshots, to share and to feed the floating player, and prev/next replace it.
     */
    static Uri videoUri;
    /**
     * Fed by the video frame's touch listener and backed by GestureHandler.
     */
    GestureDetector gestureDetector;
    /**
     * Chooses what onInterstitialDismissed does: 1 toggles orientation and 3 takes a screenshot.
     * The click handler sets it just before showing the ad.
     */
    int adMode;
    /**
     * True from startFloatingPlayer until the overlay's picoff button clears it.
     */
    public static boolean floatingPlayerStarted;
    /**
     * Layout for the overlay window, inflated in onCreate and added to overlayWindowManager in
     * startFloatingPlayer. The picoff button sets it to null.
     */
    public static View floatingView;
    /**
     * The three info fields are bound each time the info dialog is built and are only written
     * there.
     */
    public TextView infoSizeText;
    public TextView infoNameText;
    public TextView infoPathText;
    private TextView statusText;
    private TextView levelText;
    private TextView durationText;
    private TextView currentTimeText;
    private TextView seekOffsetText;
    private ImageView playPauseButton;
    private ImageView toolsButton;
    private ImageView nightButton;
    private ImageView floatingButton;
    private ImageView recordButton;
    private ImageView menuButton;
    private ImageView screenshotButton;
    private ImageView stretchButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView unlockButton;
    private ImageView rotateButton;
    private ImageView moveButton;
    private ImageView lightIcon;
    /**
     * Slid up and down by showToolbar and hideToolbar, and hidden outright while the screen is
     * locked.
     */
    private LinearLayout topToolbar;
    /**
     * Set as a side effect by wasPaused, createPref and editPref. loadVideo and the resume paths
     * read positions through it right after wasPaused has run.
     */
    private SharedPreferences prefs;
    /**
     * Duration in ms, cached by the info listener. onProgressChanged scales seek bar progress with
     * it, so it stays 0 until the first info event after buffering.
     */
    private long videoDuration;
    private RelativeLayout videoFrame;
    private RelativeLayout loadingLayer;
    private RelativeLayout levelOverlay;
    /**
     * sidePanel and screenContainer slide together through showFloor and hideFloor.
     */
    private LinearLayout sidePanel;
    private TextView titleText;
    private LinearLayout screenContainer;
    /**
     * Separate MediaPlayer for the floating window, created once per activity in onCreate. The
     * overlay's buttons stop and release it.
     */
    private MediaPlayer overlayPlayer;
    /**
     * Overlay window layout. FloatingDragListener changes x and y as the window is dragged.
     */
    private WindowManager.LayoutParams overlayParams;
    private VideoView videoView;

    /**
     * Null when the device was offline in onCreate. Every use checks for null first.
     */
    private InterstitialAd interstitialAd;

    /**
     * Range 0..1000, set in onCreate. Progress is per-mille of the duration.
     */
    private SeekBar seekBar;
    private AudioManager audioManager;
    /**
     * Upper bound used to scale and clamp volume gestures.
     */
    private int maxVolume;
    private MediaProjectionManager projectionManager;
    /**
     * Resume position in ms, read from prefs before seeking.
     */
    private int savedPosition;
    /**
     * True while the user drags the seek bar. It stops the progress tick and suppresses auto-hide
     * until onStopTrackingTouch.
     */
    private boolean seeking;
    /**
     * Bound to the main looper so every case may touch views. Message 1 is the progress tick, 2
     * hides the controls, 3 commits a gesture seek and 4 hides the level and loading overlays.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //UPDATE .........................PROGRESS.................
                {
                    updateProgress();
                    // The tick re-posts itself every 1000 ms only while no drag or scroll is
                    // active. onStopTrackingTouch and onGestureEnd restart it by posting 1 a
                    // second later.
                    if (!seeking && !scrolling) {
                        Message help = obtainMessage(1);
                        sendMessageDelayed(help, 1000);
                        updatePlayIcon();
                    }
                    break;
                }
                case 2://GONE TITLE MESSAGE .......................VIEW....................
                {
                    // Hiding is skipped during a drag. The drag's end posts a new message 2, so
                    // the controls still hide after the finger lifts.
                    boolean flag = (seeking || scrolling);
                    if (!flag) {
                        hideControls();
                    }
                    break;
                }
                case 3:
                {
                    // seekTarget was computed by seekByGesture during the scroll and is applied
                    // once here. Resetting it to -1 tells onGestureEnd that no seek is pending.
                    seekOffsetText.setText("");
                    videoView.seekTo((int) seekTarget);
                    videoView.start();
                    seekTarget = -1;
                    break;
                }
                case 4://HIDE VIEW  TOP SEEK AND LIGH BOTTOM ...........................VIEW.........................
                {
                    // Posted 500 ms after each gesture end. onGestureEnd removes any pending 4
                    // first, so quick gestures in a row restart the delay.
                    levelOverlay.setVisibility(View.GONE);
                    loadingLayer.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };
    /**
     * Aspect codes understood by setScreenRate: 0 keeps the view's current size, 1 gives 4:3 and 2
     * gives 16:9.
     */
    private static int screenRate43 = 1;
    private static int screenRate169 = 2;
    private static int screenRateOriginal = 0;
    /**
     * Reacts to buffering and rendering info events from the VideoView's player.
     */
    private MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.d("Top_Screen", "setOnInfoListener");
            switch (what) {
                // Buffering start shows the loading layer with its text and returns early, so the
                // code after the switch is skipped.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    String loadingText = "loading";
                    statusText.setText(loadingText);
                    loadingLayer.setVisibility(View.VISIBLE);
                    updatePlayIcon();
                    return false;
                }
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    break;
                }
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    break;
                }
            }
            // Duration is cached here for the seek bar and its label is refreshed.
            videoDuration = videoView.getDuration();
            durationText.setText(ScreenUtils.generateTime(videoDuration));
            loadingLayer.setVisibility(View.GONE);
            // showControls does nothing if the controls are already visible. In that case no new
            // 3000 ms hide timer starts.
            showControls(hideDelayMs);
            updatePlayIcon();
            // False reports the info event as not handled. The lines after the switch run for
            // every info code but buffering start, whose loading layer stays up until the end.
            return false;
        }
    };
    /**
     * -1 means no brightness gesture has started. adjustBrightness captures a baseline on first
     * use, and onGestureEnd resets it.
     */
    private float initialBrightness = -1;
    /**
     * Cycles 1 stretch, 2 fit, 3 crop, then resets to 0 so the next press stretches again.
     */
    private int clickCount = 0;
    /**
     * 1 means recording was requested. The next press stops it and resets the count to 0.
     */
    private int recordClickCount = 0;
    /**
     * Alternates night and day backgrounds: 1 is night, and the next press is day and resets the
     * count to 0.
     */
    private int nightClickCount = 0;
    /**
     * Checked before it is incremented. Errors with counts 0 through 5, six in all, reload the
     * URI; the seventh shows the closing dialog.
     */
    private int errorCount = 0;
    /**
     * Defaults to 16:9 and is reapplied by onConfigurationChanged.
     */
    private int screenRate = screenRate169;
    private int hideDelayMs = 3000;
    /**
     * Starts true so the hideControls call in loadVideo really hides the controls and flips this
     * to false.
     */
    private boolean controlsVisible = true;
    /**
     * True when the video came from intent data. It turns off prev/next and switches the sources
     * used by share and info.
     */
    boolean fromGallery = false;

    private MediaProjection mediaProjection;
    private MediaMetadataRetriever frameRetriever;

    private SystemBarHelper systemBarHelper;
    /**
     * Kept in a field so the dialog's SAVE button writes the frame captured when the dialog was
     * built.
     */
    private Bitmap screenshotBitmap = null;

    /**
     * Shown before the tools and night actions. Both the hidden and not-displayed callbacks run
     * the action, so it happens whether or not an ad appears.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * At the end of playback the loading layer is shown and the same URI is set again, so the
     * VideoView prepares it afresh instead of staying at the end. The onPrepared listener from
     * loadVideo then seeks to the saved position if the PAUSED flag is set.
     */
    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            Log.d("Top_Screen", "onCompletion");
            loadingLayer.setVisibility(View.VISIBLE);
            updatePlayIcon();
            videoView.stopPlayback();
            mp.release();
            videoView.setVideoURI(videoUri);
        }
    };

    private final MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // With errorCount 6 or more, a non-cancelable dialog offers only the button that
            // finishes the activity.
            if (errorCount > 5) {

                new AlertDialog.Builder(Most_Screen_Wiew.this).setMessage("error.....").setPositiveButton(R.string.VideoView_error_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).setCancelable(false).show();
            } else {
                // Retries by reloading the URI. Exceptions from the retry are swallowed, so
                // errorCount still advances below.
                try {
                    videoView.stopPlayback();
                    mp.release();
                    videoView.setVideoURI(videoUri);
                } catch (Exception ex) {
                }
            }
            errorCount++;
            return false;
        }
    };
    /**
     * Set by onBackPressed in portrait just before leaving. onPause then saves the position and
     * stops playback.
     */
    private boolean exiting = false;
    /**
     * Target position in ms for the gesture seek in progress, or -1 when none is pending.
     */
    private long seekTarget = -1;

    /**
     * Sets up the full-screen window, the overlay window parameters and the interstitial ad, then
     * resolves the video source, binds the views and touch handling, and loads the video.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        overlayWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Layout of the floating player window
        overlayParams = new WindowManager.LayoutParams();
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; earlier levels use
        // TYPE_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            overlayParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        overlayParams.format = PixelFormat.RGBA_8888;
        // TOP|LEFT gravity makes x and y offsets from the top-left corner, which is what
        // FloatingDragListener adds its deltas to.
        overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        overlayParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A fixed 800x450 px window placed 300 px from the top and left edges.
        overlayParams.width = 800;
        overlayParams.height = 450;
        overlayParams.x = 300;
        overlayParams.y = 300;


        // One player per activity. startFloatingPlayer sets its source, and the overlay buttons
        // release it.
        overlayPlayer = new MediaPlayer();

        // Starts in landscape. Back and the rotate button switch to portrait first, and only a
        // second press leaves.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(-1, -1);
        relParam.addRule(12);
        relParam.addRule(10);
        relParam.addRule(9);
        relParam.addRule(11);

        //.................LAYOUT SHOW................................
        setContentView(R.layout.hdvideo_running_disp);
        // The ad is created and loaded only when online. Offline, interstitialAd stays null and
        // the screenshot and orientation buttons act directly.
        boolean conn = AdManager.isInternetOn(this);
        if (conn) {
            // The placement id comes from stored preferences and is empty if none was saved.
            String placementId = PrefsHelper.getString(this, PrefsHelper.FB_ADS_INTERSTITIAL1, "");
            interstitialAd = new InterstitialAd(this, placementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    if (adMode == 1) {
                        toggleOrientation();
                        interstitialAd.loadAd();
                    }
                    if (adMode == 3) {
                        takeScreenshot(getApplicationContext());
                        interstitialAd.loadAd();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }


                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            interstitialAd.loadAd();
        }
        LayoutInflater inflater = LayoutInflater.from(Most_Screen_Wiew.this);
        // Inflated without a parent because it is later added straight to the window manager.
        floatingView = inflater.inflate(R.layout.hdvideo_disp_full_clearity, null);


        // Index into VideoListFragment.videoList, 0 if the extra is absent. Prev/next move it.
        currentIndex = getIntent().getIntExtra("pos", 0);
        systemBarHelper = new SystemBarHelper(this);
        systemBarHelper.initSystembar(this);


        screenContainer = (LinearLayout) findViewById(R.id.runsceen);

        title = getIntent().getStringExtra("title");

        titleText = (TextView) findViewById(R.id.tophed);
        // A blank or "null" share location means the activity was opened with a URI in its intent
        // data. That video is marked fromGallery and titled by its last path segment. Otherwise
        // the shared location is parsed and the title comes from the "title" extra.
        if (isEmptyString(VideoListFragment.MediaShareLocation)) {
            videoUri = getGalleryURI();
            fromGallery = true;
            titleText.setText(getFileName(videoUri));
        } else {
            videoUri = Uri.parse(VideoListFragment.MediaShareLocation);
            titleText.setText(title);
        }

        videoView = (VideoView) findViewById(R.id.wiewmed);
        //...............................INITIALIZATION...........................................
        nightButton = (ImageView) findViewById(R.id.telvison_scrren_nigthmode);
        nightButton.setOnClickListener(this);
        floatingButton = (ImageView) findViewById(R.id.ponted);
        floatingButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(R.id.backup);
        recordButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.extralare);
        menuButton.setOnClickListener(this);
        screenshotButton = (ImageView) findViewById(R.id.ss_media);
        screenshotButton.setOnClickListener(this);

        stretchButton = (ImageView) findViewById(R.id.capture);
        stretchButton.setOnClickListener(this);
        toolsButton = (ImageView) findViewById(R.id.telivison_tools);
        toolsButton.setOnClickListener(this);
        prevButton = (ImageView) findViewById(R.id.retrv);
        prevButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.anotherwiew);
        nextButton.setOnClickListener(this);
        unlockButton = (ImageView) findViewById(R.id.capablies);
        unlockButton.setOnClickListener(this);

        topToolbar = (LinearLayout) findViewById(R.id.rotation);
        topToolbar.setOnClickListener(this);


        videoFrame = (RelativeLayout) findViewById(R.id.wiewfm);
        loadingLayer = (RelativeLayout) findViewById(R.id.screenmultpl);
        levelOverlay = (RelativeLayout) findViewById(R.id.ligth_speaker);
        rotateButton = (ImageView) findViewById(R.id.news);
        rotateButton.setOnClickListener(this);
        moveButton = (ImageView) findViewById(R.id.telivison_maddisp);
        moveButton.setOnClickListener(this);
        playPauseButton = (ImageView) findViewById(R.id.pressof_on);
        playPauseButton.setOnClickListener(this);
        lightIcon = (ImageView) findViewById(R.id.pic_screen_ligth);

        sidePanel = (LinearLayout) findViewById(R.id.l_sidepnl);

        // The VideoView starts sized to the full display in pixels, the same sizing fitToScreen
        // applies later.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams paramsVideo = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

        int screenH = metrics.heightPixels;
        int screenW = metrics.widthPixels;
        paramsVideo.width = screenW;
        paramsVideo.height = screenH;
        paramsVideo.leftMargin = 0;

        videoView.setLayoutParams(paramsVideo);
        statusText = (TextView) findViewById(R.id.telivison_token);
        levelText = (TextView) findViewById(R.id.telicison_brightness);

        durationText = (TextView) findViewById(R.id.secondtelivison);
        currentTimeText = (TextView) findViewById(R.id.telivison_timesset);

        seekOffsetText = (TextView) findViewById(R.id.telivison_next);
        seekBar = (SeekBar) findViewById(R.id.roottime);
        // Per-mille resolution. For example, progress 250 on a 60000 ms video maps to 15000 ms in
        // onProgressChanged.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(this, new GestureHandler());

        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Only logs; recording state is checked again when the record button is pressed.
        if (isServiceRunning(Hdvideo_Record.class)) {
            Log.d(RecorderConstants.LOG_TAG, "service is running");
        }

        videoFrame.setClickable(true);
        // Touches go to the GestureDetector first. A tap's up event is consumed because
        // onSingleTapUp returns true. After a scroll the up event is not consumed, since no fling
        // handler returns true, so it falls through to onGestureEnd, which commits the seek.
        videoFrame.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent ev) {
                if (gestureDetector.onTouchEvent(ev)) {
                    return true;
                }
                int action = ev.getAction();
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    onGestureEnd();
                }
                return false;
            }
        });

        loadVideo(videoUri);
    }


    /**
     * True for null, for blank text, and for the literal text "null" after trimming, so "  null "
     * counts as empty.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    private String title;
    private int currentIndex;

    // Method to Get URI of Clicked Video
    public Uri getGalleryURI() {
        Intent intent = getIntent();
        return intent.getData();

    }


    /**
     * Treats the URI text as a path and returns what follows its last '/'. For example, a URI
     * ending in "/media/42" gives "42". The result is also the preference key for resume
     * positions.
     */
    String getFileName(Uri uri) {
        File file = new File(uri.toString());
        return file.getName();
    }

    /**
     * VideoView keeps a seek requested before preparation and applies it once prepared.
     */
    private void seekAndPlay(int time, VideoView videoView) {
        videoView.seekTo(time);
        videoView.start();
    }

    /**
     * Not cancelable, so one of the two buttons must be chosen. Start Over clears the position and
     * the PAUSED flag before setting the URI. Resume reads the stored position and seeks to it,
     * and loadVideo's onPrepared listener seeks there again because PAUSED is still set.
     */
    public void showDialog(final String key, final VideoView video) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                Most_Screen_Wiew.this);
        alertDialogBuilder.setMessage("Do you wish to resume from where you stopped?");
        alertDialogBuilder.setCancelable(false).setTitle(titleText.getText());
        alertDialogBuilder.setPositiveButton("Start Over",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        editPref(key, video);
                        video.setVideoURI(videoUri);
                    }
                });
        alertDialogBuilder.setNegativeButton("Resume",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        savedPosition = prefs.getInt(key, 0);
                        video.setVideoURI(videoUri);
                        seekAndPlay(savedPosition, video);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reads one PAUSED flag shared by all videos. As a side effect it stores the preferences in
     * prefs, which callers read positions from right after.
     */
    private boolean wasPaused(String key, VideoView video) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        return prefs.getBoolean("PAUSED", false);
    }

    /**
     * Saves the current position in ms under key and raises PAUSED. commit writes synchronously,
     * so the value is stored before callers that go on to finish.
     */
    public void createPref(String key, VideoView video) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, video.getCurrentPosition());
        editor.putBoolean("PAUSED", true);
        editor.commit();
    }

    /**
     * Resets the key's position to 0 and clears PAUSED, so onPrepared no longer seeks.
     */
    public void editPref(String key, VideoView video) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, 0);
        editor.putBoolean("PAUSED", false);
        editor.commit();
    }

    /**
     * Sizes the frame to the screen, hides the controls, then picks one of three paths. Without
     * PAUSED, or with a saved position of 0, it plays from the start. A positive position on an
     * intent video loads it and lets onPrepared seek there. A list video asks the user first, and
     * no URI is set until the dialog is answered.
     */
    private void loadVideo(final Uri uri) {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);

        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
        videoParams.height = screenHeight;
        videoParams.width = screenWidth;
        videoFrame.setLayoutParams(videoParams);
        hideControls();

        // Last video continue
        if (wasPaused(getFileName(uri), videoView)) {
            savedPosition = prefs.getInt(getFileName(uri), 0);
            if (savedPosition <= 0) {
                videoView.setVideoURI(uri);
            } else {
                if (fromGallery) {
                    videoView.setVideoURI(uri);
                    seekAndPlay(0, videoView);
                } else {
                    showDialog(getFileName(uri), videoView);
                }
            }
        } else {
            videoView.setVideoURI(uri);
        }

        // Runs on every preparation, including the reloads from the completion and error
        // listeners. Each time, it seeks to the saved position while PAUSED is set.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer m) {
                if (wasPaused(getFileName(uri), videoView)) {
                    savedPosition = prefs.getInt(getFileName(uri), 0);
                    videoView.seekTo(savedPosition);
                    videoView.start();
                }
            }
        });
        // Calling start before preparation records the wish to play, so playback begins once the
        // video is prepared.
        videoView.start();
        videoView.setOnInfoListener(onInfoToPlayStateListener);
        videoView.setOnCompletionListener(onCompletionListener);
        videoView.setOnErrorListener(onErrorListener);
    }

    /**
     * Guarded by controlsVisible so repeated calls don't replay the slide-out. The fullscreen
     * system UI flag hides the status bar with the controls.
     */
    private void hideControls() {
        if (controlsVisible) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            hideToolbar(topToolbar);
            hideFloor(sidePanel);
            hideFloor(screenContainer);
            controlsVisible = false;
        }
    }

    /**
     * Besides sliding the controls in, it restarts the progress tick and replaces any pending
     * hide. A delay of 0 keeps the controls up with no auto-hide.
     */
    private void showControls(int delay) {
        if (!controlsVisible) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(0);

            showToolbar(topToolbar);
            showFloor(sidePanel);
            showFloor(screenContainer);

            controlsVisible = true;
            uiHandler.sendEmptyMessage(1);
            uiHandler.removeMessages(2);
            if (delay != 0) {
                Message msg = uiHandler.obtainMessage(2);
                uiHandler.sendMessageDelayed(msg, delay);
            }
        }
    }

    /**
     * Slides target up from below into place over 400 ms. The start offset is 55 dp, plus the
     * status bar height on KitKat and later.
     */
    public void showFloor(final View target) {
        ValueAnimator mAnimator;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAnimator = ValueAnimator.ofFloat(
                    ScreenUtils.dip2px(this, 55) + ScreenUtils.getStatusHeight(this), 0);
        } else {
            mAnimator = ValueAnimator.ofFloat(ScreenUtils.dip2px(this, 55), 0);
        }

        mAnimator.setTarget(target);
        mAnimator.setDuration(400).start();
        mAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float f = (Float) animation.getAnimatedValue();
                        target.setTranslationY(f.floatValue());
                    }
                });
    }

    /**
     * Reverse of showFloor: moves target from 0 down by the same offset over 400 ms.
     */
    private void hideFloor(final View target) {
        ValueAnimator mAnimator;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAnimator = ValueAnimator.ofFloat(0, ScreenUtils.dip2px(this, 55)
                    + ScreenUtils.getStatusHeight(this));
        } else {
            mAnimator = ValueAnimator.ofFloat(0, ScreenUtils.dip2px(this, 55));
        }

        mAnimator.setTarget(target);
        mAnimator.setDuration(400).start();
        mAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float f = (Float) animation.getAnimatedValue();
                        target.setTranslationY(f.floatValue());
                    }
                });
    }

    /**
     * Slides target down from above, a negative offset, to 0 over 500 ms.
     */
    public void showToolbar(final View target) {
        ValueAnimator mAnimator;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAnimator = ValueAnimator.ofFloat(
                    -(ScreenUtils.dip2px(this, 55) + ScreenUtils.getStatusHeight(this)), 0);
        } else {
            mAnimator = ValueAnimator.ofFloat(-ScreenUtils.dip2px(this, 55), 0);
        }

        mAnimator.setTarget(target);
        mAnimator.setDuration(500).start();
        mAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float f = (Float) animation.getAnimatedValue();
                        target.setTranslationY(f.floatValue());
                    }
                });
    }

    /**
     * Moves target from 0 up by 55 dp, plus the status bar on KitKat and later, over 400 ms.
     */
    private void hideToolbar(final View target) {
        ValueAnimator mAnimator;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAnimator = ValueAnimator.ofFloat(0,
                    -(ScreenUtils.dip2px(this, 55) + ScreenUtils.getStatusHeight(this)));
        } else {
            mAnimator = ValueAnimator.ofFloat(0, -ScreenUtils.dip2px(this, 55));
        }

        mAnimator.setTarget(target);
        mAnimator.setDuration(400).start();
        mAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float f = (Float) animation.getAnimatedValue();
                        target.setTranslationY(f.floatValue());
                    }
                });
    }

    /**
     * Scans the running services and matches by fully qualified class name. It returns false when
     * none match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends ACTION_STOP to the recorder service through startService. The service handles the
     * stop.
     */
    private void stopRecording() {
        Intent stopIntent = new Intent(this, Hdvideo_Record.class); // Build the intent for the service
        stopIntent.setAction(Hdvideo_Record.ACTION_STOP);
        startService(stopIntent);
    }

    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // First press: a capture request starts only if no projection and no recording service
            // exist, and its result arrives in onActivityResult with code 1003. The icon and toast
            // change in either case. Second press stops the service and resets the count.
            case R.id.backup:
                recordClickCount++;
                if (recordClickCount == 1) {
                    if (mediaProjection == null && !isServiceRunning(Hdvideo_Record.class)) {
                        Intent captureIntent = projectionManager.createScreenCaptureIntent();
                        startActivityForResult(captureIntent, 1003);
                    } else if (isServiceRunning(Hdvideo_Record.class)) {
                        Toast.makeText(this, "Screen already recording", Toast.LENGTH_SHORT).show();
                    }
                    recordButton.setImageResource(R.drawable.copy_start);
                    Toast.makeText(this, "record start..", Toast.LENGTH_SHORT).show();
                } else {
                    stopRecording();
                    recordButton.setImageResource(R.drawable.copy_video);
                    Toast.makeText(this, "record stop..", Toast.LENGTH_SHORT).show();
                    recordClickCount = 0;
                }
                break;
            // Next video, ignored for intent videos.
            case R.id.anotherwiew:
                if (fromGallery) {
                    return;
                }
                // Advances only while a later video is in videoList. The position of the current
                // video is saved before switching.
                if (currentIndex < VideoListFragment.videoList.size() - 1) {
                    createPref(getFileName(videoUri), videoView);
                    currentIndex++;
                    nextVideo(currentIndex);
                }
                break;
            // Rotate/back button. In landscape it switches to portrait and saves the position. In
            // portrait it saves and finishes. Online, the same steps run from the interstitial
            // callback.
            case R.id.news:
                boolean con0 = AdManager.isInternetOn(this);
                if (!con0) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        createPref(getFileName(videoUri), videoView);
                    } else {
                        createPref(getFileName(videoUri), videoView);
                        finish();
                    }
                } else {
                    AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
                        @Override
                        public void callbackCall() {
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                createPref(getFileName(videoUri), videoView);
                                return;
                            }
                            createPref(getFileName(videoUri), videoView);
                            finish();
                        }
                    });
                }
                break;
            // Previous video, only for list videos and only when an earlier index exists. The
            // current position is saved before switching.
            case R.id.retrv:
                if (!fromGallery) {
                    if (currentIndex > 0) {
                        createPref(getFileName(videoUri), videoView);
                        currentIndex--;
                        prevVideo(currentIndex);
                    }
                }
                break;
            // Opens the floating player and returns to Top_Screen, directly when offline or after
            // the interstitial when online.
            case R.id.ponted:
                boolean conn = AdManager.isInternetOn(this);
                if (!conn) {
                    startFloatingPlayer();
                    startActivity(new Intent(this, Top_Screen.class));
                    finish();
                } else {
                    AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
                        @Override
                        public void callbackCall() {
                            startFloatingPlayer();
                            startActivity(new Intent(Most_Screen_Wiew.this, Top_Screen.class));
                            finish();
                        }
                    });

                }
                break;


            // Each press advances clickCount: 1 stretches, 2 fits and 3 crops then resets. Online,
            // the same step runs from the interstitial callback.
            case R.id.capture:
                boolean con = AdManager.isInternetOn(this);
                if (!con) {
                    clickCount++;
                    if (clickCount == 1) {
                        stretchButton.setImageResource(R.drawable.cretch);
                        stretchToScreen();
                        Toast.makeText(this, "STRETCH", Toast.LENGTH_SHORT).show();
                    } else if (clickCount == 2) {
                        stretchButton.setImageResource(R.drawable.stratup);
                        fitToScreen();
                        Toast.makeText(this, "FIT TO SCREEN", Toast.LENGTH_SHORT).show();
                    } else {
                        stretchButton.setImageResource(R.drawable.cut);
                        fillScreen(videoView);
                        Toast.makeText(this, "CROP", Toast.LENGTH_SHORT).show();
                        clickCount = 0;
                    }

                } else {
                    AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
                        @Override
                        public void callbackCall() {
                            clickCount++;
                            if (clickCount == 1) {
                                stretchButton.setImageResource(R.drawable.cretch);
                                stretchToScreen();
                                Toast.makeText(Most_Screen_Wiew.this, "STRETCH", Toast.LENGTH_SHORT).show();
                            } else if (clickCount == 2) {
                                stretchButton.setImageResource(R.drawable.stratup);
                                fitToScreen();
                                Toast.makeText(Most_Screen_Wiew.this, "FIT TO SCREEN", Toast.LENGTH_SHORT).show();
                            } else {
                                stretchButton.setImageResource(R.drawable.cut);
                                fillScreen(videoView);
                                Toast.makeText(Most_Screen_Wiew.this, "CROP", Toast.LENGTH_SHORT).show();
                                clickCount = 0;
                            }
                        }
                    });
                }
                break;
            // Toggles playback and refreshes the icon at once instead of waiting for the next
            // progress tick.
            case R.id.pressof_on:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    updatePlayIcon();
                } else {
                    videoView.start();
                    updatePlayIcon();
                }
                break;
            // The popup's rename item opens the info dialog and share sends the video. Both
            // helpers are defined in the listener.
            case R.id.extralare:
                PopupMenu popupMenu = new PopupMenu(getApplicationContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.runnig_extra, popupMenu.getMenu());
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.rename:
                                showInfoDialog();
                                break;
                            case R.id.share:
                                shareVideo();
                                break;
                        }

                        return true;
                    }

                    private void shareVideo() {
                        // A video from another app is shared by the URI it came with, a list video
                        // by its MediaStore URI.
                        Uri uri = fromGallery ? videoUri : ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoListFragment.videoList.get(currentIndex).id);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, " ");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("video/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "send"));

                    }

                    private void showInfoDialog() {
                        String mVideoname = titleText.getText().toString();
                        String mPath = fromGallery ? videoUri.getPath() : VideoListFragment.MediaShareLocation;
                        // A list video's size is read from videoList at currentIndex; a video
                        // from another app has no list entry, so its file is measured.
                        String mVideosize = Formatter.formatFileSize(Most_Screen_Wiew.this, fromGallery ? new File(mPath).length() : VideoListFragment.videoList.get(currentIndex).size);

                        AlertDialog.Builder builder1 = new AlertDialog.Builder(Most_Screen_Wiew.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View view1 = inflater.inflate(R.layout.info_hdviode, null);
                        builder1.setView(view1);
                        infoNameText = view1.findViewById(R.id.tinfomodif);
                        infoPathText = view1.findViewById(R.id.mediainfodip);
                        infoSizeText = view1.findViewById(R.id.fonvolume);

                        infoPathText.setText("" + mPath);
                        infoNameText.setText("" + mVideoname);
                        infoSizeText.setText("" + mVideosize);
                        builder1.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = builder1.create();
                        dialog.show();
                    }
                });
                break;
            // Locks the screen. Controls and level widgets are hidden and only unlockButton stays
            // visible.
            case R.id.telivison_tools:
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        sidePanel.setVisibility(View.GONE);
                        screenContainer.setVisibility(View.GONE);
                        topToolbar.setVisibility(View.GONE);
                        unlockButton.setVisibility(View.VISIBLE);
                        lightIcon.setVisibility(View.GONE);
                        levelText.setVisibility(View.GONE);
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        sidePanel.setVisibility(View.GONE);
                        screenContainer.setVisibility(View.GONE);
                        topToolbar.setVisibility(View.GONE);
                        unlockButton.setVisibility(View.VISIBLE);
                        lightIcon.setVisibility(View.GONE);
                        levelText.setVisibility(View.GONE);
                    }
                });
                break;

            // Unlock reverses what the tools button hid, directly offline or after the
            // interstitial online.
            case R.id.capablies:
                boolean con2 = AdManager.isInternetOn(this);
                if (!con2) {
                    sidePanel.setVisibility(View.VISIBLE);
                    screenContainer.setVisibility(View.VISIBLE);
                    topToolbar.setVisibility(View.VISIBLE);
                    unlockButton.setVisibility(View.GONE);
                    lightIcon.setVisibility(View.VISIBLE);
                    levelText.setVisibility(View.VISIBLE);
                } else {
                    AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
                        @Override
                        public void callbackCall() {
                            sidePanel.setVisibility(View.VISIBLE);
                            screenContainer.setVisibility(View.VISIBLE);
                            topToolbar.setVisibility(View.VISIBLE);
                            unlockButton.setVisibility(View.GONE);
                            lightIcon.setVisibility(View.VISIBLE);
                            levelText.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;

            // If a loaded interstitial exists, it is shown and onInterstitialDismissed takes the
            // screenshot because adMode is 3. Otherwise the screenshot is taken now.
            case R.id.ss_media:
                adMode = 3;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    takeScreenshot(getApplicationContext());
                }
                break;
            // Same deferral as the screenshot, with adMode 1 selecting toggleOrientation.
            case R.id.telivison_maddisp:

                adMode = 1;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    toggleOrientation();
                }
                break;
            // Alternates night and day backgrounds after the ad is hidden or not shown.
            case R.id.telvison_scrren_nigthmode:
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        nightClickCount++;
                        if (nightClickCount == 1) {
                            videoFrame.setBackgroundColor(getResources().getColor(R.color.night));
                            videoView.setBackgroundColor(R.color.day);
                            Toast.makeText(Most_Screen_Wiew.this, "Night Mode", Toast.LENGTH_SHORT).show();
                        } else {
                            videoFrame.setBackgroundColor(getResources().getColor(R.color.night));
                            videoView.setBackgroundColor(android.R.color.transparent);
                            Toast.makeText(Most_Screen_Wiew.this, "Day Mode", Toast.LENGTH_SHORT).show();
                            nightClickCount = 0;
                        }
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        nightClickCount++;
                        if (nightClickCount == 1) {
                            videoFrame.setBackgroundColor(getResources().getColor(R.color.night));
                            videoView.setBackgroundColor(R.color.day);
                            Toast.makeText(Most_Screen_Wiew.this, "Night Mode", Toast.LENGTH_SHORT).show();
                        } else {
                            videoFrame.setBackgroundColor(getResources().getColor(R.color.night));
                            videoView.setBackgroundColor(android.R.color.transparent);
                            Toast.makeText(Most_Screen_Wiew.this, "Day Mode", Toast.LENGTH_SHORT).show();
                            nightClickCount = 0;
                        }
                    }

                });
                break;
        }
    }


    /**
     * finish only schedules destruction, so the rest of this method still runs. The overlay is
     * built only when overlay permission is granted; otherwise no window is added. picloats stops
     * the player, removes the window and reopens this activity, while picoff stops, removes and
     * clears floatingView.
     */
    private void startFloatingPlayer() {
        floatingPlayerStarted = true;
        finish();
        if (Settings.canDrawOverlays(this)) {
            floatingView.setOnTouchListener(new FloatingDragListener());

            // The player renders into the overlay VideoView's surface and starts itself once
            // prepareAsync completes.
            overlayPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            VideoView screenMirrors = floatingView.findViewById(R.id.screen_mirrors);
            ImageView pictureOff = floatingView.findViewById(R.id.picoff);
            floatingView.findViewById(R.id.picloats).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overlayPlayer.stop();
                    overlayPlayer.release();
                    overlayWindowManager.removeView(floatingView);
                    Toast.makeText(Most_Screen_Wiew.this, "stop", Toast.LENGTH_SHORT).show();
                    Intent stopTunnel = new Intent(getApplicationContext(), Most_Screen_Wiew.class);
                    startActivity(stopTunnel);
                    finish();
                }
            });
            pictureOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    floatingPlayerStarted = false;
                    overlayPlayer.stop();
                    overlayPlayer.release();
                    overlayWindowManager.removeView(floatingView);
                    floatingView = null;
                }
            });

            SurfaceHolder surfaceHolder = screenMirrors.getHolder();
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    // The display can only be attached once the surface exists, so it is set in
                    // surfaceCreated.
                    overlayPlayer.setDisplay(surfaceHolder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }
            });
            overlayPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    overlayPlayer.start();
                }
            });
            // If setDataSource throws an IOException it is ignored and the window is still added
            // without playback.
            try {
                overlayPlayer.setDataSource(this, videoUri);
                overlayPlayer.prepareAsync();
            } catch (IOException ignored) {
            }
            overlayWindowManager.addView(floatingView, overlayParams);
        }
        // A tap on the window body reopens this activity. An activity started from the application
        // context needs FLAG_ACTIVITY_NEW_TASK.
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayPlayer.stop();
                overlayPlayer.release();
                overlayWindowManager.removeView(floatingView);
                Intent intent = new Intent(getApplicationContext(), Most_Screen_Wiew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


    /**
     * A cancelled result for 1003 shows a toast and closes the player. Any other result, for any
     * request code, starts the recorder service with the result code and data intent as extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refusing screen capture closes the player.
        if (resultCode == RESULT_CANCELED && requestCode == 1003) {
            Toast.makeText(this, getString(R.string.screen_recording_permission_denied), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent recorderIntent = new Intent(this, Hdvideo_Record.class);
        recorderIntent.setAction(Hdvideo_Record.ACTION_START);

        recorderIntent.putExtra("recorder_intent_data", data);
        recorderIntent.putExtra("recorder_intent_result", resultCode);
        startService(recorderIntent);
    }


    /**
     * Starts Head_Lap_Hdvideo_Service and finishes, but only while
     * Head_Lap_Hdvideo_Service.overlayStarted is false.
     */
    public void startFloatingVideoService(View views) {

        if (!Head_Lap_Hdvideo_Service.overlayStarted) {
            Intent intent = new Intent(Most_Screen_Wiew.this, Head_Lap_Hdvideo_Service.class);
            startService(intent);
            finish();
        }
    }


    /**
     * Grabs the frame at the current position. getFrameAtTime takes microseconds, so 12345 ms
     * becomes 12345000 µs. Any failure leaves the bitmap null and no dialog appears.
     */
    @SuppressLint({"SimpleDateFormat", "InlinedApi"})
    public void takeScreenshot(final Context context) {
        frameRetriever = new MediaMetadataRetriever();
        try {
            // setDataSource(Context, Uri) opens a content URI and takes a URI without a scheme
            // as a path.
            frameRetriever.setDataSource(context, videoUri);
            screenshotBitmap = frameRetriever.getFrameAtTime(currentPosition() * 1000);
            frameRetriever.release();
        } catch (Exception e) {
            screenshotBitmap = null;
        }
        if (screenshotBitmap != null) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(Most_Screen_Wiew.this);
            dialog.setTitle("Save Screenshot");

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            @SuppressLint("InflateParams") View v = layoutInflater.inflate(R.layout.screenshot_hdvido, null);

            ImageView proj = (ImageView) v.findViewById(R.id.sspicture);
            proj.setImageBitmap(screenshotBitmap);


            dialog.setView(v);
            dialog.setCancelable(false);
            dialog.setNegativeButton("CANCEL", null);
            dialog.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // Saves to VideoPlayer/<screenshot folder> under external storage as "FF" plus
                    // a timestamp with second precision. A file already there with the same name
                    // is deleted first. PNG is lossless, so the quality argument 85 has no effect.
                    String extStore = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String folder = context.getString(R.string.screenshot_folder_name);
                    File fileDirectory = new File(extStore + "/VideoPlayer/" + folder);
                    if (!fileDirectory.exists()) {
                        fileDirectory.mkdirs();
                    }
                    String imageName = "FF" + currentTimestamp() + ".png";
                    File file = new File(fileDirectory, imageName);
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 85, out);

                        try {
                            out.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        // making a scan of ss
                        scanMedia(file, context);
                        Toast.makeText(Most_Screen_Wiew.this, "Save Screenshot Successfully!",
                                Toast.LENGTH_LONG).show();
                    } catch (FileNotFoundException e) {
                    }
                }
            });
            dialog.show();
        }
    }


    @SuppressLint("SimpleDateFormat")
    private String currentTimestamp() {
        SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return DateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Current playback position in ms, used for the screenshot frame time.
     */
    private long currentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * A null MIME type array lets the scanner infer the type from the file extension.
     */
    private void scanMedia(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });

    }


    //..................FITSCREEN
    private void fitToScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;
        int screenH = metrics.heightPixels;

        RelativeLayout.LayoutParams paramsVideo = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        paramsVideo.width = screenW;
        paramsVideo.height = screenH;
        paramsVideo.leftMargin = 0;
        videoView.setLayoutParams(paramsVideo);
    }

    //..........STR-SCREEN ...............................
    private void stretchToScreen() {

        ViewGroup.LayoutParams vvParams = videoView.getLayoutParams();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;
        int screenProportion = width / height;

        int videoProportion = vvParams.width / vvParams.height;
        if (videoProportion > screenProportion) {

            vvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vvParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            vvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vvParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoView.setLayoutParams(vvParams);
    }

    /**
     * Saves the position and stops playback only when exiting is set or the view is disabled. An
     * ordinary pause, for example when the screen turns off, changes nothing here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!exiting && videoView.isEnabled()) {

            videoView.isPlaying();
        } else {
            createPref(getFileName(videoUri), videoView);
            videoView.stopPlayback();
            videoView.resume();
            videoView.pause();
        }
    }

    /**
     * Calls resume on the VideoView each time the activity comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    /**
     * Both orientations size the frame to the current screen and reset the rotate icon. The chosen
     * aspect mode is then reapplied for the new dimensions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
            videoParams.height = ScreenUtils.getScreenHeight(this);
            videoParams.width = ScreenUtils.getScreenWidth(this);
            videoFrame.setLayoutParams(videoParams);
            moveButton.setImageResource(R.drawable.move);

        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            FrameLayout.LayoutParams videoParams2 = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
            videoParams2.height = ScreenUtils.getScreenHeight(this);
            videoParams2.width = ScreenUtils.getScreenWidth(this);
            videoFrame.setLayoutParams(videoParams2);
            moveButton.setImageResource(R.drawable.move);
        }
        setScreenRate(screenRate);
    }

    private int screenHeight = 0;
    private int screenWidth = 0;


    /**
     * Shows one drawable while the video plays and another while it doesn't. It is called after
     * play/pause, from the progress tick and from the player listeners.
     */
    private void updatePlayIcon() {
        boolean isPlaying = videoView.isPlaying();
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.press);
        } else {
            playPauseButton.setImageResource(R.drawable.run_video);
        }
    }


    //.........MOVE POTRETE+LANDSCAPE................................//
    private void toggleOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //............................CROP ................IN######.THE#SCREEEN...........
    private void fillScreen(VideoView videoView) {
        ViewGroup.LayoutParams vvParams = videoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;
        int screenProportion = width / height;

        int videoProportion = vvParams.width / vvParams.height;
        if (videoProportion > screenProportion) {
            vvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vvParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            vvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vvParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoView.setLayoutParams(vvParams);
    }

    //........................NEXTMEDIA.+PLAY+WITHOUT_PIP..............MODE...........................
    public void nextVideo(int index) {
        // moveToPosition returns false outside the cursor, which leaves the current video as it
        // is. On success the shared MediaShareLocation and the title are taken from the list
        // entry, as the cursor also holds rows whose file is gone; the info dialog reads them.
        if (VideoListFragment.videoCursor.moveToPosition(index)) {
            VideoListFragment.MediaShareLocation = VideoListFragment.videoList.get(index).path;
            titleText.setText(VideoListFragment.videoList.get(index).name);
            videoUri = Uri.parse(VideoListFragment.MediaShareLocation);
            loadVideo(videoUri);
        }
    }

    //..............PREVMEDIA....NORMAL.........MODE..................................
    public void prevVideo(int index) {
        if (VideoListFragment.videoCursor.moveToPosition(index)) {

            VideoListFragment.MediaShareLocation = VideoListFragment.videoList.get(index).path;
            titleText.setText(VideoListFragment.videoList.get(index).name);
            videoUri = Uri.parse(VideoListFragment.MediaShareLocation);
            loadVideo(videoUri);
        }
    }

    //...........................BOUTTON.....OPERATION..........SEEK..BAR .............................
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            Log.d("sqqqq", "onProgressChanged");
            int newposition = (int) (videoDuration * progress * 1.0 / 1000);
            videoView.seekTo(newposition);
            currentTimeText.setText(ScreenUtils.generateTime(newposition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        seeking = false;
        Message videoMessage = uiHandler.obtainMessage(2);
        uiHandler.sendMessageDelayed(videoMessage, hideDelayMs);
        uiHandler.sendEmptyMessageDelayed(1, 1000);
    }


    /**
     * -1 means no volume gesture has started. adjustVolume reads the stream volume as its baseline
     * on first use.
     */
    private int initialVolume = -1;

    /**
     * Clears the per-gesture baselines so the next drag re-reads volume and brightness. A pending
     * gesture seek is committed at once through message 3, replacing any queued one, and then
     * hiding and the tick are scheduled. The level overlay is hidden 500 ms later.
     */
    private void onGestureEnd() {
        scrolling = false;
        initialVolume = -1;
        initialBrightness = -1;
        if (seekTarget >= 0) {
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);

            Message m = uiHandler.obtainMessage(2);
            uiHandler.sendMessageDelayed(m, hideDelayMs);
            uiHandler.sendEmptyMessageDelayed(1, 1000);
        }
        uiHandler.removeMessages(4);
        uiHandler.sendEmptyMessageDelayed(4, 500);
    }


    /**
     * Returns 0 without touching views during a drag or scroll. Otherwise progress is per-mille:
     * 30000 of 120000 ms gives 250. A duration of 0 leaves the progress alone to avoid dividing by
     * zero. Buffer percent 0..100 is scaled by 10 to the 0..1000 range.
     */
    private long updateProgress() {
        if (seeking || scrolling)
            return 0;
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setProgress((int) (1000 * position / duration));
            }
            int percent = videoView.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }
        currentTimeText.setText(ScreenUtils.generateTime(position));
        return position;
    }


    /**
     * True from the first onScroll until onGestureEnd, or until the next down or tap clears it.
     */
    private boolean scrolling = false;

    /**
     * Per-gesture state: start is set in onDown and cleared by the first onScroll, which fixes
     * horizontal and rightHalf.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private boolean start;
        private boolean horizontal;
        private boolean rightHalf;

        /**
         * Consumes double taps so they neither toggle the controls nor seek.
         */
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            scrolling = false;
            return true;
        }

        @Override
        public boolean onDown(MotionEvent ev) {
            scrolling = false;
            start = true;
            return super.onDown(ev);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            scrolling = false;
            if (controlsVisible) {
                hideAll();
            } else {
                showAll(hideDelayMs);
            }
            return true;
        }


        /**
         * Same steps as the activity's showControls, but it resolves showToolbar and showFloor to
         * this class's own copies.
         */
        public void showAll(int delay) {

            if (!controlsVisible) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(0);

                showToolbar(topToolbar);
                showFloor(sidePanel);
                showFloor(screenContainer);

                controlsVisible = true;
                uiHandler.sendEmptyMessage(1);
                uiHandler.removeMessages(2);
                if (delay != 0) {
                    Message msg = uiHandler.obtainMessage(2);
                    uiHandler.sendMessageDelayed(msg, delay);
                }
            }
        }

        public void showFloor(final View target) {
            ValueAnimator mAnimator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAnimator = ValueAnimator.ofFloat(ScreenUtils.dip2px(Most_Screen_Wiew.this, 55) + ScreenUtils.getStatusHeight(Most_Screen_Wiew.this), 0);
            } else {
                mAnimator = ValueAnimator.ofFloat(ScreenUtils.dip2px(Most_Screen_Wiew.this, 55), 0);
            }
            mAnimator.setTarget(target);
            mAnimator.setDuration(400).start();
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float f = (Float) animation.getAnimatedValue();
                    target.setTranslationY(f);
                }
            });
        }

        @Override
        public boolean onScroll(MotionEvent evOne, MotionEvent evTwo, float distanceX, float distanceY) {
            scrolling = true;
            float x = evOne.getX();
            float y = evOne.getY() - evTwo.getY();
            float x1 = x - evTwo.getX();
            if (start) {
                this.horizontal = Math.abs(distanceX) >= Math.abs(distanceY);
                this.rightHalf = x > getResources().getDisplayMetrics().widthPixels * 0.5f;
                start = false;
            }
            if (horizontal) {
                seekByGesture(-x1 / videoView.getWidth());
            } else {


                float f = y / videoView.getHeight();
                if (this.rightHalf) {
                    adjustVolume(f);
                } else {
                    adjustBrightness(f);
                }
            }
            return super.onScroll(evOne, evTwo, distanceX, distanceY);
        }

        public void showToolbar(final View target) {
            ValueAnimator mAnimator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAnimator = ValueAnimator.ofFloat(-(ScreenUtils.dip2px(Most_Screen_Wiew.this, 55) + ScreenUtils.getStatusHeight(Most_Screen_Wiew.this)), 0);
            } else {
                mAnimator = ValueAnimator.ofFloat(-ScreenUtils.dip2px(Most_Screen_Wiew.this, 55), 0);
            }
            mAnimator.setTarget(target);
            mAnimator.setDuration(500).start();
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float f = (Float) animation.getAnimatedValue();
                    target.setTranslationY(f);
                }
            });
        }

        public void hideAll() {
            if (controlsVisible) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);

                hideToolbar(topToolbar);
                hideFloor(sidePanel);
                hideFloor(screenContainer);
                controlsVisible = false;
            }
        }

        /**
         * Volume is the baseline plus the fraction of the range, clamped to 0..max. With max 15, a
         * baseline of 5 and f 0.4: (int)6.0 + 5 = 11, shown as 73%. A result of 0 shows "off" with
         * the muted icon. Controls are hidden while adjusting.
         */
        private void adjustVolume(float f) {
            if (initialVolume == -1) {
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (initialVolume < 0)
                    initialVolume = 0;
            }
            hideAll();
            int index = (int) (f * maxVolume) + initialVolume;
            if (index > maxVolume)
                index = maxVolume;
            else if (index < 0)
                index = 0;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            int i = (int) (((index * 1.0) / maxVolume) * 100);
            String s = i + "%";
            if (i == 0)
                s = "off";
            lightIcon.setImageResource(i == 0 ? R.drawable.close_speaker : R.drawable.icon_volume_up_white_36dp);

            levelText.setText(s);
            levelOverlay.setVisibility(View.VISIBLE);
            loadingLayer.setVisibility(View.GONE);
        }

        /**
         * A window brightness of 0 or below, including the -1 default that follows the system,
         * starts from 0.5. The result is clamped to 0.01..1.0 so the screen never goes fully dark.
         * For example, a baseline of 0.5 and f 0.3 give 0.8, shown as 80%.
         */
        private void adjustBrightness(float f) {
            if (initialBrightness < 0) {
                initialBrightness = getWindow().getAttributes().screenBrightness;
                if (initialBrightness <= 0)
                    initialBrightness = 0.5f;
                else if (initialBrightness < 0.01f)
                    initialBrightness = 0.01f;
            }
            levelOverlay.setVisibility(View.VISIBLE);
            loadingLayer.setVisibility(View.GONE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = initialBrightness + f;
            if (lp.screenBrightness > 1.0f)
                lp.screenBrightness = 1.0f;
            else if (lp.screenBrightness < 0.01f)
                lp.screenBrightness = 0.01f;
            levelText.setText(((int) (lp.screenBrightness * 100)) + "%");
            lightIcon.setImageResource(R.drawable.lighting);
            getWindow().setAttributes(lp);

        }

        /**
         * The seek moves by the drag fraction times the duration. With a 600000 ms duration, f 0.1
         * and position 30000, delta is 60000, the target is 90000 and the label reads "+60s". When
         * clamped to 0, delta becomes -pos so the label shows the real jump back. Offsets under
         * one second update no views and don't pause, but seekTarget is still set, so onGestureEnd
         * seeks anyway.
         */
        private void seekByGesture(float distance) {
            long pos = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            long delta = (long) (duration * (distance));
            seekTarget = delta + pos;
            if (seekTarget > duration) {
                seekTarget = duration;
            } else if (seekTarget <= 0) {
                seekTarget = 0;
                delta = -pos;
            }
            int offset = (int) delta / 1000;
            if (offset != 0) {
                if (seekBar != null) {
                    if (duration > 0) {
                        seekBar.setProgress((int) (1000 * seekTarget / duration));
                    }
                    int percent = videoView.getBufferPercentage();
                    seekBar.setSecondaryProgress(percent * 10);
                }
                // Playback pauses while the finger moves. Message 3 seeks and restarts it at the
                // gesture's end.
                videoView.pause();
                String text = (offset > 0 ? "+" : "") + offset;

                seekOffsetText.setText(text + "s");
                currentTimeText.setText(ScreenUtils.generateTime(seekTarget));
                durationText.setText(ScreenUtils.generateTime(duration));
            }
        }
    }

    /**
     * Left empty; this activity sets system UI visibility itself in the show and hide methods.
     */
    @Override
    public void hideStatusBar() {

    }

    @Override
    public void showStatusBar() {

    }


    // Lets the floating player window be dragged around the screen
    private class FloatingDragListener implements View.OnTouchListener {
        /**
         * Last raw screen coordinates, used to turn each move into a delta.
         */
        private int lastRawX;
        private int lastRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                // Raw screen coordinates are used because the view itself moves, so view-local
                // coordinates would shift under the finger. For example, a move from raw x 500 to
                // 520 adds 20 to overlayParams.x.
                case MotionEvent.ACTION_MOVE:
                    int currentRawX = (int) event.getRawX();
                    int currentRawY = (int) event.getRawY();
                    int deltaX = currentRawX - lastRawX;
                    int deltaY = currentRawY - lastRawY;
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    overlayParams.x += deltaX;
                    overlayParams.y += deltaY;
                    overlayWindowManager.updateViewLayout(v, overlayParams);
                    break;
            }
            // Consuming every event keeps the drag stream coming to this listener.
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exiting = true;
            startActivity(new Intent(this, Top_Screen.class));
            super.onBackPressed();
        }
    }

    // Screen Rate

    public void setScreenRate(int rate) {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        int w = 0, h = 0;

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            h = rate;
            if (rate == screenRateOriginal) {
                w = videoView.getWidth();
                h = videoView.getHeight();
            } else if (rate == screenRate43) {
                w = screenHeight / 3 * 4;
                h = screenHeight;
            } else if (rate == screenRate169) {
                w = screenHeight / 9 * 16;
                h = screenHeight;
            }
            if ((w > 0) && (h > 0)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                lp.width = w;
                lp.height = h;
                videoView.setLayoutParams(lp);
            }
        } else {
            if (rate == screenRateOriginal) {
                w = videoView.getWidth();
                h = videoView.getHeight();
            } else if (rate == screenRate43) {
                w = screenWidth;
                h = screenWidth * 3 / 4;
            } else if (rate == screenRate169) {
                w = screenWidth;
                h = screenWidth * 9 / 16;
            }
            if ((w > 0) && (h > 0)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                lp.width = w;
                lp.height = h;
                videoView.setLayoutParams(lp);
            }
        }
      }

}
