/*
 * Gives indexed access to a part's form fields and to its support photos.
 */
package com.talvivo.sdk.internal.models;

/**
 * A part of the report: its form fields (infos) and its supports (photos of documents).
 */
public interface IPart {
    IInfo getInfo(int index);

    int supportCount();

    ISupport getSupports(int index);
}
