/*
 * Base holder for info rows. The constructor subscribes to showIfInvalid for the fragment's
 * lifecycle, and bindWith records the row. Each later change of the flag recolours whatever row is
 * bound at that moment through the subclass's setTextColor.
 */
package com.talvivo.sdk.internal.models.view_holders;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.talvivo.sdk.internal.models.IInfo;
import com.talvivo.sdk.internal.models.InfoValueFormatter;
import com.talvivo.sdk.internal.models.part.AbstractPartData;
import com.talvivo.sdk.internal.models.part.AbstractPartDataViewHolder;
import com.talvivo.sdk.internal.models.part.InfoPartData;

/**
 * View holder of an info field row. While the fragment lives it follows showIfInvalid (whether
 * invalid fields are to be marked) and recolours the bound field.
 */
public abstract class AbstractInfoPartDataViewHolder extends AbstractPartDataViewHolder {
    protected IInfo mBindedInfo;
    protected InfoPartData mBindedInfoData;
    /**
     * The last flag seen, kept so subclasses can apply it when binding; false until the first
     * emission.
     */
    protected boolean mLastShowIfInvalid;

    public AbstractInfoPartDataViewHolder(View rootView, Fragment fragment, LiveData<Boolean> showIfInvalid) {
        super(rootView);
        showIfInvalid.observe(fragment, show -> {
            // A null value counts as false.
            mLastShowIfInvalid = Boolean.TRUE.equals(show);
            // Before the first bind there is no field, so only the flag is stored.
            if (mBindedInfo != null) setTextColor(getContext(), mBindedInfo, mLastShowIfInvalid);
        });
    }

    protected abstract boolean isInvalid();

    protected abstract void setTextColor(Context context, IInfo info, boolean showIfInvalid);

    @Override
    public void bindWith(AbstractPartData partData) {
        // Throws ClassCastException if a row of another kind is passed.
        mBindedInfoData = (InfoPartData) partData;
        mBindedInfo = mBindedInfoData.getInfo();
    }

    /**
     * The value as the field shows it.
     */
    protected String getEditTextText(String value, IInfo info) {
        return InfoValueFormatter.format(getContext(), info, value).toString();
    }
}
