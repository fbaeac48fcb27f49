package ru.drasavio.example;

import java.util.HashMap;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * The map that ScannerWorkbenchBean's {@code @CustomScoped("#{customScope}")} keeps it in: one per
 * session.
 */
@ManagedBean(name = "customScope")
@SessionScoped
public class CustomScope extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
