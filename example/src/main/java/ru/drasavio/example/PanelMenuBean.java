/*
 * Builds a fresh menu tree of Node objects on each read, with EL strings for the panel menu
 * container, and records in result which action ran. The unlabelled root only holds the top
 * entries. One entry hides itself with "#{false}", one points at a view, and one pulls a nested
 * tree from getReports. Each action stores its text and returns null, so JSF stays on the same
 * view and the page can show result.
 */
package ru.drasavio.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

/**
 * The menu tree of the panelMenu page and the actions its items run. Node strings are EL, as
 * PanelMenuContainer evaluates them.
 */
@ManagedBean
@RequestScoped
public class PanelMenuBean {

    /**
     * Set by whichever action ran in this request; it is null before any action because the bean
     * is request scoped.
     */
    private String result;

    public Node getTree() {
        return new Node(null, null,
                new Node("Документы", null,
                        new Node("Создать", "#{panelMenuBean.create}"),
                        new Node("Список", null),
                        new Node("Архив", null).rendered("#{false}"),
                        new Node("Печать (ошибка в действии)", "#{panelMenuBean.print")),
                new Node("Справка", null).viewId("/index.xhtml"),
                new Node("Отчёты", null).menuTree("#{panelMenuBean.reports}"));
    }

    /** The tree of the nested container. */
    public Node getReports() {
        return new Node(null, null, new Node("Отчёт за месяц", "#{panelMenuBean.report}"));
    }

    public String create() {
        result = "Создан документ";
        return null;
    }

    public String report() {
        result = "Построен отчёт";
        return null;
    }

    /** The container's action, for items whose node has none. */
    public String defaultAction() {
        result = "Действие по умолчанию";
        return null;
    }

    public String getResult() {
        return result;
    }

    /** A menu node: a leaf when it has no children. */
    public static class Node {
        private final String label;
        private final String action;
        private final List<Node> children;
        private String rendered;
        private String viewId;
        private String menuTree;

        /**
         * The varargs are copied into an ArrayList, so the list can grow and is not tied to the
         * caller's array; passing no children gives an empty list.
         */
        public Node(String label, String action, Node... children) {
            this.label = label;
            this.action = action;
            this.children = new ArrayList<Node>(Arrays.asList(children));
        }

        /**
         * These package-private setters each store one EL string and return this, so getTree can
         * configure a node while building it.
         */
        Node rendered(String rendered) {
            this.rendered = rendered;
            return this;
        }

        Node viewId(String viewId) {
            this.viewId = viewId;
            return this;
        }

        Node menuTree(String menuTree) {
            this.menuTree = menuTree;
            return this;
        }

        public boolean isLeaf() {
            // A node with a menuTree counts as a branch even with no children, like the "Отчёты"
            // entry, whose items come from the nested tree.
            return children.isEmpty() && menuTree == null;
        }

        public List<Node> getChildren() {
            return children;
        }

        public String getLabel() {
            return label;
        }

        public String getAction() {
            return action;
        }

        public String getRendered() {
            return rendered;
        }

        public String getViewId() {
            return viewId;
        }

        public String getMenuTree() {
            return menuTree;
        }
    }
}
