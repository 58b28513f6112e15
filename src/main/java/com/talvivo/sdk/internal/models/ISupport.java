package com.talvivo.sdk.internal.models;

/**
 * A support (a photo of a document) of a part.
 */
public interface ISupport {
    /** Path of the drop-in (state 0) or drop-off (state 1) picture, "" when there is none. */
    String getPicturePath(int state);

    /** Writes the JPEG as the picture of the report's phase; returns its path. */
    String writePicture(byte[] jpeg) throws Exception;

    /** Forgets the picture of the report's phase. */
    void deletePicture();
}
