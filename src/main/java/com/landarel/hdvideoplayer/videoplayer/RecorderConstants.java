package com.landarel.hdvideoplayer.videoplayer;

public class RecorderConstants {

    /**
     * The three states a recording can be in.
     */
    public enum RecorderState {
        RECORDING, PAUSED, STOPPED;
    }

    public static final String mediaScreenLabal = "SCREENRECORDER_LOG";

    public static final String mediaStarter = "/screenrecorder";
}
