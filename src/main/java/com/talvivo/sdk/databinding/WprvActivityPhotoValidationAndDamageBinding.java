/*
 * Gives typed access to the photo validation and damage screen: a NoteSurfaceView, portrait and
 * landscape damage button groups, retake and validate controls, a panel for keeping or forgetting
 * old annotations, a feedback panel and an included custom dialog. mapBindings fills twenty slots;
 * the constructor casts nineteen of them to views and wraps the last in the dialog's own binding.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.NoteSurfaceView;

/** Binding of res/layout/wprv_activity_photo_validation_and_damage.xml. */
public class WprvActivityPhotoValidationAndDamageBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.image_result, 0);
        VIEWS_WITH_IDS.put(R.id.top_bar, 1);
        VIEWS_WITH_IDS.put(R.id.but_back, 2);
        // The portrait and landscape groups are both read from one tree, so each layout variant
        // this binding is built from needs both sets of ids, or the missing fields stay null.
        VIEWS_WITH_IDS.put(R.id.container_damage, 3);
        VIEWS_WITH_IDS.put(R.id.but_has_damage, 4);
        VIEWS_WITH_IDS.put(R.id.but_no_damage, 5);
        VIEWS_WITH_IDS.put(R.id.container_damage_landscape, 6);
        VIEWS_WITH_IDS.put(R.id.but_has_damage_landscape, 7);
        VIEWS_WITH_IDS.put(R.id.but_no_damage_landscape, 8);
        VIEWS_WITH_IDS.put(R.id.container_retake, 9);
        VIEWS_WITH_IDS.put(R.id.container_validate, 10);
        VIEWS_WITH_IDS.put(R.id.import_old_annotation, 11);
        VIEWS_WITH_IDS.put(R.id.forget_old_annotation_btn, 12);
        VIEWS_WITH_IDS.put(R.id.keep_old_annotation_btn, 13);
        VIEWS_WITH_IDS.put(R.id.feedback_ia, 14);
        VIEWS_WITH_IDS.put(R.id.ia_warning_title, 15);
        VIEWS_WITH_IDS.put(R.id.ia_warning_subtitle, 16);
        VIEWS_WITH_IDS.put(R.id.but_ia_cancel, 17);
        VIEWS_WITH_IDS.put(R.id.but_ia_retake_photo, 18);
        // The id on an <include> tag replaces the id of the included layout's root, so R.id.dialog
        // finds the included root view.
        VIEWS_WITH_IDS.put(R.id.dialog, 19);
    }

    @NonNull public final NoteSurfaceView imageResult;
    @NonNull public final LinearLayout topBar;
    @NonNull public final TextView butBack;
    @NonNull public final LinearLayout containerDamage;
    @NonNull public final Button butHasDamage;
    @NonNull public final Button butNoDamage;
    @NonNull public final LinearLayout containerDamageLandscape;
    @NonNull public final Button butHasDamageLandscape;
    @NonNull public final Button butNoDamageLandscape;
    @NonNull public final TextView containerRetake;
    @NonNull public final TextView containerValidate;
    @NonNull public final LinearLayout importOldAnnotation;
    @NonNull public final Button forgetOldAnnotationBtn;
    @NonNull public final Button keepOldAnnotationBtn;
    @NonNull public final LinearLayout feedbackIa;
    @NonNull public final TextView iaWarningTitle;
    @NonNull public final TextView iaWarningSubtitle;
    @NonNull public final Button butIaCancel;
    @NonNull public final Button butIaRetakePhoto;
    /**
     * Typed as a binding rather than a view, so callers reach the dialog's inner views through
     * dialog's own fields.
     */
    @NonNull public final WprvViewCustomDialogBinding dialog;

    public WprvActivityPhotoValidationAndDamageBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 20 slots for indexes 0 to 19.
        this(component, root, mapBindings(component, root, 20, null, VIEWS_WITH_IDS));
    }

    private WprvActivityPhotoValidationAndDamageBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        imageResult = (NoteSurfaceView) views[0];
        topBar = (LinearLayout) views[1];
        butBack = (TextView) views[2];
        containerDamage = (LinearLayout) views[3];
        butHasDamage = (Button) views[4];
        butNoDamage = (Button) views[5];
        containerDamageLandscape = (LinearLayout) views[6];
        butHasDamageLandscape = (Button) views[7];
        butNoDamageLandscape = (Button) views[8];
        // containerRetake and containerValidate are TextViews, so slots 9 and 10 need text views
        // with those ids.
        containerRetake = (TextView) views[9];
        containerValidate = (TextView) views[10];
        importOldAnnotation = (LinearLayout) views[11];
        forgetOldAnnotationBtn = (Button) views[12];
        keepOldAnnotationBtn = (Button) views[13];
        feedbackIa = (LinearLayout) views[14];
        iaWarningTitle = (TextView) views[15];
        iaWarningSubtitle = (TextView) views[16];
        butIaCancel = (Button) views[17];
        butIaRetakePhoto = (Button) views[18];
        // The nested binding runs its own mapBindings over the included subtree and tags that root
        // through LayoutBinding, so DataBindingUtil.getBinding on the included root returns the
        // dialog binding, not this one.
        dialog = new WprvViewCustomDialogBinding(component, (View) views[19]); // root of the <include>
    }
}
