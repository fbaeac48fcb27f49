package ru.drasavio.example;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

/**
 * The country and city chosen on the MDM page; the cities are narrowed to the chosen country.
 */
@ManagedBean(name = "mdmFormBean")
@ViewScoped
public class MDMFormBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String country = "RU";

    private String city;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
