/*
 * Lists the result values as an enum, so statuses compare by identity.
 */
package com.talvivo.sdk.internal;

/**
 * What the image analysis said about a photo; NONE when it has nothing to report.
 */
public enum IaStatus {
    NONE, NOCAR, ISBLURRY, TOODARK, TOOBRIGHT
}
