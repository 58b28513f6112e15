/*
 * Holds the state for annotating damages on one photo process of the current report, picked by
 * processIndex. The report is wrapped in WPReportLiveData and mapped to its process (curPhoto),
 * then to that process's damage infos (annotations). selectedNote follows both annotations and
 * selectedIndex, so it changes when either changes. Create, open, edit and remove work by setting
 * selectedIndex and then reading selectedNote. A separate WPProcess path (curPhotoMatrix) creates
 * matrix damages outside the LiveData chain.
 */
package com.talvivo.sdk.internal.damage_annotation;

import android.graphics.RectF;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.talvivo.sdk.internal.ReportProvider;
import com.talvivo.sdk.internal.livedata.WPReportLiveData;
import com.talvivo.sdk.internal.models.IProcess;
import com.talvivo.sdk.internal.models.IProcessInfos;
import com.talvivo.sdk.internal.models.IReport;
import com.talvivo.sdk.internal.models.WPProcess;
import com.talvivo.sdk.internal.models.WPProcessInfos;
import com.talvivo.sdk.internal.models.WPReport;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import report.ProcessInfosDamages;

public final class PhotoDamageAnnotationViewModel extends ViewModel {
    private final int processIndex;
    private final boolean dropinMode;
    private final LiveData<IProcess> curPhoto;
    private final LiveData<List<IProcessInfos>> annotations;
    private final LiveData<IProcessInfos> selectedNote;

    private final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    private MutableLiveData<Boolean> annotationMenuVisibility = new MutableLiveData<>();
    private WPProcess curPhotoMatrix;

    public PhotoDamageAnnotationViewModel(int processIndex, boolean dropinMode) {
        this.processIndex = processIndex;
        this.dropinMode = dropinMode;
        annotationMenuVisibility.setValue(false);
        // Each report emission is mapped to the process at processIndex, or to null when the
        // report is null.
        curPhoto = Transformations.map(new WPReportLiveData(ReportProvider.INSTANCE.getReport()), this::findProcess);
        // getWPProcess assigns curPhotoMatrix itself; with no WP report it returns null and the
        // field stays null.
        curPhotoMatrix = getWPProcess();
        annotations = Transformations.map(this.curPhoto, (process) -> collectDamageInfos(this, process));
        // switchMap re-subscribes to selectedIndex for each new list, so the index is always
        // resolved against the latest list; for example, index 3 on a list of size 3 resolves to
        // null, as does a null index.
        selectedNote = Transformations.switchMap(annotations, (list) -> Transformations.map(this.selectedIndex, (index) -> {
            if (list != null && index != null && index >= 0 && index < list.size()) {
                return list.get(index);
            }

            return null;
        }));
    }

    private final IProcess findProcess(IReport report) {
        return report == null ? null : report.getProcess(this.processIndex);
    }

    /**
     * The process argument is not read; count and items come through curPhoto's current value,
     * which during dispatch is the process just mapped. Null infos are skipped, so list positions
     * can differ from damage indices: with count 3 and damage 1 null, positions 0 and 1 hold
     * damages 0 and 2.
     */
    private static List<IProcessInfos> collectDamageInfos(PhotoDamageAnnotationViewModel viewModel, IProcess process) {
        ArrayList<IProcessInfos> damages = new ArrayList<>();
        int count = viewModel.getDamageCount();
        int i = 0;

        if (i < count) {
            while (true) {
                int i_damage = i++;
                IProcessInfos damage = viewModel.getDamageInfo(i_damage);
                if (damage != null) {
                    damages.add(damage);
                }

                if (i >= count) {
                    break;
                }
            }
        }

        return damages;
    }

    private final int getDamageCount() {
        IReport report = ReportProvider.INSTANCE.getReport();
        if (report == null) {
            return 0;
        }
        IProcess curPhoto = this.curPhoto.getValue();
        if (curPhoto == null) {
            return 0;
        }

        // Only a drop-off report that is not drop-in, outside drop-in mode, uses the drop-off
        // list; every other case uses the drop-in list.
        if (this.dropinMode || report.isDropin() || !report.isDropoff()) {
            return curPhoto.dropinDamageCount();
        }

        return curPhoto.dropoffDamageCount();
    }

    private final IProcessInfos getDamageInfo(int i) {
        IReport report = ReportProvider.INSTANCE.getReport();
        if (report == null) {
            return null;
        }
        IProcess curPhoto = this.curPhoto.getValue();
        if (curPhoto == null) {
            return null;
        }

        // Same choice of list as in getDamageCount, so count and items always come from one list.
        if (this.dropinMode || report.isDropin() || !report.isDropoff()) {
            return curPhoto.dropinDamageGet(i);
        }

        return curPhoto.dropoffDamageGet(i);
    }

    public final void createAnnotation(int position, RectF oval) {
        Intrinsics.checkNotNullParameter(oval, "oval");
        // With no current process the call does nothing and the selection is unchanged.
        if (curPhoto.getValue() != null) {
            int dmg = curPhoto.getValue().createDamage(
                    position, oval.left, oval.top, oval.width(), oval.height());
            // The new damage is selected before selectedNote is read, so desc and choice come from
            // whatever note that index resolves to, or stay null; a mapped LiveData only
            // recomputes while it is observed.
            selectedIndex.setValue(dmg);
            String desc = selectedNote.getValue() == null ? null : selectedNote.getValue().getDescription();
            Integer choice = selectedNote.getValue() == null ? null : selectedNote.getValue().getChoice();
            curPhoto.getValue().addInfos(dmg, desc, choice, position, oval.left, oval.top,
                    oval.width(), oval.height());
        }
    }

    public final void createAnnotationMatrix(WPProcess process, String content, RectF oval,
                                             ProcessInfosDamages processInfosDamages) {
        Intrinsics.checkNotNullParameter(process, "process");
        Intrinsics.checkNotNullParameter(content, "result");
        Intrinsics.checkNotNullParameter(oval, "oval");
        Intrinsics.checkNotNullParameter(processInfosDamages, "processInfosDamages");
        process.updateLastChangeTime();
        // The damage index is narrowed from the value returned by getIndex to int before it
        // becomes the selection.
        selectedIndex.setValue((int) processInfosDamages.getIndex());
        String desc = selectedNote.getValue() == null ? null : selectedNote.getValue().getDescription();
        Integer choice = selectedNote.getValue() == null ? null : selectedNote.getValue().getChoice();
        // Infos are added at position 0, the same position createProcessInfosDamages uses for
        // matrix damages.
        process.addInfos((int) processInfosDamages.getIndex(), desc, choice, 0, oval.left, oval.top, oval.width(), oval.height());
        // The given process becomes the current matrix process, replacing the one from the WP
        // report.
        curPhotoMatrix = process;
    }

    public final WPProcess createProcessInfosDamages(RectF oval) {
        Intrinsics.checkNotNullParameter(oval, "oval");
        // Re-reads the process from the WP report, which also refreshes curPhotoMatrix.
        WPProcess process = getWPProcess();
        if (process != null) {
            int dmg = process.createDamageForMatrix(
                    0, oval.left, oval.top, oval.width(), oval.height());
            this.selectedIndex.setValue(dmg);
            return process;
        }
        // No WP report: returns null and leaves the selection unchanged.
        return null;
    }

    public final MutableLiveData<Boolean> getAnnotationMenuVisibility() {
        return this.annotationMenuVisibility;
    }

    public final LiveData<List<IProcessInfos>> getAnnotations() {
        return this.annotations;
    }

    public final LiveData<IProcess> getCurPhoto() {
        return this.curPhoto;
    }

    public final WPProcess getCurPhotoMatrix() {
        return this.curPhotoMatrix;
    }

    public final WPProcessInfos getProcessInfos(WPProcess process, int index) {
        if(process == null){
            return null;
        }

        // The list is chosen by the process's own report being drop-in, not by dropinMode.
        if (process.getReport().isDropin()) {
            return process.dropinWPDamageGet(index);
        } else {
            return process.dropoffWPDamageGet(index);
        }
    }

    public final LiveData<IProcessInfos> getSelectedNote() {
        return this.selectedNote;
    }

    public final WPProcess getWPProcess() {
        WPReport report = ReportProvider.INSTANCE.getWPReport();
        if (report != null) {
            this.curPhotoMatrix = report.getWPProcess(this.processIndex);
            return curPhotoMatrix;
        }
        return null;
    }

    public final boolean isEditable() {
        IReport report = ReportProvider.INSTANCE.getReport();
        if (report == null) {
            return false;
        }

        // History reports are never editable; in drop-in mode the report must also be drop-in.
        return !report.isHistory() && (!this.dropinMode || report.isDropin());
    }

    public final void openAnnotation(int i) {
        this.selectedIndex.setValue(i);
    }

    /**
     * Scans damages in order for one whose index equals position and selects that index. The scan
     * stops at the first null damage, and no match leaves the selection unchanged.
     */
    public final void openAnnotationAt(int position) {
        int count = getDamageCount();
        int i = 0;

        if (i < count) {
            while (true) {
                int i_damage = i++;
                IProcessInfos damage = this.getDamageInfo(i_damage);
                if (damage == null) {
                    break;
                }

                if (damage.getIndex() == position) {
                    this.openAnnotation(damage.getIndex());
                    break;
                }

                if (i >= count) {
                    break;
                }
            }
        }
    }

    public final void removeAnnotation() {
        IProcessInfos srcDamage = selectedNote.getValue();
        if (srcDamage == null) {
            return;
        }

        // The selection is cleared before removal, so selectedNote no longer resolves to the
        // removed damage.
        unselectAnnotation();
        if (curPhoto.getValue() != null) {
            curPhoto.getValue().removeDamage(srcDamage);
        }
    }

    public final void setAnnotationMenuVisibility(MutableLiveData<Boolean> visibility) {
        Intrinsics.checkNotNullParameter(visibility, "<set-?>");
        this.annotationMenuVisibility = visibility;
    }

    public final void setCurPhotoMatrix(WPProcess process) {
        this.curPhotoMatrix = process;
    }

    public final void switchAnnotationMenu() {
        // Throws when the LiveData has no value; the constructor sets false, but a LiveData passed
        // to setAnnotationMenuVisibility may have no value.
        Object curValue = this.annotationMenuVisibility.getValue();
        Intrinsics.checkNotNull(curValue);
        Intrinsics.checkNotNullExpressionValue(curValue, "annotationMenuVisibility.value!!");
        boolean visible = (Boolean) curValue;
        this.annotationMenuVisibility.setValue(!visible);
    }

    public final void unselectAnnotation() {
        this.selectedIndex.setValue(null);
    }

    public final void editDamageDescription(String description) {
        if (selectedNote.getValue() != null) {
            selectedNote.getValue().setDescription(description);
        }
    }

    public final void editChoice(int choice) {
        if (selectedNote.getValue() != null) {
            selectedNote.getValue().setChoice(choice);
        }
    }

    /**
     * data.getIndex() is used as a position in the annotations list, so an out-of-range index
     * throws. When annotations has not been computed, nothing changes.
     */
    public final void editDamageOval(DamageOval data) {
        Intrinsics.checkNotNullParameter(data, "oval");
        List<IProcessInfos> annotations = this.annotations.getValue();
        IProcessInfos anno = annotations == null ? null : annotations.get(data.getIndex());

        if (anno != null) {
            annotations = this.annotations.getValue();
            if (annotations == null) {
                return;
            }
            anno = annotations.get(data.getIndex());
            if (anno == null) {
                return;
            }
            anno.setRect(data.getOval().left, data.getOval().top,
                    data.getOval().width(), data.getOval().height());
        }
    }

    /**
     * Builds the view model through a public (int, boolean) constructor found by reflection; a
     * class without one fails.
     */
    public static final class Factory implements ViewModelProvider.Factory {
        private final int processIndex;
        private final boolean dropinMode;

        public Factory(int processIndex, boolean dropinMode) {
            this.processIndex = processIndex;
            this.dropinMode = dropinMode;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> cls) {
            try {
                Intrinsics.checkNotNullParameter(cls, "modelClass");
                return cls.getConstructor(
                        Integer.TYPE, Boolean.TYPE).newInstance(this.processIndex, this.dropinMode);
            } catch (Throwable throwable) {
                // Any reflection failure is rethrown unchecked; sneakyThrow never returns, and the
                // throw only ends the method.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows the original exception, checked or not, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
