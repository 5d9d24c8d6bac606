package com.landarel.hdvideoplayer.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable list entry for one video. PRODUCT_VOLUMESIZE is a byte count, and PRODUCR_MEDIA_LIGHT
 * holds the duration passed to the constructor.
 */
public class VideoItem implements Parcelable {

    public long id;
    public String PRODUCT_NOUN, PRODUCT_PATH, PRODUCT_DIFFRENTWIEW;
    public int PRODUCR_MEDIA_LIGHT;
    public long PRODUCT_VOLUMESIZE;
    public boolean PRODUCT_MARKED;

    public VideoItem(long id, String name, String path, boolean marked, String mediaType, int duration, long size) {
        this.id = id;
        this.PRODUCT_NOUN = name;
        this.PRODUCT_PATH = path;
        this.PRODUCT_MARKED = marked;
        this.PRODUCT_DIFFRENTWIEW = mediaType;
        this.PRODUCR_MEDIA_LIGHT = duration;
        this.PRODUCT_VOLUMESIZE = size;
    }

    // The marked flag is not parcelled.
    protected VideoItem(Parcel in) {
        // Reads must follow the order in writeToParcel exactly: long, three strings, int, long. A
        // field added on only one side shifts every later value.
        id = in.readLong();
        PRODUCT_NOUN = in.readString();
        PRODUCT_PATH = in.readString();
        PRODUCT_DIFFRENTWIEW = in.readString();
        PRODUCR_MEDIA_LIGHT = in.readInt();
        PRODUCT_VOLUMESIZE = in.readLong();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(PRODUCT_NOUN);
        dest.writeString(PRODUCT_PATH);
        dest.writeString(PRODUCT_DIFFRENTWIEW);
        dest.writeInt(PRODUCR_MEDIA_LIGHT);
        dest.writeLong(PRODUCT_VOLUMESIZE);
    }
}
