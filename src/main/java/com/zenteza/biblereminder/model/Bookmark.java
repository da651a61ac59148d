package com.zenteza.biblereminder.model;

/**
 * Names don't match contents: chapterNum holds the verse's book id and days holds the verse text.
 */
public class Bookmark {
    private int         id;
    private int         reminderId;
    private int         chapterNum;
    private String      bookName;
    private int         chapter;
    private int         verse;
    private String      days;
    private int         bookNum;

    /**
     * Sets only reminderId; id stays 0 and the verse fields stay unset until updateFromReminder.
     */
    public Bookmark(int reminderId) {
        this.reminderId = reminderId;
    }

    public Bookmark(Content content, String bookName) {
        this.chapterNum = content.getBookId();
        this.chapter = content.getChapter();
        this.verse = content.getVerse();
        this.days = content.getText();
        this.bookName = bookName;
    }

    public Bookmark(PassageRef passageRef) {
        this.id = passageRef.getId();
        this.bookNum = passageRef.getBookNum();
        this.reminderId = passageRef.getReminderId();
    }

    public int getId() {
        return id;
    }

    /**
     * Leaves id, reminderId and bookName unchanged; content must not be null.
     */
    public void updateFromReminder(Content content) {
        this.chapterNum = content.getBookId();
        this.chapter = content.getChapter();
        this.verse = content.getVerse();
        this.days = content.getText();
    }

    public void setBookName(String name) {
        this.bookName = name;
    }

    public int getReminderId() {
        return reminderId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapter() {
        return chapter;
    }

    public int getVerse() {
        return verse;
    }

    public String getDays() {
        return days;
    }

    /**
     * E.g. "John", 3 and 16 give "John 3:16"; a null bookName prints as "null".
     */
    public String getReference() {
        return bookName + " " + chapter + ":" + verse;
    }
}
