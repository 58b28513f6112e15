/*
 * Base for bindings without variables: it fixes the count of observed fields at zero, tags the
 * root so the binding can be found from its view, and turns every binding callback into a no-op,
 * so subclasses only cast views into fields.
 */
package com.talvivo.sdk.databinding;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * What the data binding compiler generates for a layout without variables, shared by the
 * hand-written bindings of this package (the layouts are plain XML: no <layout> root).
 */
public abstract class LayoutBinding extends ViewDataBinding {
    protected LayoutBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        setRootTag(root); // lets DataBindingUtil.getBinding(root) find this binding
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, @Nullable Object value) { return false; }
    @Override protected void executeBindings() { }
    /**
     * Only schedules a rebind, and that runs the empty executeBindings.
     */
    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
}
