/*
 * Holds a recorder state enum, a log tag and a recordings folder path.
 */
package com.landarel.hdvideoplayer.videoplayer;

public class RecorderConstants {

    public enum RecorderState {
        RECORDING, PAUSED, STOPPED;
    }

    public static final String LOG_TAG = "SCREENRECORDER_LOG";

    public static final String RECORDINGS_FOLDER = "/screenrecorder";
}
