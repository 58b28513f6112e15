/*
 * Runs the plate scanner camera. init starts the preview on a surface and keeps the newest preview
 * frame in lastFrame, each frame replacing the previous reference. The class also carries a helper
 * that rotates a YUV 4:2:0 buffer by 90 degrees.
 */
package com.talvivo.sdk.internal.viewmodels;

import android.app.Activity;
import android.hardware.Camera;

import androidx.annotation.NonNull;

import com.talvivo.sdk.internal.CameraPreviewSurface;

import org.jetbrains.annotations.NotNull;

public final class PlateScannerViewModel extends AbstractPlateScannerViewModel {
    /**
     * Output is imageHeight wide and imageWidth tall. Luma reads each source column bottom to top,
     * so a 2x2 plane [a b; c d] becomes [c a; d b], a clockwise turn. Interleaved chroma pairs are
     * taken column pair by column pair from the right and written backwards from the buffer's end.
     * The data array must hold at least width*height*3/2 bytes.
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

    private final String TAG = "PlateScannerViewModel";
    private byte[] lastFrame;

    {
        // Runs after the superclass constructor, so torchState already exists and is set to false
        // again.
        getTorchState().setValue(false);
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull CameraPreviewSurface surface) {
        // The camera is initialised, then previewed, and only then given the callback that stores
        // each frame. The stored array is the reference the camera passes.
        getCameraService().init(activity, 1.3333334f);
        getCameraService().startPreview(surface);
        getCameraService().setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(@NotNull byte[] frame, @NotNull Camera camera) {
                setLastFrame(frame);
            }
        });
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
