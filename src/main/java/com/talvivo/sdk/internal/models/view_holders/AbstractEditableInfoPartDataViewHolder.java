/*
 * Binds an editable text field to an info record and writes typed changes back to that record.
 * After the superclass binds the data, bindWith either keeps the current binding and only
 * refreshes colours and the unequal icon, or detaches the listeners, points the watcher at the new
 * field, reattaches listeners and hands off to the subclass's proceedWithBinding. Typed text
 * passes through a 200 ms Timer debounce, then goes through the Handler to writeValue. Validity
 * decides the error colours in setTextColor, and updateValueUI pushes the stored value back into
 * the view.
 */
package com.talvivo.sdk.internal.models.view_holders;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.DimenUtil;
import com.talvivo.sdk.internal.WPTheme;
import com.talvivo.sdk.internal.models.IInfo;
import com.talvivo.sdk.internal.models.InfoValueFormatter;
import com.talvivo.sdk.internal.models.part.AbstractPartData;
import com.talvivo.sdk.internal.views.extension.TextInputLayoutExtension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractEditableInfoPartDataViewHolder extends AbstractInfoPartDataViewHolder {
    /**
     * A single watcher reused across binds; setInfo retargets it, so the same instance can be
     * removed before it is added again.
     */
    private TextChangeWatcher textWatcher = new TextChangeWatcher();
    /**
     * Replaced on every keystroke, because a cancelled Timer cannot schedule further tasks.
     */
    private Timer timer = new Timer();
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the holder; the debounced write comes back on that thread instead of the Timer thread.
     */
    private Handler handler = new Handler();

    public AbstractEditableInfoPartDataViewHolder(View rootView, Fragment fragment, LiveData<Boolean> showIfInvalid) {
        super(rootView, fragment, showIfInvalid);
    }

    /**
     * Default wiring attaches only the text watcher; subclasses override this for field types that
     * use pickers instead of typing.
     */
    public void addListeners(Fragment fragment, IInfo info) {
        getEditText().addTextChangedListener(textWatcher);
    }

    protected abstract AppCompatEditText getEditText();

    protected abstract TextInputLayout getTextInput();

    protected abstract TextView getInitialValueTextView();

    @Override
    protected boolean isInvalid() {
        // The scan field named number_package_ren_scan is invalid when required and its text is
        // not exactly 13 characters, so 12 or 0 characters are both invalid. Any other field is
        // invalid only when required and empty.
        return mBindedInfo.getType().equals("scan") && mBindedInfo.getName().equals("number_package_ren_scan") ?
                mBindedInfo.getRequired()
                        && getEditText().getText().toString().length() != 13 :
                (TextUtils.isEmpty(getEditText().getText()) && mBindedInfo.getRequired());
    }

    @Override
    public void bindWith(AbstractPartData partData) {
        super.bindWith(partData);

        // Formats the current value the same way the view shows it, so it can be compared with the
        // text already in the field.
        String newVal = this.getEditTextText(mBindedInfoData.getCurrentValue(), mBindedInfo);
        // If the same field is bound again and its text and hint already match, the holder keeps
        // its listeners and text as they are and only refreshes colours and the unequal icon.
        if(textWatcher.info != null && textWatcher.info.getFieldId() == mBindedInfo.getFieldId() && TextUtils.equals(newVal, getEditText().getEditableText().toString()) && TextUtils.equals(getTextInput().getHint(), mBindedInfo.titleTr())) {
            this.setTextColor(getContext(), mBindedInfo, mLastShowIfInvalid);
            this.updateUnequalTag(mBindedInfo);
            return;
        }

        // addTextChangedListener does not check for duplicates, so the watcher is removed first;
        // otherwise one keystroke would schedule a write once per attached copy.
        removeListeners();

        // The watcher must know the new field before listeners go live, or typing would write to
        // the previously bound record.
        textWatcher.setInfo(mBindedInfo);
        addListeners(mBindedInfoData.getFragment(), mBindedInfo);

        proceedWithBinding(partData);
    }

    protected abstract void proceedWithBinding(AbstractPartData partData);

    public void removeListeners() {
        getEditText().setOnTouchListener(null);
        getEditText().removeTextChangedListener(textWatcher);
    }

    @Override
    protected void setTextColor(Context context, IInfo info, boolean showIfInvalid) {
        // Error colours apply only when invalid fields are meant to be shown, for example after a
        // save attempt; otherwise an invalid field looks normal.
        if(showIfInvalid && this.isInvalid()) {
            getEditText().setHintTextColor(context.getResources().getColor(R.color.wprv_fieldErrorColor));
            TextInputLayoutExtension.setDefaultHintColor(getTextInput(), context.getResources().getColor(R.color.wprv_fieldErrorColor));
            TextInputLayoutExtension.setBackgroundTintColor(getEditText(), WPTheme.getEditTextErrorColorStateList(context));
            getEditText().setTextColor(context.getResources().getColor(R.color.wprv_fieldValueColor));
        }
        else {
            // Muted grey is used for a history report whose value and dropoff value are both
            // empty, or a locked dropoff field with no value.
            if ((info.getReport().isHistory() && TextUtils.isEmpty(info.getValue()) && TextUtils.isEmpty(info.getDropoffValue())) ||
                    (info.getReport().isDropoff() && info.isLocked() && TextUtils.isEmpty(info.getValue()))) {
                TextInputLayoutExtension.setDefaultHintColor(getTextInput(), context.getResources().getColor(R.color.wprv_dark_grey));
                TextInputLayoutExtension.setBackgroundTintColor(getEditText(), WPTheme.getEditTextColorStateList(context, info.getReport()));
                getEditText().setTextColor(context.getResources().getColor(R.color.wprv_grey));
            } else {
                TextInputLayoutExtension.setBackgroundTintColor(getEditText(), WPTheme.getEditTextColorStateList(context, info.getReport()));
                // Only unlocked fields on dropoff or dropin reports get the report's main tint on
                // the hint; locked ones keep the plain label colour.
                if ((info.getReport().isDropoff() || info.getReport().isDropin()) && !info.isLocked())
                    TextInputLayoutExtension.setDefaultHintColor(getTextInput(), WPTheme.getMainTint(context, info.getReport()));
                else
                    TextInputLayoutExtension.setDefaultHintColor(getTextInput(), context.getResources().getColor(R.color.wprv_fieldLabelColor));

                getEditText().setTextColor(context.getResources().getColor(R.color.wprv_fieldValueColor));
            }
        }
    }

    protected void updateUnequalTag(IInfo info) {
        // The icon appears when the value differs from the dropoff value, on history reports or on
        // dropoff reports that have a non-empty dropoff value; in every other case the icon and
        // its 4 dp padding are removed.
        if((info.getReport().isHistory() || (info.getReport().isDropoff() && !info.getDropoffValue().isEmpty())) && !info.getValue().equals(info.getDropoffValue())) {
            getInitialValueTextView().setCompoundDrawablePadding((int)  DimenUtil.dpToPix(getContext().getResources(), 4));
            getInitialValueTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.wprv_ic_unequal), null);
        } else {
            getInitialValueTextView().setCompoundDrawablePadding((int)  DimenUtil.dpToPix(getContext().getResources(), 0));
            getInitialValueTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Does nothing for a null info. Otherwise it reads the current value from mBindedInfoData, not
     * from the info passed in, and uses the info only for formatting and type checks.
     */
    protected void updateValueUI(IInfo info) {
        if(info != null) {
            String editTextValue = getEditTextText(mBindedInfoData.getCurrentValue(), info);
            // For a list value "a,b" the parts "a" and "b" are each formatted, joined as "A, B, ",
            // and the last two characters are cut, leaving "A, B".
            if(editTextValue.contains(",") && info.getType().equals("list")) {
                List<String> elements = new ArrayList<>();
                elements = Arrays.asList(editTextValue.split(","));
                StringBuffer ambiguousValue = new StringBuffer();
                for (String element : elements) {
                    ambiguousValue.append(getEditTextText(element, info));
                    ambiguousValue.append(", ");
                }
                editTextValue = ambiguousValue.toString();
                editTextValue = editTextValue.substring(0, editTextValue.length()-2);
            }

            // Setting identical text would still fire the text watcher and reset the cursor, so it
            // is skipped.
            if (!TextUtils.equals(editTextValue, getEditText().getEditableText().toString()))
                getEditText().setText(editTextValue);

            if (info.getReport().isDropoff()) {
                updateUnequalTag(info);
            }
        }
    }

    protected void equalToInitial(IInfo info) {
        // Only unlocked fields on dropoff reports react. The value is written back through
        // writeValue, shown formatted, then refreshed through updateValueUI.
        if(info.getReport().isDropoff() && !info.isLocked()) {
            info.writeValue(info.getValue());
            getEditText().setText(InfoValueFormatter.format(getContext(), info, info.getValue()));
            updateValueUI(info);
        }
    }

    /**
     * Turns edits into debounced writes to whichever field was set through setInfo.
     */
    private class TextChangeWatcher implements TextWatcher {
        private IInfo info;

        public TextChangeWatcher() {

        }

        public void setInfo(IInfo info) {
            this.info = info;
        }

        @Override
        synchronized public void afterTextChanged(final Editable s) {
            try {
                // Only the typed field types are written here; any other type returns without
                // scheduling.
                if (!TextUtils.equals(info.getType(), "text") && !TextUtils.equals(info.getType(), "number") && !TextUtils.equals(info.getType(), "scan") && !TextUtils.equals(info.getType(), "vin_scan") && !TextUtils.equals(info.getType(), "plate_scan"))
                    return;

                final String text = s.toString();
                // The field typed into, kept for the write: the holder may be bound to another
                // field before the debounce ends.
                final IInfo typedInfo = info;

                // Debounce: only the last change within 200 ms is written
                timer.cancel();
                // Each keystroke cancels the pending write, so typing "abc" quickly leaves only
                // the task holding "abc".
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // The report's validity is checked when the timer fires, not when
                                // the key is pressed.
                                if (typedInfo != null && typedInfo.getReport().isValid()) {
                                    handler.post(() -> typedInfo.writeValue(text));
                                }
                            }
                        },
                        200L
                );
            } catch (Exception e) {
                // Any exception in scheduling is printed and swallowed, so a failed write never
                // interrupts typing.
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
