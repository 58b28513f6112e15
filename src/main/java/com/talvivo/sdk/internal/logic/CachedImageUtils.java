/*
 * Maps an integer and a CachedImageType to a cached image string; every type currently falls to
 * the default branch, so the result is an empty string.
 */
package com.talvivo.sdk.internal.logic;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CachedImageUtils {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public  Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The int receiver is never read, and the null check on type runs before the switch would
         * dereference it.
         */
        public final String getCachedImage(int $this$getCachedImage, CachedImageType type) {
            Intrinsics.checkParameterIsNotNull(type, "type");
            switch (type) {
                default:
                    return "";
            }
        }
    }

}
