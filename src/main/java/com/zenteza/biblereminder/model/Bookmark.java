package com.zenteza.biblereminder.model;

/**
 * A verse as a list shows it: its book id and name, chapter, verse number and text, and the
 * contentId of its Content row.
 */
public class Bookmark {
    private int         id;
    private int         contentId;
    private int         bookId;
    private String      bookName;
    private int         chapter;
    private int         verse;
    private String      text;
    private int         versesTypeId;

    /**
     * Sets only contentId; id stays 0 and the verse fields stay unset until updateFromContent.
     */
    public Bookmark(int contentId) {
        this.contentId = contentId;
    }

    public Bookmark(Content content, String bookName) {
        this.bookId = content.getBookId();
        this.chapter = content.getChapter();
        this.verse = content.getVerse();
        this.text = content.getText();
        this.bookName = bookName;
    }

    public Bookmark(PassageRef passageRef) {
        this.id = passageRef.getId();
        this.versesTypeId = passageRef.getVersesTypeId();
        this.contentId = passageRef.getContentId();
    }

    public int getId() {
        return id;
    }

    /**
     * Leaves id, contentId and bookName unchanged; content must not be null.
     */
    public void updateFromContent(Content content) {
        this.bookId = content.getBookId();
        this.chapter = content.getChapter();
        this.verse = content.getVerse();
        this.text = content.getText();
    }

    public void setBookName(String name) {
        this.bookName = name;
    }

    public int getContentId() {
        return contentId;
    }

    public int getBookId() {
        return bookId;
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

    public String getText() {
        return text;
    }

    /**
     * E.g. "John", 3 and 16 give "John 3:16"; a null bookName prints as "null".
     */
    public String getReference() {
        return bookName + " " + chapter + ":" + verse;
    }
}
