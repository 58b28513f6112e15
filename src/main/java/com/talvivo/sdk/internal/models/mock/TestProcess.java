/*
 * Holds a fixed position and picture limits, set once in the constructor, behind getters named
 * like those of IProcess, though it does not implement that interface.
 */
package com.talvivo.sdk.internal.models.mock;

/**
 * Test process for TestProcessInfos: its position and the picture limits of its damages.
 */
public final class TestProcess {
    private final int position;
    private final int minPictureCount;
    private final int maxPictureCount;

    /**
     * The three values are stored as given, with no checks.
     */
    public TestProcess(int position, int minPictureCount, int maxPictureCount) {
        this.position = position;
        this.minPictureCount = minPictureCount;
        this.maxPictureCount = maxPictureCount;
    }

    public int getPosition() {
        return position;
    }

    public int minPictureCount() {
        return minPictureCount;
    }

    public int maxPictureCount() {
        return maxPictureCount;
    }
}
