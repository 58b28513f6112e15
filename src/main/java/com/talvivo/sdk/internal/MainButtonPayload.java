/*
 * Mutable pair of a result string and a byte array. The constructor, getData and setData pass the
 * same array reference along without copying it, so a caller that changes the array also changes
 * this object's data.
 */
package com.talvivo.sdk.internal;

import androidx.annotation.NonNull;

public final class MainButtonPayload {
    private String result;
    private byte[] data;

    public MainButtonPayload(@NonNull String result, @NonNull byte[] data) {
        this.result = result;
        this.data = data;
    }

    @NonNull
    public byte[] getData() {
        return data;
    }

    @NonNull
    public String getResult() {
        return result;
    }

    public void setData(@NonNull byte[] data) {
        this.data = data;
    }

    public void setResult(@NonNull String result) {
        this.result = result;
    }

}
