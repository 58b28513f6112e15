/*
 * Adapts the core's current Report to IReport, calling Report.getCurrent on every call and
 * wrapping processes and parts when they are asked for. The wrappers keep this WPReport, so they
 * follow whichever report is current. Writes notify WPReportLiveData, and the prover search
 * decodes the core's JSON array of names.
 */
package com.talvivo.sdk.internal.models;

import com.talvivo.sdk.internal.livedata.WPReportLiveData;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import report.Part;
import report.Process;
import report.Report;

/**
 * The core's current report, read again on every call so that the wrapper never goes stale.
 */
public class WPReport implements IReport {

    private static Report current() {
        return Report.getCurrent();
    }

    @Override
    public boolean isDropin() {
        return current().isDropin();
    }

    @Override
    public boolean isDropoff() {
        return current().isDropoff();
    }

    @Override
    public boolean isHistory() {
        return current().isHistory();
    }

    @Override
    public boolean isValid() {
        // A missing current report is checked first, so it reads as not valid.
        return current() != null && current().isValid();
    }

    @Override
    public boolean isMatrix() {
        return current().isMatrix();
    }

    @Override
    public int processCount() {
        return (int) current().processCount();
    }

    @Override
    public IProcess getProcess(int index) {
        return getWPProcess(index);
    }

    public WPProcess getWPProcess(int index) {
        Process process = current().getProcess(index);
        // A null core process gives null rather than a wrapper.
        return process == null ? null : new WPProcess(process, this);
    }

    @Override
    public IPart getPart(int index) {
        Part part = current().getPart(index);
        return part == null ? null : new WPPart(part, this);
    }

    @Override
    public void writeInfoValue(int partPosition, int infoPosition, String value) {
        current().writeInfoValue(partPosition, infoPosition, value);
        WPReportLiveData.notifyChanged();
    }

    @Override
    public List<IProover> searchProovers(String search, int offset, int limit) throws Exception {
        // The core returns the names as a JSON array string; a malformed one throws JSONException,
        // which is covered by the declared Exception.
        JSONArray names = new JSONArray(current().searchProovers(search, offset, limit));
        List<IProover> proovers = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            // Each prover is a lambda that holds its own name, since IProover has a single method.
            proovers.add(() -> name);
        }
        return proovers;
    }
}
