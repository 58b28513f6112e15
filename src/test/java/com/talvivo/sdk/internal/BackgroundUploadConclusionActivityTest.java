/*
 * Opens an empty report in the core, starts the conclusion screen, and checks that both its button
 * and back close that report and finish the activity. tearDown closes the report again in case a
 * test fails first.
 */
package com.talvivo.sdk.internal;

import static org.junit.Assert.*;

import android.app.Activity;

import com.talvivo.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import report.Report;

@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadConclusionActivityTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Report.open("{}");
        activity = Robolectric.setupActivity(BackgroundUploadConclusionActivity.class);
    }

    @After
    public void tearDown() {
        ReportProvider.INSTANCE.closeReport();
    }

    @Test
    public void closeButtonClosesReportAndFinishes() {
        // performClick returns true only when the button has a click listener, so this also checks
        // that one is set.
        assertTrue(activity.findViewById(R.id.activity_background_upload_conclusion_button).performClick());
        assertFalse(ReportProvider.INSTANCE.hasReport());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesReportAndFinishes() {
        activity.onBackPressed();
        assertFalse(ReportProvider.INSTANCE.hasReport());
        assertTrue(activity.isFinishing());
    }
}
