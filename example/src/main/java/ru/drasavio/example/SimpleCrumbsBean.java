package ru.drasavio.example;

import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;

import ru.drasavio.faces.web.bean.BreadcrumbsBean;

/**
 * J20: the outcome and label typed on simpleBreadcrumbs.xhtml for BreadcrumbsBean.push, and the
 * crumbs as a list for ui:repeat (which takes no Collection in JSF 2.1).
 */
@ManagedBean(name = "simpleCrumbs")
@RequestScoped
public class SimpleCrumbsBean {

    @ManagedProperty("#{breadcrumbsBean}")
    private BreadcrumbsBean breadcrumbs;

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

    public List<BreadcrumbsBean.Entry> getCrumbs() {
        return new ArrayList<BreadcrumbsBean.Entry>(breadcrumbs.getBreadcrumbs());
    }

    public void setBreadcrumbs(BreadcrumbsBean breadcrumbs) {
        this.breadcrumbs = breadcrumbs;
    }
}
