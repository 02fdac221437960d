/*
 * Lets one crop screen image travel in an Intent or Bundle as a Parcelable: writeToParcel and the
 * Parcel constructor move the seven fields, and CREATOR rebuilds single instances and arrays from
 * a parcel.
 */
package com.velrezo.ivpusic.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image on the crop screen: its path, the cropped file once cropped with the crop's offset and
 * size, and whether it is the cover (1) or not (0).
 */
public class ImageModel implements Parcelable {

    public String path;
    public String cropPath;
    public int isCover;
    public int offsetX;
    public int offsetY;
    public int imageWidth;
    public int imageHeight;

    public ImageModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, two strings and then five ints; a Parcel
     * holds no field names, so reordering only one side shifts every later value.
     */
    protected ImageModel(Parcel in) {
        path = in.readString();
        cropPath = in.readString();
        isCover = in.readInt();
        offsetX = in.readInt();
        offsetY = in.readInt();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(cropPath);
        dest.writeInt(isCover);
        dest.writeInt(offsetX);
        dest.writeInt(offsetY);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
    }

    @Override
    public int describeContents() {
        // 0 declares that the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to recreate the object; newArray supplies arrays
     * of it.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    @Override
    public String toString() {
        return "ImageModel{path=" + path + ", cropPath=" + cropPath + ", isCover=" + isCover
                + ", offsetX=" + offsetX + ", offsetY=" + offsetY
                + ", imageWidth=" + imageWidth + ", imageHeight=" + imageHeight + "}";
    }
}
