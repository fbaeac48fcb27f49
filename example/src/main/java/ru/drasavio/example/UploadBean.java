package ru.drasavio.example;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.richfaces.event.FileUploadEvent;

/**
 * The listeners of the fileUpload, camera and dwScanner pages: each notes what arrived.
 */
@ManagedBean
@ViewScoped
public class UploadBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> arrived = new ArrayList<String>();

    /** A file: its name and size, and the scanner's comment if one was posted. */
    public void upload(FileUploadEvent event) {
        String comment = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("comment");
        arrived.add(event.getUploadedFile().getName() + ", " + event.getUploadedFile().getSize() + " байт"
                + (comment == null || comment.isEmpty() ? "" : ", " + comment));
    }

    public void back(ActionEvent event) {
        arrived.add("back");
    }

    public void ok(ActionEvent event) {
        arrived.add("ok");
    }

    public void cancel(ActionEvent event) {
        arrived.add("cancel");
    }

    public String getArrived() {
        return String.join("; ", arrived);
    }
}
