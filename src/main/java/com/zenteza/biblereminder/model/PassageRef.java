package com.zenteza.biblereminder.model;

/**
 * One row of the Verses table: its id, its verse topic and the contentId of the verse.
 */
public class PassageRef {
    private int         id;
    private int         versesTypeId;
    private int         contentId;

    public PassageRef(int id, int versesTypeId, int contentId) {
        this.id = id;
        this.versesTypeId = versesTypeId;
        this.contentId = contentId;
    }

    public int getId() {
        return id;
    }

    public int getVersesTypeId() {
        return versesTypeId;
    }

    public int getContentId() {
        return contentId;
    }
}
