/*
 * Exposes one vehicle photo step: how it is shown, its picture limits, and its drop-in and
 * drop-off damage lists. It also has the writes that add, change and remove damages or the photo
 * itself. Writes act on the report's current phase.
 */
package com.talvivo.sdk.internal.models;

/**
 * A process: one photo of the vehicle to take, with its drop-in and drop-off damages.
 */
public interface IProcess {
    /** Index of the process in its report. */
    int getPosition();

    String titleTr();

    /** "landscape", "portrait", or anything else for free rotation. */
    String getOrientation();

    /** Pictures each damage needs at least. */
    int minPictureCount();

    /** Pictures each damage takes at most. */
    int maxPictureCount();

    /** Whether damages take pictures. */
    boolean isPictureAllowed();

    String getReturnIA();

    void setReturnIA(String code);

    /**
     * The two counts size the lists read by dropinDamageGet and dropoffDamageGet.
     */
    int dropinDamageCount();

    int dropoffDamageCount();

    /** Null when there is no damage at that index. */
    IProcessInfos dropinDamageGet(int index);

    /**
     * This is the list that WPProcess's addInfos and removeDamageMatrix index into.
     */
    IProcessInfos dropoffDamageGet(int index);

    /** Adds a damage of that type and rectangle to the report's phase; returns its index. */
    int createDamage(int type, float left, float top, float width, float height);

    /** Writes the infos of the damage at index; a null description leaves it as it is, a null choice makes the choice type. */
    void addInfos(int index, String description, Integer choice, int type, float left, float top, float width, float height);

    /**
     * WPProcess casts the damage to WPProcessInfos, so it must come from one of this model's
     * lists.
     */
    void removeDamage(IProcessInfos damage);

    /** Removes every damage of the report's phase. */
    void infosClean();

    /** Path of the drop-in (state 0) or drop-off (state 1) picture, "" when there is none. */
    String getPicturePath(int state);

    /** Writes the JPEG as the picture of the report's phase; returns its path. */
    String writePicture(byte[] jpeg) throws Exception;

    /** Forgets the picture of the report's phase. */
    void deletePicture();
}
