/*
 * Holds the viewer state with curIndex as its single source. The shown photo and every button
 * visibility are derived from curIndex through Transformations, so changing the index updates them
 * all. init must run before any other call: it builds these LiveData and sets the first index, and
 * before that curIndex holds no value for the getters to read.
 */
package com.talvivo.sdk.internal;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.talvivo.sdk.internal.models.IProcessInfos;

import java.util.List;

/**
 * The photos of PhotoValidationActivity, the one shown (curIndex) and which buttons it offers.
 */
public class PhotoValidationViewModel extends ViewModel implements IPhotoViewerViewModel {

    public final MutableLiveData<Integer> curIndex = new MutableLiveData<>();
    public AbstractPhotoList mPhotoList;
    public LiveData<AbstractPhoto> curPhoto;
    public LiveData<Boolean> annotationButtonVisibility;
    public LiveData<Boolean> retakeButtonVisibility;
    public LiveData<Boolean> validateButtonVisibility;
    public LiveData<Boolean> deleteButtonVisibility;
    public LiveData<Boolean> commentButtonVisibility;
    public LiveData<Boolean> backButtonVisibility;
    public LiveData<Boolean> nextButtonVisibility;
    public LiveData<Boolean> previousButtonVisibility;
    public LiveData<List<IProcessInfos>> validatedAnnotations;

    /**
     * type is PhotoValidationActivity.TYPE_SINGLE or TYPE_LIST; index is the position shown first.
     */
    public void init(int type, AbstractPhotoList list, int index) {
        mPhotoList = list;
        // Each derived value is recomputed only while it is observed, and it reads the list at the
        // current index.
        curPhoto = Transformations.map(curIndex, list::get);
        // A locked photo can only be looked at.
        retakeButtonVisibility = Transformations.map(curPhoto, photo -> !photo.isLock());
        // Delete shares the very same LiveData as retake, so both buttons appear and hide
        // together.
        deleteButtonVisibility = retakeButtonVisibility;
        // A photo whose annotation is off never shows this button, locked or not.
        annotationButtonVisibility = Transformations.map(curPhoto, photo -> photo.isAnnotationActive() && !photo.isLock());
        validateButtonVisibility = new ImmutableLiveData<>(type == PhotoValidationActivity.TYPE_SINGLE);
        // The comment button has no action.
        commentButtonVisibility = new ImmutableLiveData<>(false);
        backButtonVisibility = new ImmutableLiveData<>(true);
        // With three photos, index 0 shows only next, index 1 shows both and index 2 shows only
        // previous; a single photo shows neither.
        nextButtonVisibility = Transformations.map(curIndex, i -> nextButtonVisible());
        previousButtonVisibility = Transformations.map(curIndex, i -> previousButtonVisible());
        validatedAnnotations = Transformations.map(curPhoto, AbstractPhoto::getAnnotations);
        // Set last, after every derived LiveData exists.
        curIndex.setValue(index);
    }

    @Override
    public LiveData<AbstractPhoto> curPhoto() {
        return curPhoto;
    }

    public int getCurIndex() {
        return curIndex.getValue();
    }

    public AbstractPhoto getCurPhotoValue() {
        return mPhotoList.get(getCurIndex());
    }

    @Override
    public boolean nextButtonVisible() {
        return getCurIndex() < mPhotoList.size() - 1;
    }

    @Override
    public void nextPhoto() {
        // Bounds are not checked here; nextButtonVisible tells whether a next photo exists.
        curIndex.setValue(getCurIndex() + 1);
    }

    @Override
    public boolean previousButtonVisible() {
        return getCurIndex() > 0;
    }

    @Override
    public void previousPhoto() {
        curIndex.setValue(getCurIndex() - 1);
    }

    public void removeCurTmpPhoto() {
        getCurPhotoValue().removeTemporary();
    }

    public void deletePhoto() {
        getCurPhotoValue().deletePicture();
    }

    /**
     * Shows the current photo again, as the report now holds it (e.g. back from annotation).
     */
    public void refresh() {
        // Setting the same value again still notifies observers, so curPhoto and the buttons are
        // recomputed from the report.
        curIndex.setValue(curIndex.getValue());
    }
}
