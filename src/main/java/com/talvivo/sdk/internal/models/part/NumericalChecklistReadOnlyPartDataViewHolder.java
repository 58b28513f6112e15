/*
 * Binds a numerical checklist item into the same read-only checklist row layout, showing its title
 * and its raw current value as text. An empty or null value shows the empty-field placeholder, and
 * the divider is hidden on the last item.
 */
package com.talvivo.sdk.internal.models.part;

import android.text.TextUtils;
import android.view.View;

import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvViewChecklistReadonlyBinding;

import kotlin.jvm.internal.Intrinsics;

public final class NumericalChecklistReadOnlyPartDataViewHolder extends AbstractPartDataViewHolder {
    private final WprvViewChecklistReadonlyBinding binding;

    public NumericalChecklistReadOnlyPartDataViewHolder(WprvViewChecklistReadonlyBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        this.binding = binding;
    }

    public final WprvViewChecklistReadonlyBinding getBinding() {
        return this.binding;
    }

    @Override
    public void bindWith(AbstractPartData abstractPartData) {
        // Only ChecklistPartData is accepted; any other part data type throws
        // IllegalArgumentException.
        if (!(abstractPartData instanceof ChecklistPartData)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        this.binding.tvTitle.setText(((ChecklistPartData) abstractPartData).getChecklist().titleTr());
        if (TextUtils.isEmpty(((ChecklistPartData) abstractPartData).getCurrentValue())) {
            this.binding.tvValue.setText(getContext().getString(R.string.wprv_field_empty));
        } else {
            // The value is shown exactly as stored, with no number formatting applied.
            this.binding.tvValue.setText(((ChecklistPartData) abstractPartData).getCurrentValue());
        }
        this.binding.divider.setVisibility(((ChecklistPartData) abstractPartData).isLast() ? View.GONE : View.VISIBLE);
    }
}
