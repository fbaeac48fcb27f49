package ru.drasavio.faces.web.bean;

/**
 * Параметры пути редактируемой сущности:<br/>
 * путь к списку<br/>
 * путь к текущей сущности<br/>
 *
 */
public class EntityParams {

    private final String listLink;   // link to list

    private final String entityLink; // link to entity page

    /**
     * This class does not add the suffix. A link navigates by redirect only if it already contains
     * it.
     */
    public final static String FACES_REDIRECT_SUFFIX = "?faces-redirect=true";

    /**
     * Прописывание урла для листа и сущности
     * @param listPage урл для листа
     * @param entityPage урл для сущности
    */
    public EntityParams(String listPage, String entityPage) {
        // Both links are stored as given, with no null check.
        listLink = listPage;
        entityLink = entityPage;
    }

    /**
     * Урл для страницы листа.
     * @return урл для листа
     */
    public String getListLink() {
        return listLink;
    }

    /**
     * Урл для сущности
     * @return урл для сущности
     */
    public String getEntityLink() {
        return entityLink;
    }
    
    
}
