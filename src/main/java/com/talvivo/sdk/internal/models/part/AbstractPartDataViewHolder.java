/*
 * A RecyclerView holder base for form rows: subclasses fill bindWith to show one AbstractPartData,
 * and getContext reads the context of the holder's itemView.
 */
package com.talvivo.sdk.internal.models.part;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a form row.
 */
public abstract class AbstractPartDataViewHolder extends RecyclerView.ViewHolder {

    public AbstractPartDataViewHolder(View root) {
        super(root);
    }

    public abstract void bindWith(AbstractPartData partData);

    public Context getContext() {
        return itemView.getContext();
    }
}
