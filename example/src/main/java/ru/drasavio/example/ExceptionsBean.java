package ru.drasavio.example;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

import ru.drasavio.faces.web.fo.exception.NavigationException;

/**
 * The exception page's actions: one breaks the navigation, the other fails in another way.
 */
@ManagedBean
@RequestScoped
public class ExceptionsBean {

    public String breakNavigation() {
        throw new NavigationException("Нет перехода для этого действия");
    }

    public String fail() {
        throw new IllegalStateException("Сбой при сохранении");
    }
}
