/*
 * Gives a plate-scanner screen its zoom and torch controls and its plate text extraction. Camera
 * work goes to a CameraService and text handling to a WPOcrService, both created in the
 * constructor and replaceable through setters. Torch state lives in a LiveData that this class
 * owns and flips. Zoom state is read from the camera service's zoomLevel. The two icon methods map
 * those values to drawable ids, so an observing UI follows state changes. Subclasses supply init
 * to connect the camera service to a preview surface.
 */
package com.talvivo.sdk.internal.viewmodels;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.CameraPreviewSurface;
import com.talvivo.sdk.internal.CameraService;
import com.talvivo.sdk.internal.WPOcrService;

import androidx.arch.core.util.Function;

public abstract class AbstractPlateScannerViewModel extends ViewModel {

    private CameraService cameraService;
    private WPOcrService wpOcrService;

    // flash light is off by default
    private MutableLiveData<Boolean> torchState;

    public AbstractPlateScannerViewModel() {
        cameraService = new CameraService();
        wpOcrService = new WPOcrService();
        torchState = new MutableLiveData<>();
        torchState.setValue(false);
    }


    public abstract void init(@NonNull Activity activity, @NonNull CameraPreviewSurface surface);

    public final void toggleZoom() {
        // A null or zero zoomLevel requests 2f and any other value requests 1f; for example, a
        // level of 0 leads to setZoom(2f).
        cameraService.setZoom(cameraService.zoomLevel.getValue() != null && cameraService.zoomLevel.getValue() != 0 ? 1f : 2f);
    }

    /**
     * Passes the detections straight to plateSetup and returns its string unchanged.
     */
    public final String workerPlate(@NonNull Detector.Detections<TextBlock> detections) {
        return wpOcrService.plateSetup(detections);
    }

    public final LiveData<Integer> zoomIcon() {
        // Each call builds a new mapped LiveData bound to the zoomLevel of the camera service held
        // at this moment, so a service swapped in later is not followed. Levels above 1 give the
        // x2 icon and levels of 1 or less give x1.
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
        // torchState must hold a non-null Boolean here because unboxing null throws; the
        // constructor starts it at false. The camera is switched before the LiveData changes.
        final boolean flashStatus = !torchState.getValue();
        cameraService.torch(flashStatus);
        torchState.setValue(flashStatus);
    }

    public final LiveData<Integer> flashIcon() {
        // Like zoomIcon, this binds to the torchState instance current at call time: true maps to
        // the on icon and false to the off icon.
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
     * Replacing the LiveData leaves earlier flashIcon results observing the old one, and a
     * replacement with no value breaks toggleFlash.
     */
    public final void setTorchState(MutableLiveData<Boolean> torchState) {
        this.torchState = torchState;
    }

}
