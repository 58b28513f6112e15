package com.talvivo.sdk.internal.logic;

import g.r.c.d_2;
import g.r.c.f_2;

/**
 * Every type falls to the default branch, so the result is always an empty string.
 */
public final class CachedImageUtils {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public  Companion(d_2 defaultConstructorMarker) {
            this();
        }

        public final String getCachedImage(int $this$getCachedImage, CachedImageType type) {
            f_2.c(type, "type");
            switch (type) {
                default:
                    return "";
            }
        }
    }

}
