/*
 * Backs a list page and its ajax tables. The row list is loaded once through the subclass's
 * initList and cached, and the table writes the selected row indices into a shared set. The
 * doView, doUpdate and doDelete actions need a selected row within the list. They fill a parameter
 * map with an EntityState value plus the subclass's parameters and redirect to the edit page
 * through the breadcrumbs bean, passing this bean as the return callback. doCreate does the same
 * without needing a selection.
 */
package ru.drasavio.faces.web.fo.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.faces.event.ComponentSystemEvent;

import ru.drasavio.faces.util.FacesUtils;
import ru.drasavio.faces.util.Messages;
import ru.drasavio.faces.web.bean.EntityState;

/**
 * Базовый класс списочной формы и ajax таблиц
 */
public abstract class AbstractSimpleEntityListBean<T> implements Outcome.Callback {

	/**
	 * Null means not loaded yet; getList fills it on first access, or setEntityList replaces it.
	 */
	private List<T> entityList;
	/**
	 * Row indices bound to the table. The set is final and only cleared, so the table keeps
	 * writing into the same instance; being a HashSet, it holds no duplicate indices.
	 */
	private final Collection<Integer> selection = new HashSet<Integer>();

	/**
	 * Page the do* actions forward to; the no-argument constructor leaves it null.
	 */
	private final String pageEdit;

	public AbstractSimpleEntityListBean() {
		this.pageEdit = null;
	}

	public AbstractSimpleEntityListBean(String pageEdit) {
		this.pageEdit = pageEdit;
	}

	/**
	 * Получение данных. Если инициализировались, то получаем из поля, если нет,
	 * то вызываем абстрактный метод, который описывает бизнес логику
	 */
	public List<T> getList() {
		// If initList returns null, the list stays unloaded and initList runs again on the next
		// call.
		if (this.entityList == null) {
			this.entityList = initList();
			// Any indices kept from before would point into the freshly loaded rows, so they are
			// dropped.
			clearSelection();
		}
		return entityList;

	}

	protected List<T> getEntityList() {
		return entityList;
	}

	protected void setEntityList(List<T> entityList) {
		// Selection is reset before the swap so no index carries over to rows of the new list.
		clearSelection();
		this.entityList = entityList;
	}

	/**
	 * Загрузка данных списка, реализуется в наследнике
	 */
	protected abstract List<T> initList();

	/**
	 * Получение выбора строк, вовзращаем поле, на которое биндится таблица.
	 */
	public Collection<Integer> getSelection() {
		return selection;
	}

	protected T getSelectedItem() {
		int index = getSelectedIndex();
		// Guards both ends: with 3 rows, index -1 (nothing selected) or index 3 both give null.
		if (index >= 0 && index < entityList.size()) {
			return entityList.get(index);
		}
		return null;
	}

	protected int getSelectedIndex() {
		int selectedIndex = -1;
		// HashSet order is unspecified, so with several rows selected any one of them may be
		// picked; null entries are skipped, and an empty set gives -1.
		for (Integer selectionItem : selection) {
			if (null != selectionItem) {
				selectedIndex = selectionItem;
				break;
			}
		}
		return selectedIndex;
	}

	protected abstract void setEditParams(Map<String, Object> params);

	/**
	 * View, update and delete all use setEditParams, so a subclass writes one set of edit
	 * parameters for the three actions.
	 */
	void setViewParams(Map<String, Object> map) {
		setEditParams(map);
	}

	void setUpdateParams(Map<String, Object> map) {
		setEditParams(map);
	}

	void setDeleteParams(Map<String, Object> map) {
		setEditParams(map);
	}

	protected abstract void setCreateParams(Map<String, Object> params);

	protected Map<String, Object> getCreateArbitraryParams() {
		return null;
	}

	public void doDelete() {
		if (checkSelection()) {
			Map<String, Object> parameters = new HashMap<String, Object>();

			// The state goes in before the subclass hook runs, so setDeleteParams may still
			// overwrite it.
			parameters.put(EntityState.HTTP_PARAM, EntityState.DELETE.toString());
			setDeleteParams(parameters);
			Outcome.getBreadCrumbsBean().forward(getPageEdit(), this, parameters).redirect();
		} else {
			// With no valid selection there is no navigation, only an error message on the page.
			FacesUtils.addSimpleFacesError(getTableRowNotSelectedMessage());
		}
	}

	public void doUpdate() {
		if (checkSelection()) {
			Map<String, Object> parameters = new HashMap<String, Object>();

			parameters.put(EntityState.HTTP_PARAM, EntityState.UPDATE.toString());
			setUpdateParams(parameters);
			Outcome.getBreadCrumbsBean().forward(getPageEdit(), this, parameters).redirect();
		} else {
			FacesUtils.addSimpleFacesError(getTableRowNotSelectedMessage());
		}
	}

	public void doView() {
		if (checkSelection()) {
			Map<String, Object> parameters = new HashMap<String, Object>();

			parameters.put(EntityState.HTTP_PARAM, EntityState.VIEW.toString());
			setViewParams(parameters);
			Outcome.getBreadCrumbsBean().forward(getPageEdit(), this, parameters).redirect();
		} else {
			FacesUtils.addSimpleFacesError(getTableRowNotSelectedMessage());
		}
	}

	/**
	 * Needs no selected row; the subclass supplies parameters through setCreateParams.
	 */
	public void doCreate() {
		Map<String, Object> parameters = new HashMap<String, Object>();

		parameters.put(EntityState.HTTP_PARAM, EntityState.CREATE.toString());

		setCreateParams(parameters);

		Outcome.getBreadCrumbsBean().forward(getPageEdit(), this, parameters).redirect();
	}

	/**
	 * True only when the first selected index falls inside the current list.
	 */
	private boolean checkSelection() {
		return getSelectedItem() != null;
	}

	public String getPageEdit() {
		return pageEdit;
	}

	/**
	 * Переопределяемая заглушка для обработки события preRenderListView
	 */

	public void preRenderListView(ComponentSystemEvent e) {
	}

	/**
	 * Переопределяемая заглушка для глобальной валидации
	 */
	public void validate(ComponentSystemEvent e) {

	}

	/**
	 * Базовое сообщение об ошибке
	 */
	protected String getTableRowNotSelectedMessage() {
		return Messages.getTableRowNotSelectedMessage();
	}

	protected void clearSelection() {
		selection.clear();
	}

}
