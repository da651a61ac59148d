/*
 * Holds one book's id, name, number of chapters and testament, all set in the constructor and only
 * read afterwards, since there are no setters.
 */
package com.zenteza.biblereminder.model;

/**
 * One row of the Book table, filled by ChapterLoader from columns 0 to 3.
 */
public class Book {
    private int         id;
    private String      name;
    private int         chapterCount;
    private int         testament;

    public Book(int id, String name, int chapterCount, int testament) {
        this.id = id;
        this.name = name;
        this.chapterCount = chapterCount;
        this.testament = testament;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getTestament() {
        return testament;
    }
}
