/*
 * Wraps a core Process, forwarding reads to it and turning core counts, positions and damages into
 * int and WPProcessInfos. Every write, whether damage creation, infos, removal, cleaning or the
 * picture, calls WPReportLiveData.notifyChanged afterwards so that report observers run again.
 * Damage edits by index go through the drop-off list, which is where createDamage appends.
 */
package com.talvivo.sdk.internal.models;

import com.talvivo.sdk.internal.livedata.WPReportLiveData;

import report.Process;

/**
 * A process of the core's report. Outside the drop-off phase its drop-off damages are its drop-in
 * ones, so every way of picking a list names the same damages.
 */
public class WPProcess implements IProcess {
    private final Process process;
    private final IReport report;

    public WPProcess(Process process, IReport report) {
        this.process = process;
        this.report = report;
    }

    public IReport getReport() {
        return report;
    }

    @Override
    public int getPosition() {
        return (int) process.getPosition();
    }

    @Override
    public String titleTr() {
        return process.titleTr();
    }

    @Override
    public String getOrientation() {
        return process.getOrientation();
    }

    @Override
    public int minPictureCount() {
        return (int) process.getMinPictureCount();
    }

    @Override
    public int maxPictureCount() {
        return (int) process.getMaxPictureCount();
    }

    @Override
    public boolean isPictureAllowed() {
        return process.isPictureAllowed();
    }

    @Override
    public String getReturnIA() {
        return process.getReturnIA();
    }

    @Override
    public void setReturnIA(String code) {
        process.setReturnIA(code);
    }

    @Override
    public int dropinDamageCount() {
        return (int) process.dropinDamageCount();
    }

    @Override
    public int dropoffDamageCount() {
        return (int) process.dropoffDamageCount();
    }

    @Override
    public IProcessInfos dropinDamageGet(int index) {
        // wrap gives null when the core has no damage at that index.
        return dropinWPDamageGet(index);
    }

    @Override
    public IProcessInfos dropoffDamageGet(int index) {
        return dropoffWPDamageGet(index);
    }

    public WPProcessInfos dropinWPDamageGet(int index) {
        return WPProcessInfos.wrap(process.dropinDamageGet(index));
    }

    public WPProcessInfos dropoffWPDamageGet(int index) {
        return WPProcessInfos.wrap(process.dropoffDamageGet(index));
    }

    @Override
    public int createDamage(int type, float left, float top, float width, float height) {
        // The core's long index is narrowed to int.
        int index = (int) process.createDamage(type, left, top, width, height);
        // The notify comes after the write, so the posted emission carries the changed report.
        WPReportLiveData.notifyChanged();
        return index;
    }

    /** A damage whose questionnaire is answered next; it goes where createDamage puts damages. */
    public int createDamageForMatrix(int type, float left, float top, float width, float height) {
        // Uses the same core call and notification as createDamage.
        return createDamage(type, left, top, width, height);
    }

    @Override
    public void addInfos(int index, String description, Integer choice, int type, float left, float top, float width, float height) {
        // The damages of the report's phase, where createDamage appends, are the drop-off list.
        WPProcessInfos damage = dropoffWPDamageGet(index);
        if (description != null) damage.getInfo().setDescription(description);
        // When choice is null the type becomes the choice: a null choice with type 3 writes 3.
        damage.getInfo().setChoice(choice != null ? choice : type);
        // The core's own setters are called here, not the WPProcessInfos ones, so this method
        // sends only the single notification below.
        damage.getInfo().setRect(left, top, width, height);
        WPReportLiveData.notifyChanged();
    }

    @Override
    public void removeDamage(IProcessInfos damage) {
        ((WPProcessInfos) damage).getInfo().remove();
        WPReportLiveData.notifyChanged();
    }

    /** Removes the damage at index, created by createDamageForMatrix; nothing when it is gone. */
    public void removeDamageMatrix(int index) {
        WPProcessInfos damage = dropoffWPDamageGet(index);
        // A null from the lookup, such as an index past the end, is skipped with no notification.
        if (damage != null) removeDamage(damage);
    }

    @Override
    public void infosClean() {
        process.infosClean();
        WPReportLiveData.notifyChanged();
    }

    /** True when the process has a drop-off picture or damages marked on it. */
    public boolean haveAnyDropoffPicture() {
        return process.haveAnyDropoffPicture();
    }

    public void updateLastChangeTime() {
        // Only forwards to the core and sends no notification.
        process.updateLastChangeTime();
    }

    @Override
    public String getPicturePath(int state) {
        return process.getPicturePath(state);
    }

    @Override
    public String writePicture(byte[] jpeg) throws Exception {
        // If the core throws, nothing is notified and the exception reaches the caller.
        String path = process.writePicture(jpeg);
        WPReportLiveData.notifyChanged();
        return path;
    }

    @Override
    public void deletePicture() {
        // The notify follows the core delete, so observers see the picture gone.
        process.deletePicture();
        WPReportLiveData.notifyChanged();
    }
}
