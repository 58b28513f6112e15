/*
 * Shows an info field's title and its formatted value in a read-only row. When the value is empty,
 * the value area collapses, the title grows and a lock icon is shown; otherwise the value is
 * formatted by field type. Dates are parsed as yyyy-MM-dd and shown in the locale format. List
 * values are translated through the field params, either as one id or as a comma-separated set.
 */
package com.talvivo.sdk.internal.models.part;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.talvivo.sdk.databinding.WprvViewInfoReadonlyBinding;
import com.talvivo.sdk.internal.logic.DateUtils;
import com.talvivo.sdk.internal.models.IInfo;
import com.talvivo.sdk.internal.models.IInfoParams;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.List;

public final class InfoReadOnlyPartDataViewHolder extends AbstractPartDataViewHolder {
    private final WprvViewInfoReadonlyBinding binding;

    public InfoReadOnlyPartDataViewHolder(WprvViewInfoReadonlyBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        this.binding = binding;
    }

    public final WprvViewInfoReadonlyBinding getBinding() {
        return this.binding;
    }

    @Override
    public void bindWith(AbstractPartData abstractPartData) {
        if (!(abstractPartData instanceof InfoPartData)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        this.binding.tvTitle.setText(((InfoPartData) abstractPartData).getInfo().titleTr());
        if (TextUtils.isEmpty(((InfoPartData) abstractPartData).getCurrentValue())) {
            this.binding.tvValue.setVisibility(View.GONE);
            // Empty-value layout: the title is enlarged to 18dp because no value line sits below
            // it.
            this.binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            // The text is cleared so a recycled row does not keep the previous item's value.
            this.binding.tvValue.setText("");
            this.binding.imgLockTop.setVisibility(View.VISIBLE);
            this.binding.valueContainer.setVisibility(View.GONE);
        } else {
            this.binding.tvValue.setVisibility(View.VISIBLE);
            // Restores the 14dp title size in case this holder was last bound to an empty value.
            this.binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            Context context = getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            IInfo info = ((InfoPartData) abstractPartData).getInfo();
            Intrinsics.checkExpressionValueIsNotNull(info, "data.info");
            String currentValue = ((InfoPartData) abstractPartData).getCurrentValue();
            Intrinsics.checkExpressionValueIsNotNull(currentValue, "data.currentValue");
            this.binding.tvValue.setText(formatContent(context, info, currentValue));
            this.binding.imgLockTop.setVisibility(View.GONE);
            this.binding.valueContainer.setVisibility(View.VISIBLE);
        }
        this.binding.divider.setVisibility(((InfoPartData) abstractPartData).isLast() ? View.GONE : View.VISIBLE);
    }

    public final String formatContent(Context ctx, IInfo info, String value) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(info, "info");
        Intrinsics.checkParameterIsNotNull(value, "value");
        String datePattern = "yyyy-MM-dd";
        // Date parsing is outside the try block, so a malformed date does not fall back to the raw
        // text.
        if (Intrinsics.areEqual(info.getType(), "date") && !TextUtils.isEmpty(value)) {
            return DateUtils.formatLocale(ctx, DateUtils.stringToDate(value, datePattern));
        }
        // Types other than date and list, and empty list values, are returned unchanged.
        if (!Intrinsics.areEqual(info.getType(), "list") || TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            // Single-id path when the value is not a digit-and-comma sequence or has no comma; for
            // example, "12" is looked up as id 12, while "abc" makes Long.valueOf throw and the
            // raw text is returned.
            if (!new Regex("^([0-9]+,?)+$").matches(value) || !StringsKt.contains(value, ",", false)) {
                IInfoParams params = info.getParams();
                Long listId = Long.valueOf(value);
                Intrinsics.checkExpressionValueIsNotNull(listId, "valueOf(value)");
                return params.getListTr(listId.longValue());
            }
            // For "3,5" the parts are ["3", "5"], and their toString form "[3, 5]" is the string
            // handed to the multiple-value lookup.
            List parts = StringsKt.split(value, new String[]{","}, false, 0);
            return info.getParams().getListMultipleTr(parts.toString());
        } catch (Exception unused) {
            return value;
        }
    }
}
