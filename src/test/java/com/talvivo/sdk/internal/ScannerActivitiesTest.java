/*
 * Exercises the scanner screens under Robolectric: the plate scanner and its custom variant, the
 * VIN text scanner and the VIN barcode scanner. Tests grant the camera permission and start the
 * activity with setup. They then feed it recognizer output built by block and detections, a drawn
 * NV21 preview frame, or a barcode Result. Each test checks the returned result code, the RESULT
 * string and the FIELD_ID extra. The plate scanner keeps its context and field id in companion
 * state, so tearDown clears both. The JpegYuvImage shadow replaces JPEG encoding in the tests that
 * run OCR on a captured frame.
 */
package com.talvivo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.YuvImage;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.vision.zzac;
import com.google.android.gms.internal.vision.zzag;
import com.google.android.gms.internal.vision.zzaj;
import com.google.android.gms.internal.vision.zzw;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.views.PlateValidationDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivitiesTest {

    @After
    public void tearDown() {
        // Companion fields outlive the activity, so they are reset here; otherwise the next test
        // would see this test's context and field id.
        PlateScannerActivity.Companion.setMContext(null);
        PlateScannerActivity.Companion.setMFieldId(null);
    }

    @Test
    public void plateDetectionIsConfirmedAndReturnedWithFieldId() throws Exception {
        // 7 is the field id passed through getIntent, and the tests check that it comes back in
        // the result intent.
        PlateScannerActivity a = start(PlateScannerActivity.class, PlateScannerActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), 7));
        // A single word that is not in plate form opens no validation dialog.
        a.receiveDetections(detections(block("RENAULT")));
        assertNull(dialog(a));
        // Three words on one line are joined with dashes in the dialog, so AB 123 CD becomes
        // AB-123-CD.
        a.receiveDetections(detections(block("AB", "123", "CD")));
        PlateValidationDialog first = dialog(a);
        assertEquals("AB-123-CD", plateShown(first));
        // while the dialog is open further plates open no other one; retrying lets detection go on
        a.receiveDetections(detections(block("EF 456 GH")));
        // Only the one validation dialog fragment exists while it is open.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        first.getView().findViewById(R.id.but_retry_scan).performClick();
        // Retry closes the dialog, and idling runs the dismissal so the next detection can open a
        // new one.
        ShadowLooper.idleMainLooper();
        a.receiveDetections(detections(block("EF 456 GH")));
        assertEquals("EF-456-GH", plateShown(dialog(a)));
        // Validating finishes the screen with RESULT_OK and the plate text in RESULT.
        dialog(a).getView().findViewById(R.id.but_validate_plate).performClick();
        assertResult(a, Activity.RESULT_OK, "EF-456-GH");
        assertEquals(7, shadowOf(a).getResultIntent().getLongExtra(PlateScannerActivity.FIELD_ID, -1));
    }

    @Test
    public void digitLettersDigitsPlateWithAZeroIsNotSpoiledByTheOtherFormatsRule() throws Exception {
        PlateScannerActivity a = start(PlateScannerActivity.class, PlateScannerActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), 7));
        // The words 1, ABC and 205 are regrouped into 1A-BC2-05, and the test expects the 0 to
        // stay a digit.
        a.receiveDetections(detections(block("1", "ABC", "205")));
        assertEquals("1A-BC2-05", plateShown(dialog(a)));
    }

    @Test
    public void refusedCameraFinishesPlateScannerSayingSo() {
        // Built directly instead of through start, so the camera permission is not granted and
        // setup requests it.
        PlateScannerActivity a = Robolectric.buildActivity(PlateScannerActivity.class, PlateScannerActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), 7)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Answering the last request with a denial finishes the screen with
        // CAMERA_PERMISSION_NOT_GIVEN set to true in its result.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("CAMERA_PERMISSION_NOT_GIVEN", false));
    }

    @Test
    public void customPlateScannerShowsHostTextsAndReturnsCode1000() throws Exception {
        // TITLE appears in the subtitle view. COLOR, #FF0000, becomes the validate button's
        // background, which equals Color.RED.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlateScannerCustomActivity.class)
                .putExtra(PlateScannerCustomActivity.TITLE, "Fleet check").putExtra(PlateScannerCustomActivity.COLOR, "#FF0000");
        PlateScannerCustomActivity a = start(PlateScannerCustomActivity.class, intent);
        assertEquals("Fleet check", a.getLayout().wprvActivityVinscannerSubtitle.getText().toString());
        a.receiveDetections(detections(block("AB 123 CD")));
        View validate = dialog(a).getView().findViewById(R.id.but_validate_plate);
        assertEquals("AB-123-CD", plateShown(dialog(a)));
        assertEquals(Color.RED, ((ColorDrawable) validate.getBackground()).getColor());
        validate.performClick();
        // The custom screen finishes with result code 1000 instead of RESULT_OK.
        assertResult(a, 1000, "AB-123-CD");
    }

    @Test
    @Config(shadows = JpegYuvImage.class)
    public void cameraButtonReadsVinOfFramedBandThroughOcr() throws Exception {
        VINScannerActivity a = start(VINScannerActivity.class, VINScannerActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), 7));
        // The VIN is drawn across the framed band, so the OCR started by the camera button reads
        // it and returns it.
        showPreviewFrame(a, "VF1RFB00X52836417");
        a.getLayout().butCamera.performClick();
        awaitOcr(a);
        assertResult(a, Activity.RESULT_OK, "VF1RFB00X52836417");
        assertEquals(7, shadowOf(a).getResultIntent().getLongExtra(VINScannerActivity.FIELD_ID, -1));
    }

    @Test
    @Config(shadows = JpegYuvImage.class)
    public void frameWithoutVinShowsVinNotFound() throws Exception {
        VINScannerActivity a = start(VINScannerActivity.class, VINScannerActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), 7));
        // A frame with plate-like text and no VIN keeps the screen open and shows the not-found
        // message.
        showPreviewFrame(a, "AB 123 CD");
        a.getLayout().butCamera.performClick();
        awaitOcr(a);
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.wprv_vin_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void liveTextDetectionsReturnNormalisedVin() throws Exception {
        VINScannerActivity a = start(VINScannerActivity.class, VINScannerActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), 7));
        // start() set up the live text detection
        assertNotNull(a.getViewModel().getCameraService().mCameraSource);
        // A partial VIN does not finish the screen.
        a.receiveDetections(detections(block("VIN", "VF18RJ")));
        assertFalse(a.isFinishing());
        // read with letter/digit confusions, spread over blocks and words, followed by other text
        a.receiveDetections(detections(block("VIN"), block("VF18RJ", "OQI5I", "B23456", "X")));
        // The words are joined into 17 characters with letter/digit corrections, and the trailing
        // X is left out. VF18RJ gives VF1BRJ, OQI5I gives 00151, and B23456 gives 823456.
        assertResult(a, Activity.RESULT_OK, "VF1BRJ00151823456");
    }

    @Test
    public void barcodeResultIsReturnedAndEmptyOneShowsError() {
        VINBarCodeScannerActivity a = start(VINBarCodeScannerActivity.class, VINBarCodeScannerActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), 7));
        // An empty barcode text shows the VIN not-found alert and leaves the screen open. The
        // non-empty one after it is returned unchanged.
        a.handleResult(new Result("", null, null, BarcodeFormat.CODE_39));
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.wprv_vin_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        a.handleResult(new Result("VF1RFB00X52836417", null, null, BarcodeFormat.CODE_39));
        assertResult(a, Activity.RESULT_OK, "VF1RFB00X52836417");
        assertEquals(7, shadowOf(a).getResultIntent().getLongExtra(VINBarCodeScannerActivity.FIELD_ID, -1));
    }

    @Test
    public void barcodeScannerReleasesItsCameraWhenStoppedAndOpensItAgainOnReturn() throws Exception {
        // The permission is granted before setup, so the barcode view opens its camera when the
        // screen resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<VINBarCodeScannerActivity> screen = Robolectric.buildActivity(VINBarCodeScannerActivity.class,
                VINBarCodeScannerActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), 7)).setup();
        Camera first = barcodeCamera(screen.get());
        // Pausing and then stopping the screen must release the camera it opened.
        screen.pause().stop();
        assertTrue(shadowOf(first).isReleased());
        screen.restart().start().resume();
        // barcodeCamera waits again for the view to open a camera, and that camera must not be
        // released.
        assertFalse(shadowOf(barcodeCamera(screen.get())).isReleased());
    }

    /** The camera that the barcode view opens on its own thread, once it reaches the screen. */
    private static Camera barcodeCamera(VINBarCodeScannerActivity a) throws Exception {
        // mCameraWrapper is a private field of the library's BarcodeScannerView, so it is read by
        // reflection. It stays null until the view's thread has opened the camera.
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        // Polls up to 200 times at 10 ms, idling the main looper each time so anything posted back
        // can run. If the camera never opens, the cast below yields null and reading mCamera
        // throws NullPointerException.
        for (int i = 0; i < 200 && wrapper.get(a.getLayout().qrScannerView) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ((CameraWrapper) wrapper.get(a.getLayout().qrScannerView)).mCamera;
    }

    @Test
    public void scannersSwitchToEachOtherKeepingFieldId() {
        VINScannerActivity text = start(VINScannerActivity.class, VINScannerActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), 7));
        // The text scanner's barcode button starts the barcode scanner and finishes itself. The
        // barcode scanner's VIN button then starts the text scanner again, carrying field id 7.
        text.getLayout().butBarcode.performClick();
        Intent toBarcode = shadowOf(text).getNextStartedActivity();
        assertEquals(VINBarCodeScannerActivity.class.getName(), toBarcode.getComponent().getClassName());
        assertTrue(text.isFinishing());
        VINBarCodeScannerActivity barcode = start(VINBarCodeScannerActivity.class, toBarcode);
        barcode.getLayout().butVin.performClick();
        Intent back = shadowOf(barcode).getNextStartedActivity();
        assertEquals(VINScannerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(7, back.getLongExtra(VINScannerActivity.FIELD_ID, -1));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Granting the permission here means setup skips the permission request and goes on to the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertResult(Activity a, int code, String result) {
        assertTrue(a.isFinishing());
        assertEquals(code, shadowOf(a).getResultCode());
        // Every scanner returns its text in the RESULT extra.
        assertEquals(result, shadowOf(a).getResultIntent().getStringExtra("RESULT"));
    }

    private static PlateValidationDialog dialog(FragmentActivity a) {
        // Idling first lets a pending fragment transaction commit, so the dialog opened by the
        // last detection can be found by its tag. The result is null when no dialog was opened.
        ShadowLooper.idleMainLooper();
        return (PlateValidationDialog) a.getSupportFragmentManager().findFragmentByTag("validationDialog");
    }

    private static String plateShown(PlateValidationDialog dialog) {
        return ((EditText) dialog.getView().findViewById(R.id.edit_plate)).getText().toString();
    }

    /** A text block as the device's recognizer gives it (its constructor is the library's own): one line of these words. */
    private static TextBlock block(String... words) throws Exception {
        // The same zzw, built from the word count, is shared by every element and by the line.
        zzw box = new zzw(0, 0, 100 * words.length, 50, 0f);
        zzaj[] elements = new zzaj[words.length];
        for (int i = 0; i < words.length; i++) {
            // One zzaj is made per word, each holding its own word's text.
            elements[i] = new zzaj(new zzag[0], box, box, words[i], 1f, "en", false);
        }
        SparseArray<zzac> lines = new SparseArray<>();
        // A single zzac holds all the elements and the words joined by spaces. It is stored at key
        // 0 as the block's only line.
        lines.put(0, new zzac(elements, box, box, box, String.join(" ", words), 1f, "en", 0, false, 0, 0));
        // TextBlock's SparseArray constructor is not public, so it is called through reflection.
        Constructor<TextBlock> constructor = TextBlock.class.getDeclaredConstructor(SparseArray.class);
        constructor.setAccessible(true);
        return constructor.newInstance(lines);
    }

    private static Detector.Detections<TextBlock> detections(TextBlock... blocks) {
        SparseArray<TextBlock> items = new SparseArray<>();
        for (int i = 0; i < blocks.length; i++) {
            items.put(i, blocks[i]);
        }
        // Blocks are keyed by their index, in the order they were given, with empty frame
        // metadata.
        return new Detector.Detections<>(items, new Frame.Metadata(), true);
    }

    /**
     * Hands the screen's camera a preview frame as the device gives it (NV21, landscape): turned
     * upright as the screen turns it, it shows the text in sans-serif 40 px across the framed band.
     */
    private static void showPreviewFrame(VINScannerActivity a, String text) throws Exception {
        CameraService camera = a.getViewModel().getCameraService();
        // w and h are the landscape preview size. The upright image is therefore h wide and w
        // tall.
        int w = camera.getPreviewWidth(), h = camera.getPreviewHeight();
        View band = a.getLayout().imgScanner;
        BufferedImage upright = new BufferedImage(h, w, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = upright.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, h, w);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
        // Maps the band's vertical centre from the preview surface's height onto the upright
        // image's height w. For example, a band centred at 960 on a 1920 px surface with w = 1280
        // gives middle = 640.
        int middle = (int) (w * (band.getTop() + band.getHeight() / 2f) / a.getLayout().surfaceCameraPreview.getHeight());
        // Centres the text horizontally, with its baseline 14 px below middle so the 40 px glyphs
        // lie across the band's centre.
        g.drawString(text, (h - g.getFontMetrics().stringWidth(text)) / 2, middle + 14);
        // NV21 holds a w*h luma plane followed by w*h/2 bytes of interleaved chroma. Setting the
        // chroma to 128 makes it neutral, so only the luma carries the picture.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The landscape pixel (x, y) takes the upright pixel at column h-1-y and row x,
                // which undoes turning the frame upright; for example, row y = 0 reads upright
                // column h-1.
                nv21[y * w + x] = (byte) upright.getRaster().getSample(h - 1 - y, x, 0);
            }
        }
        // The service's private camera field is read so that its shadow can deliver the frame to
        // the preview callback.
        Field device = CameraService.class.getDeclaredField("camera");
        device.setAccessible(true);
        shadowOf((Camera) device.get(camera)).invokePreviewCallback(nv21);
    }

    /** Waits for the OCR's answer to reach the main thread, which then closes the progress dialog. */
    private static void awaitOcr(VINScannerActivity a) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        // Up to 240 rounds of polling for 500 ms and then idling, about two minutes in all,
        // stopping once the progress dialog has closed.
        for (int i = 0; i < 240 && a.getProgressDialog().isShowing(); i++) {
            looper.poll(500);
            looper.idle();
        }
    }

    /** Robolectric's legacy graphics has no JPEG encoder: this one writes the luma of the cropped NV21 frame. */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        @Implementation
        protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                      int[] strides, int quality, OutputStream stream, byte[] storage) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < height; y++) {
                // Only the Y plane is encoded. Each row starts at offsets[0] plus y times
                // strides[0], and width bytes are copied from there, so any crop carried in the
                // offsets and strides is kept.
                int row = offsets[0] + y * strides[0];
                image.getRaster().setDataElements(0, y, width, 1, Arrays.copyOfRange(yuv, row, row + width));
            }
            try {
                return ImageIO.write(image, "jpg", stream);
            } catch (java.io.IOException e) {
                // A failed write is reported to the caller as a failed compression.
                return false;
            }
        }
    }
}
