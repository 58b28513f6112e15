/*
 * Holds an unchangeable scale and translation and writes them to a Parcel, so they can travel in a
 * Bundle or Intent and be rebuilt later by CREATOR.
 */
package com.talvivo.sdk.internal.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Zoom and pan of a NoteSurfaceView, kept across screens and recreation.
 */
public class NoteSurfaceTransform implements Parcelable {
    private final float scale;
    private final float translateX;
    private final float translateY;

    public NoteSurfaceTransform(float scale, float translateX, float translateY) {
        this.scale = scale;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public float getScale() {
        return scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order scale, x, y must match the reads in createFromParcel; reordering only one side
        // swaps the values.
        dest.writeFloat(scale);
        dest.writeFloat(translateX);
        dest.writeFloat(translateY);
    }

    public static final Creator<NoteSurfaceTransform> CREATOR = new Creator<NoteSurfaceTransform>() {
        @Override
        public NoteSurfaceTransform createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads land in scale, translateX
            // and translateY in the order they were written.
            return new NoteSurfaceTransform(in.readFloat(), in.readFloat(), in.readFloat());
        }

        @Override
        public NoteSurfaceTransform[] newArray(int size) {
            return new NoteSurfaceTransform[size];
        }
    };
}
