/*
 * Shows six damage type labels in a RecyclerView and highlights the row equal to the type passed
 * in. Tapping a row sends its position to onResult and dismisses the dialog. The close button
 * cancels the dialog, which calls onCancel. Labels and callbacks come only through the
 * four-argument constructor, so an instance the system rebuilds through the no-arg constructor has
 * no onResult and dismisses itself in onCreate. TypeAdapter and TypeViewHolder are inner classes
 * that read TYPES, selectedType and the callbacks directly from the dialog.
 */
package com.talvivo.sdk.internal.damage_annotation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvDialogAnnotationTypeBinding;
import com.talvivo.sdk.databinding.WprvRowAnnotationDamageBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DamageTypeSelectionDialog extends DialogFragment {

    /**
     * Position of the row to highlight; the no-arg constructor sets -1, which matches no row.
     */
    private final int selectedType;
    private Function1<? super Integer, Unit> onResult;
    private Function0<Unit> onCancel;

    private final TypeAdapter adapter;
    /**
     * Row position equals the type number sent to onResult, so the label order fixes that mapping.
     */
    private CharSequence[] TYPES;
    public WprvDialogAnnotationTypeBinding layout;

    public final int getSelectedType() {
        return selectedType;
    }

    public final Function1<Integer, Unit> getOnResult() {
        // Unchecked cast that narrows the stored wildcard type for callers.
        return (Function1<Integer, Unit>) this.onResult;
    }

    public final void setOnResult(Function1<? super Integer, Unit> onResult) {
        this.onResult = onResult;
    }

    public final Function0<Unit> getOnCancel() {
        return this.onCancel;
    }

    public final void setOnCancel(Function0<Unit> onCancel) {
        this.onCancel = onCancel;
    }

    public DamageTypeSelectionDialog(Context context, int selectedType, Function1<? super Integer, Unit> onResult, Function0<Unit> onCancel) {
        super();

        this.selectedType = selectedType;
        this.onResult = onResult;
        this.onCancel = onCancel;
        this.adapter = this.new TypeAdapter();
        // Labels are resolved from the context here, before the fragment is attached.
        CharSequence[] types = new CharSequence[]{context.getString(R.string.wprv_report_annotation_type_0), context.getString(R.string.wprv_report_annotation_type_1), context.getString(R.string.wprv_report_annotation_type_2), context.getString(R.string.wprv_report_annotation_type_3), context.getString(R.string.wprv_report_annotation_type_4), context.getString(R.string.wprv_report_annotation_type_5)};
        this.TYPES = types;
    }

    /**
     * The system re-creates a shown dialog this way (rotation, restore). The callbacks, and the
     * oval they were given for, are gone then, so onCreate closes it.
     */
    public DamageTypeSelectionDialog() {
        super();

        this.selectedType = -1;
        this.adapter = this.new TypeAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResult is null after the no-arg constructor or setOnResult(null); the dialog then
        // closes without showing a list.
        if (this.onResult == null) {
            this.dismiss();
        }
    }

    public final CharSequence[] getTYPES() {
        return this.TYPES;
    }

    public final void setTYPES(CharSequence[] types) {
        this.TYPES = types;
    }

    public final WprvDialogAnnotationTypeBinding getLayout() {
        return this.layout;
    }

    public final void setLayout(WprvDialogAnnotationTypeBinding layout) {
        this.layout = layout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.WprvAlertDialog);
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        this.layout = DataBindingUtil.inflate(inflater, R.layout.wprv_dialog_annotation_type, null, false);

        this.layout.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.layout.recyclerView.setAdapter(adapter);
        this.layout.butClose.setOnClickListener(v -> {
            this.onCloseClicked(v);
        });

        View root = this.layout.getRoot();
        builder.setView(root);
        Dialog dialog = builder.create();
        return dialog;
    }

    void onCloseClicked(View v) {
        // Going through cancel() makes onCancel fire just as back press does; with no dialog
        // created yet, the tap is ignored.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel callback runs before the superclass handling and must be non-null here.
        this.onCancel.invoke();
        super.onCancel(dialog);
    }

    private final class TypeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reset on every bind, so a recycled holder reports the row it currently shows.
         */
        private int selectedIndex;
        private WprvRowAnnotationDamageBinding binding;

        public TypeViewHolder(WprvRowAnnotationDamageBinding mLayout) {
            super(mLayout.getRoot());
            this.binding = mLayout;
            this.binding.tvDamage.setOnClickListener(v -> {
                onItemClicked(this, v);
            });
        }

        void onItemClicked(TypeViewHolder self, View v) {
            // The callback runs before dismiss, so the caller sees the choice while this dialog is
            // still attached.
            onResult.invoke(selectedIndex);
            dismiss();
            adapter.notifyDataSetChanged();
        }

        public final void bind(int index) {
            selectedIndex = index;
            String type = TYPES[index].toString();
            // Only the row equal to selectedType gets the rounded grey background; other rows
            // reset to no background because recycled views may still carry the highlight.
            boolean isSelected = index == selectedType;
            binding.tvDamage.setText(type);
            if (isSelected) {
                this.binding.tvDamage.setBackgroundResource(R.drawable.wprv_bg_light_grey_rounded_5);
            } else {
                this.binding.tvDamage.setBackgroundResource(0);
            }

        }
    }

    private final class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {
        @Override
        public void onBindViewHolder(TypeViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // No labels means zero rows.
            return DamageTypeSelectionDialog.this.getTYPES() != null ? DamageTypeSelectionDialog.this.getTYPES().length : 0;
        }

        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent gives the row its layout params; attach is false because RecyclerView
            // adds the view itself.
            WprvRowAnnotationDamageBinding binding = DataBindingUtil.inflate(DamageTypeSelectionDialog.this.getLayoutInflater(), R.layout.wprv_row_annotation_damage, parent, false);
            return new TypeViewHolder(binding);
        }
    }

}
