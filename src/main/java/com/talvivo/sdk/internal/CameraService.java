/*
 * Drives an android.hardware.Camera and publishes flash mode, capture state and zoom index through
 * LiveData. init opens the camera, picks picture and preview sizes for an aspect ratio, and sets
 * JPEG quality and orientation; it must come before the methods that use camera without a null
 * check. stop releases the camera and any OCR CameraSource and shuts the scheduler down, and a
 * later init opens a new camera and scheduler. takePictureTask captures when autofocus answers,
 * and a task on the single-thread scheduler captures after five seconds if autofocus has not
 * answered.
 */
package com.talvivo.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.text.TextRecognizer;
import com.talvivo.sdk.internal.exceptions.CameraException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CameraService {

    /**
     * The order matters: switchFlash cycles by adding 1 and wrapping after FLASH_OFF.
     */
    public static final int                                                                                             FLASH_AUTO        = 0;
    public static final int                                                                                             FLASH_ON          = 1;
    public static final int                                                                                             FLASH_OFF         = 2;
    protected static final String                                                                                       ORIENTATION_PORTRAIT  = "portrait";
    protected static final String                                                                                       ORIENTATION_LANDSCAPE = "landscape";
    /**
     * The first element is a FLASH_ constant. The second is false when init found no auto flash
     * mode, and true once setUpFlash or switchFlash has written the mode to the camera.
     */
    public                 MutableLiveData<Pair<Integer, Boolean>>                                                        flashMode         = new MutableLiveData<>();
    private                Camera                                                                                       camera;
    /**
     * Stops takePictureTask from starting a second capture while one runs. LiveData.setValue must
     * be called on the main thread, so init and takePictureTask must run there.
     */
    public                 MutableLiveData<Boolean>                                                                       isTakingPicture   = new MutableLiveData<>();
    /**
     * Holds an index into Camera.Parameters.getZoomRatios(), not a ratio.
     */
    public                 MutableLiveData<Integer>                                                                       zoomLevel         = new MutableLiveData<>();
    private                Camera.CameraInfo                                                                              cameraInfo        = new Camera.CameraInfo();
    /**
     * A single thread runs the five-second capture fallback, from init until stop.
     */
    private                ScheduledExecutorService                                                                         scheduler         = Executors.newScheduledThreadPool(1);
    public                 CameraSource                                                                                 mCameraSource;
    private                WeakReference<Activity>                                                                          activityRef;
    /**
     * Orientation requested while camera is null; -1 means nothing is waiting.
     */
    private                int                                                                                          pendingOrientation = -1;

    public CameraService()
    {
        flashMode = new MutableLiveData<>();
        isTakingPicture = new MutableLiveData<>();
        zoomLevel = new MutableLiveData<>();
    }

    /**
     * Returns the widest supported size whose width/height is within 0.05 of desiredRatio, with no
     * width cap. For 4:3 (1.333), 4032x3024 matches and 1920x1080 (1.778) does not. When nothing
     * matches, the result is choosePreviewSize's RuntimeException on the same list.
     */
    private Camera.Size choosePictureSize(List<Camera.Size> sizes, float desiredRatio) {

        Camera.Size biggerSize = null;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / (double) size.height;
            if (Math.abs(ratio - desiredRatio) <= 0.05) {

                if (biggerSize == null || biggerSize.width < size.width) {
                    biggerSize = size;
                }
            }
        }


        if (biggerSize == null) {
            biggerSize = choosePreviewSize(sizes, desiredRatio);
        }
        return biggerSize;
    }

    /**
     * Works like choosePictureSize, except that widths above 1920 are excluded, so for 4:3 a
     * 4032x3024 size is skipped and 1440x1080 can win. Throws when nothing qualifies.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes, float desiredRatio) {

        int maximumSize = 1920;
        Camera.Size biggerSize = null;
        for (Camera.Size size : sizes) {

            double ratio = (double) size.width / (double) size.height;
            if (size.width <= maximumSize && Math.abs(ratio - desiredRatio) <= 0.05) {
                if (biggerSize == null || biggerSize.width < size.width) {
                    biggerSize = size;
                }
            }
        }

        if (biggerSize == null) {
            throw new RuntimeException("Desired ratio not found");
        }
        return biggerSize;
    }


    /**
     * Writes the chosen sizes into parameters and returns the same object; the caller still has to
     * pass it to setParameters. With a camera open, the display is turned 90 degrees and the
     * 'rotation' key used by setRotation for the saved JPEG becomes 90 in portrait or 0 in
     * landscape. Any other orientation value leaves the keys alone.
     */
    protected Camera.Parameters getCameraOrientationParameters(Camera.Parameters parameters, int orientation, float desiredAspectRatio) {
        Camera.Size pictureSize = choosePictureSize(parameters.getSupportedPictureSizes(), desiredAspectRatio);
        Camera.Size previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes(), desiredAspectRatio);

        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

        }
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);

        }
        if (camera != null) {
            camera.setDisplayOrientation(90);

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                parameters.set("rotation", "90");
                parameters.set("orientation", ORIENTATION_PORTRAIT);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parameters.set("rotation", "0");
                parameters.set("orientation", ORIENTATION_LANDSCAPE);
            }
        }
        return parameters;
    }

    /**
     * Maps the current exposure compensation onto 0 to 100: with min -12 and max 12, a
     * compensation of 0 gives 12/24, which rounds to 50. When min and max are both 0, the division
     * is 0/0, a NaN that Math.round turns into 0.
     */
    public int getBrightness() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            int exposureRange = parameters.getMaxExposureCompensation() - parameters.getMinExposureCompensation();
            int value = parameters.getExposureCompensation() - parameters.getMinExposureCompensation();
            return Math.round(((float) value / exposureRange) * 100f);
        } else {
            return 0;
        }
    }

    /**
     * Reads the sensor orientation of camera id 0 and returns it in quarter turns; 90 degrees
     * gives 1.
     */
    public int getCameraRotation() {
        Camera.getCameraInfo(0, cameraInfo);
        return cameraInfo.orientation / 90;
    }


    /**
     * These getters read the open camera and throw a NullPointerException before init or after
     * stop.
     */
    public int getPictureFormat() {
        return camera.getParameters().getPictureFormat();
    }

    public int getPictureHeight() {
        return camera.getParameters().getPictureSize().height;
    }

    public int getPictureWidth() {
        return camera.getParameters().getPictureSize().width;
    }

    public int getPreviewFormat() {
        return camera.getParameters().getPreviewFormat();
    }

    public int getPreviewHeight() {
        return camera.getParameters().getPreviewSize().height;
    }

    public int getPreviewWidth() {
        return camera.getParameters().getPreviewSize().width;
    }

    public void init(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        // 1920/1440 is the 4:3 ratio, about 1.333.
        init(activity, 1920f / 1440f);
    }

    /**
     * Every failure leaves through sneakyThrow: a failed Camera.open, missing parameters or any
     * error while configuring becomes a CameraException, and any other throwable is rethrown
     * unchanged.
     */
    public void init(Activity activity, float desiredAspectRatio) {
        try {
            activityRef = new WeakReference<Activity>(activity);
            isTakingPicture.setValue(false);
            // stop shuts the scheduler down for good, so a new one is needed before
            // takePictureTask can schedule its fallback.
            if (scheduler.isShutdown()) {
                scheduler = Executors.newScheduledThreadPool(1);
            }
            // A camera left open by an earlier init is released first, because Camera.open fails
            // while the camera is in use.
            if (camera != null) {
                camera.release();
            }
            try {
                camera = Camera.open();

            } catch (Exception ex) {
                throw new CameraException();
            }

            try {
                Camera.Parameters params = camera.getParameters();
                if (params == null) {
                    throw new CameraException();
                }

                // Without auto flash the mode is set to FLASH_OFF. Otherwise flashMode keeps its
                // previous value, which stays null if nothing has set it.
                if (params.getSupportedFlashModes() == null || !params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    flashMode.setValue(Pair.create(FLASH_OFF, false));
                }
                // Picture quality and resolution
                params.setJpegQuality(50);

                // Init zoom
                zoomLevel.setValue(params.getZoom());

                params = getCameraOrientationParameters(params, activity.getResources().getConfiguration().orientation, desiredAspectRatio);
                camera.setParameters(params);
                // Applied after setParameters, so an orientation requested before the camera
                // opened overrides the one taken from the activity's configuration.
                if (pendingOrientation != -1) {
                    setOrientation(pendingOrientation);
                    pendingOrientation = -1;
                }

            } catch (Exception ex){
                throw new CameraException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    public boolean isFlashSupported() {
        // getFlashMode returns null on cameras without flash.
        return camera.getParameters().getFlashMode() != null;
    }

    public boolean isZoomSupported() {
        return camera.getParameters().isZoomSupported();
    }

    public void restartPreview() {
        camera.startPreview();
    }


    /**
     * Inverse of getBrightness: value 50 with a range of -12..12 gives round(12) - 12 = 0. Nothing
     * clamps value, so callers keep it within 0-100 to stay inside the supported compensation
     * range.
     */
    public void setBrightness(int value) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            int exposureRange = parameters.getMaxExposureCompensation() - parameters.getMinExposureCompensation();
            int exposureTarget = Math.round((value / 100f) * (float) exposureRange) + parameters.getMinExposureCompensation();
            parameters.setExposureCompensation(exposureTarget);
            camera.setParameters(parameters);
        }
    }

    public void setCameraDisplayOrientationASLandscape() {
        camera.setDisplayOrientation(0);
    }

    /**
     * Updates the rotation keys of the open camera. When no camera is open, it keeps orientation
     * for the next init instead. Failures are only logged.
     */
    public void setOrientation(int orientation) {
        try {
            if (camera != null) {
                Log.e("CameraService", "SET ORIENTATION " + orientation);
                Camera.Parameters parameters = camera.getParameters();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    parameters.set("rotation", "90");
                    parameters.set("orientation", ORIENTATION_PORTRAIT);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    parameters.set("rotation", "0");
                    parameters.set("orientation", ORIENTATION_LANDSCAPE);
                }
                camera.setParameters(parameters);
            } else {
                pendingOrientation = orientation;
            }
        } catch (Exception ex) {
            Log.e("CameraService", ex.getLocalizedMessage());
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        camera.setPreviewCallback(callback);
    }

    /**
     * Needs an open camera. Writes the mode held in flashMode to the camera and republishes it
     * with true. Does nothing when the camera has no flash or no mode is set; an unknown mode
     * value is republished without changing the camera's flash.
     */
    public void setUpFlash() {
        Camera.Parameters params = camera.getParameters();
        if (isFlashSupported() && flashMode.getValue() != null) {
            int value = flashMode.getValue().first;

            switch (value) {
                case FLASH_AUTO:
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
                case FLASH_ON:
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;
                case FLASH_OFF:
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
                default:
                    //do nothing
                    break;
            }
            camera.setParameters(params);
            flashMode.setValue(Pair.create(value, true));
        }
    }

    /**
     * Builds a separate Play Services CameraSource that feeds back-camera frames to detector,
     * asking for 1280x1024 at 2 fps with autofocus. It is not started here, and stop releases it.
     */
    public void setUpOCR(Context context, TextRecognizer detector) {
        CameraSource.Builder cameraSourceBuilder = new CameraSource.Builder(context, detector);

        cameraSourceBuilder.setFacing(CameraSource.CAMERA_FACING_BACK);
        cameraSourceBuilder.setRequestedPreviewSize(1280, 1024);
        cameraSourceBuilder.setRequestedFps(2.0f);
        cameraSourceBuilder.setAutoFocusEnabled(true);

        mCameraSource = cameraSourceBuilder.build();
    }

    /**
     * level is a zoom factor; getZoomRatios lists ratios in hundredths in ascending order, and the
     * first index at or above level*100 is used. Ratios 100, 150, 200 and 300 with level 1.8 pick
     * index 2 (2x); a level above the largest ratio changes nothing.
     */
    public void setZoom(float level) {

        if (camera != null) {
            try {
                if (!camera.getParameters().isZoomSupported()) {
                    return;
                }
            } catch (Exception ex) {
                return;
            }

            Camera.Parameters parameters = camera.getParameters();
            List<Integer> zoomRatios = parameters.getZoomRatios();
            int desiredValue = -1;
            for (int i = 0; i < zoomRatios.size(); i ++) {
                if (zoomRatios.get(i) >= level * 100) {
                    desiredValue = i;
                    break;
                }
            }
            if (desiredValue >= 0) {
                parameters.setZoom(desiredValue);
                camera.setParameters(parameters);
                zoomLevel.setValue(desiredValue);
            }
        }
    }

    /**
     * Hands the open camera and the current activity to the preview surface, then applies the
     * stored flash mode.
     */
    public void startPreview(CameraPreviewSurface cameraView) {
        Log.i("Partner", "startPreview");
        cameraView.init(camera, activityRef.get());
        setUpFlash();
    }

    public void stop() {
        if (camera != null) {
            // The preview callback is detached before release. camera then becomes null, so
            // setOrientation defers and the null-checked methods do nothing.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (mCameraSource != null) {
            mCameraSource.release();
        }
        // The capture fallback's thread ends with the camera; init starts a new one.
        scheduler.shutdownNow();
    }

    /**
     * Cycles AUTO, ON, OFF and back to AUTO: from FLASH_OFF (2), 2 + 1 = 3 is above FLASH_OFF and
     * wraps to FLASH_AUTO (0). flashMode must already hold a value. Returns the new mode, or 0
     * when no camera is open or the device reports no flash.
     */
    public int switchFlash() {
        if (camera != null) {
            int newFlash = 0;
            if (activityRef.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                Camera.Parameters params = camera.getParameters();
                newFlash = flashMode.getValue().first + 1;
                newFlash = newFlash > FLASH_OFF ? FLASH_AUTO : newFlash;

                switch (newFlash) {
                    case FLASH_AUTO:
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        break;
                    case FLASH_ON:
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        break;
                    case FLASH_OFF:
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        break;
                    default:
                        //do nothing
                        break;
                }
                camera.setParameters(params);
                flashMode.setValue(Pair.create(newFlash, true));
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
            return newFlash;
        }
        return 0;
    }

    /**
     * Only one capture runs at a time: while isTakingPicture is true, the call starts nothing. The
     * JPEG callback resets the flag and completes the task with the wrapped bytes.
     */
    public Task<ByteArrayWrapper> takePictureTask() {
        final TaskCompletionSource<ByteArrayWrapper> source = new TaskCompletionSource<>();
        if (!isTakingPicture.getValue()) {
            isTakingPicture.setValue(true);

            if (camera != null) {
                final Camera.PictureCallback callback = new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        isTakingPicture.setValue(false);
                        source.setResult(new ByteArrayWrapper(data));
                    }
                };

                // this future will run after 5 seconds
                // if previous future task not executed
                // it will take the picture
                final ScheduledFuture<?> future = scheduler.schedule(new Runnable() {
                    public void run() {
                        // Fallback path: captures without waiting for focus, then cancels the
                        // autofocus that is still pending.
                        camera.takePicture(null, null, callback);
                        try {
                            camera.cancelAutoFocus();
                        } catch (Exception ex) {
                            Log.e("CameraService", ex.getLocalizedMessage());
                            ex.printStackTrace();
                        }
                    }
                }, 5, TimeUnit.SECONDS);
                try {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        public void onAutoFocus(boolean success, Camera camera) {
                            try {
                                // cancel returns false once the fallback has started or finished,
                                // and the fallback then takes the picture itself, so only one path
                                // captures.
                                if (!future.cancel(true)) {
                                    return;
                                }
                                CameraService.this.camera.takePicture(null, null, callback);
                            } catch (Exception ex) {
                                // The capture failed: a later one may start, and the task fails.
                                isTakingPicture.setValue(false);
                                source.setException(ex);
                                Log.e("CameraService", ex.getLocalizedMessage());
                                Log.e("CameraService", ex.getMessage());
                            }
                        }
                    });
                } catch (Exception ex) {
                    // If autoFocus itself throws, the error is only logged, and the scheduled
                    // fallback still captures after five seconds.
                    Log.e("CameraService", ex.getLocalizedMessage());
                    ex.printStackTrace();
                }
            }
        }

        // The task completes through the picture callback, or fails when the capture can't start.
        return source.getTask();
    }


    /**
     * Needs an open camera; any running autofocus is cancelled first. focusRect is in the camera's
     * -1000..1000 coordinate space and gets the maximum weight, 1000. It is used only when the
     * device supports at least one focus area.
     */
    public void tapToFocusAt(Rect focusRect) {
        camera.cancelAutoFocus();
        Camera.Parameters params = camera.getParameters();

        // Macro focus is asked for only where the device has it; setParameters throws otherwise.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        }
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            areas.add(new Camera.Area(focusRect, 1000));

            params.setFocusAreas(areas);
        }

        camera.setParameters(params);

    }


    /**
     * Switches the flash to torch or off directly, without updating flashMode.
     */
    public void torch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        } catch (Exception ex) {
            // ignored
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the unchecked cast lets a checked
        // throwable escape; the return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
