/*
 * Robolectric tests of the photo screens over a report opened in the core. open() writes two
 * processes, Front with one damage and Rear without, and each test starts screens through their
 * intent factories and checks the report or the activity result. Controllers go into started so
 * tearDown can destroy every screen before the report is closed.
 */
package com.talvivo.sdk.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talvivo.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import report.Report;

/** Issue 11: the photo validation screens on a report opened in the core. */
@RunWith(RobolectricTestRunner.class)
public class PhotoValidationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A small JPEG written to a temp file. */
    public static String jpeg() throws Exception {
        // A 40x30 blank image; the drag test's arithmetic relies on this size.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Removed when the JVM exits, so repeated runs leave no files behind.
        file.deleteOnExit();
        return file.getPath();
    }

    /** The camera that a screen's (or view model's) CameraService opened. */
    public static Camera camera(Object owner) throws Exception {
        // getDeclaredField sees only the owner's own class, so the field must be declared there,
        // not inherited.
        Field service = owner.getClass().getDeclaredField("cameraService");
        service.setAccessible(true);
        Field camera = CameraService.class.getDeclaredField("camera");
        camera.setAccessible(true);
        // Fails with NoSuchFieldException if either private field is renamed.
        return (Camera) camera.get(service.get(owner));
    }

    private static void open() throws Exception {
        // Front's damage sits at left and top 0.1 with size 0.3; Rear has none.
        Report.open("{\"dropin\":true,\"processes\":["
                + "{\"title\":\"Front\",\"initialPicture\":\"" + jpeg() + "\",\"dropinDamages\":"
                + "[{\"choice\":2,\"left\":0.1,\"top\":0.1,\"width\":0.3,\"height\":0.3}]},"
                + "{\"title\":\"Rear\",\"initialPicture\":\"" + jpeg() + "\"}]}");
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        // Closing each controller destroys its activity before the report goes away.
        for (ActivityController<?> controller : started) controller.close();
        ReportProvider.INSTANCE.closeReport();
    }

    @Test
    public void shotPhotoIsValidatedWithResult1() throws Exception {
        open();
        // Process 1 (Rear), picture 0, read first so the test can tell whether the shot replaced
        // it.
        String before = Report.getCurrent().getProcess(1).getPicturePath(0);
        // Granted before the screen starts, so it can open the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PhotoScanActivity scan = start(PhotoScanActivity.class, PhotoScanActivity.getIntentRetake(app, 1, 1, 0));
        scan.findViewById(R.id.but_take_photo).performClick();
        Camera camera = camera(scan);
        // A successful autofocus callback leads the screen to take the picture, and idling the
        // looper then runs the posted work.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        ShadowLooper.idleMainLooper();

        String after = Report.getCurrent().getProcess(1).getPicturePath(0);
        assertNotEquals(before, after);
        assertTrue(new File(after).exists());
        // After the shot, the scan screen opens a single-photo validation.
        Intent single = shadowOf(scan).getNextStartedActivity();
        assertEquals(PhotoValidationActivity.class.getName(), single.getComponent().getClassName());

        PhotoValidationActivity validation = start(PhotoValidationActivity.class, single);
        validation.findViewById(R.id.but_validate).performClick();
        assertTrue(validation.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(validation).getResultCode());
        assertEquals(1, shadowOf(validation).getResultIntent().getIntExtra(PhotoValidationActivity.RESULT, -1));
    }

    @Test
    public void listModeNextShowsTheNextPhotosTitle() throws Exception {
        open();
        PhotoValidationActivity activity = start(PhotoValidationActivity.class,
                PhotoValidationActivity.getModifiableListIntent(app, 0, 1, 0));
        TextView title = activity.findViewById(R.id.photo_title).findViewById(R.id.tv_title);
        // The list starts at process 0, and next moves to process 1.
        assertEquals("Front", title.getText().toString());
        activity.findViewById(R.id.but_next).performClick();
        assertEquals("Rear", title.getText().toString());
    }

    @Test
    public void draggingADamageFurtherThanASwipeMovesItAndKeepsThePage() throws Exception {
        // Here the damage sits at left 0.55 with width 0.3, so its centre is at 0.7 of the width,
        // 0.2 right of the photo's centre.
        Report.open("{\"dropin\":true,\"processes\":["
                + "{\"title\":\"Front\",\"initialPicture\":\"" + jpeg() + "\",\"dropinDamages\":"
                + "[{\"choice\":2,\"left\":0.55,\"top\":0.35,\"width\":0.3,\"height\":0.3}]},"
                + "{\"title\":\"Rear\",\"initialPicture\":\"" + jpeg() + "\"}]}");
        PhotoValidationActivity activity = start(PhotoValidationActivity.class,
                PhotoValidationActivity.getModifiableListIntent(app, 0, 1, 0));
        NoteSurfaceView photo = activity.findViewById(R.id.image_result);
        // The damage's centre: 0.7 of the 40x30 photo's width, half its height, the photo fitted and centred
        float fit = Math.min(photo.getWidth() / 40f, photo.getHeight() / 30f);
        // fit scales the 40x30 photo into the view: for a 400x300 view fit is 10, so x lands
        // 0.2*40*10 = 80 px right of the view's centre.
        float x = photo.getWidth() / 2f + 0.2f * 40 * fit, y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of 130/6 px, about 21.7 each, carry the touch 130 px left over 600 ms.
        for (int step = 1; step <= 6; step++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(0, step * 100, MotionEvent.ACTION_MOVE, x - step * 130 / 6f, y, 0));
        }
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, x - 130, y, 0));

        // Still Front: the drag moved the damage instead of paging to Rear.
        assertEquals("Front", ((TextView) activity.findViewById(R.id.photo_title).findViewById(R.id.tv_title)).getText().toString());
        // 130 px is 130/(40*fit) of the photo's width; with fit 10 the left moves from 0.55 to
        // 0.225.
        assertEquals(0.55 - 130 / (40 * fit), Report.getCurrent().getProcess(0).dropinDamageGet(0).getLeft(), 0.01);
    }

    @Test
    public void noDamageGivesOkWithResult1AndClearsTheDamages() throws Exception {
        open();
        Activity activity = start(PhotoValidationAndDamageActivity.class,
                PhotoValidationAndDamageActivityKt.getIntent(app, 0, false, 1, 0));
        // Front had one damage in open(), and answering no damage removes it.
        activity.findViewById(R.id.but_no_damage).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("RESULT", -1));
        assertEquals(0, Report.getCurrent().getProcess(0).dropinDamageCount());
    }

    @Test
    public void screenWithoutReportFinishesWithoutCrash() {
        // Only create() runs, since the screen finishes in it when no report is open; this
        // controller is not in started, so it is destroyed here.
        ActivityController<PhotoValidationActivity> controller = Robolectric.buildActivity(PhotoValidationActivity.class,
                PhotoValidationActivity.getModifiableListIntent(app, 0, 1, 0)).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
