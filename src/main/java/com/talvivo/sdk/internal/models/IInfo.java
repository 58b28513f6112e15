/*
 * Contract for one report info field, adding lock state, parameters, type, a UI error flag and a
 * task-based VIN lookup to the IField members.
 */
package com.talvivo.sdk.internal.models;

import com.google.android.gms.tasks.Task;

public interface IInfo extends IField {
    String getName();

    Task<Void> searchVin();

    boolean isLocked();

    long getFieldId();

    IInfoParams getParams();

    String getType();

    boolean isShowingError();

    void setShowError(boolean showError);

    @Override
    boolean getDropoff();

    @Override
    boolean getRequired();

    @Override
    void writeValue(String value);
}
