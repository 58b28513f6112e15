/*
 * Lists every support of a part as a photo, with position i holding support i; a part without
 * supports gives an empty list.
 */
package com.talvivo.sdk.internal;

import com.talvivo.sdk.internal.models.IPart;

/**
 * The supports of a part.
 */
public class SupportPhotoList extends AbstractPhotoList {

    public SupportPhotoList(IPart part) {
        for (int i = 0; i < part.supportCount(); i++) {
            photos.add(new SupportPhoto(part.getSupports(i)));
        }
    }
}
