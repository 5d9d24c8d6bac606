/*
 * Carries one video's id, name, path, media type, duration and size between components through a
 * Parcel. writeToParcel writes the fields, and the Parcel constructor reads them back in the same
 * order.
 */
package com.landarel.hdvideoplayer.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable list entry for one video. size is a byte count.
 */
public class VideoItem implements Parcelable {

    public long id;
    public String name, path, mediaType;
    public int duration;
    public long size;
    public boolean marked;

    public VideoItem(long id, String name, String path, boolean marked, String mediaType, int duration, long size) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.marked = marked;
        this.mediaType = mediaType;
        this.duration = duration;
        this.size = size;
    }

    // The marked flag is not parcelled.
    protected VideoItem(Parcel in) {
        // Reads must follow writeToParcel's order exactly (long, three strings, int, long), or
        // every later field is shifted; marked is left false.
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        mediaType = in.readString();
        duration = in.readInt();
        size = in.readLong();
    }

    /**
     * Parcelable requires this; the system uses it to rebuild single items and arrays of them.
     */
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
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(mediaType);
        dest.writeInt(duration);
        dest.writeLong(size);
    }
}
