package ru.drasavio.example;

import java.io.Serializable;

/**
 * A row of the in-memory lists of the J18 and J19 pages.
 */
public class Item implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public Item() {
    }

    public Item(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
