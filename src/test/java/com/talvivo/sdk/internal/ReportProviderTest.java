/*
 * Checks that ReportProvider.INSTANCE reads the report opened through Report.open until
 * closeReport is called, and that a report set with setOverrideReport takes precedence over the
 * opened one. The provider is a shared singleton, so tearDown closes the report after every test
 * and no state leaks into the next. The second test relies on this, because it starts with no
 * report at all.
 */
package com.talvivo.sdk.internal;

import static org.junit.Assert.*;

import com.talvivo.sdk.internal.models.IPart;
import com.talvivo.sdk.internal.models.IProcess;
import com.talvivo.sdk.internal.models.IProcessInfos;
import com.talvivo.sdk.internal.models.IReport;
import com.talvivo.sdk.internal.models.WPReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import report.Report;

@RunWith(RobolectricTestRunner.class)
public class ReportProviderTest {
    /**
     * One dropin report with one part and one process. The part has one required info and one
     * support picture, and the process has one dropin damage. The first test reads each of these
     * values back through the model interfaces.
     */
    static final String JSON = "{\"dropin\":true,"
            + "\"parts\":[{\"infos\":[{\"name\":\"plate\",\"title\":\"Plate\",\"value\":\"AB-123-CD\",\"required\":true}],"
            + "\"supports\":[{\"initialPicture\":\"/p/a.jpg\"}]}],"
            + "\"processes\":[{\"title\":\"Front\",\"initialPicture\":\"/p/front.jpg\",\"dropinDamages\":["
            + "{\"choice\":2,\"description\":\"dent\",\"left\":0.1,\"top\":0.2,\"width\":0.3,\"height\":0.15,\"pictures\":[\"/p/d0.jpg\"]}]}]}";

    /**
     * Runs even when an assertion fails, so the next test starts with no opened report and no
     * override.
     */
    @After
    public void tearDown() {
        ReportProvider.INSTANCE.closeReport();
    }

    @Test
    public void openedReportIsReadThroughProviderUntilClosed() throws Exception {
        // The report is opened through Report, not the provider, so the test shows that the
        // provider picks up Report's current report.
        Report.open(JSON);
        ReportProvider provider = ReportProvider.INSTANCE;
        assertTrue(provider.hasReport());
        IReport report = provider.getReport();
        assertTrue(report.isDropin());
        assertEquals(1, report.processCount());
        IProcess process = report.getProcess(0);
        assertEquals("Front", process.titleTr());
        assertEquals("/p/front.jpg", process.getPicturePath(0));
        assertEquals(1, process.dropinDamageCount());
        IProcessInfos damage = process.dropinDamageGet(0);
        assertEquals(2, damage.getChoice());
        assertEquals("dent", damage.getDescription());
        // Floats are compared with a tolerance because decimals such as 0.2 have no exact float
        // value.
        assertEquals(0.2f, damage.getTop(), 1e-6);
        assertEquals(0.3f, damage.getWidth(), 1e-6);
        assertEquals("/p/d0.jpg", damage.getPicturePathAt(0));
        IPart part = report.getPart(0);
        assertEquals("plate", part.getInfo(0).getName());
        assertEquals("AB-123-CD", part.getInfo(0).getValue());
        assertTrue(part.getInfo(0).getRequired());
        assertEquals("/p/a.jpg", part.getSupports(0).getPicturePath(0));
        // getReportForHome returns the very object that getReport returned, not a new wrapper.
        assertSame(report, provider.getReportForHome());

        // Closing through the provider also clears Report.getCurrent(), so the two views of the
        // report stay in step.
        provider.closeReport();
        assertNull(Report.getCurrent());
        assertFalse(provider.hasReport());
        assertNull(provider.getReport());
    }

    @Test
    public void noReportThrowsForHomeAndOverrideWinsUntilClosed() throws Exception {
        ReportProvider provider = ReportProvider.INSTANCE;
        // With nothing opened and no override, getReportForHome throws NoCurrentReportException
        // while getReport returns null.
        try {
            provider.getReportForHome();
            fail("no current report");
        } catch (NoCurrentReportException expected) {
        }
        assertNull(provider.getReport());

        // An empty WPReport is enough as an override: hasReport counts it even though Report has
        // no current report.
        IReport override = new WPReport();
        provider.setOverrideReport(override);
        assertTrue(provider.hasReport());
        assertSame(override, provider.getReportForHome());
        // A report opened after the override does not replace it, and getReport keeps returning
        // the override.
        Report.open(JSON);
        assertSame(override, provider.getReport());

        // closeReport drops the override as well, so getReport is null again although Report.open
        // was called.
        provider.closeReport();
        assertNull(provider.getReport());
    }
}
