/*
 * Captures a VIN from a barcode with the camera and returns it to the activity that launched this
 * one. onCreate binds the layout and buttons, onStart either starts the scanner or asks for camera
 * permission, and a granted permission leads to start(). Decoded barcodes arrive in handleResult,
 * which echoes the caller's FIELD_ID along with the text as an OK result and then finishes. The
 * VIN button swaps to the OCR scanner screen and hands the pending result over to it. The layout
 * binding must be set in onCreate before any other method reads it.
 */
package com.talvivo.sdk.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;

import com.google.zxing.Result;
import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvActivityVinbarCodeScannerBinding;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class VINBarCodeScannerActivity extends FullScreenRotatableActivity implements ZXingScannerView.ResultHandler {
    /**
     * Extra key for a long that identifies the caller's field; it is copied unchanged into the
     * result and is -1 when the launcher set none.
     */
    public static final String FIELD_ID = "FIELD_ID";
    public static final String RESULT = "RESULT";

    public static final Companion Companion = new Companion();
    /**
     * Null until onCreate assigns it; every other method dereferences it without a check.
     */
    public WprvActivityVinbarCodeScannerBinding layout;

    @Override
    protected LiveData<Integer> curPhotoOrientation() {
        // Always reports EXIF normal orientation, so this screen never treats the photo as
        // rotated.
        return new ImmutableLiveData<>(ExifInterface.ORIENTATION_NORMAL);
    }

    @Override
    public void setOrientation(int orientation, boolean animated) {}

    @Override
    public void handleResult(Result result) {
        // A null or empty decode keeps the activity open and shows the VIN-not-found error instead
        // of returning.
        if(result != null && result.getText().length() > 0) {
            Intent intent = new Intent();
            intent.putExtra(FIELD_ID, getIntent().getLongExtra(FIELD_ID, -1));
            intent.putExtra(RESULT, result.getText());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            ErrorDisplayer.displayError(this, getString(R.string.wprv_global_error), getString(R.string.wprv_vin_not_found));
        }
    }

    public final WprvActivityVinbarCodeScannerBinding getLayout() {
        return this.layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding has to exist before the listeners below and updateFlashIcon read it.
        setLayout(DataBindingUtil.setContentView(this, R.layout.wprv_activity_vinbar_code_scanner));
        getLayout().butClose.setOnClickListener(view -> onCloseClicked(this, view));
        getLayout().butVin.setOnClickListener(view -> onVinClicked(this, view));
        getLayout().butFlash.setOnClickListener(view -> onFlashClicked(this, view));

        // Sets the initial icon from the scanner view's current flash state.
        updateFlashIcon();
    }

    private static final void onCloseClicked(VINBarCodeScannerActivity activity, View view) {
        activity.finish();
    }

    private static final void onVinClicked(VINBarCodeScannerActivity activity, View view) {
        Intent intent = VINScannerActivity.Companion.getIntent(activity, activity.getIntent().getLongExtra(FIELD_ID, -1));
        // With FLAG_ACTIVITY_FORWARD_RESULT, whatever the OCR screen sets as its result goes to
        // this activity's caller, because this activity finishes right away.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
        activity.finish();
        // A zero transition makes the swap between the two scanner screens happen without
        // animation.
        activity.overridePendingTransition(0, 0);
    }

    private static final void onFlashClicked(VINBarCodeScannerActivity activity, View view) {
        // Toggle first, then refresh, so the icon reflects the new flash state.
        activity.getLayout().qrScannerView.toggleFlash();
        activity.updateFlashIcon();
    }

    public final void updateFlashIcon() {
        // The button is shown whether or not a flash exists; only the icon follows getFlash().
        getLayout().butFlash.setVisibility(View.VISIBLE);
        if(getLayout().qrScannerView.getFlash()) {
            getLayout().butFlash.setImageResource(R.drawable.wprv_but_flash_on);
        } else {
            getLayout().butFlash.setImageResource(R.drawable.wprv_but_flash_off);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runtime permission checks only exist from API 23; on older versions the camera
        // permission is granted at install, so the scanner starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // This request code must match the one checked in onRequestPermissionsResult.
            requestPermissions(new String[]{ Manifest.permission.CAMERA }, 764 + 3820);
        } else {
            start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The camera is released on every stop; onStart brings it back through start() or a new
        // permission request.
        getLayout().qrScannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 764 + 3820) {
            // permissions and grantResults are parallel arrays. An empty array, as when the
            // request is interrupted, gives -1 and takes the denial branch.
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

    public final void start() {
        // The handler must be registered before startCamera so that decodes reach handleResult.
        // ALL_FORMATS accepts any barcode type, so the text is not checked for VIN shape.
        getLayout().qrScannerView.setResultHandler(this);
        getLayout().qrScannerView.setFormats(ZXingScannerView.ALL_FORMATS);
        getLayout().qrScannerView.startCamera();
    }

    public static final class Companion {
        private Companion() {}

        public final Intent getIntent(Context context, long fieldId) {
            // Builds an explicit intent for this screen that carries fieldId under FIELD_ID.
            Intent intent = new Intent(context, VINBarCodeScannerActivity.class);
            intent.putExtra(VINBarCodeScannerActivity.FIELD_ID, fieldId);
            return intent;
        }
    }

    public final void setLayout(WprvActivityVinbarCodeScannerBinding wprvActivityVinbarCodeScannerBinding) {
        layout = wprvActivityVinbarCodeScannerBinding;
    }
}
