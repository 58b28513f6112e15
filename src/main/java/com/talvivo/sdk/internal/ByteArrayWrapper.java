/*
 * Holds a byte array in an object; the constructor keeps the very array it is given, without
 * copying it.
 */
package com.talvivo.sdk.internal;

/**
 * Holds the bytes of a picture (JPEG) taken by the camera.
 */
public class ByteArrayWrapper {
    public final byte[] data;

    public ByteArrayWrapper(byte[] data) {
        this.data = data;
    }
}
