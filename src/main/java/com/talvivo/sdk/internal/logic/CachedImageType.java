package com.talvivo.sdk.internal.logic;

/**
 * Kinds of cached image looked up by CachedImageUtils; the code names none yet.
 */
public enum CachedImageType {
}
