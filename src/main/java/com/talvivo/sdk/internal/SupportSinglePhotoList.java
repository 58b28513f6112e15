/*
 * A list holding only the given support, at position 0.
 */
package com.talvivo.sdk.internal;

import com.talvivo.sdk.internal.models.ISupport;

public class SupportSinglePhotoList extends AbstractPhotoList {

    public SupportSinglePhotoList(ISupport support) {
        photos.add(new SupportPhoto(support));
    }
}
