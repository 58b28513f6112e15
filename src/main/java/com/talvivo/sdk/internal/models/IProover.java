/*
 * A prover is known only by its name; WPReport builds each one as a lambda that returns it.
 */
package com.talvivo.sdk.internal.models;

/**
 * A prover of the current report.
 */
public interface IProover {
    String getName();
}
