/*
 * Stand-in for the client of the maker's Talend MDM server: a condition on a dictionary's records.
 */
package ru.drasavio.talend.client.filter;

public interface Filter {
}
