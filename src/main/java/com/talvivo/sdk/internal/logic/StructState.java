/*
 * Names which of a field's values a caller wants formatted.
 */
package com.talvivo.sdk.internal.logic;

/**
 * Which value of a field: INITIAL is the drop-in value.
 */
public enum StructState {
    INITIAL
}
