/*
 * Holds the report the app works on in static state shared by all callers. A report set with
 * setOverrideReport takes precedence. Otherwise the provider checks Report.getCurrent() and lazily
 * creates one cached WPReport to wrap it, and closeReport closes the current report and clears
 * both fields.
 */
package com.talvivo.sdk.internal;

import com.talvivo.sdk.internal.models.IReport;
import com.talvivo.sdk.internal.models.WPReport;

import report.Report;

public final class ReportProvider {
    public static final ReportProvider INSTANCE= new ReportProvider();

    private static WPReport wpReport;
    private static IReport overrideReport;

    public final void setOverrideReport(IReport overrideReport) {
        ReportProvider.overrideReport = overrideReport;
    }

    public final IReport getOverrideReport() {
        return overrideReport;
    }

    /**
     * Same lookup as getReport, but a missing current report throws NoCurrentReportException
     * instead of returning null.
     */
    public final IReport getReportForHome() throws NoCurrentReportException {
        if (overrideReport != null) {
            return overrideReport;
        }

        if (Report.getCurrent() == null) throw new NoCurrentReportException();
        if (wpReport == null) wpReport = new WPReport();
        return wpReport;
    }

    public final String getReportForClaim() {
        return Report.getCurrentStr();
    }

    public final IReport getReport() {
        if (overrideReport != null) {
            return overrideReport;
        }

        if (Report.getCurrent() == null) return null;
        if (wpReport == null) wpReport = new WPReport();
        return wpReport;
    }

    /**
     * Returns only the cached wrapper and never creates it, so this is null until getReport or
     * getReportForHome has run, and again after closeReport.
     */
    public final WPReport getWPReport() {
        if (wpReport != null) {
            return wpReport;
        } else {
            return null;
        }
    }

    public final boolean hasReport()
    {
        return overrideReport != null || Report.getCurrent() != null;
    }

    public final void closeReport()
    {
        if (Report.getCurrent() != null) {
            Report.getCurrent().close();
        }

        wpReport = null;
        overrideReport = null;
    }

    private ReportProvider(){}
}
