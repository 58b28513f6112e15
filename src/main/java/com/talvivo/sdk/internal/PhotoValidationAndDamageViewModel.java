/*
 * ViewModel that implements IPhotoViewerViewModel for the photo viewer. Each of the five methods
 * declared here throws kotlin's NotImplementedError with the same message as soon as it is called,
 * so no photo, visibility or navigation call on it returns normally; the class keeps no state of
 * its own.
 */
package com.talvivo.sdk.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import kotlin.NotImplementedError;

public final class PhotoValidationAndDamageViewModel extends ViewModel implements
        IPhotoViewerViewModel {

    @NonNull
    public LiveData<AbstractPhoto> curPhoto() {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    public boolean nextButtonVisible() {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    public void nextPhoto() {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    public boolean previousButtonVisible() {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    public void previousPhoto() {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }
}
