/*
 * Pairs an annotation index with its RectF oval; both fields are final, but the RectF is stored as
 * given, not copied.
 */
package com.talvivo.sdk.internal.damage_annotation;

import android.graphics.RectF;

public final class DamageOval {

    private final RectF oval;
    private final int index;

    public DamageOval(int index, RectF oval) {
        this.index = index;

        this.oval = oval;
    }

    public final int getIndex() {
        return this.index;
    }

    public final RectF getOval() {
        return this.oval;
    }

}
