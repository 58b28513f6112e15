/*
 * Gives a typed view of a checklist row over the shared field, reading the current value as a
 * yes/no answer.
 */
package com.talvivo.sdk.internal.models.part;

import android.text.TextUtils;

import com.talvivo.sdk.internal.models.IField;

/**
 * A row of a checklist item: a yes/no (or numerical) answer.
 */
public class ChecklistPartData extends AbstractPartData {

    public ChecklistPartData(IField checklist, boolean last) {
        super(checklist, last);
    }

    public IField getChecklist() {
        return field;
    }

    /**
     * The yes/no answer, or null while there is none.
     */
    public Boolean getCurrentBoolValue() {
        String value = getCurrentValue();
        // Boolean.valueOf gives true only for "true" in any letter case; any other non-empty text,
        // such as "yes" or "1", reads as false.
        return TextUtils.isEmpty(value) ? null : Boolean.valueOf(value);
    }
}
