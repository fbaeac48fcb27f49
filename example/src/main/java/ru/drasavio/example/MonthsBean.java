/*
 * Holds the months page's choices for one request: locale starts as "ru" and format as "full",
 * while month stays null until the form posts one.
 */
package ru.drasavio.example;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

/**
 * The months page: the chosen locale, format and month.
 */
@ManagedBean
@RequestScoped
public class MonthsBean {

    private String locale = "ru";
    private String format = "full";
    private String month;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Null on a fresh request until a month is submitted, so views reading it must allow an empty
     * value.
     */
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
