/*
 * Stand-in for the client of the maker's Talend MDM server, which cannot be had: the interface
 * that the library calls. MDMService in this folder implements it over a data file.
 */
package ru.drasavio.talend.client.ejb;

import java.util.List;

import commonj.sdo.DataObject;

import ru.drasavio.talend.client.filter.Filter;

public interface MDMServiceLocal {

    /**
     * The records of the dictionary dictPath that match every filter.
     */
    List<DataObject> getItemList(String dictPath, Filter[] filters);

    /**
     * The attribute valueAttrName of the record whose keyAttrName is keyAttrValue, or null.
     */
    String getItemAttr(String dictPath, String keyAttrName, String keyAttrValue, String valueAttrName);
}
