/*
 * Declares an empty public class with no fields or methods.
 */
package ru.drasavio.faces.util;

public class RelationShipModel {

}
