/*
 * Runs a camera screen that shoots, reviews and reshoots a sequence of damage photos held by an
 * IProcessInfos. init connects the camera service and derives every public LiveData from two
 * private sources: initialIndex, the slot that normal shooting fills next, and retakingIndex, the
 * slot being reshot or UNKNOWN_INDEX. curIndex follows retakingIndex during a retake and
 * initialIndex otherwise, and state, image path, finishable and the two neighbour photo paths are
 * all mapped from it. takePicture writes each capture as a new image or over the retake slot, then
 * advances the index or clears the retake. The derived fields, damageProcess and sharedPref stay
 * null until init runs.
 */
package com.talvivo.sdk.internal.damage_annotation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.talvivo.sdk.internal.CameraPreviewSurface;
import com.talvivo.sdk.internal.CameraService;
import com.talvivo.sdk.internal.ImmutableLiveData;
import com.talvivo.sdk.internal.data_source.WPSharedPref;
import com.talvivo.sdk.internal.models.IProcessInfos;

/**
 * A simplified view model to take calque pictures.
 */
public final class DamageAdditionalPhotoViewModel extends AndroidViewModel {
  /**
   * Sentinel held by retakingIndex whenever no retake is in progress.
   */
  private static final int UNKNOWN_INDEX = -1;
  /**
   * VIEWER is chosen only outside a retake when the slot at initialIndex already has a picture
   * path; SHOOT covers every other case.
   */
  public enum State { SHOOT, VIEWER }

  private @NonNull final Application application;
  private final CameraService cameraService = new CameraService();
  private IProcessInfos damageProcess;
  public MutableLiveData<Integer> actionState;
  private int targetState;
  private WPSharedPref sharedPref;

  private MutableLiveData<Exception> exceptions = new MutableLiveData<>();
  private MutableLiveData<Void> finish = new MutableLiveData<>();
  /**
   * Set to true once a capture succeeds, and set back to false 200 ms later or at once when
   * writing the image fails.
   */
  private final MutableLiveData<Boolean> blackCoverVisibility = new MutableLiveData<>();
  /** The initial photo index we have when enter the state. */
  private MutableLiveData<Integer> initialIndex = new MutableLiveData<>();
  /** The reshooted photo index. A default value of -1 is given when we are not in retake state. */
  private MutableLiveData<Integer> retakingIndex = new MutableLiveData<>();

  public LiveData<Integer> curIndex;
  public LiveData<State> state;
  public LiveData<String> imageResultPath;
  public LiveData<Boolean> finishable;
  public LiveData<Pair<Integer, Boolean>> flashMode;
  public LiveData<Boolean> flashButtonVisibility;
  public LiveData<String> otherPhoto1;
  public LiveData<String> otherPhoto2;


  public DamageAdditionalPhotoViewModel(@NonNull Application app) {
    super(app);
    this.application = app;
  }

  @NonNull
  public Application getApp() {
    return application;
  }

  public MutableLiveData<Exception> getExceptions() {
    return exceptions;
  }

  public void setExceptions(MutableLiveData<Exception> exceptions) {
    this.exceptions = exceptions;
  }

  public MutableLiveData<Void> getFinish() {
    return finish;
  }

  public void setFinish(MutableLiveData<Void> finish) {
    this.finish = finish;
  }

  public MutableLiveData<Boolean> getBlackCoverVisibility() {
    return blackCoverVisibility;
  }

  public LiveData<Boolean> getFinishable() {
    return this.finishable;
  }

  public void setFinishable(LiveData<Boolean> finishable) {
    this.finishable = finishable;
  }

  public MutableLiveData<Integer> getActionState() {
    return actionState;
  }

  public void setActionState(MutableLiveData<Integer> actionState) {
    this.actionState = actionState;
  }


  public LiveData<Boolean> getFlashButtonVisibility() {
    return this.flashButtonVisibility;
  }

  public void setFlashButtonVisibility(LiveData<Boolean> flashButtonVisibility) {
    this.flashButtonVisibility = flashButtonVisibility;
  }

  public LiveData<Pair<Integer, Boolean>> getFlashMode() {
    return flashMode;
  }

  public void setFlashMode(LiveData<Pair<Integer, Boolean>> flashMode) {
    this.flashMode = flashMode;
  }

  public LiveData<Integer> getCurIndex() {
    return this.curIndex;
  }

  public void setCurIndex(LiveData<Integer> curIndex) {
    this.curIndex = curIndex;
  }

  public LiveData<State> getState() {
    return this.state;
  }

  public void setState(LiveData<State> state) {
    this.state = state;
  }

  public LiveData<String> getImageResultPath() {
    return this.imageResultPath;
  }

  public void setImageResultPath(LiveData<String> imageResultPath) {
    this.imageResultPath = imageResultPath;
  }

  public LiveData<String> getOtherPhoto1() {
    return this.otherPhoto1;
  }

  public void setOtherPhoto1(LiveData<String> otherPhoto1) {
    this.otherPhoto1 = otherPhoto1;
  }

  public LiveData<String> getOtherPhoto2() {
    return this.otherPhoto2;
  }

  public void setOtherPhoto2(LiveData<String> otherPhoto2) {
    this.otherPhoto2 = otherPhoto2;
  }

  /**
   * Assigns the LiveData fields with setValue, which LiveData allows only on the main thread, so
   * this must be called there; startIndex becomes the first slot to show.
   */
  public void init(Activity activity, IProcessInfos damage, int startIndex) {
    damageProcess = damage;
    try {
      cameraService.init(activity);
    } catch (Exception e) {
      // A camera init failure is printed and reported through exceptions, and the rest of init
      // still runs.
      System.out.println(e);
      exceptions.postValue(e);
    }

    // Initialize the data.
    LiveData<Integer> curIndexData = Transformations.switchMap(retakingIndex, (retakeIndex -> {
      // A null or -1 retake value hands back the live initialIndex, so curIndex keeps tracking it
      // as shooting advances; any other value pins curIndex, e.g. retake() at index 3 fixes it at
      // 3 until the retake is cleared.
      if (retakeIndex == null || retakeIndex == UNKNOWN_INDEX) {
        return initialIndex;
      }
      else {
        return new ImmutableLiveData<>(retakeIndex);
    }}));
    setCurIndex(curIndexData);
    // Automatically go into SHOOT state by setting an impossible index.
    retakingIndex.setValue(UNKNOWN_INDEX);
    // After these two values are set, curIndex starts as startIndex.
    initialIndex.setValue(startIndex);

    setState(Transformations.switchMap(retakingIndex, (retakeIndex -> {
      // Go into SHOOT state directly when retaking a picture.
      if (retakeIndex != null && retakeIndex != UNKNOWN_INDEX) {
        return new ImmutableLiveData<>(State.SHOOT);
      }
      // Outside a retake the state follows initialIndex: a slot with an empty path gives SHOOT, so
      // a startIndex pointing at a saved photo opens in VIEWER.
      return Transformations.map(initialIndex, index -> {
        if (TextUtils.isEmpty(damageProcess.getPicturePathAt(index))) {
          return State.SHOOT;
        }
        return State.VIEWER;
      }); })));
    // This path can be empty for a slot that has not been shot yet.
    setImageResultPath(Transformations.map(getCurIndex(), curIndex -> {
      return damageProcess.getPicturePathAt(curIndex);
    }));
    // Recomputed on each curIndex change, but the index itself is ignored; only the picture counts
    // of damage are compared.
    setFinishable(Transformations.map(getCurIndex(), curIndex -> {
      return damage.getPictureCount() >= damage.getMinPictureCount();
    }));
    // Path of the next slot, with index 2 wrapping to 0: 0 gives 1, 1 gives 2, 2 gives 0, 3 gives
    // 4. Any exception from the lookup becomes null.
    setOtherPhoto1(Transformations.map(getCurIndex(), curIndex -> {
      try {
        if (curIndex == 2) {
          return damageProcess.getPicturePathAt(0);
        }
        return damageProcess.getPicturePathAt(curIndex + 1);
      } catch (Exception e) {
        return null;
      }
    }));
    // Path two slots on, wrapping at indexes 1 and 2: 0 gives 2, 1 gives 0, 2 gives 1, 3 gives 5.
    // Any exception becomes null.
    setOtherPhoto2(Transformations.map(getCurIndex(), curIndex -> {
      try {
        if (curIndex == 1) {
          return damageProcess.getPicturePathAt(0);
        } else if (curIndex == 2) {
          return damageProcess.getPicturePathAt(1);
        }
        return damageProcess.getPicturePathAt(curIndex + 2);
      } catch (Exception e) {
        return null;
      }
    }));
    // Starts with no value, so mappings of actionState emit nothing until a value is set.
    setActionState(new MutableLiveData<Integer>());
    // targetState is not assigned in this class, so it holds its default 0 and the button shows
    // when actionState equals 0.
    setFlashButtonVisibility(whenStateEqualTo(targetState));
    initSharedPref(activity);
    blackCoverVisibility.setValue(false);
  }

  /**
   * Gets the brightness of the current camera preview.
   */
  public int getBrightness() {
    return cameraService.getBrightness();
  }

  /**
   * Set the brightness of the current camera preview.
   */
  public void setBrightness(int brightness) {
    cameraService.setBrightness(brightness);
  }

  /**
   * Takes a picture.
   */
  public void takePicture() {
    // The listener does nothing when the task succeeds with a null result.
    cameraService.takePictureTask().addOnCompleteListener(task -> {
      if (task.getException() == null) {
        if (task.isSuccessful() && task.getResult() != null) {
          blackCoverVisibility.setValue(true);
          // Integer unboxed against -1 to tell a new shot from a retake.
          if(retakingIndex.getValue() == UNKNOWN_INDEX){
            try {
              damageProcess.writeImage(task.getResult() != null ? task.getResult().data : null);
              IProcessInfos damage = damageProcess;
              // Once the count reaches the maximum, finish fires and the index is not advanced;
              // e.g. with a maximum of 3, the third write finishes.
              if (damage.getPictureCount() >= damage.getMaxPictureCount()) {
                finish.setValue(null);
              } else {
                // Advancing the index, e.g. 1 to 2, re-emits curIndex, the state and the paths for
                // the new slot before the preview restarts.
                initialIndex.setValue(initialIndex.getValue() + 1);
                cameraService.restartPreview();
              }
              // A Handler built with no argument uses the looper of the current thread, here the
              // one delivering the task result.
              final Handler handler = new Handler();
              handler.postDelayed(() -> {
                    this.blackCoverVisibility.setValue(false);
                  },
                  200);
            } catch (Exception e) {
              exceptions.postValue(e);
              blackCoverVisibility.setValue(false);
            }
          }else{
            IProcessInfos damage = damageProcess;
            try {
              // Overwrites the slot under retake instead of appending.
              damage.writeImageAt(task.getResult() != null ? task.getResult().data : null, retakingIndex.getValue());
            } catch (Exception e) {
              // The retake stays in progress, so the slot can be shot again.
              exceptions.postValue(e);
              blackCoverVisibility.setValue(false);
              // Returning here skips the reset of retakingIndex.
              return;
            }
            // Clearing the retake returns curIndex to initialIndex and the state to the path-based
            // choice.
            retakingIndex.setValue(UNKNOWN_INDEX);
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                  this.blackCoverVisibility.setValue(false);
                },
                200);
          }
        }
      } else {
        // Capture failures reach observers the same way camera init and write failures do.
        exceptions.postValue(task.getException());
      }
    });
  }

  /**
   * Retakes a picture.
   */
  public void retake() {
    // Reshoots the slot currently at initialIndex; the state switches to SHOOT and curIndex is
    // pinned to that value.
    retakingIndex.setValue(initialIndex.getValue());
  }

  /**
   * Start the preview with the surface provided.
   */
  public void startPreview(CameraPreviewSurface surface) {
    // Orientation is set before the preview starts.
    cameraService.setCameraDisplayOrientationASLandscape();
    cameraService.startPreview(surface);
  }

  /**
   * Stop the preview.
   */
  public void stopPreview() {
    cameraService.stop();
  }

  /**
   * Returns true if a flash is available.
   */
  public boolean isFlashSupported() {
    return cameraService.isFlashSupported();
  }

  /**
   * Switches the flash mode and saves it.
   */
  public void switchFlash() {
    // The new mode returned by the camera service is saved, so the next initSharedPref restores
    // it.
    sharedPref.saveFlash(cameraService.switchFlash());
  }

  public void initSharedPref(Context context){
    sharedPref = new WPSharedPref(context);
    // The saved flash mode is paired with false; flashMode then exposes this same camera service
    // LiveData, so later switches show up there.
    cameraService.flashMode.setValue(new Pair<>(sharedPref.getFlash(), Boolean.valueOf(false)));
    setFlashMode(cameraService.flashMode);
  }

  /**
   * Checks whether enough pictures have been taken.
   */
  public boolean hasEnoughPicture() {
    // The same count check as finishable, computed on demand.
    IProcessInfos damage = damageProcess;
    return damage.getPictureCount() >= damage.getMinPictureCount();
  }

  /**
   * Gets the path of the calque.
   */
  public String getCalquePath(int position) {
    return damageProcess.getAdditionnalPictureProcess(position);
  }

  /**
   * Return a live data that is true when we have the same action status as `state`.
   */
  public LiveData<Boolean> whenStateEqualTo(int state) {
    // Binds to the actionState held at call time; a null value maps to false, e.g.
    // whenStateEqualTo(0) is true only while actionState holds 0.
    return Transformations.map(getActionState(), s -> s != null && s == state);
  }
}
