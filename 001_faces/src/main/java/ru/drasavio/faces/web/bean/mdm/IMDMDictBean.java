/*
 * Contract for beans that hand out an MDMServiceLocal service.
 */
package ru.drasavio.faces.web.bean.mdm;

import ru.drasavio.talend.client.ejb.MDMServiceLocal;

public interface IMDMDictBean {
  public MDMServiceLocal getMDMService();
}
