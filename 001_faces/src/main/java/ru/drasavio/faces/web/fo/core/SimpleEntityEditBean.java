package ru.drasavio.faces.web.fo.core;

/**
 *
 * @param <T> the entity type
 */
public interface SimpleEntityEditBean<T> {

    /**
     * Exposes the entity being edited; T is the entity type.
     */
    T getEntity();
}
