/*
 * Lazily builds one MDM service from the classpath file /mdm-dictionaries.txt and gives that same
 * instance to every later caller for the life of the application.
 */
package ru.drasavio.example;

import java.io.IOException;

import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;

import ru.drasavio.faces.web.bean.mdm.IMDMDictBean;
import ru.drasavio.talend.client.ejb.MDMService;
import ru.drasavio.talend.client.ejb.MDMServiceLocal;

/**
 * Hands the MDM composites the stand-in MDM service over the example's dictionaries.
 */
@ManagedBean(name = "mdmDictBean")
@ApplicationScoped
public class MDMDictBean implements IMDMDictBean {

    private MDMServiceLocal service;

    @Override
    public synchronized MDMServiceLocal getMDMService() {
        // The synchronized method keeps two concurrent first calls from building two services; a
        // failed read leaves the field null, so the next call tries again.
        if (service == null) {
            try {
                service = new MDMService(MDMDictBean.class.getResource("/mdm-dictionaries.txt"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return service;
    }
}
