/*
 * Hosts a camera screen that reads text with a Mobile Vision TextRecognizer and turns a detected
 * plate into a result for the calling activity. onStart (or the camera permission callback) calls
 * start, which sets up the view model's camera service and makes this activity the recognizer's
 * processor and the preview surface's callback. The surface's creation then opens the preview, and
 * each batch of detections reaches receiveDetections. The onValidating flag lets only one
 * validation dialog open at a time, and the dialog's listener methods close the screen or reopen
 * scanning.
 */
package com.talvivo.sdk.internal;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.talvivo.sdk.databinding.WprvActivityPlatescannerFleetBinding;
import com.talvivo.sdk.internal.viewmodels.AbstractPlateScannerViewModel;
import com.talvivo.sdk.internal.viewmodels.PlateScannerViewModel;
import com.talvivo.sdk.internal.views.PlateValidationDialog;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;

public final class PlateScannerCustomActivity extends FullScreenRotatableActivity implements
    SurfaceHolder.Callback, Detector.Processor<TextBlock>, PlateValidationDialog.BottomSheetListener {

    /**
     * Kotlin-style companion object holding no state, kept so callers can reach the intent keys
     * through it.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Intent extra keys that retrieveIntents reads; callers put these strings in the launching
     * intent.
     */
    public static final String TITLE = "TITLE";
    public static final String USAGE_INFO = "USAGE_INFO";
    public static final String COLOR = "COLOR";

    private String textTitle = "";
    private String usageInfo = "";
    /**
     * True from the moment a validation dialog is shown until onRetryScan, so later detection
     * frames do not stack more dialogs.
     */
    private boolean onValidating;
    private int primaryColor;

    public AbstractPlateScannerViewModel viewModel;
    public WprvActivityPlatescannerFleetBinding layout;
    public ProgressDialog progressDialog;

    public static final class Companion {
        private Companion() {}
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Reports a fixed normal orientation to the rotatable base class, and setOrientation below
     * ignores changes, so this screen never rotates its content.
     */
    @Override
    protected LiveData<Integer> curPhotoOrientation() {
        return new ImmutableLiveData<>(ExifInterface.ORIENTATION_NORMAL);
    }

    @Override
    public void setOrientation(int orientation, boolean animated) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the layout is bound, because the title and usage text it reads are
        // written into views further down.
        this.retrieveIntents();

        WprvActivityPlatescannerFleetBinding viewBinding = DataBindingUtil.setContentView(this, R.layout.wprv_activity_platescanner_fleet);
        setLayout(viewBinding);
        setProgressDialog(new ProgressDialog(this, R.style.WprvProgressDialog));
        getProgressDialog().setIndeterminate(true);
        getProgressDialog().setCancelable(false);
        getProgressDialog().setTitle(getString(R.string.wprv_report_download_loading));
        setViewModel(ViewModelProviders.of(this).get(PlateScannerViewModel.class));

        getLayout().butClose.setOnClickListener(view -> finish());
        getLayout().butFlash.setOnClickListener(view -> getViewModel().toggleFlash());
        // Stops the camera and runs start again, then opens the preview directly, since the
        // existing surface is not created again and surfaceCreated will not fire a second time.
        getLayout().butRestartScan.setOnClickListener(view -> {
            getViewModel().getCameraService().stop();
            start();
            startCameraPreview();
        });

        getViewModel().flashIcon().observe(this, icon -> getLayout().butFlash.setImageResource(icon));

        // Posted so the scanner image has been laid out before its drawing rectangle and position
        // are read.
        getLayout().imgScanner.post(() -> adjustScannerRect());

        getLayout().wprvActivityVinscannerSubtitle.setText(this.textTitle);
        getLayout().butRestartScan.setVisibility(View.INVISIBLE);
        getLayout().butRestartScan.setEnabled(false);
        getLayout().butBarcode.setVisibility(View.GONE);
        getLayout().butCamera.setVisibility(View.GONE);
        getLayout().wprvTextview2.setText(this.usageInfo);
        getLayout().wprvActivityVinscannerArrowDown.setVisibility(View.GONE);
    }

    /**
     * Opens the camera preview on the surface, or asks for camera permission and returns if it is
     * not granted; any failure goes to ErrorDisplayer instead of being thrown.
     */
    private void startCameraPreview() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return;
            }
            getViewModel().getCameraService().mCameraSource.start(getLayout().surfaceCameraPreview.getHolder());
        } catch (Exception e) {
            ErrorDisplayer.displayError(this, e);
        }
    }

    private void adjustScannerRect() {
        Rect rect = new Rect();
        getLayout().imgScanner.getDrawingRect(rect);
        rect.offset(
            (int) getLayout().imgScanner.getY(),
            (int) getLayout().imgScanner.getY() - (int) getLayout().surfaceCameraPreview.getY()
        );
    }

    @Override
    public void onHandMadePlate() {
        this.finish();
    }

    @Override
    public void onPlateValidate(String plate) {
        if (plate != null) {
            Intent intent = new Intent();
            intent.putExtra("RESULT", plate);
            // Return the validated plate to the caller
            this.setResult(1000, intent);
            this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request made in onStart, code 4584, is handled here.
        if (requestCode == 4584) {
            int index = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
            if (index != -1 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                // Same start path as onStart, including the restart button that appears after 3
                // seconds.
                this.start();
                new Handler().postDelayed(() -> {
                    getLayout().butRestartScan.setVisibility(View.VISIBLE);
                    getLayout().butRestartScan.setEnabled(true);
                }, 3000L);
            } else {
                // If no rationale should be shown, the user chose not to be asked again, so the
                // caller is told through the CAMERA_PERMISSION_NOT_GIVEN extra; in both denial
                // cases the screen closes.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent();
                    intent.putExtra("CAMERA_PERMISSION_NOT_GIVEN", true);
                    this.setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        }
    }

    @Override
    public void onRetryScan() {
        this.onValidating = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runtime permissions exist only from Android M, so older versions go straight to start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 4584);
            return;
        }
        this.start();
        new Handler().postDelayed(() -> {
            getLayout().butRestartScan.setVisibility(View.VISIBLE);
            getLayout().butRestartScan.setEnabled(true);
        }, 3000L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the camera each time the screen leaves view; onStart builds it again through
        // start.
        getViewModel().getCameraService().stop();
    }

    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        if (detections == null) {
            return;
        }
        // The view model reduces the text blocks to one plate string, and an empty string means no
        // plate was found in this frame.
        String plateStr = getViewModel().workerPlate(detections);
        Log.w("text checker", plateStr);
        if (plateStr.length() > 0 && !this.onValidating) {
            this.onValidating = true;
            PlateValidationDialog dialog = new PlateValidationDialog();
            // Insert dashes into the recognised plate formats
            String[] platePatterns = {"^[A-Z]{2}[0-9]{3}[A-Z]{2}$", "^[0-9]{1}[A-Z]{3}[0-9]{3}$"};
            String formattedPlate = plateStr;
            for (String pattern : platePatterns) {
                if (new Regex(pattern).find(plateStr, 0) != null
                        && pattern.equals("^[A-Z]{2}[0-9]{3}[A-Z]{2}$")) {
                    // The second cut is at 6 and not 5 because the first dash already added one
                    // character.
                    String withFirstDash = formattedPlate.substring(0, 2) + "-" + formattedPlate.substring(2);
                    formattedPlate = withFirstDash.substring(0, 6) + "-" + withFirstDash.substring(6);
                    // Skips the second check, which could not match a string that starts with two
                    // letters anyway.
                    continue;
                }
                if (new Regex(pattern).find(plateStr, 0) != null
                        && pattern.equals("^[0-9]{1}[A-Z]{3}[0-9]{3}$")) {
                    String withFirstDash = formattedPlate.substring(0, 1) + "-" + formattedPlate.substring(1);
                    formattedPlate = withFirstDash.substring(0, 5) + "-" + withFirstDash.substring(5);
                }
            }
            dialog.plate = formattedPlate;
            dialog.colorInt = this.primaryColor;
            dialog.show(this.getSupportFragmentManager(), "validationDialog");
        }
    }

    @Override
    public void release() {}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public final void retrieveIntents() {
        Intent intent = this.getIntent();
        String title = intent.getStringExtra(TITLE);
        this.textTitle = title == null ? "" : title;
        String info = intent.getStringExtra(USAGE_INFO);
        this.usageInfo = info == null ? "" : info;
        String color = intent.getStringExtra(COLOR);
        // A missing color falls back to the default hex value; a string that Color.parseColor
        // cannot read throws IllegalArgumentException here.
        this.primaryColor = Color.parseColor(color == null ? "#17BBB9" : color);
    }

    /**
     * Call order matters: the view model must be initialised before its camera service is read.
     * Adding this activity as surface callback is what leads to startCameraPreview, and setting
     * the processor routes recognised text to receiveDetections.
     */
    public final void start() {
        getViewModel().init(this, getLayout().surfaceCameraPreview);
        getLayout().butFlash.setVisibility(getViewModel().getCameraService().isFlashSupported() ? View.VISIBLE : View.GONE);
        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        getLayout().butCamera.setVisibility(View.GONE);
        getViewModel().getCameraService().setUpOCR(getApplicationContext(), textRecognizer);
        getLayout().surfaceCameraPreview.getHolder().addCallback(this);
        textRecognizer.setProcessor(this);
    }

    public final WprvActivityPlatescannerFleetBinding getLayout() {
        return this.layout;
    }

    public final void setLayout(WprvActivityPlatescannerFleetBinding layout) {
        this.layout = layout;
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

    public final void setViewModel(AbstractPlateScannerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final int getPrimaryColor() {
        return this.primaryColor;
    }

    public final void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public final String getTextTitle() {
        return this.textTitle;
    }

    public final void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public final String getUsageInfo() {
        return this.usageInfo;
    }

    public final void setUsageInfo(String usageInfo) {
        this.usageInfo = usageInfo;
    }

    public final boolean isOnValidating() {
        return this.onValidating;
    }

    public final void setOnValidating(boolean onValidating) {
        this.onValidating = onValidating;
    }
}
