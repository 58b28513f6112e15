/*
 * After the view is built, each button reports through the host activity cast to
 * BottomSheetListener. The answered flag marks that a choice was already sent, so onDismiss
 * reports a rescan only when nothing else was reported.
 */
package com.talvivo.sdk.internal.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talvivo.sdk.R;

/**
 * Bottom sheet showing the plate read by a scanner, for the user to correct and validate, to scan
 * again or to type by hand. Its host activity is the BottomSheetListener; closing the sheet any
 * other way counts as scanning again. plate and colorInt (the validate button's colour,
 * R.color.wprv_primary when 0) are set before show().
 */
public class PlateValidationDialog extends BottomSheetDialogFragment {

    public interface BottomSheetListener {
        void onPlateValidate(String plate);

        void onRetryScan();

        void onHandMadePlate();
    }

    public String plate;
    public int colorInt;
    /**
     * Set before dismiss() so that the dismiss following a choice does not also report a rescan.
     */
    private boolean answered;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wprv_dialog_plate_validation, container, false);
        EditText editPlate = view.findViewById(R.id.edit_plate);
        editPlate.setText(plate);
        View validate = view.findViewById(R.id.but_validate_plate);
        validate.setBackgroundColor(colorInt != 0 ? colorInt : ContextCompat.getColor(requireContext(), R.color.wprv_primary));
        validate.setOnClickListener(v -> {
            answered = true;
            // Sends the edited text, not the plate field it started from.
            getListener().onPlateValidate(editPlate.getText().toString());
            dismiss();
        });
        // Retry only dismisses and leaves answered false, so onDismiss is what sends onRetryScan.
        view.findViewById(R.id.but_retry_scan).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.but_hand_made_plate).setOnClickListener(v -> {
            answered = true;
            getListener().onHandMadePlate();
            dismiss();
        });
        return view;
    }

    private BottomSheetListener getListener() {
        // Throws ClassCastException when the host activity does not implement the listener.
        return (BottomSheetListener) requireActivity();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // With no activity attached there is no listener to call, so the rescan is dropped.
        if (!answered && getActivity() != null) {
            getListener().onRetryScan();
        }
    }
}
