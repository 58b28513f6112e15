/*
 * Wraps a core ProcessInfosDamages, narrowing its numbers to int and float and reading picture
 * limits, overlays and position from the core's process. Every write notifies WPReportLiveData.
 * Checked exceptions from writes, copy and setIndex are rethrown as RuntimeException, so the
 * interface methods need no throws clause.
 */
package com.talvivo.sdk.internal.models;

import com.talvivo.sdk.internal.livedata.WPReportLiveData;

import report.ProcessInfosDamages;

/**
 * A damage of the core's report. Its pictures are written to files by the core.
 */
public class WPProcessInfos implements IProcessInfos {
    private final ProcessInfosDamages info;

    public WPProcessInfos(ProcessInfosDamages info) {
        this.info = info;
    }

    /**
     * WPProcess uses this so that a missing core damage becomes null rather than a wrapper around
     * null.
     */
    static WPProcessInfos wrap(ProcessInfosDamages info) {
        return info == null ? null : new WPProcessInfos(info);
    }

    /** The core's damage, with its questionnaire. */
    public ProcessInfosDamages getInfo() {
        return info;
    }

    @Override
    public String getPicturePathAt(int i) {
        return info.getPicturePathAt(i);
    }

    @Override
    public String getAdditionnalPictureProcess(int i) {
        // The result depends only on the process and i, so every damage of one process gets the
        // same overlays.
        return info.getProcess().getCalque(i);
    }

    @Override
    public String writeImageAt(byte[] imageData, int i) {
        try {
            // The notify runs only after a successful write; a failure is wrapped before any
            // notification.
            String path = info.writeImageAt(imageData, i);
            WPReportLiveData.notifyChanged();
            return path;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getIndex() {
        // The core's long index is narrowed to int.
        return (int) info.getIndex();
    }

    @Override
    public int getPictureCount() {
        return (int) info.getPictureCount();
    }

    @Override
    public String writeImage(byte[] imageData) {
        try {
            String path = info.writeImage(imageData);
            WPReportLiveData.notifyChanged();
            return path;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setChoice(int choice) {
        info.setChoice(choice);
        WPReportLiveData.notifyChanged();
    }

    @Override
    public String getDescription() {
        return info.getDescription();
    }

    @Override
    public float getHeight() {
        // The core's coordinates are narrowed to float, as are the other three getters.
        return (float) info.getHeight();
    }

    @Override
    public float getTop() {
        return (float) info.getTop();
    }

    @Override
    public void setRect(float left, float top, float width, float height) {
        info.setRect(left, top, width, height);
        WPReportLiveData.notifyChanged();
    }

    @Override
    public float getWidth() {
        return (float) info.getWidth();
    }

    @Override
    public float getLeft() {
        return (float) info.getLeft();
    }

    @Override
    public int getChoice() {
        return (int) info.getChoice();
    }

    @Override
    public int getMaxPictureCount() {
        // Read from the process, so the limit is the same for every damage of that process.
        return (int) info.getProcess().getMaxPictureCount();
    }

    @Override
    public int getProcessId() {
        return (int) info.getProcess().getPosition();
    }

    /** A copy with no pictures, in no list. */
    @Override
    public IProcessInfos copy() {
        try {
            // No notification is sent, since making the copy changes nothing in the report.
            return new WPProcessInfos(info.copy());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setDescription(String description) {
        info.setDescription(description);
        WPReportLiveData.notifyChanged();
    }

    /** Moves the damage to that position of its list. */
    @Override
    public void setIndex(int index) {
        try {
            // The notify is outside the try, so a failed move throws before anything is notified.
            info.setIndex(index);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        WPReportLiveData.notifyChanged();
    }

    @Override
    public int getMinPictureCount() {
        return (int) info.getProcess().getMinPictureCount();
    }
}
