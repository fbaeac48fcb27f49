/*
 * Keeps, for each view, one editable UniversalModel and a two-row list for the column demo.
 */
package ru.drasavio.example;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

/**
 * The model edited with universalInput and the rows shown with universalColumn.
 */
@ManagedBean(name = "universalBean")
@ViewScoped
public class UniversalBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final UniversalModel model = new UniversalModel("1250.5", 1990, "9161234567", "Иван", "MOW");

    /**
     * The model is also the first row, as the same instance, so edits made through the input show
     * up in that row; Arrays.asList gives a fixed-size list.
     */
    private final List<UniversalModel> rows = Arrays.asList(model,
            new UniversalModel("99.999", 1985, "9037654321", "Мария", "ALA"));

    public UniversalModel getModel() {
        return model;
    }

    public List<UniversalModel> getRows() {
        return rows;
    }
}
