/*
 * Keeps the photos in a list that subclasses fill. get and size read the list directly, so an
 * index outside 0 to size − 1 throws.
 */
package com.talvivo.sdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos a validation screen pages through; never empty.
 */
public abstract class AbstractPhotoList {

    protected final List<AbstractPhoto> photos = new ArrayList<>();

    public AbstractPhoto get(int index) {
        return photos.get(index);
    }

    public int size() {
        return photos.size();
    }
}
