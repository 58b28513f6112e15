/*
 * Gives the report's modes and indexed access to its processes and parts. Field values are written
 * by part and info position, and provers are searched page by page.
 */
package com.talvivo.sdk.internal.models;

import java.util.List;

/**
 * The report being worked on: its modes, its processes (photos of the vehicle with their damages)
 * and its parts (form fields and supports).
 */
public interface IReport {
    boolean isDropin();

    /** True when the report has a drop-off phase. */
    boolean isDropoff();

    /** True for a read-only report of the past. */
    boolean isHistory();

    /** False once the report is closed. */
    boolean isValid();

    /** True when damages are described through the questionnaire instead of a type. */
    boolean isMatrix();

    int processCount();

    IProcess getProcess(int index);

    IPart getPart(int index);

    /**
     * WPReport notifies report observers after the write.
     */
    void writeInfoValue(int partPosition, int infoPosition, String value);

    /** The provers whose name contains search (case ignored), from offset, at most limit. */
    List<IProover> searchProovers(String search, int offset, int limit) throws Exception;
}
