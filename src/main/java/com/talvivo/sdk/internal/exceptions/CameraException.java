package com.talvivo.sdk.internal.exceptions;

/**
 * The camera could not be opened or set up.
 */
public class CameraException extends Exception {
}
