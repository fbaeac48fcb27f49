/*
 * Stand-in for the maker's Talend MDM server behind MDMServiceLocal, which cannot be had: it
 * serves the dictionaries of a plain-text data file that its caller points it at, as SDO
 * DataObjects of EclipseLink's SDO.
 *
 * The file is UTF-8. A line "[dictPath]" starts a dictionary; its next line names the attributes,
 * separated by ';'; each further line is one record, its values in the same order. Empty lines
 * and lines starting with '#' are skipped. An attribute that refers to a record of another
 * dictionary holds that record's key in brackets, as Talend MDM keeps foreign keys: "[RU]".
 */
package ru.drasavio.talend.client.ejb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

import ru.drasavio.talend.client.filter.AttrFilter;
import ru.drasavio.talend.client.filter.Filter;

public class MDMService implements MDMServiceLocal {

    private final HelperContext sdo = new SDOHelperContext();

    /** The records of each dictionary, in the file's order. */
    private final Map<String, List<Map<String, String>>> dicts = new LinkedHashMap<>();

    /** The SDO type of each dictionary's records: one string property per attribute. */
    private final Map<String, Type> types = new LinkedHashMap<>();

    /**
     * Reads the dictionaries of the data file.
     */
    public MDMService(URL dataFile) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(dataFile.openStream(),
                StandardCharsets.UTF_8))) {
            String dictPath = null;
            List<Map<String, String>> records = null;
            List<String> attrs = null;
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    dictPath = line.substring(1, line.lastIndexOf(']'));
                    records = new ArrayList<>();
                    dicts.put(dictPath, records);
                    attrs = null;
                } else if (attrs == null) {
                    attrs = Arrays.asList(line.split(";", -1));
                    types.put(dictPath, defineType(dictPath, attrs));
                } else {
                    String[] values = line.split(";", -1);
                    Map<String, String> record = new LinkedHashMap<>();
                    for (int i = 0; i < attrs.size(); i++) {
                        record.put(attrs.get(i), i < values.length ? values[i] : null);
                    }
                    records.add(record);
                }
            }
        }
    }

    @Override
    public List<DataObject> getItemList(String dictPath, Filter[] filters) {
        List<DataObject> res = new ArrayList<>();
        for (Map<String, String> record : records(dictPath)) {
            if (matches(record, filters)) {
                DataObject item = sdo.getDataFactory().create(types.get(dictPath));
                for (Map.Entry<String, String> attr : record.entrySet()) {
                    item.setString(attr.getKey(), attr.getValue());
                }
                res.add(item);
            }
        }
        return res;
    }

    @Override
    public String getItemAttr(String dictPath, String keyAttrName, String keyAttrValue, String valueAttrName) {
        for (Map<String, String> record : records(dictPath)) {
            if (keyAttrValue.equals(record.get(keyAttrName))) {
                return record.get(valueAttrName);
            }
        }
        return null;
    }

    /**
     * True when the record matches every filter: its attribute equals the value, or, for a
     * foreign-key filter, refers to the record whose key is the value.
     */
    private static boolean matches(Map<String, String> record, Filter[] filters) {
        if (filters != null) for (Filter filter : filters) {
            AttrFilter attrFilter = (AttrFilter) filter;
            String value = attrFilter.isFk() ? "[" + attrFilter.getValue() + "]" : attrFilter.getValue();
            if (!Objects.equals(record.get(attrFilter.getAttr()), value)) {
                return false;
            }
        }
        return true;
    }

    private List<Map<String, String>> records(String dictPath) {
        List<Map<String, String>> records = dicts.get(dictPath);
        if (records == null) {
            throw new IllegalArgumentException("No dictionary '" + dictPath + "' in the data file.");
        }
        return records;
    }

    private Type defineType(String dictPath, List<String> attrs) {
        DataObject type = sdo.getDataFactory().create("commonj.sdo", "Type");
        type.set("uri", "urn:mdm");
        type.set("name", dictPath);
        for (String attr : attrs) {
            DataObject property = type.createDataObject("property");
            property.set("name", attr);
            property.set("type", sdo.getTypeHelper().getType("commonj.sdo", "String"));
        }
        return sdo.getTypeHelper().define(type);
    }
}
