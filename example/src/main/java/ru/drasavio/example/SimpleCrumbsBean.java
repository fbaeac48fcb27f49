package ru.drasavio.example;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

/**
 * J20: the outcome and label typed on simpleBreadcrumbs.xhtml for BreadcrumbsBean.push.
 */
@ManagedBean(name = "simpleCrumbs")
@RequestScoped
public class SimpleCrumbsBean {

    private String outcome;

    private String label;

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
