/*
 * Wraps a core Part, narrows the core's counts and positions to int, and makes a new WPInfo or
 * WPSupport wrapper on each call.
 */
package com.talvivo.sdk.internal.models;

import report.Part;

public class WPPart implements IPart {
    private final Part part;
    private final IReport report;

    public WPPart(Part part, IReport report) {
        this.part = part;
        this.report = report;
    }

    public IReport getReport() {
        return report;
    }

    public int getPosition() {
        return (int) part.getPosition();
    }

    @Override
    public IInfo getInfo(int index) {
        // Each call makes a new wrapper, so two calls give different objects for the same info;
        // this part is passed in with it.
        return new WPInfo(part.getInfo(index), this);
    }

    @Override
    public int supportCount() {
        return (int) part.supportCount();
    }

    @Override
    public ISupport getSupports(int index) {
        // The support wrapper gets no link to this part or its report.
        return new WPSupport(part.getSupport(index));
    }
}
