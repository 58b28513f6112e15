/*
 * A base row of a report part's form that wraps one IField and a last-row flag. Subclasses add
 * typed getters over the same protected field, and getCurrentValue picks which of the field's two
 * values the row edits.
 */
package com.talvivo.sdk.internal.models.part;

import com.talvivo.sdk.internal.FieldUtil;
import com.talvivo.sdk.internal.models.IField;

/**
 * One row of a report part's form: a field and whether it is the part's last row.
 */
public abstract class AbstractPartData {
    protected final IField field;
    private final boolean last;

    protected AbstractPartData(IField field, boolean last) {
        this.field = field;
        this.last = last;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * The value being edited: the drop-off value where the initial value is shown beside it,
     * otherwise the value.
     */
    public String getCurrentValue() {
        return FieldUtil.viewTypeByState(field) != 0 ? field.getDropoffValue() : field.getValue();
    }
}
