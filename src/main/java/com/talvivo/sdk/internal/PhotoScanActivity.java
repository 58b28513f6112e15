/*
 * Captures one report photo. The screen closes at once when no report is loaded; otherwise it asks
 * for the camera permission, opens the preview and arms the shutter. The picture is written to the
 * process or support named by the intent extras, then PhotoValidationActivity opens with the same
 * extras and this screen closes. The camera opens in onStart and stops in onStop, so it is
 * released whenever the screen is hidden.
 */
package com.talvivo.sdk.internal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.models.IReport;

/**
 * Takes the picture of one photo of the report (process INDEX, or support INDEX of part
 * PART_INDEX, after PHOTO_TYPE 1 or 0): camera preview and shutter. The picture becomes that
 * photo's picture in the report, then the photo is shown for validation.
 */
public class PhotoScanActivity extends FullScreenActivity {

    private final CameraService cameraService = new CameraService();

    /**
     * photoType 1 picks process index; any other value picks support index of part partIndex.
     */
    @NonNull
    public static Intent getIntentRetake(@NonNull Context context, int index, int photoType, int partIndex) {
        Intent intent = new Intent(context, PhotoScanActivity.class);
        intent.putExtra("INDEX", index);
        intent.putExtra("PHOTO_TYPE", photoType);
        intent.putExtra("PART_INDEX", partIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ReportProvider.INSTANCE.hasReport()) {
            finish();
            return;
        }
        setContentView(R.layout.wprv_activity_photo_scan);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFinishing()) {
            // Skips the camera once finish() has been called.
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            // The answer arrives in onRequestPermissionsResult, which either starts the camera or
            // closes the screen.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4584);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since one permission is asked. An empty result, as when
        // the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            finish();
        }
    }

    /**
     * The shutter works once the camera is open.
     */
    private void startCamera() {
        try {
            cameraService.init(this);
            cameraService.startPreview(findViewById(R.id.camera_preview));
            // The shutter gets its listener only after init and preview succeed. If either throws,
            // the error is shown and the button gets no listener on this pass.
            findViewById(R.id.but_take_photo).setOnClickListener(v ->
                    cameraService.takePictureTask().addOnSuccessListener(this, picture -> onPictureTaken(picture.data)));
        } catch (Exception e) {
            ErrorDisplayer.displayError(this, e);
        }
    }

    private void onPictureTaken(byte[] jpeg) {
        IReport report = ReportProvider.INSTANCE.getReport();
        int index = getIntent().getIntExtra("INDEX", 0);
        // Missing extras fall back to process 0. For example, PHOTO_TYPE 0, PART_INDEX 2 and INDEX
        // 1 select support 1 of part 2.
        AbstractPhoto photo = getIntent().getIntExtra("PHOTO_TYPE", 1) == 1
                ? new ProcessPhoto(report.getProcess(index))
                : new SupportPhoto(report.getPart(getIntent().getIntExtra("PART_INDEX", 0)).getSupports(index));
        try {
            photo.writePicture(jpeg);
        } catch (Exception e) {
            ErrorDisplayer.displayError(this, e);
            // After a failed write the screen stays open, so another picture can be taken.
            return;
        }
        Intent validation = new Intent(this, PhotoValidationActivity.class);
        validation.putExtras(getIntent());
        validation.putExtra("TYPE", PhotoValidationActivity.TYPE_SINGLE);
        startActivity(validation);
        // Closing here keeps this screen out of the back stack behind validation.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraService.stop();
    }
}
