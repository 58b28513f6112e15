/*
 * Adapts a support to the photo interface. Picture paths, writing and deletion go straight to the
 * support.
 */
package com.talvivo.sdk.internal;

import com.talvivo.sdk.internal.models.ISupport;

/**
 * The photo of a support (a document of a part); it takes no damage annotations.
 */
public class SupportPhoto extends AbstractPhoto {

    private final ISupport support;

    public SupportPhoto(ISupport support) {
        this.support = support;
    }

    /**
     * Only the annotation screen, which takes processes alone, reads the index.
     */
    @Override
    public int getIndex() {
        // Any call fails at once with UnsupportedOperationException, so this photo must not reach
        // code that reads the index.
        throw new UnsupportedOperationException("a support photo takes no annotation");
    }

    /**
     * Supports have no title: their bar shows the number alone.
     */
    @Override
    public String getTitle() {
        // The title is empty rather than null, so setText shows nothing without a null check.
        return "";
    }

    @Override
    public String getUrlInState(int state) {
        return support.getPicturePath(state);
    }

    @Override
    public void writePicture(byte[] jpeg) throws Exception {
        support.writePicture(jpeg);
    }

    @Override
    public void deletePicture() {
        support.deletePicture();
    }
}
