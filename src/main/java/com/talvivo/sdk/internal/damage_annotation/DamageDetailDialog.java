/*
 * Shows the annotation selected in the activity-scoped PhotoDamageAnnotationViewModel in an alert
 * dialog: its type label, 1-based number, comment, and a row of picture thumbnails with an add
 * tile. onCreate fetches the shared view model, and onCreateDialog needs it to style the buttons
 * for editable or read-only mode and to subscribe bindInfos to the selected note. onDestroyView
 * removes that subscription. The handlers write the description, the type choice or a removal back
 * into the view model. Photo taps open DamageAdditionalPhotoActivity with the photo position, the
 * annotation index and a picture slot.
 */
package com.talvivo.sdk.internal.damage_annotation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvDamageDetailDialogBinding;
import com.talvivo.sdk.internal.DimenUtil;
import com.talvivo.sdk.internal.KeyboardUtil;
import com.talvivo.sdk.internal.models.IProcess;
import com.talvivo.sdk.internal.models.IProcessInfos;
import com.talvivo.sdk.internal.models.DamageChoiceLabels;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DamageDetailDialog extends DialogFragment {

    /**
     * Set through setOnDismissListener and called from onDismiss only when non-null.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Kept in a field so that onDestroyView removes the same instance that was passed to observe;
     * a new method reference would not match it.
     */
    private final Observer<IProcessInfos> infosObserver =  this::bindInfos;
    /**
     * Null until onCreateDialog inflates it; bindInfos and every click handler dereference it.
     */
    public WprvDamageDetailDialogBinding layout;

    /**
     * Scoped to the hosting activity, so it is shared with anything else there that asks for this
     * ViewModel class; onCreate sets it before onCreateDialog reads it.
     */
    public PhotoDamageAnnotationViewModel viewModel;


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press or an outside touch clears the selection just as the validate button does,
        // but saves no description.
        viewModel.unselectAnnotation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the activity keys the instance to the activity's lifecycle, so the state
        // outlives this fragment.
        setViewModel(ViewModelProviders.of(getActivity()).get(PhotoDamageAnnotationViewModel.class));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.WprvAlertDialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog builder supplies the window through
        // setView below.
        setLayout(DataBindingUtil.inflate(inflater, R.layout.wprv_damage_detail_dialog, null, false));

        // In read-only mode the validate button becomes a white Close button; MULTIPLY tints the
        // existing background drawable instead of replacing it.
        if (!viewModel.isEditable()) {
            layout.butAnnotationValidate.getBackground().setColorFilter(getResources().getColor(R.color.wprv_white), PorterDuff.Mode.MULTIPLY);
            layout.butAnnotationValidate.setTextColor(getResources().getColor(R.color.wprv_dark));
            layout.butAnnotationValidate.setText(getContext().getString(R.string.wprv_global_close));
        } else {
            layout.butAnnotationValidate.getBackground().setColorFilter(getResources().getColor(R.color.wprv_primary), PorterDuff.Mode.MULTIPLY);
            layout.butAnnotationValidate.setTextColor(getResources().getColor(R.color.wprv_white));
            layout.butAnnotationValidate.setText(getContext().getString(R.string.wprv_global_validate));
        }

        layout.butTrash.getBackground().setColorFilter(getResources().getColor(R.color.wprv_annotation), PorterDuff.Mode.MULTIPLY);

        builder.setView(layout.getRoot());

        layout.butAddPhoto.setOnClickListener(this::onAddPhotoClicked);
        layout.editAnnotationComment.setEnabled(viewModel.isEditable());
        layout.butAnnotationValidate.setOnClickListener(this::onValidateClicked);

        if (viewModel.isEditable()) {
            layout.butTrash.setVisibility(View.VISIBLE);
            layout.butTrash.setOnClickListener(this::onTrashClicked);
        } else {
            layout.butTrash.setVisibility(View.GONE);
        }

        if (viewModel.isEditable()) {
            layout.tvAnnotationTitle.setOnClickListener(this::onTypeClicked);
        } else {
            // With no click listener set on the title in read-only mode, clearing its compound
            // drawables leaves plain text.
            layout.tvAnnotationTitle.setCompoundDrawables(null, null, null, null);
        }

        // Observed with the activity as lifecycle owner, so the subscription would outlive this
        // dialog's view unless onDestroyView removes it; a note already set is delivered once the
        // activity is started.
        viewModel.getSelectedNote().observe(getActivity(), infosObserver);

        Dialog alert = builder.create();
        return alert;
    }

    void onAddPhotoClicked(View v) {
        // Slot 0 is correct here because bindInfos shows this button only when the note has no
        // pictures.
        openAdditionalPhoto(0);
    }

    void onValidateClicked(View v) {
        // In read-only mode nothing is saved and the button only clears the selection; in editable
        // mode the keyboard is closed before the typed comment is stored.
        if (viewModel.isEditable()) {
            KeyboardUtil.closeKeyboard(getActivity(), layout.editAnnotationComment);
            viewModel.editDamageDescription(layout.editAnnotationComment.getText().toString());
        }

        viewModel.unselectAnnotation();
    }

    /**
     * Removal waits for confirmation in a separate AppCompat alert; the cancel button has a null
     * listener, so it just closes that alert and leaves the annotation.
     */
    void onTrashClicked(View v) {
        Context ctx = getContext();
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(ctx, R.style.WprvAlertDialog);
        alert.setMessage(R.string.wprv_camera_annotation_alert_remove_title);

        alert.setPositiveButton(R.string.wprv_camera_annotation_alert_remove_remove, this::onRemoveConfirmed);

        alert.setNegativeButton(R.string.wprv_global_cancel, null);
        alert.show();
    }
    
    void onTypeClicked(View v) {
        Context ctx = this.getContext();

        IProcessInfos note = viewModel.getSelectedNote().getValue();
        // The note's current choice is passed on so the type list highlights the matching row.
        int type = note.getChoice();

        // Adapts the Kotlin callback: when a type is picked, the title text updates at once and
        // the choice is written to the view model.
        OnResultListener onResult = this.new OnResultListener() {
            @Override
            public void applyChoice(int type) {
                layout.tvAnnotationTitle.setText(DamageChoiceLabels.getLabel(getContext(), type));
                viewModel.editChoice(type);
            }
        };

        // The cancel callback does nothing, so closing the type list keeps the previous choice.
        DamageTypeSelectionDialog typeDialog = new DamageTypeSelectionDialog(ctx, type, onResult, NoOpAction.INSTANCE);
        typeDialog.show(getParentFragmentManager(), "edit_type_dialog");
    }

    /**
     * pictureIndex picks the slot to open: an existing thumbnail passes its position, and the add
     * tile passes the picture count, which is the next free slot.
     */
    private void openAdditionalPhoto(int pictureIndex) {
        DamageAdditionalPhotoActivity.Factory factory = DamageAdditionalPhotoActivity.Factory;
        Context ctx = getContext();

        // Both values come from getValue() without null checks, so a current photo and a selected
        // note must both be set.
        int photoIndex = viewModel.getCurPhoto().getValue().getPosition();
        int annotationindex = viewModel.getSelectedNote().getValue().getIndex();
        Intent i = factory.getIntent(ctx, photoIndex, annotationindex, pictureIndex);
        startActivity(i);
    }

    void onPhotoClicked(View view, int pictureIndex) {
        openAdditionalPhoto(pictureIndex);
    }


    void onAddPhotoTileClicked(IProcessInfos selectedNote, View view) {
        // With two pictures, the add tile opens slot 2, one past the last thumbnail at index 1.
        openAdditionalPhoto(selectedNote.getPictureCount());
    }

    /**
     * Runs on each change of the selected note. A null note blanks the three texts but leaves the
     * photo area and add button as they were.
     */
    private void bindInfos(IProcessInfos selectedNote) {
        if (selectedNote != null) {
            layout.tvAnnotationTitle.setText(DamageChoiceLabels.getLabel(getContext(), selectedNote.getChoice()));
            // Indexes are zero-based, so annotation 0 is shown as "1".
            layout.tvAnnotationIndex.setText(String.valueOf(selectedNote.getIndex() + 1));
            layout.editAnnotationComment.setText(selectedNote.getDescription());

            IProcess damageProcess = viewModel.getCurPhoto().getValue();
            // When the current photo allows no pictures, the return skips all thumbnail and button
            // logic below.
            if (!damageProcess.isPictureAllowed()) {
                layout.butAddPhoto.setVisibility(View.GONE);
                layout.containerPhoto.setVisibility(View.GONE);
                return;
            }

            if (selectedNote.getPictureCount() > 0) {
                // Clearing first keeps repeated emissions from stacking duplicate thumbnails.
                layout.containerPhoto.removeAllViews();
                layout.containerPhoto.setVisibility(View.VISIBLE);
                layout.butAddPhoto.setVisibility(View.GONE);

                for (int picIdx = 0; picIdx < selectedNote.getPictureCount(); picIdx++) {
                    ImageView valImg = new ImageView(getContext());
                    // Each thumbnail is 80 by 80 dp with an 8 dp right margin, converted to pixels
                    // for the current density.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            (int) DimenUtil.dpToPix(getResources(), 80),
                            (int) DimenUtil.dpToPix(getResources(), 80));
                    layoutParams.rightMargin = (int) DimenUtil.dpToPix(getResources(), 8);
                    valImg.setLayoutParams(layoutParams);
                    // The placeholder background shows until Glide fills the image.
                    valImg.setBackgroundResource(R.drawable.wprv_ic_damage_no_photo_80);

                    // Center crop runs before the 5 dp rounded corners, so the corners are cut on
                    // the cropped square.
                    RequestOptions options = new RequestOptions().transform(new Transformation[]{
                            new CenterCrop(),
                            new RoundedCorners(
                                    (int) DimenUtil.dpToPix(getResources(), 5))});

                    String path = selectedNote.getPicturePathAt(picIdx);

                    // With both caches off, each bind reads the file at the path again instead of
                    // a cached copy.
                    Glide.with(this)
                            .load(path)
                            .apply(options)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(valImg);

                    // Copied into an effectively final local so each listener captures its own
                    // loop index.
                    int index = picIdx;
                    valImg.setOnClickListener(v -> onPhotoClicked(valImg, index));

                    layout.containerPhoto.addView(valImg);
                }
                // show the tile for adding another photo
                if (selectedNote.getPictureCount() < damageProcess.maxPictureCount()) {
                    if (viewModel.isEditable()) {
                        ImageView addImg = new ImageView(getContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                (int) DimenUtil.dpToPix(getResources(), 80),
                                (int) DimenUtil.dpToPix(getResources(), 80));
                        addImg.setLayoutParams(layoutParams);
                        addImg.setImageResource(R.drawable.wprv_ic_damage_no_photo_80);

                        addImg.setOnClickListener(v -> onAddPhotoTileClicked(selectedNote, v));
                        layout.containerPhoto.addView(addImg);
                    }
                }
            } else {
                // Without pictures the tile row is hidden; the standalone add button takes its
                // place only when editing is allowed.
                layout.containerPhoto.setVisibility(View.GONE);
                if (viewModel.isEditable()) {
                    layout.butAddPhoto.setVisibility(View.VISIBLE);
                } else {
                    layout.butAddPhoto.setVisibility(View.GONE);
                }
            }
        } else {
            layout.tvAnnotationTitle.setText("");
            layout.tvAnnotationIndex.setText("");
            layout.editAnnotationComment.setText("");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // Removed before super so the activity-owned LiveData stops calling bindInfos on a binding
        // whose view is gone.
        viewModel.getSelectedNote().removeObserver(infosObserver);
        super.onDestroyView();
    }

    /**
     * Removes whichever annotation the view model currently has selected; the dialog arguments are
     * unused.
     */
    private void onRemoveConfirmed(DialogInterface dialog, int which) {
        Log.i("DamageDetailDialog", "remove annotation");
        viewModel.removeAnnotation();
    }

    // Receives the damage type chosen in the type selection dialog
    abstract class OnResultListener extends Lambda implements Function1 {
        OnResultListener() {
            // Declares an arity of 1 to the Kotlin Lambda base class.
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            // The Kotlin caller passes a boxed number, which is unboxed to an int before the
            // abstract hook runs; Unit is returned as Function1 requires.
            applyChoice(((Number) o).intValue());
            return Unit.INSTANCE;
        }

        abstract public void applyChoice(int type);
    }

    public final WprvDamageDetailDialogBinding getLayout() {
        return layout;
    }

    public final void setLayout(WprvDamageDetailDialogBinding layout) {
        this.layout = layout;
    }

    public final PhotoDamageAnnotationViewModel getViewModel() {
        return viewModel;
    }

    public final void setViewModel(PhotoDamageAnnotationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Called from onDismiss, after the dialog fragment's own dismiss handling.
     */
    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
