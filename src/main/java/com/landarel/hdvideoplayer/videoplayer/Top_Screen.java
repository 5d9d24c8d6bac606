/*
 * Launcher activity that asks for read access to videos and, once it has it, puts a
 * VideoListFragment into list_holder. The search field filters that fragment's shared static
 * adapter as the user types. The list appears straight from onCreate when access is already held,
 * or from onRequestPermissionsResult once the user allows it. After a refusal the screen stays
 * without a list.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Launcher screen: a search field over the video list, shown once videos may be read.
 */
public class Top_Screen extends ThemedActivity {

    /**
     * Request code that onRequestPermissionsResult matches to tell this request apart from others.
     */
    private static final int READ_VIDEOS_REQUEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_screen);
        EditText searchText = findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only once the list is shown.
                if (VideoListFragment.videoAdapter != null) {
                    // Filters again with the whole current text on every change, not just the
                    // characters that changed.
                    VideoListFragment.videoAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        String permission = readVideosPermission();
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            showList();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, READ_VIDEOS_REQUEST);
        }
    }

    // From Android 13 videos are read with their own media permission.
    private static String readVideosPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as not granted.
        if (requestCode == READ_VIDEOS_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showList();
        }
    }

    private void showList() {
        // replace, not add, so a second call swaps in a fresh list instead of stacking another
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.list_holder, new VideoListFragment()).commit();
    }
}
