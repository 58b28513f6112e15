/*
 * A checked exception with a fixed message, so callers must catch or declare the no-report case.
 */
package com.talvivo.sdk.internal;

/**
 * Thrown where a report is required and the core has none open.
 */
public class NoCurrentReportException extends Exception {
    public NoCurrentReportException() {
        super("No current report");
    }
}
