package ru.drasavio.faces.web.bean;

/**
 * Create - состояние создание новой сущности, включенная кнопка сохранения<br/>
 * View - состояние просмотра, без кнопки сохранения<br/>
 * Update - сохранение существующей сущности(сохраняется и остается на детальной странице)<br/>
 * Delete - удаление сущности
 *
 */
public enum EntityState {
    
    CREATE(false),
    VIEW(true),
    UPDATE(false),
    DELETE(true);
    
    public static final String HTTP_PARAM = "entityState";  
    
    /**
     * readOnly is true for VIEW and DELETE, the states in which the entity is shown but not
     * edited.
     */
    private final boolean readOnly;
    private EntityState(boolean readOnly) {
        this.readOnly=readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
    
    
   }
