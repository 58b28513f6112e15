package com.talvivo.sdk.internal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvivo.sdk.internal.models.IInfo;

/**
 * Lists the labels of a list field; tapping one hands it to the listener.
 */
public class InfoListPickerDialog extends DialogFragment {
    private IInfo info;
    private OnClickListener listener;

    public interface OnClickListener {
        void onChoose(String value);
    }

    public static InfoListPickerDialog create(IInfo info) {
        InfoListPickerDialog dialog = new InfoListPickerDialog();
        dialog.info = info;
        return dialog;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = info.getParams().getListLabels().toArray(new String[0]);
        return new AlertDialog.Builder(requireContext())
                .setTitle(info.titleTr())
                .setItems(labels, (dialog, which) -> listener.onChoose(labels[which]))
                .create();
    }
}
