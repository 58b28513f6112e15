/*
 * Only the current photo is observable; the button visibility methods return plain booleans that
 * give the state at the moment of the call.
 */
package com.talvivo.sdk.internal;

import androidx.lifecycle.LiveData;

/**
 * What AbstractPhotoViewerActivity needs from its model: the photo shown and the paging through
 * the photos.
 */
public interface IPhotoViewerViewModel {
    LiveData<AbstractPhoto> curPhoto();

    boolean nextButtonVisible();

    void nextPhoto();

    boolean previousButtonVisible();

    void previousPhoto();
}
