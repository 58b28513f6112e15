/*
 * Builds the shared rules of a report photo on four abstract accessors. Subclasses supply the
 * index, the title, the picture path per state, and the write and delete of the current phase's
 * picture. The picture checks, the lock and the temporary removal are all built on those
 * accessors. The lock is read from ReportProvider on each call rather than stored. The annotation
 * methods default to empty lists and no-ops, so only subclasses that override them carry damages.
 */
package com.talvivo.sdk.internal;

import com.talvivo.sdk.internal.damage_annotation.DamageOval;
import com.talvivo.sdk.internal.models.IProcessInfos;
import com.talvivo.sdk.internal.models.IReport;

import java.util.Collections;
import java.util.List;

/**
 * One photo of the report: a process photo, which takes damage annotations, or a support photo,
 * which does not. A photo has a picture in state 0 (drop-in) and/or state 1 (drop-off); the
 * picture written, removed or deleted is the one of the report's current phase. It reads through
 * to the report, so it always shows the report's current state.
 */
public abstract class AbstractPhoto {

    /**
     * Photo types 10 and 11 are the initial (drop-in) photos.
     */
    public static boolean isInitial(int photoType) {
        return photoType == 10 || photoType == 11;
    }

    /**
     * The process or support index in the report.
     */
    public abstract int getIndex();

    public abstract String getTitle();

    /**
     * Path of the picture in that state, null or "" when there is none.
     */
    public abstract String getUrlInState(int state);

    /**
     * Writes the picture of the current phase.
     */
    public abstract void writePicture(byte[] jpeg) throws Exception;

    /**
     * Deletes the picture of the current phase.
     */
    public abstract void deletePicture();

    /**
     * Both null and an empty path mean no picture. Any other string counts as a picture, since the
     * file itself is never checked.
     */
    public boolean hasPictureInState(int state) {
        String url = getUrlInState(state);
        return url != null && !url.isEmpty();
    }

    /**
     * Only state 1 is checked, so a photo with just a state 0 picture returns false.
     */
    public boolean hasFinalPicture() {
        return hasPictureInState(1);
    }

    /**
     * No screen shows the two pictures side by side, so no photo is compared.
     */
    public boolean isCompared() {
        return false;
    }

    /**
     * A photo of a history report (or with no report) can only be looked at.
     */
    public boolean isLock() {
        // The report is read fresh on every call, so a report that becomes a history report locks
        // its photos on the next call.
        IReport report = ReportProvider.INSTANCE.getReport();
        return report == null || report.isHistory();
    }

    /**
     * The just-taken picture is the photo's picture of the current phase.
     */
    public void removeTemporary() {
        deletePicture();
    }

    public boolean isLandscape() {
        return false;
    }

    public boolean isAnnotationActive() {
        return false;
    }

    /**
     * The damages shown on this photo, those of the report's current phase.
     */
    public List<IProcessInfos> getAnnotations() {
        // Collections.emptyList is immutable, so adding to the default list throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    public List<IProcessInfos> getDropinAnnotations() {
        return Collections.emptyList();
    }

    public List<IProcessInfos> getDropoffAnnotations() {
        return Collections.emptyList();
    }

    public void importDropinAnnotations() {
    }

    /**
     * Moves the damage at the oval's position in getAnnotations() to the oval.
     */
    public void updateDamagePosition(DamageOval oval) {
        // Passes left, top, width and height, not right and bottom. For example, an oval at left
        // 10 and top 20 that is 100 wide and 50 high gives setRect(10, 20, 100, 50). With the
        // default empty getAnnotations(), any index throws IndexOutOfBoundsException.
        getAnnotations().get(oval.getIndex()).setRect(oval.getOval().left, oval.getOval().top, oval.getOval().width(), oval.getOval().height());
    }
}
