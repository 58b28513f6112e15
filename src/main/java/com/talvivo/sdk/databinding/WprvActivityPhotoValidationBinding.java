/*
 * Gives typed access to the photo validation screen, including a NoteSurfaceView, portrait and
 * landscape title and navigation controls, four icon-and-label action pairs and a comment control.
 * Three slots hold the roots of included layouts, which are wrapped in their own bindings, so this
 * binding exposes two photo-title bindings and a custom-dialog binding beside the plain views.
 * mapBindings fills twenty-two slots, one per mapped id.
 */
package com.talvivo.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.NoteSurfaceView;

/** Binding of res/layout/wprv_activity_photo_validation.xml. */
public class WprvActivityPhotoValidationBinding extends LayoutBinding {
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.image_result, 0);
        VIEWS_WITH_IDS.put(R.id.top_bar, 1);
        VIEWS_WITH_IDS.put(R.id.but_back, 2);
        VIEWS_WITH_IDS.put(R.id.tv_tag_final, 3);
        // Slots 4, 6 and 21 are included roots, found by the ids on their <include> tags.
        VIEWS_WITH_IDS.put(R.id.photo_title, 4);
        VIEWS_WITH_IDS.put(R.id.tv_tag_final_landscape, 5);
        VIEWS_WITH_IDS.put(R.id.photo_title_vertical, 6);
        // Portrait and landscape navigation controls share one tree, so a layout variant lacking
        // one of these ids leaves that field null.
        VIEWS_WITH_IDS.put(R.id.but_previous, 7);
        VIEWS_WITH_IDS.put(R.id.but_next, 8);
        VIEWS_WITH_IDS.put(R.id.but_previous_landscape, 9);
        VIEWS_WITH_IDS.put(R.id.but_next_landscape, 10);
        VIEWS_WITH_IDS.put(R.id.bottom_buttons_container, 11);
        VIEWS_WITH_IDS.put(R.id.but_retake_photo, 12);
        VIEWS_WITH_IDS.put(R.id.tv_retake_photo, 13);
        VIEWS_WITH_IDS.put(R.id.but_delete, 14);
        VIEWS_WITH_IDS.put(R.id.tv_delete, 15);
        VIEWS_WITH_IDS.put(R.id.but_start_annotation, 16);
        VIEWS_WITH_IDS.put(R.id.tv_start_annotation, 17);
        VIEWS_WITH_IDS.put(R.id.but_validate, 18);
        VIEWS_WITH_IDS.put(R.id.tv_validate, 19);
        VIEWS_WITH_IDS.put(R.id.but_comment, 20);
        VIEWS_WITH_IDS.put(R.id.dialog, 21);
    }

    @NonNull public final NoteSurfaceView imageResult;
    @NonNull public final LinearLayout topBar;
    @NonNull public final TextView butBack;
    @NonNull public final TextView tvTagFinal;
    @NonNull public final WprvViewPhotoTitleIndexBinding photoTitle;
    @NonNull public final TextView tvTagFinalLandscape;
    @NonNull public final WprvViewPhotoTitleIndexVerticalBinding photoTitleVertical;
    @NonNull public final TextView butPrevious;
    @NonNull public final TextView butNext;
    @NonNull public final TextView butPreviousLandscape;
    @NonNull public final TextView butNextLandscape;
    @NonNull public final LinearLayout bottomButtonsContainer;
    @NonNull public final ImageView butRetakePhoto;
    @NonNull public final TextView tvRetakePhoto;
    @NonNull public final ImageView butDelete;
    @NonNull public final TextView tvDelete;
    @NonNull public final ImageView butStartAnnotation;
    @NonNull public final TextView tvStartAnnotation;
    @NonNull public final ImageView butValidate;
    @NonNull public final TextView tvValidate;
    @NonNull public final TextView butComment;
    @NonNull public final WprvViewCustomDialogBinding dialog;

    public WprvActivityPhotoValidationBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 22 is one more than the highest index, 21 for dialog.
        this(component, root, mapBindings(component, root, 22, null, VIEWS_WITH_IDS));
    }

    /**
     * The casts follow slot order; reordering the map without reordering these reads assigns views
     * to the wrong fields or throws ClassCastException.
     */
    private WprvActivityPhotoValidationBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root);
        imageResult = (NoteSurfaceView) views[0];
        topBar = (LinearLayout) views[1];
        butBack = (TextView) views[2];
        tvTagFinal = (TextView) views[3];
        // Building the nested binding maps the included subtree at once and tags that root with
        // the nested binding, so DataBindingUtil.getBinding on it returns photoTitle.
        photoTitle = new WprvViewPhotoTitleIndexBinding(component, (View) views[4]); // root of the <include>
        tvTagFinalLandscape = (TextView) views[5];
        // The vertical title is wrapped the same way, from the root found under id
        // photo_title_vertical.
        photoTitleVertical = new WprvViewPhotoTitleIndexVerticalBinding(component, (View) views[6]); // root of the <include>
        butPrevious = (TextView) views[7];
        butNext = (TextView) views[8];
        butPreviousLandscape = (TextView) views[9];
        butNextLandscape = (TextView) views[10];
        bottomButtonsContainer = (LinearLayout) views[11];
        // Each action pairs an ImageView button in an even slot with its TextView label in the
        // next odd slot, from 12 and 13 through 18 and 19.
        butRetakePhoto = (ImageView) views[12];
        tvRetakePhoto = (TextView) views[13];
        butDelete = (ImageView) views[14];
        tvDelete = (TextView) views[15];
        butStartAnnotation = (ImageView) views[16];
        tvStartAnnotation = (TextView) views[17];
        butValidate = (ImageView) views[18];
        tvValidate = (TextView) views[19];
        // butComment is a TextView in slot 20, outside the icon-and-label pairs.
        butComment = (TextView) views[20];
        dialog = new WprvViewCustomDialogBinding(component, (View) views[21]); // root of the <include>
    }
}
