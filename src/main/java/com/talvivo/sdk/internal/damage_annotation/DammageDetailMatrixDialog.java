/*
 * Shows and edits the selected damage of a matrix report through the
 * PhotoDamageAnnotationViewModel scoped to the activity, so the dialog and the annotation screen
 * share one selection. The view is built once; an observer on the selected note fills it, and the
 * buttons write back to the view model. Every dismissal is passed to the listener set through
 * setOnDismissListener.
 */
package com.talvivo.sdk.internal.damage_annotation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvDamageDetailDialogBinding;
import com.talvivo.sdk.internal.models.IProcessInfos;
import com.talvivo.sdk.internal.models.WPProcessInfos;

/**
 * Detail dialog of the selected damage on a matrix report: its questionnaire answers, its number
 * and its comment, with removal. Validate (saving the comment when editable) and cancel clear the
 * selection, upon which PhotoDamageAnnotationActivity closes this dialog.
 */
public final class DammageDetailMatrixDialog extends DialogFragment {

    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Kept in a field so that onDestroyView removes the very instance registered; a new method
     * reference would not match it.
     */
    private final Observer<IProcessInfos> infosObserver = this::bindInfos;
    private WprvDamageDetailDialogBinding layout;
    private PhotoDamageAnnotationViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(requireActivity()).get(PhotoDamageAnnotationViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, since the alert dialog takes the view as its content.
        layout = DataBindingUtil.inflate(requireActivity().getLayoutInflater(), R.layout.wprv_damage_detail_dialog, null, false);
        // Read once, so a change of editability shows only when the dialog is built again.
        boolean editable = viewModel.isEditable();
        layout.editAnnotationComment.setEnabled(editable);
        layout.butAnnotationValidate.setText(editable ? R.string.wprv_global_validate : R.string.wprv_global_close);
        layout.butAnnotationValidate.setOnClickListener(v -> {
            // In read-only mode the button only closes the dialog, and the comment is not saved.
            if (editable) {
                viewModel.editDamageDescription(layout.editAnnotationComment.getText().toString());
            }
            viewModel.unselectAnnotation();
        });
        layout.butTrash.setVisibility(editable ? View.VISIBLE : View.GONE);
        layout.butTrash.setOnClickListener(v -> new androidx.appcompat.app.AlertDialog.Builder(requireContext(), R.style.WprvAlertDialog)
                .setMessage(R.string.wprv_camera_annotation_alert_remove_title)
                .setPositiveButton(R.string.wprv_camera_annotation_alert_remove_remove, (d, which) -> viewModel.removeAnnotation())
                .setNegativeButton(R.string.wprv_global_cancel, null)
                .show());
        layout.butAddPhoto.setVisibility(View.GONE);
        layout.containerPhoto.setVisibility(View.GONE);
        // The activity is the owner, so without the removal in onDestroyView the observer would
        // outlive this dialog.
        viewModel.getSelectedNote().observe(requireActivity(), infosObserver);
        return new AlertDialog.Builder(requireActivity(), R.style.WprvAlertDialog).setView(layout.getRoot()).create();
    }

    /**
     * The answers read ["Scratch","Dent"] and show as Scratch - Dent.
     */
    private void bindInfos(IProcessInfos selectedNote) {
        // A null note, as after unselecting, leaves the fields unchanged.
        if (selectedNote != null) {
            // The answers come from the current matrix photo's infos at the note's index, not from
            // the note itself.
            WPProcessInfos infos = viewModel.getProcessInfos(viewModel.getCurPhotoMatrix(), selectedNote.getIndex());
            String answers = infos.getInfo().getSelectedAnswers();
            // A single answer ["Scratch"] gives Scratch; an empty "[]" contains none of the
            // patterns and is shown as it is.
            layout.tvAnnotationTitle.setText(answers.replace("[\"", "").replace("\"]", "").replace("\",\"", " - "));
            // The zero-based index is shown one-based, so index 0 reads 1.
            layout.tvAnnotationIndex.setText(String.valueOf(selectedNote.getIndex() + 1));
            layout.editAnnotationComment.setText(selectedNote.getDescription());
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Any other cancellation, such as a back press, also clears the selection, as the buttons
        // do.
        viewModel.unselectAnnotation();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        viewModel.getSelectedNote().removeObserver(infosObserver);
        super.onDestroyView();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }
}
