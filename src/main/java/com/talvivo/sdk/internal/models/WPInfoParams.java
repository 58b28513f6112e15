package com.talvivo.sdk.internal.models;

import java.util.List;

import report.InfoParams;

public class WPInfoParams implements IInfoParams {
    private final InfoParams params;

    public WPInfoParams(InfoParams params) {
        this.params = params;
    }

    @Override
    public String getListTr(long id) {
        return params.getListTr(id);
    }

    @Override
    public String getListMultipleTr(String ids) {
        return params.getListMultipleTr(ids);
    }

    @Override
    public List<String> getListLabels() {
        return params.getListLabels();
    }
}
