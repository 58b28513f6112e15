/*
 * Reads and writes one form field of the current report: its current and drop-off values, its
 * state flags and its report.
 */
package com.talvivo.sdk.internal.models;

/**
 * A form field of the current report.
 */
public interface IField {
    /** True for a field that is filled in at drop-off. */
    boolean getDropoff();

    boolean getRequired();

    /**
     * Takes the value as a String.
     */
    void writeValue(String value);

    boolean isReadOnly();

    boolean haveDropoff();

    boolean isCompleted();

    String getDropoffValue();

    IReport getReport();

    boolean isHidden();

    int getPosition();

    String getValue();

    String titleTr();
}
