package ru.drasavio.example;

import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.ComponentSystemEvent;

/**
 * The report page's parameters: a region and a start date, which must not be in the future.
 */
@ManagedBean
@RequestScoped
public class ReportBean {

    private String region = "77";
    private Date from;

    /** Adds an error (one of the report button's checked severities) for a start date after now. */
    public void checkFrom(ComponentSystemEvent event) {
        UIInput input = (UIInput) event.getComponent();
        Object value = input.getValue();
        if (value instanceof Date && ((Date) value).after(new Date())) {
            FacesContext.getCurrentInstance().addMessage(input.getClientId(),
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, "Дата начала позже текущей", null));
        }
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }
}
