/*
 * Drives an edit form by its entity state. doInit reads that state from the HTTP_PARAM parameter,
 * runs doInitCommon, then runs the hook for that state. save dispatches to doCreate, doUpdate or
 * doDelete and reports success. ok saves and then goes back through the breadcrumbs, while close
 * goes back without saving. Subclasses fill in the empty hooks.
 */
package ru.drasavio.faces.web.fo.core;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.drasavio.faces.util.FacesUtils;
import ru.drasavio.faces.util.Messages;
import ru.drasavio.faces.web.bean.EntityState;

/**
 * Базовый класс для форм ввода/редактирования. В основном для списочных форм.
 *
 */
public class EditFormBean extends ActionFormBean {
	//__________________________________ СЕРВИСНЫЕ ПОЛЯ ______________________________//
	public static final String CLASS_NAME = EditFormBean.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	//____________________________________ ПОЛЯ _______________________________________//
	private EntityState entityState;

	//__________________________________ ОБРАБОТЧИКИ ______________________________________//

    /**
     * Обработчик нажатия кнопки ОК
     */
    @Override
    public String ok() {
		// The form is left only if save added no error messages, so errors stay visible on the
		// form.
		save();
		if (!Messages.existErrorFacesMessages()) {
			// backward drops the current entry and marks the previous page RETURN before the
			// redirect.
			Outcome.getBreadCrumbsBean().backward().redirect();
		}
		return null;
	}

    /**
     * Обработчик нажатия кнопки Закрыть
     */
    @Override
    public String close() {
		// Leaves without saving; unsaved input is discarded.
		Outcome.getBreadCrumbsBean().backward().redirect();
		return null;
	}

    /**
     * Обработчик нажатия кнопки Сохранить
     */
    @Override
    public String save() {
		// Relies on doInit having set the state; switching on a null state throws
		// NullPointerException.
		switch (getEntityState()) {
		case CREATE:
			doCreate();
			if (!Messages.existErrorFacesMessages()) {
				// After a successful create the form switches to UPDATE, so the next save updates
				// the record instead of creating it again.
				entityState = EntityState.UPDATE;
				showSaveCompleteMessage();
			}
			break;
		case UPDATE:
			doUpdate();
			if (!Messages.existErrorFacesMessages()) {
				showSaveCompleteMessage();
			}
			break;
		case DELETE:
			// Delete shows no success message.
			doDelete();
			break;
		default:
			break;
		}
		return null;
	}

    /**
     * Обновить данные
     */
    protected void doUpdate() {
    }

    /**
     * Удалить данные
     */
    protected void doDelete() {
    }

    /**
     * Создать данные
     */
    protected void doCreate() {
    }

	//___________________________________ ГЕТТЕРЫ/СЕТТЕРЫ ________________________________//
	public EntityState getEntityState() {
		return entityState;
	}

    /**
     * ReadOnly страницы или нет
     */
    
    public boolean isReadonly() {
		// Without a state, as when no HTTP_PARAM was passed, the form is shown read-only.
		return entityState == null || entityState.isReadOnly();
	}
    
	// ____________________________ ИНИЦИАЛИЗАЦИЯ ____________________________________//
	@Override
	protected void doInit() {
		super.doInit();

		String entityStateParam = getParameter(EntityState.HTTP_PARAM);
		LOGGER.log(Level.FINE, "doInit: {0}", entityStateParam);
        if (entityStateParam != null) {
            // The parameter must match a constant name exactly; otherwise valueOf throws
            // IllegalArgumentException.
            entityState = EntityState.valueOf(entityStateParam);
			// The common setup runs before the state-specific hook.
			doInitCommon();
            switch (getEntityState()) {
                case CREATE:
                    doInitCreate();
                    break;
                case VIEW:
                    doInitView();
                    break;
                case UPDATE:
                    doInitUpdate();
                    break;
                case DELETE:
                    doInitDelete();
                    break;
            }
        }
	}

    /**
     * Общая инициализация для всех состояний
     */
    protected void doInitCommon() {
	}

    /**
     * Просмотр
     */
    protected void doInitView() {
		// View reuses the update loading unless a subclass overrides this method.
		doInitUpdate();
	}

    /**
     * Обновление
     */
    protected void doInitUpdate() {
	}

    /**
     * Удаление
     */
    private void doInitDelete() {
		// Private, so delete initialization can be customized only through doInitUpdate.
		doInitUpdate();
	}

    /**
     * Создание
     */
    protected void doInitCreate() {
	}

    // ______________________________________ ВСПОМОГАТЕЛЬНЫЕ ________________________________________//
	/**
	 * Сообщение, что удачно сохранилось
	 */
	protected void showSaveCompleteMessage() {
		// Adds an info message with the shared save-complete text.
		FacesUtils.addSimpleFacesInfo(Messages.getSaveCompleteMessage());
	}

}
