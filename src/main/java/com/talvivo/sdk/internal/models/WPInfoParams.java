/*
 * Adapts the core's InfoParams to IInfoParams by passing every call straight through, with no
 * conversion.
 */
package com.talvivo.sdk.internal.models;

import java.util.Map;

import report.InfoParams;

public class WPInfoParams implements IInfoParams {
    /**
     * This core object is the only state; the wrapper keeps nothing of its own.
     */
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
    public Map<String, String> getList() {
        return params.getList();
    }
}
