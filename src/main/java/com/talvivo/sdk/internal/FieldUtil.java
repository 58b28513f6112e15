/*
 * Picks the row view type of a form field from its report's state and the field's drop-off flag.
 */
package com.talvivo.sdk.internal;

import com.talvivo.sdk.internal.models.IField;
import com.talvivo.sdk.internal.models.IReport;

public final class FieldUtil {

    /**
     * 1 when the field is shown with its initial (drop-in) value under the edited one: a drop-off
     * field of a drop-off or history report, whose current value is the drop-off value. 0 otherwise.
     */
    public static int viewTypeByState(IField field) {
        IReport report = field.getReport();
        // Both must hold, e.g. a drop-off field of a report that is neither drop-off nor history
        // gives 0, and so does a non-drop-off field of a drop-off report.
        return (report.isDropoff() || report.isHistory()) && field.getDropoff() ? 1 : 0;
    }
}
