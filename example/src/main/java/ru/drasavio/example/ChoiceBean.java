package ru.drasavio.example;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * What the select-items page has chosen, kept in the session until it is reset.
 */
@ManagedBean(name = ChoiceBean.BEAN_NAME)
@SessionScoped
public class ChoiceBean implements Serializable {

    public static final String BEAN_NAME = "choiceBean";

    private static final long serialVersionUID = 1L;

    /** Colours; their labels are in the bundle under "Color.NAME". */
    public enum Color {
        RED, GREEN, BLUE
    }

    private String color;

    private Integer city;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getCity() {
        return city;
    }

    public void setCity(Integer city) {
        this.city = city;
    }
}
