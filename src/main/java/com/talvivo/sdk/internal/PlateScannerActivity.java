/*
 * Runs a camera screen that reads plate text and returns a confirmed plate to the caller. onStart
 * checks the camera permission, then start() prepares the view model's camera service with the
 * preview surface and a TextRecognizer whose processor is this activity. Once the surface exists
 * the camera source is started, and each batch of detections reaches receiveDetections, which asks
 * the view model for a plate string. The onValidating flag allows one PlateValidationDialog at a
 * time, and the dialog's three callbacks either return the plate, reopen scanning or finish.
 * Companion builds the launching intent and keeps the context and field id in static fields.
 */
package com.talvivo.sdk.internal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvActivityPlatescannerBinding;
import com.talvivo.sdk.internal.viewmodels.AbstractPlateScannerViewModel;
import com.talvivo.sdk.internal.viewmodels.PlateScannerViewModel;
import com.talvivo.sdk.internal.views.PlateValidationDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public final class PlateScannerActivity extends FullScreenRotatableActivity implements SurfaceHolder.Callback, Detector.Processor<TextBlock>, PlateValidationDialog.BottomSheetListener {
    /**
     * Written only by Companion.setMFieldId, which getIntent calls; it is static, so it holds the
     * id from the most recent launch.
     */
    private static Long savedFieldId;
    /**
     * Held weakly so the static field does not keep a finished context alive; getMContext returns
     * null once it has been collected.
     */
    private static WeakReference<Context> savedContext = new WeakReference<>(null);
    /**
     * True while a validation dialog is showing; receiveDetections ignores new plates until
     * onRetryScan clears it.
     */
    private boolean onValidating;

    /**
     * Extra key used both in the launching intent and in the result intent built by
     * onPlateValidate.
     */
    public static final String FIELD_ID = "FIELD_ID";
    public static final String RESULT = "RESULT";
    public static final Companion Companion = new Companion();
    public WprvActivityPlatescannerBinding layout;

    public ProgressDialog progressDialog;

    public AbstractPlateScannerViewModel viewModel;

    public final WprvActivityPlatescannerBinding getLayout() {
        return this.layout;
    }

    public final void setLayout(WprvActivityPlatescannerBinding wprvActivityPlatescannerBinding) {
        this.layout = wprvActivityPlatescannerBinding;
    }

    public final ProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    public final void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public final AbstractPlateScannerViewModel getViewModel() {
        return this.viewModel;
    }

    public final void setViewModel(AbstractPlateScannerViewModel abstractPlateScannerViewModel) {
        this.viewModel = abstractPlateScannerViewModel;
    }

    public final boolean isOnValidating() {
        return this.onValidating;
    }

    public final void setOnValidating(boolean onValidating) {
        this.onValidating = onValidating;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The binding must be set first, since every later step in onCreate reaches the views
        // through getLayout().
        setLayout(DataBindingUtil.setContentView(this, R.layout.wprv_activity_platescanner));
        setProgressDialog(new ProgressDialog(this, R.style.WprvProgressDialog));
        getProgressDialog().setIndeterminate(true);
        getProgressDialog().setCancelable(false);
        getProgressDialog().setTitle(getString(R.string.wprv_report_download_loading));
        // ViewModelProviders scopes the view model to this activity, so the same instance is
        // returned after a configuration change.
        setViewModel(ViewModelProviders.of(this).get(PlateScannerViewModel.class));
        getLayout().butClose.setOnClickListener(view -> onCloseClicked(this, view));
        getLayout().butFlash.setOnClickListener(view -> onFlashClicked(this, view));
        getLayout().butZoom.setOnClickListener(view -> onZoomClicked(this, view));
        getLayout().butRestartScan.setOnClickListener(view -> onRestartScanClicked(this, view));
        getViewModel().flashIcon().observe(this, icon -> onFlashIconChanged(this, icon));
        getViewModel().zoomIcon().observe(this, icon -> onZoomIconChanged(this, icon));
        // Posting defers the call until the scanner image has been laid out, so its position and
        // drawing rect are known.
        getLayout().imgScanner.post(() -> onScannerLaidOut(this));
        getLayout().wprvActivityVinscannerTitle.setText(getString(R.string.plate_scan_title));
        // The restart button keeps its space but stays hidden until the delayed reveal.
        getLayout().butRestartScan.setVisibility(View.INVISIBLE);
        getLayout().butRestartScan.setEnabled(false);
        getLayout().butBarcode.setVisibility(View.GONE);
        getLayout().butCamera.setVisibility(View.GONE);
        getLayout().wprvActivityVinscannerSubtitle.setVisibility(View.GONE);
        getLayout().wprvTextview2.setText(getString(R.string.plate_aim_picture));
        getLayout().wprvActivityVinscannerArrowDown.setVisibility(View.GONE);
    }

    private static final void onCloseClicked(PlateScannerActivity plateScannerActivity, View view) {
        plateScannerActivity.finish();
    }

    private static final void onFlashClicked(PlateScannerActivity plateScannerActivity, View view) {
        plateScannerActivity.getViewModel().toggleFlash();
    }

    private static final void onZoomClicked(PlateScannerActivity plateScannerActivity, View view) {
        plateScannerActivity.getViewModel().toggleZoom();
    }

    private static final void onRestartScanClicked(PlateScannerActivity plateScannerActivity, View view) {
        // The camera service is stopped before start() rebuilds the view model state and OCR
        // setup.
        plateScannerActivity.getViewModel().getCameraService().stop();
        plateScannerActivity.start();
        // The preview surface already exists, so surfaceCreated will not fire again; the preview
        // is started directly instead.
        plateScannerActivity.startCameraPreview();
    }

    private static final void onFlashIconChanged(PlateScannerActivity plateScannerActivity, Integer icon) {
        // icon is a drawable resource id supplied by the view model.
        plateScannerActivity.getLayout().butFlash.setImageResource(icon);
    }

    private static final void onZoomIconChanged(PlateScannerActivity plateScannerActivity, Integer icon) {
        plateScannerActivity.getLayout().butZoom.setImageResource(icon);
    }

    // Computes the scanner frame relative to the camera preview; the result is not used.
    private static final void onScannerLaidOut(PlateScannerActivity plateScannerActivity) {
        Rect rect = new Rect();
        plateScannerActivity.getLayout().imgScanner.getDrawingRect(rect);
        rect.offset((int) plateScannerActivity.getLayout().imgScanner.getY(), ((int) plateScannerActivity.getLayout().imgScanner.getY()) - ((int) plateScannerActivity.getLayout().surfaceCameraPreview.getY()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before API 23 the permission is granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            start();
            // After 3000 ms the restart button is made visible and clickable.
            new Handler().postDelayed(() -> showRestartScanAfterStart(this), 3000L);
            return;
        }
        // The request code 4584 is what onRequestPermissionsResult checks for.
        requestPermissions(new String[]{"android.permission.CAMERA"}, 4584);
    }

    private static final void showRestartScanAfterStart(PlateScannerActivity plateScannerActivity) {
        plateScannerActivity.getLayout().butRestartScan.setVisibility(View.VISIBLE);
        plateScannerActivity.getLayout().butRestartScan.setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here releases the camera while the activity is hidden; onStart runs start()
        // again when it returns.
        getViewModel().getCameraService().stop();
    }

    @Override
    public void release() {
    }

    @Override
    public void setOrientation(int orientation, boolean animated) {
    }

    @Override
    protected LiveData<Integer> curPhotoOrientation() {
        // The photo orientation is fixed at ORIENTATION_NORMAL whatever the device rotation.
        return new ImmutableLiveData<>(ExifInterface.ORIENTATION_NORMAL);
    }

    public final void start() {
        // init must run first because the zoom and flash checks and setUpOCR below all go through
        // the camera service it prepares.
        getViewModel().init(this, getLayout().surfaceCameraPreview);
        getLayout().butZoom.setVisibility(getViewModel().getCameraService().isZoomSupported() ? View.VISIBLE : View.GONE);
        getLayout().butFlash.setVisibility(getViewModel().getCameraService().isFlashSupported() ? View.VISIBLE : View.GONE);
        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        getLayout().butCamera.setVisibility(View.GONE);
        getViewModel().getCameraService().setUpOCR(getApplicationContext(), textRecognizer);
        // Registering the callback makes surfaceCreated start the camera preview once the surface
        // is ready.
        getLayout().surfaceCameraPreview.getHolder().addCallback(this);
        // With this activity as processor, each recognizer result is delivered to
        // receiveDetections.
        textRecognizer.setProcessor(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, such as the one used in startCameraPreview, are not handled here.
        if (requestCode == 4584) {
            int index = Arrays.asList(permissions).indexOf("android.permission.CAMERA");
            // A missing CAMERA entry counts as refused.
            if (index != -1 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                start();
                new Handler().postDelayed(() -> showRestartScanAfterPermission(this), 3000L);
            } else {
                // The extra is set only when the system will no longer show a rationale, so the
                // caller can tell a permanent refusal from a plain one.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                    Intent intent = new Intent();
                    intent.putExtra("CAMERA_PERMISSION_NOT_GIVEN", true);
                    setResult(RESULT_CANCELED, intent);
                }
                // The activity closes on any refusal; without the extra the caller sees only the
                // default cancelled result.
                finish();
            }
        }
    }

    private static final void showRestartScanAfterPermission(PlateScannerActivity plateScannerActivity) {
        plateScannerActivity.getLayout().butRestartScan.setVisibility(View.VISIBLE);
        plateScannerActivity.getLayout().butRestartScan.setEnabled(true);
    }

    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        // Null detections are dropped without touching the validation state.
        if (detections == null) {
            return;
        }
        // The view model turns the recognized text blocks into a plate string; an empty string
        // means no plate was found.
        String workerPlate = getViewModel().workerPlate(detections);
        Log.w("text checker", workerPlate);
        // The flag is set before the dialog is shown, so detections arriving meanwhile cannot open
        // a second dialog.
        if ((workerPlate.length() > 0) && !this.onValidating) {
            this.onValidating = true;
            PlateValidationDialog plateValidationDialog = new PlateValidationDialog();
            // Insert dashes after the 2nd and the 5th plate characters
            String firstPart = workerPlate.substring(0, 2);
            String secondPart = workerPlate.substring(2);
            String dashedOnce = firstPart + "-" + secondPart;
            String head = dashedOnce.substring(0, 6);
            String tail = dashedOnce.substring(6);
            plateValidationDialog.plate = head + "-" + tail;
            plateValidationDialog.show(getSupportFragmentManager(), "validationDialog");
        }
    }

    @Override // com.talvivo.sdk.internal.views.PlateValidationDialog.BottomSheetListener
    public void onPlateValidate(String plate) {
        // A null plate leaves the activity open with onValidating still set, so no further dialog
        // appears.
        if (plate != null) {
            Intent intent = new Intent();
            intent.putExtra(FIELD_ID, getIntent().getLongExtra(FIELD_ID, -1));
            intent.putExtra(RESULT, plate);
            // FIELD_ID is echoed back from the launching intent, or -1 if it was absent.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override // com.talvivo.sdk.internal.views.PlateValidationDialog.BottomSheetListener
    public void onRetryScan() {
        // Clearing the flag lets the next non-empty detection open a new validation dialog.
        this.onValidating = false;
    }

    @Override // com.talvivo.sdk.internal.views.PlateValidationDialog.BottomSheetListener
    public void onHandMadePlate() {
        // No result is set, so the caller receives RESULT_CANCELED with no data.
        finish();
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Called once the surface exists, because the camera source needs a valid holder to draw
        // into.
        startCameraPreview();
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    private final void startCameraPreview() {
        try {
            // The permission is checked again because this method is also reached from the restart
            // button and surfaceCreated.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 1);
            } else {
                // CameraSource.start can throw, for example when the camera cannot be opened; the
                // catch below handles that.
                getViewModel().getCameraService().mCameraSource.start(getLayout().surfaceCameraPreview.getHolder());
            }
        } catch (Exception e) {
            // A camera that fails to start is reported to the user.
            ErrorDisplayer.displayError(this, e);
        }
    }

    /**
     * Static-style helpers reached through the single Companion instance, used to build the
     * launching intent and read back the stored launch values.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void setMContext(Context context) {
            // Each call replaces the previous weak reference, so only the latest context is kept.
            savedContext = new WeakReference<>(context);
        }

        public final void setMFieldId(Long l) {
            savedFieldId = l;
        }

        public final Context getMContext() {
            // Returns null if no context was stored or it has already been garbage collected.
            return savedContext.get();
        }

        public final Long getMFieldId() {
            // Null until getIntent or setMFieldId has been called in this process.
            return savedFieldId;
        }

        /**
         * Besides putting FIELD_ID in the intent, this stores the context (weakly, so a finished
         * activity is not kept) and field id in static fields, which are then readable through
         * getMContext and getMFieldId.
         */
        public final Intent getIntent(Context context, long fieldId) {
            Intent intent = new Intent(context, PlateScannerActivity.class);
            intent.putExtra(PlateScannerActivity.FIELD_ID, fieldId);
            setMContext(context);
            setMFieldId(fieldId);
            return intent;
        }
    }
}
