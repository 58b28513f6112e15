/*
 * Builds an AlertDialog from the list map of the field's params: the map values are shown as rows,
 * and the tapped row's key goes to OnClickListener.onChoose. The info comes from create and the
 * listener from setOnClickListener; both must be set before the dialog is built and tapped.
 */
package com.talvivo.sdk.internal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvivo.sdk.internal.models.IInfo;

import java.util.Map;

/**
 * Lists the labels of a list field; tapping one hands its list id to the listener.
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
        Map<String, String> list = info.getParams().getList();
        // The key set and the values of the same unchanged map iterate in the same order, so
        // labels[which] belongs to ids[which].
        String[] ids = list.keySet().toArray(new String[0]);
        String[] labels = list.values().toArray(new String[0]);
        return new AlertDialog.Builder(requireContext())
                .setTitle(info.titleTr())
                .setItems(labels, (dialog, which) -> listener.onChoose(ids[which]))
                .create();
    }
}
