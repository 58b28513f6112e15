package com.talvivo.sdk.internal.models;

import d.a.a.a.i.d_2;

public interface IInfo extends IField {
    String getName();

    d_2<Void> searchVin();

    /**
     * True when the field must not be edited in the current report state.
     */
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
