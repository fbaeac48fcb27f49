package ru.drasavio.faces.web.bean;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ComponentSystemEvent;

import ru.drasavio.faces.web.fo.core.BaseFormBean;

/**
 * Реализация страницы просмотра полного спиcка сущностей
 * Имеет 2 модели - List<T> - список, и T - текущая сущность
 *
 * Определяет на какую страницу модификации сущности перейти в нужном режиме.
 *
 * Полезные методы, обработчики:
 * validateEntity(T) - проверка корректности сущности перед сохранением (по умолчанию - всегда успешна)
 * createEntity(T) - создание сущности
 * updateEntity(T) - сохранение изменений сущности
 * deleteEntity(T) - удаление сущности
 * refreshList() - заполнение списка данных (полный список)
 *
 * The bean keeps the list, the selected row indices, the current entity and its state. Each
 * doX method sets these and opens the entity page. save() acts according to the state.
 *
 * @param <T> тип сущности списка
 */
public abstract class AbstractEntityListBean<T extends Serializable> extends BaseFormBean implements Serializable, OkSaveClose {

    private static final long serialVersionUID = 7177080408233200808L;
    private static final Logger LOGGER = Logger.getLogger(AbstractEntityListBean.class.getName());
    
    /* Адреса страницы списка и страницы сущности */
    private EntityParams entityParams;

    /* Имя RESOURCE_BUNDLE */
    protected static final String BUNDLE = "ru.drasavio.common";
    /**
     * Бандл валидаторных сообщений (см. атрибуты VALIDATE_ ...) 
     */
    protected final static String VALIDATOR_BUNDLE = "ru.drasavio.faces.components.validator";
    /** 
     * Имя свойства в компонентах ввода таблицы. 
     * Если значение свойства равно Boolean.TRUE, то при пустом списке
     * будет взведена ошибка (с учетом LABEL_ATTRIBUTE)
     */
    protected final static String VALIDATE_LIST_PROXY_ATTRIBUTE = "validateList";
    /** 
     * Имя свойства для дополнительного сообщение об ошибке валидации
     * Следует помнить, ошибка с сообщение будет взведена для тех
     * компонентов, где прямо указан аттрибут VALIDATE_LIST_PROXY_ATTRIBUTE
     */
    protected final static String VALIDATE_MESSAGE_ATTRIBUTE = "validateMessage";
    /** 
     * Имя свойства для дополнительного поясняющего текста
     * Если есть, прибавляется в начало текста сообщения об ошибке
     */
    protected final static String LABEL_ATTRIBUTE = "label";
    /** Ключ сообщения об ошибке по умолчанию в VALIDATOR_BUNDLE */
    protected final static String DEFAULT_VALIDATE_LIST_ERROR = "DEFAULT_VALIDATE_LIST_ERROR";
    
    /** список */
    protected List<T> entityList;   

    /**
     * Row indices into entityList. setEntityToSelected uses only the first non-null one, and
     * HashSet order is unspecified, so with several rows selected it is not defined which one
     * opens.
     */
    private final Collection<Integer> selection = new HashSet<>();
    
    /** Текущая сущность */
    private T entity;
    
    /**
     * Состояние, в котором мы находимся в данный момент по отношению к сущности
     * entity
     */
    private EntityState entityState;

    /**
     * Адрес возврата.
     * Обычно, если мы из списка сработали "Создать", "Просмотреть", "Редактировать", "Удалить",
     * то в эту переменную будет попадать адрес листа, если иное, то тут будет адрес,
     * заданный через setEntityParams.
     */
    private String entityReturn;
    
    /**
     * This message is held back until the next render of the list page (see preRenderListView).
     */
    private FacesMessage entityMessage;
    
    /** ResourceBundle */
    protected ResourceBundle resourceBundle;

    protected AbstractEntityListBean(EntityParams entityParams) {
        this.entityParams = entityParams;
    }
        
    public List<T> getList() {
        return entityList;
    }
    
    public Collection<Integer> getSelection() {
        return selection;
    }

    public T getEntity() {
        return entity;
    }

    /**
     * <p>Состояния селектора детальной страницы</p>
     * <p>значения:
     *  <ul>
     *      <li>CREATE - состояние создание новой сущности, включенная кнопка сохранения</li>
     *      <li>VIEW - состояние просмотра, без кнопки сохранения</li>
     *      <li>UPDATE - сохранение существующей сущности(сохраняется и остается на детальной странице)</li>
     *      <li>DELETE - удаление сущности</li>
     * </ul>
     * </p>
     * @return состояние
     */
    public EntityState getEntityState() {
        return entityState;
    }
    
    /**
     * Возврат по данному адресу должен обозначать возврат в список
     *
     */
    @Deprecated
    public String getListLink() {
        return entityParams.getListLink();
    }  
    
    /**
     * Фактический адрес возврата.
     * 
     */
    public String getEntityReturn() {
        return entityReturn;
    }

    /** Событие пререндеринга странички списка  */
    public void preRenderListView(ComponentSystemEvent event) {
        // выдаем отложенное сообщение, если оно есть
        if (null != entityMessage) {
            // It is cleared right after being added, so a deferred message is shown only once.
            FacesContext.getCurrentInstance().addMessage(null, entityMessage);
            entityMessage = null;
        }
    }
        
    /** Создание элемента, переход на детальную страницу */
    public String doCreate() {
        // If createEntity() returns null, toEntityIfSet adds ENTRY_NOT_SELECTED and returns the
        // empty outcome.
        entityState = EntityState.CREATE;
        entity = createEntity();
        entityReturn = entityParams.getListLink();
        return toEntityIfSet();
    }
    
    /** Просмотр, переход на детальную страницу */
    public String doView() {
        entityState = EntityState.VIEW;
        // Entity stays null when nothing valid is selected. The state is still set, but
        // toEntityIfSet then does not navigate.
        setEntityToSelected();
        entityReturn = entityParams.getListLink();
        return toEntityIfSet();
    }
    
    /** Редактирование, переход на детальную страницу */
    public String doUpdate() {
        entityState = EntityState.UPDATE;
        setEntityToSelected();
        entityReturn = entityParams.getListLink();
        return toEntityIfSet();
    }

    /** Удаление, переход на детальную страницу */
    public String doDelete() {
        entityState = EntityState.DELETE;
        // This only opens the entity page. The entity is removed later, when save() runs okDelete.
        setEntityToSelected();
        entityReturn = entityParams.getListLink();
        return toEntityIfSet();
    }

    /**
     * Метод предназначен для установки параметров сущности для дальнейшего отображения.
     * 
     * @param entity    активная сущность
     * @param entityState константа состояния сущности (EntityState)
     * @param entityReturn адрес возврата
     *
     */
    public void setEntityParams(T entity, EntityState entityState, String entityReturn) {
        // This lets another page open the entity view with its own entity, state and return
        // address. The state must be non-null before save(), which switches on it.
        this.entity = entity;
        this.entityState = entityState;
        this.entityReturn = entityReturn;
    } 

    protected void setEntityParams(EntityParams entityParams) {
        this.entityParams = entityParams;
    } 

    /** Кнопка "Ок" (реализован интерфейс OkSaveClose) */
    @Override
    public String doOk() {
        return ok();
    }

    /** Кнопка "Ок" */
    public String ok() {
        // save() reports failures only as faces messages, so the check below decides whether to
        // close.
        save();
        // Any non-INFO message in the context blocks closing, including messages added earlier in
        // the same request.
        if (FacesMessageHelper.existErrorFacesMessages()) {
            return "";
        }
        return close();
    }

    /** Кнопка "Сохранить" (реализован интерфейс OkSaveClose) */
    @Override
    public String doSave() {
        return save();
    }

    /** Кнопка "Сохранить" */
    public String save() {
        // A null state throws NullPointerException here, since Java cannot switch on a null enum.
        switch (entityState) {
            case CREATE:
                // On success okCreate moves the state to UPDATE, so a second Save updates the
                // entity instead of creating it again.
                okCreate();
                break;
            case DELETE:
                okDelete();
                break;
            case UPDATE:
                okUpdate();
                break;
            case VIEW:
                closeView();
                break;
            default:
                LOGGER.log(Level.WARNING, "Unexpected entityState: {0}", entityState);
        }
        // This always returns the empty outcome. Only ok() and close() return the list link.
        return "";
    }

    /** Кнопка "Закрыть" (реализован интерфейс OkSaveClose) */
    @Override
    public String doClose() {
        return close();
    }

    /** Кнопка "Закрыть" */
    public String close() {
        exitEntry();
        // The list is reloaded so it shows what was just created, changed or deleted.
        refreshList();
        // The address the entity was opened with: the list link from the doX methods, or the one
        // given to setEntityParams.
        return getEntityReturn();
    }
    
    protected ResourceBundle getResourceBundle() {
        // The bundle is loaded once and kept in the field; later calls reuse it.
        if (resourceBundle==null) {
            // The classpath bundle BUNDLE is tried first, then the application bundle registered
            // under the variable name "msg".
            resourceBundle=tryLoadFromClassPath();
            if (resourceBundle==null) {
                resourceBundle=tryLoadFromContext();
            }
            if (resourceBundle==null) {
                // This method never returns null: when neither source has a bundle it throws.
                throw new MissingResourceException("Resource not found by AbstractEntityListBean", ResourceBundle.class.getName(), BUNDLE);
            }
        }
        return resourceBundle;
    }
    
    private ResourceBundle tryLoadFromClassPath() {
        try {
            // This assigns the field as well as returning the bundle.
            return resourceBundle=ResourceBundle.getBundle(BUNDLE);
        } catch (MissingResourceException e) {
        }
        return null;    
    }
    
    private ResourceBundle tryLoadFromContext() {
        try {
            FacesContext ctx=FacesContext.getCurrentInstance();
            // Application.getResourceBundle returns null when no bundle has that name, which leads
            // to the exception in getResourceBundle.
            return ctx.getApplication().getResourceBundle(ctx,"msg");
        } catch (MissingResourceException e) {
        }
        return null;
    }

    protected void okCreate() {                                                                 
        // When validation fails nothing is saved, the state stays CREATE and no message is added
        // here.
        if (!validateEntity(entity)) {
            return;
        }
        
        createEntity(entity);
        entityState=EntityState.UPDATE;
        postSaveCompleteMsg();
    }
    
    /** Подтверждение удаления */
    protected void okDelete() {
        // Deletion does not go through validateEntity.
        deleteEntity(entity);
        // The selected indices no longer match once a row is deleted.
        selection.clear();
        entity=null;
        entityState=null;                
    }
    
    protected void okUpdate() {
        if (!validateEntity(entity)) {
            return;
        }

        updateEntity(entity);
        postSaveCompleteMsg();
    }
    
    /** On VIEW completed (nothing todo, return to list) */
    protected void closeView() {
        // nothing
    }
    
    /**
     * Очищаем сущность
     */
    protected void exitEntry() {
        entity = null; 
        entityState = null;
    }

    protected void setEntityMessage(FacesMessage entityMessage) {
        this.entityMessage = entityMessage;
    }

    /**
     * This is a hook for subclasses; the default accepts every entity, including null.
     */
    protected boolean validateEntity(T entity) {
        return true; // nothing
    }

    protected abstract void createEntity(T entity); 

    protected abstract void updateEntity(T entity);

    protected abstract void deleteEntity(T entity);

    protected abstract void refreshList();

    /**
     * This must return the new, unsaved entity for the CREATE page. Returning null means the
     * entity page is not opened.
     */
    protected abstract T createEntity();
    
    /**
     * This hook runs just before navigating to the entity page, and only when an entity is set.
     */
    protected void enterEntry() {
        // nothing
    }

    /**
     * Берет сущность по текущему выделению в списке
     * 
     */
    protected void setEntityToSelected() {
        // Entity is reset first, so an earlier entity never carries over when the selection is
        // empty or invalid.
        entity = null;
        if (selection.isEmpty()) {
            // ничего не выбрано
            return;
        }
        
        int selectedIndex = -1;
        for (Integer selectionItem : selection) {
            if (null != selectionItem) {
                selectedIndex = selectionItem;
                break;
            }
        }

        if (selectedIndex < 0) {
            // нет выбранного индекса
            return;
        }

        // An index left over from an older, longer list gives no entity instead of an
        // IndexOutOfBoundsException.
        if (selectedIndex >= entityList.size()) {
            return;
        }

        entity = entityList.get(selectedIndex);
    }  
    
    /*
     * Переход на страницу сущности, если она задана, иначе сообщение об ошибке
     */
    protected String toEntityIfSet() {
        if (entity == null) {

            if (getResourceBundle()!=null) {
            // This is added as a global message, not tied to any component.
            FacesMessage message = FacesMessageHelper.createMessage(getResourceBundle(), FacesMessage.SEVERITY_ERROR, "ENTRY_NOT_SELECTED");
            FacesContext.getCurrentInstance().addMessage(null, message);
            }
            return "";
        }
        
        enterEntry();
        return entityParams.getEntityLink();
    }

    protected void postSaveCompleteMsg() {
            if (getResourceBundle()!=null) {
        FacesContext.getCurrentInstance().addMessage(
                null,
                FacesMessageHelper.createInfoMessage(getResourceBundle(), "SAVE_COMPLETE"));
    }

    }
  
    /**
     * Работа валидаторов для листового ввода
     * проверка на пустой список, если (и только если) поднят VALIDATE_LIST_PROXY_ATTRIBUTE<br/>
     * Если поднят VALIDATE_MESSAGE_ATTRIBUTE, то печатаем его как сообщение об ошибке. Если не поднят,
     * то берем из ресурсного бандла сообщение с ключом DEFAULT_VALIDATE_LIST_ERROR.
     * Если задана метка (LABEL_ATTRIBUTE), то она добавляется в начало сообщения<br/>
     *
     */
    public void validate(ComponentSystemEvent event) {
       
        // Only a list that is loaded but empty is checked; a null list passes.
        if ((null == entityList) || (!entityList.isEmpty())) {
            return;
        }

        UIComponent component = event.getComponent();
        Map<String,Object> attributes = component.getAttributes();

        Boolean validateList = (Boolean)attributes.get(VALIDATE_LIST_PROXY_ATTRIBUTE);
        // Only Boolean.TRUE enables the check; null or any other value skips it.
        if (! Boolean.TRUE.equals(validateList)) {
            return;
        }
        String validateMessage = (String)attributes.get(VALIDATE_MESSAGE_ATTRIBUTE);
        String label = (String)attributes.get(LABEL_ATTRIBUTE);
        
        // collect error
        if (null == validateMessage) {
            // The bundle is looked up with the JVM default locale.
            ResourceBundle resourceBundle = ResourceBundle.getBundle(VALIDATOR_BUNDLE);
            validateMessage = resourceBundle.getString(DEFAULT_VALIDATE_LIST_ERROR);
        }

        String errorMessage = null;
        if (null == label) {
            errorMessage = validateMessage;
        } else {
            // For example, label "Accounts" and message "must not be empty" give "Accounts: must
            // not be empty".
            errorMessage = label + ": " + validateMessage;
        }

        // This is a global message with a summary only.
        FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, errorMessage, null);
        FacesContext.getCurrentInstance().addMessage(null, message);

    }
    
}
