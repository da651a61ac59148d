package com.zenteza.biblereminder.model;

/**
 * One row of the Verses table: its id, its verse topic and the contentId of the verse, which
 * Bookmark keeps as its reminderId.
 */
public class PassageRef {
    private int         id;
    private int         bookNum;
    private int         reminderId;

    public PassageRef(int id, int bookNum, int reminderId) {
        this.id = id;
        this.bookNum = bookNum;
        this.reminderId = reminderId;
    }

    public int getId() {
        return id;
    }

    public int getBookNum() {
        return bookNum;
    }

    public int getReminderId() {
        return reminderId;
    }
}
