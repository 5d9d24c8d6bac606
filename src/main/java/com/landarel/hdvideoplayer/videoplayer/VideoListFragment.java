/*
 * Shows the device's videos from MediaStore in a grid and opens a tapped one in the
 * Most_Screen_Wiew player. loadVideo queries on a worker thread and skips rows whose file is
 * missing. setVideoList then publishes the list and cursor on the UI thread into static fields
 * that VideoAdapter and the click handlers read. A tap maps the shown cell back to its index in
 * the full list, then shows a loaded interstitial and opens the video on dismiss, or opens it at
 * once. Each cell's menu deletes, describes or shares its video, and a delete reloads the list.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoListFragment extends Fragment {
    /**
     * Stays null when the device is offline as the view is created; the click handler checks for
     * that and opens videos without an ad.
     */
    private InterstitialAd interstitialAd;
    TextView emptyView;
    /**
     * Static, so the latest view's grid is reachable from other classes; each onViewCreated
     * replaces it.
     */
    public static GridView gridView;
    /**
     * Path of the video being opened, set just before the overlay check or the player launch.
     */
    public static String MediaShareLocation;
    /**
     * Cursor from the latest query, including rows whose file is missing; here it is only used
     * through moveToPosition, so only its row count matters.
     */
    public static Cursor videoCursor;
    /**
     * External video collection; share URIs are built from it by appending the item id.
     */
    private Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static VideoAdapter videoAdapter;
    public static LinearLayout listLayout;
    /**
     * When it is non-null at view creation, listLayout gets a layout weight of 3.
     */
    public static FrameLayout medi_out;

    public TextView infoNameText;
    public TextView infoPathText;
    public TextView infoSizeText;
    /**
     * setVideoList refills this list in place, so the adapter's arrayList, which is this same
     * object, sees each reload.
     */
    public static ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * Order matters: loadVideo reads columns 0 to 3 as id, display name, file path and duration.
     */
    public static final String[] PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
    /**
     * Index in videoList of the last clicked cell, kept so the interstitial's dismiss callback
     * can open the same video.
     */
    int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container here; the framework adds the returned view, and
        // onViewCreated then looks up its children.
        return inflater.inflate(R.layout.screen_fgm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = view.findViewById(R.id.gedilout);
        // The adapter is built over the static videoList, which setVideoList refills in
        // place rather than replacing.
        videoAdapter = new VideoAdapter(getActivity(), videoList);
        emptyView = view.findViewById(R.id.findfont);
        gridView.setAdapter(videoAdapter);
        // Loading is asynchronous, so the grid shows whatever videoList holds until setVideoList
        // posts the new list.
        loadVideo();
        // Ads are set up only if the device is online at this moment; otherwise no interstitial
        // exists and taps open videos directly.
        if (AdManager.isInternetOn(getContext())) {
            // Placement ids come from preferences and fall back to an empty string when none is
            // stored.
            String bannerPlacementId = PrefsHelper.getString(getContext(), PrefsHelper.FB_ADS_BANNER, "");
            RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.asdads_box);
            AdView adView = new AdView(getContext(), bannerPlacementId, AdSize.BANNER_HEIGHT_50);
            // The banner is placed in its container before loading, so it appears there once the
            // ad arrives.
            adContainer.addView(adView);
            adView.loadAd();

            String interstitialPlacementId = PrefsHelper.getString(getContext(), PrefsHelper.FB_ADS_INTERSTITIAL, "");
            interstitialAd = new InterstitialAd(getContext(), interstitialPlacementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                // Opens the selected video once the interstitial is closed.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // moveToPosition fails when selectedPosition is outside the cursor's rows, for
                    // example -1 from indexOf. Then nothing opens, but the ad is still reloaded.
                    if (videoCursor.moveToPosition(selectedPosition)) {
                        String title = videoList.get(selectedPosition).name;
                        // The name and path passed to the player are the list entry's: the cursor
                        // also holds rows whose file is gone, so its rows can be out of step.
                        MediaShareLocation = videoList.get(selectedPosition).path;
                        // From API 23, without overlay permission the user is sent to this
                        // package's settings screen with request code 2, and no video is opened.
                        if (android.os.Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getActivity())) {
                            String packageName = getActivity().getPackageName();
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + packageName));
                            startActivityForResult(intent, 2);
                        } else {
                            // If the floating player is already running, the host activity just
                            // finishes and no new player is started.
                            if (Most_Screen_Wiew.floatingPlayerStarted) {
                                getActivity().finish();
                            } else {
                                // The player receives the file path, the index in videoList and
                                // the display name under these extra keys.
                                Intent break_out = new Intent(getActivity(), Most_Screen_Wiew.class);
                                break_out.putExtra("videoFilePath", MediaShareLocation);
                                break_out.putExtra("pos", selectedPosition);
                                break_out.putExtra("title", title);
                                startActivity(break_out);
                                // The host activity finishes after starting the player, so Back
                                // from the player does not return to this list.
                                getActivity().finish();
                            }
                        }
                    }
                    // Loads the next interstitial so a later tap can show one; this runs whether
                    // or not a video was opened.
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // First load. Until it completes, isAdLoaded is false and taps open videos without an
            // ad.
            interstitialAd.loadAd();
        }
        listLayout = view.findViewById(R.id.newganrator);
        // Any exception while resizing is ignored, and listLayout keeps its inflated parameters.
        try {
            if (medi_out != null) {
                // Full width, height from content, and a weight of 3 relative to its siblings.
                LinearLayout.LayoutParams layoutParm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParm.weight = 3.0f;
                listLayout.setLayoutParams(layoutParm);
            }
        } catch (Exception e) {
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid shows images2, which a search filters; the cursor and videoList keep
                // the full list, so the tapped row's index in that list is used from here on.
                position = videoList.indexOf(videoAdapter.images2.get(position));
                selectedPosition = position;
                // With an ad ready, opening waits for onInterstitialDismissed, which reads the
                // selectedPosition set just above.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    // Same steps as onInterstitialDismissed, used when no ad is ready or ads were
                    // never set up.
                    if (videoCursor.moveToPosition(position)) {
                        String title = videoList.get(position).name;
                        MediaShareLocation = videoList.get(position).path;
                        if (android.os.Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getActivity())) {
                            String packageName = getActivity().getPackageName();
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + packageName));
                            startActivityForResult(intent, 2);
                        } else {
                            if (Most_Screen_Wiew.floatingPlayerStarted) {
                                getActivity().finish();
                            } else {
                                Intent break_out = new Intent(getActivity(), Most_Screen_Wiew.class);
                                break_out.putExtra("videoFilePath", MediaShareLocation);
                                break_out.putExtra("pos", position);
                                break_out.putExtra("title", title);
                                startActivity(break_out);
                                getActivity().finish();
                            }
                        }
                    }
                }
            }
        });
    }


    // Queries the MediaStore on a background thread, newest videos first.
    public void loadVideo() {
        // Each call uses a new single-thread executor, shut down once its one task ends. The
        // result reaches the UI only through setVideoList.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Callable<Object>() {
            @Override
            public Object call() {
                // The cursor is walked here and then handed, with the list, to the static field
                // the click handlers read. Rows are sorted descending by DATE_ADDED, so walking
                // forward gives newest first, in list order.
                Cursor cursor = getActivity().getContentResolver().query(contentUri, PROJECTION, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
                // The row count only sets the list's starting capacity; rows with a missing file
                // are skipped, so the list can end up shorter.
                ArrayList<VideoItem> tempLocalVideoList = new ArrayList<>(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex(PROJECTION[0]));
                        String title = cursor.getString(cursor.getColumnIndex(PROJECTION[1]));
                        String path = cursor.getString(cursor.getColumnIndex(PROJECTION[2]));
                        int duration = cursor.getInt(cursor.getColumnIndex(PROJECTION[3]));
                        File file = new File(path);
                        // Only rows whose file exists become items, and each is sized by its
                        // file's length on disk. Example: five rows with the third file missing
                        // give four items, so list index 2 holds the cursor's fourth row.
                        if (file.exists()) {
                            tempLocalVideoList.add(new VideoItem(id, title, path, false, "video", duration, file.length()));
                        }
                    } while (cursor.moveToNext());
                }
                // The cursor is not closed here; it is handed on together with the list.
                setVideoList(tempLocalVideoList, cursor);
                return null;
            }
        });
        // shutdown lets the submitted task run to completion and accepts no further tasks.
        executorService.shutdown();
    }

    private void setVideoList(ArrayList<VideoItem> list, final Cursor cursor) {
        final ArrayList<VideoItem> videos = list;
        // The list and cursor are changed on the UI thread because the adapter and the click
        // handlers read them there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cursor is replaced even when the list is null.
                videoCursor = cursor;
                if (videos != null) {
                    // This only runs if the field was set to null, since it starts as an empty
                    // list.
                    if (videoList == null) {
                        videoList = new ArrayList<>();
                    }
                    // Clearing and refilling the same object keeps the adapter's arrayList, and
                    // images2 while unfiltered, pointing at the current data.
                    videoList.clear();
                    videoList.addAll(videos);
                    if (videoAdapter != null) {
                        // The adapter is null until a view has been created.
                        videoAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Renders images2 into the grid. arrayList is the full list and images2 is what is shown; both
     * start as the same object, and filter replaces images2 with a list of its own.
     */
    public class VideoAdapter extends BaseAdapter {
        public Context context;
        public List<VideoItem> images2;
        public ArrayList<VideoItem> arrayList;

        ViewHolder holder;
        LayoutInflater inflater = null;

        @SuppressLint("WrongConstant")
        public VideoAdapter(Context context, ArrayList<VideoItem> images) {
            this.context = context;
            this.arrayList = images;
            images2 = images;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // Counts only the shown items, so a search changes the grid size.
            return images2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the item; the handlers here read images2 directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        /**
         * Each call inflates a new cell and a new ViewHolder and binds them to images2 at
         * position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            holder = new ViewHolder();
            View layoutView = LayoutInflater.from(context).inflate(R.layout.hdvideo_dips_service, parent, false);
            VideoItem hdVideoItem = images2.get(position);
            holder.thumbnail = layoutView.findViewById(R.id.pictur_wiew);
            holder.nameText = layoutView.findViewById(R.id.lengthtelivison);
            holder.sizeText = layoutView.findViewById(R.id.telivisonsize);
            holder.container= layoutView.findViewById(R.id.fm_out);
            holder.extraButton= layoutView.findViewById(R.id.pictur_extra);
            // The thumbnail is loaded from the video file and center-cropped, with the same
            // drawable shown while loading and on error.
            Glide.with(context).load(new File(hdVideoItem.path)).placeholder(R.drawable.hdvi_relese).error(R.drawable.hdvi_relese).centerCrop().into(holder.thumbnail);
            holder.nameText.setText(hdVideoItem.name);
            // Size is formatted from the byte count here, while the info dialog uses Android's own
            // formatter.
            holder.sizeText.setText("Size: " + ByteSizeFormatter.getBytesString(hdVideoItem.size));
            // The menu actions read images2 at click time, using the position this cell was bound
            // to.
            holder.extraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PopupMenu popupMenu = new PopupMenu(context,v);
                        popupMenu.getMenuInflater().inflate(R.menu.extra_aps,popupMenu.getMenu());
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                int id = menuItem.getItemId();
                                // The rename item opens the details dialog, and any other item is
                                // consumed with no action.
                                if (id == R.id.delete) {
                                    deleteVideo();
                                } else if (id == R.id.rename) {
                                    showInfo();
                                } else if (id == R.id.share) {
                                    shareVideo();
                                }
                                return true;
                            }

                            private void deleteVideo() {
                                delete(getActivity(), new File(images2.get(position).path));
                                Toast.makeText(context, "Delete Succesfully...", Toast.LENGTH_SHORT).show();
                                // Re-queries MediaStore so that both the list and the cursor
                                // reflect the removal.
                                loadVideo();
                            }

                            private void showInfo() {
                                AlertDialog.Builder clk = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                                LayoutInflater l = getLayoutInflater();
                                View lay = l.inflate(R.layout.info_hdviode, null);
                                clk.setView(lay);
                                // The dialog's text views are kept in the fragment's public
                                // fields, and each new dialog overwrites them.
                                infoNameText = lay.findViewById(R.id.tinfomodif);
                                infoPathText = lay.findViewById(R.id.mediainfodip);
                                infoSizeText = lay.findViewById(R.id.fonvolume);

                                infoPathText.setText(images2.get(position).path + "");
                                infoNameText.setText(images2.get(position).name + "");
                                // formatFileSize turns the byte count into units such as KB or MB.
                                infoSizeText.setText(android.text.format.Formatter.formatFileSize(getActivity(), images2.get(position).size) + "");

                                // The empty listener still closes the dialog, because AlertDialog
                                // buttons dismiss it by default.
                                clk.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                AlertDialog alertDialog = clk.create();
                                alertDialog.show();
                            }

                            private void shareVideo() {
                                // Builds a content URI from the item id; for example, id 42 gives
                                // the collection URI followed by /42.
                                Uri sharePath = ContentUris.withAppendedId(contentUri, images2.get(position).id);
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, " ");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, sharePath);
                                shareIntent.setType("video/*");
                                // Grants the receiving app read access to that URI.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(shareIntent, "send"));
                            }
                        });
                    } catch (Exception e) {
                        // Failures while building or showing the menu are only printed.
                        e.printStackTrace();
                    }
                }
            });
            return layoutView;
        }

        public void filter(String charText) {
            // Both the query and the names are lowercased with the default locale, so matching
            // ignores case.
            charText = charText.toLowerCase(Locale.getDefault());
            Log.d("hello", arrayList + "");
            // Copying and then clearing leaves images2 as a new empty list that no longer shares
            // arrayList's object.
            images2 = new ArrayList<>(arrayList);
            images2.clear();
            Log.d("hello", arrayList + "");
            Log.d("hello", charText);
            // An empty query shows every item; otherwise only names containing the query match, so
            // "cat" matches "My Cat.mp4".
            if (charText.length() == 0) {
                images2.addAll(arrayList);
                Log.d("hello1", charText);
            } else {
                for (VideoItem vi : arrayList) {
                    if (vi.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        Log.d("hello2", charText);
                        images2.add(vi);
                    }
                }
            }
            // emptyView is shown only when nothing matches.
            if (images2.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        // Removes the file's MediaStore entry; returns whether the file still exists.
        public boolean delete(Context context, final File file) {
            // Selects the Files row whose DATA column equals the file's absolute path.
            final String where = MediaStore.MediaColumns.DATA + "=?";
            final String[] selectionArgs = new String[]{
                    file.getAbsolutePath()
            };
            final ContentResolver contentResolver = context.getContentResolver();
            final Uri filesUri = MediaStore.Files.getContentUri("external");
            contentResolver.delete(filesUri, where, selectionArgs);
            // A second delete is tried only if the file is still on disk after the first one.
            if (file.exists()) {
                contentResolver.delete(filesUri, where, selectionArgs);
            }
            return file.exists();
        }

        /**
         * Holds one cell's views; getView fills a new one on each call.
         */
        public class ViewHolder {
            ImageView thumbnail;
            TextView nameText;
            TextView sizeText;
            FrameLayout container;
            ImageView extraButton;
        }
    }
}
