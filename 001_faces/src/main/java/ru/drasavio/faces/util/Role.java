package ru.drasavio.faces.util;

import java.util.List;

/**
 * Роль отношения: её имя, представление с данными и прочитанные из него данные.
 */
public class Role {

    private final String name;

    private final String view;

    List<String> datas;

    public Role(String name, String view) {
        this.name = name;
        this.view = view;
    }

    public String getName() {
        return name;
    }

    public String getView() {
        return view;
    }

    @Override
    public String toString() {
        return name + "(" + view + ")";
    }
}
