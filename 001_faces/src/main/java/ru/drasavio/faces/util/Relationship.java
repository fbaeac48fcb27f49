/*
 * A named group of roles. toString prints the name and then the role list: one Role a with view v
 * gives "r [a(v)]".
 */
package ru.drasavio.faces.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Отношение (relationship) процесс-сервера с его ролями.
 */
public class Relationship {

    private final String name;

    List<Role> roles = new ArrayList<Role>();

    public Relationship(String name) {
        this.name = name;
    }

    public void addRole(Role role) {
        roles.add(role);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " " + roles;
    }
}
