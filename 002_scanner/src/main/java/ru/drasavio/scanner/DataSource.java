package ru.drasavio.scanner;

/**
 * A scanning device as DataSourceManager lists it: its index among the devices and its name.
 */
public class DataSource {

    private int index;

    private String name;

    public DataSource(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
