/*
 * Captures a VIN with camera text recognition and returns it to the launcher, together with the
 * caller's FIELD_ID. onCreate wires the binding, a blocking progress dialog, the view model and
 * the button handlers. onStart leads to start(), either directly or after the permission prompt.
 * start() prepares the view model's camera service on the preview surface, registers this activity
 * as the surface callback, where surfaceCreated starts the camera source, and registers it as the
 * recognizer's processor. A VIN can arrive in two ways: from live frames through receiveDetections
 * and workerVin, or from the camera button through the takePicture Task and onVinResult. Either
 * way the result is RESULT_OK with FIELD_ID and RESULT.
 */
package com.talvivo.sdk.internal;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvActivityVinscannerBinding;
import com.talvivo.sdk.internal.viewmodels.AbstractVINScannerViewModel;
import com.talvivo.sdk.internal.viewmodels.VINScannerViewModel;

import kotlin.text.StringsKt;

import java.util.Arrays;

public final class VINScannerActivity extends FullScreenRotatableActivity implements SurfaceHolder.Callback, Detector.Processor<TextBlock> {
    public static final String FIELD_ID = "FIELD_ID";
    public static final String RESULT = "RESULT";

    public static final Companion Companion = new Companion();
    public WprvActivityVinscannerBinding layout;
    /**
     * Shown while a taken picture is being processed and dismissed at the end of onVinResult.
     */
    public ProgressDialog progressDialog;
    /**
     * Comes from ViewModelProviders, so the same instance is kept across configuration changes of
     * this activity.
     */
    public AbstractVINScannerViewModel viewModel;

    @Override
    protected LiveData<Integer> curPhotoOrientation() {
        return new ImmutableLiveData<>(ExifInterface.ORIENTATION_NORMAL);
    }

    @Override
    public void setOrientation(int orientation, boolean animated) {}

    @Override
    public void release() {}

    public final WprvActivityVinscannerBinding getLayout() {
        return this.layout;
    }

    public final ProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    public final AbstractVINScannerViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(DataBindingUtil.setContentView(this, R.layout.wprv_activity_vinscanner));
        setProgressDialog(new ProgressDialog(this, R.style.WprvProgressDialog));
        getProgressDialog().setIndeterminate(true);
        // Indeterminate and not cancelable: the user cannot close it, and only onVinResult
        // dismisses it.
        getProgressDialog().setCancelable(false);
        getProgressDialog().setTitle(getString(R.string.wprv_report_download_loading));
        setViewModel(ViewModelProviders.of(this).get(VINScannerViewModel.class));
        getLayout().butClose.setOnClickListener(view -> onCloseClicked(this, view));
        getLayout().butFlash.setOnClickListener(view -> onFlashClicked(this, view));
        getLayout().butZoom.setOnClickListener(view -> onZoomClicked(this, view));
        getLayout().butBarcode.setOnClickListener(view -> onBarcodeClicked(this, view));

        // Observing with this activity as lifecycle owner delivers icon resource ids only while
        // the activity is started and drops the observer on destroy.
        getViewModel().flashIcon().observe(this, icon -> showFlashIcon(this, icon));

        getViewModel().zoomIcon().observe(this, icon -> showZoomIcon(this, icon));

        getLayout().butCamera.setOnClickListener(view -> onCameraClicked(this, view));

        // post() defers the work until imgScanner has been laid out, so its drawing rect and Y
        // position hold measured values.
        getLayout().imgScanner.post(new Runnable() {
            @Override
            public final void run() {
                adjustScannerRect(VINScannerActivity.this);
            }
        });
    }

    private static final void adjustScannerRect(VINScannerActivity activity) {
        Rect rect = new Rect();
        activity.getLayout().imgScanner.getDrawingRect(rect);
        rect.offset((int) activity.getLayout().imgScanner.getY(), (int) activity.getLayout().imgScanner.getY() - (int) activity.getLayout().surfaceCameraPreview.getY());
    }

    private static final void onCloseClicked(VINScannerActivity activity, View view) {
        activity.finish();
    }

    private static final void onFlashClicked(VINScannerActivity activity, View view) {
        activity.getViewModel().toggleFlash();
    }

    private static final void onZoomClicked(VINScannerActivity activity, View view) {
        activity.getViewModel().toggleZoom();
    }

    private static final void onBarcodeClicked(VINScannerActivity activity, View view) {
        // Mirrors the barcode screen's VIN button. The forwarded result goes to this activity's
        // caller, and FIELD_ID is passed along.
        Intent intent = VINBarCodeScannerActivity.Companion.getIntent(activity, activity.getIntent().getLongExtra(FIELD_ID, -1));
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0,0);
    }

    private static final void showFlashIcon(VINScannerActivity activity, Integer icon) {
        activity.getLayout().butFlash.setImageResource(icon);
    }

    private static final void showZoomIcon(VINScannerActivity activity, Integer icon) {
        activity.getLayout().butZoom.setImageResource(icon);
    }

    private static final void onCameraClicked(VINScannerActivity activity, View view) {
        activity.getProgressDialog().show();
        // The scanner frame's top and bottom are passed as fractions of the preview height. For
        // example, a top of 400, a height of 200 and a preview of 1600 give 0.25 and 0.375. A
        // preview height of 0 would give Infinity or NaN.
        activity.getViewModel().takePicture(
                activity.getLayout().imgScanner.getTop() / (float) activity.getLayout().surfaceCameraPreview.getHeight(),
                (activity.getLayout().imgScanner.getTop() + activity.getLayout().imgScanner.getHeight()) / (float) activity.getLayout().surfaceCameraPreview.getHeight()
        ).addOnCompleteListener(activity, result -> onVinResult(activity, result));
    }

    /**
     * Runs on the main thread. Because the listener is registered with the activity, it is dropped
     * if the activity stops before the Task completes.
     */
    private static final void onVinResult(VINScannerActivity activity, Task<String> task) {
        // A non-null, non-empty getResult() is returned. When isSuccessful() holds without one, the
        // VIN-not-found error is shown. Otherwise getException() is shown if non-null, and nothing
        // is shown if it is null.
        if(task.isSuccessful()) {
            if(task.getResult() != null) {
                if(task.getResult().length() > 0) {
                    String result = task.getResult();
                    // An 18-character result starting with 'I' loses that first character. Any
                    // other length or first character is returned unchanged.
                    String correctedVin = result.length() == 18 && result.charAt(0) == 'I' ?
                            StringsKt.drop(result, 1) : result;
                    Intent intent = new Intent();
                    intent.putExtra(FIELD_ID, activity.getIntent().getLongExtra(FIELD_ID, -1));
                    // correctedVin is the recognized text after the leading 'I' rule above.
                    intent.putExtra(RESULT, correctedVin);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    ErrorDisplayer.displayError(activity, activity.getString(R.string.wprv_global_error), activity.getString(R.string.wprv_vin_not_found));
                }
            } else {
                ErrorDisplayer.displayError(activity, activity.getString(R.string.wprv_global_error), activity.getString(R.string.wprv_vin_not_found));
            }
        } else if(task.getException() != null) {
            ErrorDisplayer.displayError(activity, task.getException());
        }

        // Runs on every branch, including after finish() on success, so the dialog never outlives
        // the result.
        activity.getProgressDialog().dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Same API 23 runtime-permission gate and request code as in the barcode screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{ Manifest.permission.CAMERA }, 764 + 3820);
        } else {
            start();
        }
    }

    public final void start() {
        // init must run before the getCameraService() calls below, which query zoom and flash
        // support from it.
        getViewModel().init(this, getLayout().surfaceCameraPreview);
        getLayout().butZoom.setVisibility(getViewModel().getCameraService().isZoomSupported() ? View.VISIBLE : View.GONE);
        getLayout().butFlash.setVisibility(getViewModel().getCameraService().isFlashSupported() ? View.VISIBLE : View.GONE);
        getLayout().wprvTextview2.setText(getString(R.string.vin_scan_take_picture));
        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        // setUpOCR receives the recognizer before the surface callback is added, and
        // surfaceCreated then starts mCameraSource on that surface.
        getViewModel().getCameraService().setUpOCR(getApplicationContext(), textRecognizer);
        getLayout().surfaceCameraPreview.getHolder().addCallback(this);
        // From here on, the recognizer's results are delivered to receiveDetections.
        textRecognizer.setProcessor(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the camera service on every stop; onStart sets everything up again through
        // start().
        getViewModel().getCameraService().stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 764 + 3820) {
            // Permissions and grantResults are parallel arrays; a missing CAMERA entry counts as a
            // denial.
            int index = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
            if (index != -1 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                start();
            } else {
                //  Not allowed
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent();
                    intent.putExtra("CAMERA_PERMISSION_NOT_GIVEN", true);
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                finish();
            }
        }
    }

    public final void setLayout(WprvActivityVinscannerBinding wprvActivityVinscannerBinding) {
        layout = wprvActivityVinscannerBinding;
    }

    public final void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public final void setViewModel(AbstractVINScannerViewModel abstractVINScannerViewModel) {
        viewModel = abstractVINScannerViewModel;
    }

    public static final class Companion {
        private Companion() {}

        public final Intent getIntent(Context context, long fieldId) {
            Intent intent = new Intent(context, VINScannerActivity.class);
            intent.putExtra(VINScannerActivity.FIELD_ID, fieldId);
            return intent;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Checks the permission again when the surface appears, and returns without starting
            // the camera if it is missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //  Request permission
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
                return;
            }

            // IOException from CameraSource.start, and any other exception, is shown through
            // ErrorDisplayer instead of being thrown.
            getViewModel().getCameraService().mCameraSource.start(getLayout().surfaceCameraPreview.getHolder());
        } catch (Exception e) {
            ErrorDisplayer.displayError(this, e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        // A null batch is ignored.
        if(detections == null) { return; }

        // An empty string means this frame held no VIN; frames keep arriving until a non-empty one
        // finishes the activity with RESULT_OK.
        String detectedVINString = getViewModel().workerVin(detections);
        System.out.println(detectedVINString);
        if(detectedVINString.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra(FIELD_ID, getIntent().getLongExtra(FIELD_ID, -1));
            intent.putExtra(RESULT, detectedVINString);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
