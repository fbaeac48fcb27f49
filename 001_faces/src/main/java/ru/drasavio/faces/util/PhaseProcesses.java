/*
 * Keeps a per-session log of JSF phase timings. getInstance finds or creates one instance in the
 * session map, and getNextIDRequest hands out request ids. set records a phase start for type 0,
 * or for type 1 stamps the end time on the matching start.
 */
package ru.drasavio.faces.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

/**
 * Хранимый в сессии журнал выполнения фаз JSF-запросов
 */
public class PhaseProcesses  {

    public final static String CLASS_NAME = PhaseProcesses.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private List<PhaseProcess> m_lItems;

	private int m_nNextIDRequest;

    /**
     * Конструктор
     */
    public PhaseProcesses() {
        super();
		m_lItems = new ArrayList<PhaseProcess>();
		m_nNextIDRequest = 0;
    }

	public static PhaseProcesses getInstance() {

        FacesContext oFaces = FacesContext.getCurrentInstance();
        // The key "sessionPhaseProcesses" must match the one used in the put below; otherwise each
        // call would create a fresh log.
        PhaseProcesses oPhaseProcesses = (PhaseProcesses) oFaces.getExternalContext().getSessionMap().get("sessionPhaseProcesses");

        if (oPhaseProcesses == null) {
            oPhaseProcesses =  new PhaseProcesses();
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("sessionPhaseProcesses", oPhaseProcesses);
        }

		return oPhaseProcesses;
	}

	public void set(int p_nIDRequest, String p_sURL, PhaseId p_oPhase, int p_nType) {

		switch(p_nType) {

			case 0 : {
				PhaseProcess oPhaseProcess = new PhaseProcess();
				oPhaseProcess.setIdRequest(p_nIDRequest);
				oPhaseProcess.setUrl(p_sURL);
				oPhaseProcess.setPhase(p_oPhase);
				oPhaseProcess.setStart(new Date());
                                
                // The oldest entry is dropped only when more than 250 are held, so the list
                // settles at 251 entries: at 251 one entry is removed and one is added.
                if(m_lItems.size()>250) {
                    m_lItems.remove(0); //0-ой - самый старый
                }
				m_lItems.add(oPhaseProcess);
				break;
			}

			case 1 : {
				// The scan runs newest first, so when a request id and phase repeat, the latest
				// start gets the end time. A type 1 call with no match, or any type other than 0
				// or 1, changes nothing.
				for(int nPhase=(m_lItems.size()-1);nPhase>=0;nPhase--) {
					if(	m_lItems.get(nPhase).getIdRequest()==p_nIDRequest &&
						m_lItems.get(nPhase).getPhase()==p_oPhase
					) {
						m_lItems.get(nPhase).setEnd(new Date());
						return;
					}
				}
				break;
			}
		}
	}

	public  List<PhaseProcess> getList() {
		return m_lItems;
	}

	public Integer getNextIDRequest() {
		// Post-increment: the first call returns 0, the next returns 1.
		return m_nNextIDRequest++;
	}

}
