package com.zenteza.biblereminder.model;

/**
 * One verse of the Content table: its id, book id, chapter, text (simple HTML) and verse number.
 */
public class Content {
    private int         id;
    private int         bookId;
    private int         chapter;
    private String      text;
    private int         verse;

    public Content(int id, int bookId, int chapter, String text, int verse) {
        this.id = id;
        this.bookId = bookId;
        this.chapter = chapter;
        this.text = text;
        this.verse = verse;
    }

    public int getId() {
        return id;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public String getText() {
        return text;
    }

    public int getVerse() {
        return verse;
    }
}
