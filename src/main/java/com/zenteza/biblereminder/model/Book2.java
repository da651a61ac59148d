/*
 * Plain pair of a numeric id and a name, filled by BookLoader from queryVersesTypes rows.
 */
package com.zenteza.biblereminder.model;

public class Book2 {
    public int id;
    public String name;

    public Book2 (int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
