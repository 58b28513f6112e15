/*
 * Plain constants with no data; the order here sets each value's ordinal.
 */
package com.talvivo.sdk.internal;

/**
 * State of a row of the language list, and of the language view model's updates.
 */
public enum State {
    EMPTY, CHECK, LOAD, ERROR, FIRST_LOAD
}
