/*
 * Runs the host-side flow as a Robolectric test, so each step is a real call on the SDK and the
 * core; the result is both printed and asserted.
 */
package com.talvivo.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.PhotoValidationAndDamageActivity;
import com.talvivo.sdk.internal.PhotoValidationAndDamageActivityKt;
import com.talvivo.sdk.internal.ReportProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import report.Report;

/**
 * The README's example: the host app's part. It opens a report in the core, starts the SDK's photo
 * validation screen for the report's first process with its intent factory, lets the user answer
 * "no damage", and reads the result the screen gives back.
 * Run it with: mvn -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    @After
    public void tearDown() {
        // Closes the core's report so it does not remain open for later tests.
        ReportProvider.INSTANCE.closeReport();
    }

    @Test
    public void validatePhotoWithoutDamage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // 1. The host has the core open the report (this stands for the core's download).
        File photo = new File(context.getCacheDir(), "front.jpg");
        // A 64x48 blank bitmap compressed to JPEG gives the process a real image file to load.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The process's initialPicture points at that file; this JSON is the whole report the core
        // holds.
        Report.open("{\"dropin\": true, \"processes\": [{\"title\": \"Front\", \"initialPicture\": \""
                + photo.getAbsolutePath() + "\"}]}");

        // 2. The host starts an SDK screen with its intent factory: process 0, a process photo (1).
        Intent intent = PhotoValidationAndDamageActivityKt.getIntent(context, 0, false, 1, -1);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        ActivityController<PhotoValidationAndDamageActivity> screen =
                Robolectric.buildActivity(PhotoValidationAndDamageActivity.class, intent).setup();

        // The user answers "no damage".
        screen.get().findViewById(R.id.but_no_damage).performClick();

        // 3. The host reads the result back.
        int resultCode = shadowOf(screen.get()).getResultCode();
        // The screen's result intent carries the answer under the "RESULT" extra; -1 comes back
        // when the extra is absent.
        int result = shadowOf(screen.get()).getResultIntent().getIntExtra("RESULT", -1);
        // Printed so the example shows its output when run from the command line.
        System.out.println("Result code " + resultCode + " (RESULT_OK is " + Activity.RESULT_OK + "), RESULT " + result);
        assertEquals(Activity.RESULT_OK, resultCode);
        // 1 is the value the screen returns for a photo validated without damage.
        assertEquals(1, result);
    }
}
