/*
 * Stand-in for the client of the maker's Talend MDM server: a record matches when its attribute
 * attr equals value; for a foreign-key filter (fk) attr refers to another record, and the key it
 * refers to is compared.
 */
package ru.drasavio.talend.client.filter;

public class AttrFilter implements Filter {

    private final String attr;

    private final String value;

    private final boolean fk;

    public AttrFilter(String attr, String value) {
        this(attr, value, false);
    }

    public AttrFilter(String attr, String value, boolean fk) {
        this.attr = attr;
        this.value = value;
        this.fk = fk;
    }

    public String getAttr() {
        return attr;
    }

    public String getValue() {
        return value;
    }

    public boolean isFk() {
        return fk;
    }
}
