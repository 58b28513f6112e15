/*
 * Binds a checklist item's title and yes/no answer into a read-only row. The stored answer has
 * three states: null shows the empty-field placeholder, while true and false show the upper-cased
 * localized yes or no.
 */
package com.talvivo.sdk.internal.models.part;

import android.view.View;
import android.widget.TextView;

import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvViewChecklistReadonlyBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ChecklistReadOnlyPartDataViewHolder extends AbstractPartDataViewHolder {
    private final WprvViewChecklistReadonlyBinding binding;

    public ChecklistReadOnlyPartDataViewHolder(WprvViewChecklistReadonlyBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        this.binding = binding;
    }

    public final WprvViewChecklistReadonlyBinding getBinding() {
        return this.binding;
    }

    @Override
    public void bindWith(AbstractPartData abstractPartData) {
        // Only ChecklistPartData is accepted; any other part data type fails fast with
        // IllegalArgumentException.
        if (!(abstractPartData instanceof ChecklistPartData)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        this.binding.tvTitle.setText(((ChecklistPartData) abstractPartData).getChecklist().titleTr());
        // A null answer means not yet answered, which is distinct from false.
        if (((ChecklistPartData) abstractPartData).getCurrentBoolValue() == null) {
            this.binding.tvValue.setText(getContext().getString(R.string.wprv_field_empty));
        } else {
            TextView textView = this.binding.tvValue;
            Boolean currentBoolValue = ((ChecklistPartData) abstractPartData).getCurrentBoolValue();
            Intrinsics.checkExpressionValueIsNotNull(currentBoolValue, "data.currentBoolValue");
            if (currentBoolValue.booleanValue()) {
                String yes = getContext().getString(R.string.wprv_global_yes);
                Intrinsics.checkExpressionValueIsNotNull(yes, "context.getString(R.string.wprv_global_yes)");
                // toUpperCase without an argument uses the device's default locale.
                String upperCase = yes.toUpperCase();
                Intrinsics.checkExpressionValueIsNotNull(upperCase, "this as java.lang.String).toUpperCase()");
                textView.setText(upperCase);
            } else {
                String no = getContext().getString(R.string.wprv_global_no);
                Intrinsics.checkExpressionValueIsNotNull(no, "context.getString(R.string.wprv_global_no)");
                String upperCase = no.toUpperCase();
                Intrinsics.checkExpressionValueIsNotNull(upperCase, "this as java.lang.String).toUpperCase()");
                textView.setText(upperCase);
            }
        }
        // The last item shows no divider.
        this.binding.divider.setVisibility(((ChecklistPartData) abstractPartData).isLast() ? View.GONE : View.VISIBLE);
    }
}
