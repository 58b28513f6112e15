/*
 * Runs the VIN scanner camera and reads a VIN from the latest preview frame. init starts the
 * preview and keeps the newest frame in lastFrame. takePicture rotates that frame and crops a
 * horizontal band of it to JPEG. It then hands the bytes to Services.ocrVin and turns the callback
 * into a Task result. The rotation helper works the same way as in the plate scanner.
 */
package com.talvivo.sdk.internal.viewmodels;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.talvivo.sdk.internal.CameraPreviewSurface;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayOutputStream;

import services.OcrVinCallback;
import services.Services;

public final class VINScannerViewModel extends AbstractVINScannerViewModel {
    /**
     * Rotates clockwise: output is imageHeight wide and imageWidth tall, and luma is read column
     * by column from bottom to top. Chroma pairs are filled backwards from the end of the buffer,
     * and data needs at least width*height*3/2 bytes.
     */
    public final byte[] rotateYUV420Degree90(@NonNull byte[] data, int imageWidth, int imageHeight) {
        int uBegin = imageWidth * imageHeight;
        byte[] yuv = new byte[uBegin * 3 / 2];
        // luma plane
        int i = 0;
        for (int x = 0; x < imageWidth; x++) {
            int row = imageHeight - 1;
            if (row >= 0) {
                while (true) {
                    int y = row - 1;
                    yuv[i] = data[(row * imageWidth) + x];
                    i++;
                    if (y < 0) {
                        break;
                    }
                    row = y;
                }
            }
        }
        // interleaved chroma plane, filled from the end of the buffer
        int j = yuv.length - 1;
        int x = imageWidth - 1;
        while (x > 0) {
            for (int y = 0; y < imageHeight / 2; y++) {
                int rowBegin = uBegin + (y * imageWidth);
                yuv[j] = data[rowBegin + x];
                yuv[j - 1] = data[(rowBegin + x) - 1];
                j -= 2;
            }
            x -= 2;
        }
        return yuv;
    }

    private final String TAG = "VINScannerViewModel";
    private byte[] lastFrame;

    {
        getTorchState().setValue(false);
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull CameraPreviewSurface surface) {
        // The camera is set up and previewed before the frame callback is registered, so lastFrame
        // stays null until preview frames arrive.
        getCameraService().init(activity, 1.3333334f);
        getCameraService().startPreview(surface);
        getCameraService().setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(@NotNull byte[] frame, @NotNull Camera camera) {
                setLastFrame(frame);
            }
        });
    }

    @NotNull
    @Override
    public Task<String> takePicture(final float startCropHeight, final float endCropHeight) {
        final TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        // The field is read once, so a frame that arrives during processing does not change which
        // array this call uses.
        byte[] frame = this.lastFrame;
        if (frame != null) {
            // Only the local copy is rotated, so lastFrame stays as the camera gave it.
            frame = rotateYUV420Degree90(frame, getCameraService().getPreviewWidth(), getCameraService().getPreviewHeight());
            // Width and height are swapped because the rotated frame is previewHeight pixels wide.
            YuvImage image = new YuvImage(frame, getCameraService().getPreviewFormat(), getCameraService().getPreviewHeight(), getCameraService().getPreviewWidth(), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The crop covers the full rotated width and rows from previewWidth*start to
            // previewWidth*end at JPEG quality 90. For a 640x480 preview with 0.25 and 0.5, the
            // rect is (0, 160, 480, 320).
            image.compressToJpeg(new Rect(0, (int) (getCameraService().getPreviewWidth() * startCropHeight), getCameraService().getPreviewHeight(), (int) (getCameraService().getPreviewWidth() * endCropHeight)), 90, out);
            byte[] imageBytes = out.toByteArray();
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // Not found completes the task with an empty string, found completes it with the VIN,
            // and an error fails it with that exception.
            Services.ocrVin(imageBytes, new OcrVinCallback() {
                public void onVinNotFound() {
                    taskCompletionSource.setResult("");
                }

                public void onVinFound(@NotNull String vin) {
                    taskCompletionSource.setResult(vin);
                }

                public void onVinError(@NotNull Exception error) {
                    taskCompletionSource.setException(error);
                }
            });
        } else {
            // With no frame yet, the task fails at once with a plain Exception.
            taskCompletionSource.setException(new Exception());
        }
        // The task is returned before any OCR callback is known to have fired, so callers should
        // attach listeners rather than read it immediately.
        Task<String> task = taskCompletionSource.getTask();
        return task;
    }

    public final String getTAG() {
        return this.TAG;
    }

    public final byte[] getLastFrame() {
        return this.lastFrame;
    }

    public final void setLastFrame(byte[] lastFrame) {
        this.lastFrame = lastFrame;
    }

}
