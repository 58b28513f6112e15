/*
 * Concrete view holder for a single info field, backed by the WprvViewInfoBinding layout. List and
 * date fields get focus and touch listeners that keep the keyboard closed and open a picker
 * dialog. The chosen value is written to the record and then shown through updateValueUI. Other
 * types fall back to the base class's debounced text watcher. proceedWithBinding configures the
 * whole row in a fixed order: hint, initial value line, equal button, icons, input type,
 * focusability, scan button, padding and lock state. Only after that does it fill the value,
 * colours and unequal icon.
 */
package com.talvivo.sdk.internal.models.view_holders;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.talvivo.sdk.R;
import com.talvivo.sdk.databinding.WprvViewInfoBinding;
import com.talvivo.sdk.internal.DimenUtil;
import com.talvivo.sdk.internal.FieldUtil;
import com.talvivo.sdk.internal.InfoListPickerDialog;
import com.talvivo.sdk.internal.KeyboardUtil;
import com.talvivo.sdk.internal.PlateScannerActivity;
import com.talvivo.sdk.internal.VINBarCodeScannerActivity;
import com.talvivo.sdk.internal.VINScannerActivity;
import com.talvivo.sdk.internal.WPTheme;
import com.talvivo.sdk.internal.logic.DateUtils;
import com.talvivo.sdk.internal.logic.InfoExtension;
import com.talvivo.sdk.internal.logic.StructState;
import com.talvivo.sdk.internal.models.IInfo;
import com.talvivo.sdk.internal.models.part.AbstractPartData;

import java.util.Calendar;

public class InfoPartDataViewHolder extends AbstractEditableInfoPartDataViewHolder {
    private WprvViewInfoBinding binding;

    public InfoPartDataViewHolder(WprvViewInfoBinding binding, Fragment fragment, LiveData<Boolean> showIfInvalid) {
        super(binding.getRoot(), fragment, showIfInvalid);
        this.binding = binding;
        // The container background is set once here, not on each bind.
        this.binding.container.setBackgroundColor(getContext().getResources().getColor(R.color.wprv_fieldSetBackgroundColor));
    }

    private void showListPicker(final Context context, final Fragment fragment, final WprvViewInfoBinding binding, final IInfo info) {
        // The dialog is not shown when the fragment is not resumed or has no fragment manager,
        // since a dialog fragment cannot be committed in that state.
        if(fragment.isResumed() && fragment.getFragmentManager() != null) {
            // When the report is not valid, the tap is ignored.
            if(info.getReport().isValid()) {
                InfoListPickerDialog dialog = InfoListPickerDialog.create(info);
                dialog.setOnClickListener(new InfoListPickerDialog.OnClickListener() {
                    @Override
                    public void onChoose(String s) {
                        // The picked string is written straight to the record, then the field text
                        // is refreshed from it.
                        info.writeValue(s);
                        updateValueUI(info);
                    }
                });

                // The "tag" string is only the fragment tag under which the dialog is added.
                dialog.show(fragment.getFragmentManager(), "tag");
            }
        }
    }

    private void showDatePicker(final Context context, final WprvViewInfoBinding binding, final IInfo info) {
        // The picker opens on today's date. The chosen day is set on this same Calendar, so the
        // stored time of day is the moment the picker was opened.
        final Calendar c = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            // DatePickerDialog's month is zero-based, as Calendar.MONTH is, so it is passed
            // through unchanged.
            info.writeValue(DateUtils.toGoTime(c.getTime()));
            updateValueUI(info);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    public void addListeners(final Fragment fragment, final IInfo info) {
        // List and date fields get no text watcher; their values change only through the pickers.
        switch (info.getType()) {
            case "list": {
                getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Focus is taken away at once and the keyboard closed, so the field
                            // never starts text entry.
                            KeyboardUtil.closeKeyboard(fragment.getActivity());
                            binding.editText.clearFocus();
                        }
                    }
                });

                getEditText().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the finger lift opens the picker, and it consumes the event. Other
                        // actions return false so normal touch handling continues.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            showListPicker(fragment.getContext(), fragment, binding, info);
                            return true;
                        }
                        return false;
                    }
                });
                break;
            }
            case "date": {
                getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            KeyboardUtil.closeKeyboard(fragment.getActivity());
                            getEditText().clearFocus();
                        }
                    }
                });

                getEditText().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            showDatePicker(fragment.getContext(), binding, info);
                            return true;
                        }
                        return false;
                    }
                });
                break;
            }
            default: {
                super.addListeners(fragment, info);
                break;
            }
        }
    }

    @Override
    protected AppCompatEditText getEditText() {
        return binding.editText;
    }

    @Override
    protected TextView getInitialValueTextView() {
        return binding.tvInitialValue;
    }

    @Override
    protected TextInputLayout getTextInput() {
        return binding.textInput;
    }

    @Override
    public void proceedWithBinding(AbstractPartData partData) {
        binding.textInput.setHint(mBindedInfo.titleTr());

        // A nonzero view type from FieldUtil shows the "initial value" line; an empty initial
        // value is shown as the empty-field text.
        if(FieldUtil.viewTypeByState(mBindedInfo) != 0) {
            binding.tvInitialValue.setVisibility(View.VISIBLE);
            String initialValue = InfoExtension.formatContent(mBindedInfo, getContext(), StructState.INITIAL);
            if (TextUtils.isEmpty(initialValue))
                initialValue = getContext().getString(R.string.wprv_field_empty);
            binding.tvInitialValue.setText(String.format(getContext().getString(R.string.wprv_initial_value), initialValue));
        } else
            binding.tvInitialValue.setVisibility(View.GONE);

        boolean hasEqualButton = false;
        binding.butEqual.setVisibility(View.GONE);
        // The equal button is reset to hidden on every bind. It appears again only for an unlocked
        // dropoff field with a non-empty value, and hasEqualButton then reserves room for it in
        // the padding below.
        if(mBindedInfo.getReport().isDropoff() && !mBindedInfo.isLocked()) {
            if(!TextUtils.isEmpty(mBindedInfo.getValue())) {
                binding.butEqual.setVisibility(View.VISIBLE);
                binding.butEqual.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        equalToInitial(mBindedInfo);
                    }
                });
                hasEqualButton = true;
            }
        }

        Drawable locked;
        if(mBindedInfo.isLocked())
            locked = getContext().getResources().getDrawable(R.drawable.wprv_ic_small_lock);
        else
            locked = null;

        Drawable listType = null;
        if(mBindedInfo.getType().equals("list") && !mBindedInfo.isLocked()) {
            listType = binding.editText.getContext().getResources().getDrawable(R.drawable.wprv_ic_arrow_down);
            listType.setColorFilter(WPTheme.getMainTint(getContext(), mBindedInfo.getReport()), PorterDuff.Mode.MULTIPLY);
        }

        Drawable webviewType = null;
        if(mBindedInfo.getType().equals("webview") && !mBindedInfo.isLocked()) {
            webviewType = binding.editText.getContext().getResources().getDrawable(R.drawable.wprv_ic_arrow_down);
            webviewType.setColorFilter(WPTheme.getMainTint(getContext(), mBindedInfo.getReport()), PorterDuff.Mode.MULTIPLY);
        }

        Drawable datePicker = null;
        if(mBindedInfo.getType().equals("date") && !mBindedInfo.isLocked()) {
            datePicker = binding.editText.getContext().getResources().getDrawable(R.drawable.wprv_ic_date_picker);
            datePicker.setColorFilter(WPTheme.getMainTint(getContext(), mBindedInfo.getReport()), PorterDuff.Mode.MULTIPLY);
        }

        binding.editText.setCompoundDrawablePadding((int)  DimenUtil.dpToPix(getContext().getResources(), 11));
        // Lock icon on the left. On the right, the list arrow wins over the webview arrow, which
        // wins over the date icon; all three are null for locked fields.
        binding.editText.setCompoundDrawablesWithIntrinsicBounds(locked, null, listType != null ? listType : webviewType != null ? webviewType : datePicker, null);

        switch (mBindedInfo.getType()) {
            case "number":
                // Number fields keep a multi-line text input type for the IME setup, and
                // setRawInputType then switches only the keyboard to the phone layout.
                binding.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                // The last field offers Done on the keyboard, and every other field offers Next.
                binding.editText.setImeOptions(mBindedInfoData.isLast() ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
                binding.editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case "vin_scan":
            case "text":
            case "scan":
            case "plate_scan":
                binding.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                binding.editText.setImeOptions(mBindedInfoData.isLast() ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
                binding.editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                break;
            case "date":
            case "list":
            default:
                // Date, list and any unknown type get TYPE_NULL, so no soft keyboard is offered
                // for them.
                binding.editText.setInputType(InputType.TYPE_NULL);
                break;
        }

        if(mBindedInfo.getType().equals("number")||mBindedInfo.getType().equals("text") || mBindedInfo.getType().equals("vin_scan") || mBindedInfo.getType().equals("scan") || mBindedInfo.getType().equals("plate_scan")) {
            // On history reports the typing types cannot take focus, so they cannot be edited.
            binding.editText.setFocusable(!mBindedInfo.getReport().isHistory());
            binding.editText.setFocusableInTouchMode(!mBindedInfo.getReport().isHistory());
        }

        // The scan button shows only for the three scan types, and never on history reports.
        if((mBindedInfo.getType().equals("scan") || mBindedInfo.getType().equals("vin_scan") || mBindedInfo.getType().equals("plate_scan")) && !mBindedInfo.getReport().isHistory()) {
            binding.imgScan.setVisibility(View.VISIBLE);
            if(mBindedInfo.getType().equals("scan")) {
                binding.icScan.setImageResource(R.drawable.wprv_ic_scan_symbol);
            } else if (mBindedInfo.getType().equals("vin_scan")) {
                binding.icScan.setImageResource(R.drawable.wprv_scan_vin);
            } else if (mBindedInfo.getType().equals("plate_scan")) {
                binding.icScan.setImageResource(R.drawable.ic_plate_camera);
            }

            binding.icScan.getDrawable().setColorFilter(WPTheme.getMainTint(getContext(), mBindedInfo.getReport()), PorterDuff.Mode.MULTIPLY);

            binding.imgScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mBindedInfo.getType().equals("scan")) {
                        // Each scanner is started from the fragment with this field's id and its
                        // own request code, so the result returns to that fragment tagged by
                        // scanner type.
                        mBindedInfoData.getFragment().startActivityForResult(VINBarCodeScannerActivity.Companion.getIntent(getContext(), mBindedInfo.getFieldId()), 23814);
                    } else if (mBindedInfo.getType().equals("vin_scan")) {
                        mBindedInfoData.getFragment().startActivityForResult(VINScannerActivity.Companion.getIntent(getContext(), mBindedInfo.getFieldId()), 23823);
                    } else if (mBindedInfo.getType().equals("plate_scan")) {
                        mBindedInfoData.getFragment().startActivityForResult(PlateScannerActivity.Companion.getIntent(getContext(), mBindedInfo.getFieldId()), 23824);
                    }
                }
            });
        } else {
            binding.imgScan.setVisibility(View.GONE);
        }

        // Padding is compared in raw pixels against 50, but the increments are in dp. For example,
        // 16 px at density 2 becomes 16 + 100 = 116, and a later bind sees 116 and adds nothing. A
        // scan field with an equal button is at least 50 after the first step, so it gets only the
        // scan increment.
        int paddingRight = binding.editText.getPaddingRight();

        if((mBindedInfo.getType().equals("scan") || mBindedInfo.getType().equals("vin_scan") || mBindedInfo.getType().equals("plate_scan")) && paddingRight < 50)
            paddingRight += (int)  DimenUtil.dpToPix(getContext().getResources(), 50);

        if(hasEqualButton && paddingRight < 50)
            paddingRight += (int)  DimenUtil.dpToPix(getContext().getResources(), 42);

        binding.editText.setPadding(binding.editText.getPaddingLeft(), binding.editText.getPaddingTop(), paddingRight, binding.editText.getPaddingBottom());

        // A locked field is disabled, any other enabled. This runs after the focus settings above,
        // so it overrides them.
        if(mBindedInfo.isLocked()) {
            binding.editText.setFocusable(false);
            binding.editText.setFocusableInTouchMode(false);
            binding.editText.setEnabled(false);
        } else {
            binding.editText.setEnabled(true);
        }
        // The value is filled last, after input type and listeners are in place; colours and the
        // unequal icon are then computed from the bound state.
        updateValueUI(mBindedInfo);
        this.setTextColor(getContext(), mBindedInfo, mLastShowIfInvalid);
        this.updateUnequalTag(mBindedInfo);
    }
}
