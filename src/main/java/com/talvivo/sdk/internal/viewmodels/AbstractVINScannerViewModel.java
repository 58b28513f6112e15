/*
 * Gives a VIN-scanner screen its zoom and torch controls, VIN text extraction, and an abstract
 * picture-taking step. Camera work goes to a CameraService and text handling to a WPOcrService,
 * both created in the constructor and replaceable through setters. Torch state is held here as a
 * LiveData starting at false, and zoom state is read from the camera service's zoomLevel. The icon
 * methods map both states to drawable ids for an observing UI. Subclasses provide init to attach
 * the camera to a preview surface. They also provide takePicture, which returns its result as a
 * Task.
 */
package com.talvivo.sdk.internal.viewmodels;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.CameraPreviewSurface;
import com.talvivo.sdk.internal.CameraService;
import com.talvivo.sdk.internal.WPOcrService;

import androidx.arch.core.util.Function;

public abstract class AbstractVINScannerViewModel extends ViewModel {


    private CameraService cameraService;
    private WPOcrService wpOcrService;

    // flash light is off by default
    private MutableLiveData<Boolean> torchState;

    public AbstractVINScannerViewModel() {
        cameraService = new CameraService();
        wpOcrService = new WPOcrService();
        torchState = new MutableLiveData<>();
        torchState.setValue(false);
    }

    public abstract void init(@NonNull Activity activity, @NonNull CameraPreviewSurface surface);

    /**
     * Implementations return a Task that later carries the recognised text or an error. The two
     * floats bound the band of the frame to read, as fractions of the rotated frame's height in
     * the implementation shown.
     */
    public abstract Task<String> takePicture(float startCropHeight, float endCropHeight);

    /**
     * Returns whatever vinSetup produces for these detections, without changing it.
     */
    public final String workerVin(@NonNull Detector.Detections<TextBlock> detections) {
        return wpOcrService.vinSetup(detections);
    }

    public final void toggleZoom() {
        // A null or zero zoomLevel requests 2f and every other value requests 1f; for example, a
        // level of 2 leads to setZoom(1f).
        cameraService.setZoom(cameraService.zoomLevel.getValue() != null && cameraService.zoomLevel.getValue() != 0 ? 1f : 2f);
    }

    public final LiveData<Integer> zoomIcon() {
        // A new mapped LiveData is made on every call and is tied to the camera service held at
        // that moment. A level of 2 yields the x2 icon and a level of 1 yields x1.
        LiveData<Integer> zoomIcon = Transformations.map(cameraService.zoomLevel, new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer input) {
                if (input > 1) {
                    return R.drawable.wprv_but_zoom_x2;
                } else {
                    return R.drawable.wprv_but_zoom_x1;
                }
            }
        });
        return zoomIcon;
    }

    public final void toggleFlash() {
        // Flipping needs a non-null value in torchState, which the constructor sets. The camera is
        // told first, and then observers of flashIcon see the new value.
        final boolean flashStatus = !torchState.getValue();
        cameraService.torch(flashStatus);
        torchState.setValue(flashStatus);
    }

    public final LiveData<Integer> flashIcon() {
        LiveData<Integer> flashIcon = Transformations.map(torchState, new Function<Boolean, Integer>() {
            @Override
            public Integer apply(Boolean input) {
                if (input) {
                    return R.drawable.wprv_but_flash_on;
                } else {
                    return R.drawable.wprv_but_flash_off;
                }
            }
        });
        return flashIcon;
    }

    public final CameraService getCameraService() {
        return cameraService;
    }

    public final void setCameraService(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    public final WPOcrService getWpOcrService() {
        return wpOcrService;
    }

    public final void setWpOcrService(WPOcrService wpOcrService) {
        this.wpOcrService = wpOcrService;
    }

    public final MutableLiveData<Boolean> getTorchState() {
        return this.torchState;
    }

    /**
     * Earlier flashIcon results keep observing the replaced LiveData.
     */
    public final void setTorchState(MutableLiveData<Boolean> torchState) {
        this.torchState = torchState;
    }


}
