/*
 * Reads and edits one damage: its type and description, its rectangle as four floats, and its
 * pictures, which can be appended or replaced by index. In WPProcessInfos the picture limits and
 * the process position come from the owning process.
 */
package com.talvivo.sdk.internal.models;

/**
 * One damage marked on a process photo: its choice (damage type), description, rectangle on the
 * photo and pictures. Its index is its position in its process's list.
 */
public interface IProcessInfos {
    /** Path of picture i, "" or null when there is none. */
    String getPicturePathAt(int i);

    /** Path of the overlay shown when shooting picture i, "" when there is none. */
    String getAdditionnalPictureProcess(int i);

    /** Replaces picture i with the JPEG; returns its path. */
    String writeImageAt(byte[] imageData, int i);

    int getIndex();

    int getPictureCount();

    /** Appends the JPEG to the pictures; returns its path. */
    String writeImage(byte[] imageData);

    void setChoice(int choice);

    String getDescription();

    float getHeight();

    float getTop();

    /**
     * All four values are written together, so a move passes the unchanged width and height as
     * well.
     */
    void setRect(float left, float top, float width, float height);

    float getWidth();

    float getLeft();

    int getChoice();

    /**
     * WPProcessInfos reads this from the process, so every damage of one process shares it.
     */
    int getMaxPictureCount();

    /** Position of the damage's process. */
    int getProcessId();

    /**
     * WPProcessInfos wraps checked failures of the copy in a RuntimeException.
     */
    IProcessInfos copy();

    void setDescription(String description);

    void setIndex(int index);

    int getMinPictureCount();
}
