/*
 * Adapts a report process to the photo interface. Title, picture paths, writing and deletion go
 * straight to the process, and damages are read one by one into lists. Which damages are shown
 * depends on the report held by ReportProvider, and drop-in damages can be copied to the drop-off
 * side.
 */
package com.talvivo.sdk.internal;

import com.talvivo.sdk.internal.models.IProcess;
import com.talvivo.sdk.internal.models.IProcessInfos;
import com.talvivo.sdk.internal.models.IReport;
import com.talvivo.sdk.internal.models.WPProcessInfos;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo of a process, with its damages.
 */
public class ProcessPhoto extends AbstractPhoto {

    private final IProcess process;

    public ProcessPhoto(IProcess process) {
        this.process = process;
    }

    @Override
    public int getIndex() {
        // This is the process's own position in the report, not the photo's place in a list.
        return process.getPosition();
    }

    @Override
    public String getTitle() {
        return process.titleTr();
    }

    @Override
    public String getUrlInState(int state) {
        return process.getPicturePath(state);
    }

    @Override
    public void writePicture(byte[] jpeg) throws Exception {
        process.writePicture(jpeg);
    }

    @Override
    public void deletePicture() {
        process.deletePicture();
    }

    @Override
    public boolean isLandscape() {
        // Only an exact match counts; a null or any other orientation counts as portrait.
        return "landscape".equals(process.getOrientation());
    }

    @Override
    public boolean isAnnotationActive() {
        return true;
    }

    /**
     * The drop-in damages while the report is in drop-in or has no drop-off, the drop-off ones
     * otherwise (the rule of PhotoDamageAnnotationViewModel).
     */
    @Override
    public List<IProcessInfos> getAnnotations() {
        IReport report = ReportProvider.INSTANCE.getReport();
        // With no report loaded, the drop-in damages are shown.
        return report == null || report.isDropin() || !report.isDropoff() ? getDropinAnnotations() : getDropoffAnnotations();
    }

    @Override
    public List<IProcessInfos> getDropinAnnotations() {
        // A new list is built on each call; adding to it or removing from it leaves the process
        // unchanged.
        List<IProcessInfos> damages = new ArrayList<>();
        for (int i = 0; i < process.dropinDamageCount(); i++) {
            damages.add(process.dropinDamageGet(i));
        }
        return damages;
    }

    @Override
    public List<IProcessInfos> getDropoffAnnotations() {
        List<IProcessInfos> damages = new ArrayList<>();
        for (int i = 0; i < process.dropoffDamageCount(); i++) {
            damages.add(process.dropoffDamageGet(i));
        }
        return damages;
    }

    /**
     * Copies each drop-in damage (type, place, comment, and on a matrix report its questionnaire
     * answers) as a new damage of this drop-off photo.
     */
    @Override
    public void importDropinAnnotations() {
        for (IProcessInfos damage : getDropinAnnotations()) {
            // createDamage returns the index under which dropoffDamageGet finds the new damage.
            // The choice and rectangle are copied from the drop-in damage.
            int index = process.createDamage(damage.getChoice(), damage.getLeft(), damage.getTop(), damage.getWidth(), damage.getHeight());
            IProcessInfos copy = process.dropoffDamageGet(index);
            // This needs a report in ReportProvider, unlike getAnnotations, which accepts none.
            if (ReportProvider.INSTANCE.getReport().isMatrix()) {
                try {
                    // The answers are stored as a JSON array string and replayed onto the copy one
                    // by one, in order. Both damages must be WPProcessInfos.
                    JSONArray answers = new JSONArray(((WPProcessInfos) damage).getInfo().getSelectedAnswers());
                    for (int i = 0; i < answers.length(); i++) {
                        ((WPProcessInfos) copy).getInfo().setAnswer(answers.getString(i));
                    }
                } catch (Exception e) {
                    // A failure stops the import midway, and the damages already created stay.
                    // Calling the method twice creates every damage twice.
                    throw new RuntimeException(e);
                }
            }
            copy.setDescription(damage.getDescription());
        }
    }
}
