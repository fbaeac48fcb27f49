/*
 * Holds the timing of one JSF phase of one request: the request id, URL, phase, start time and end
 * time. PhaseProcesses creates it when the phase starts and sets the end time when the phase
 * finishes.
 */
package ru.drasavio.faces.util;

import java.util.Date;

import javax.faces.event.PhaseId;

/**
 * Данные о выполнении одной фазы JSF-запроса
 */
public class PhaseProcess {

	private int m_nIDRequest;
	private String m_sURL;
	private Date m_oStart;
	private Date m_oEnd;
	private PhaseId m_oPhase;

	public void setIdRequest(int p_nIDRequest) {
		m_nIDRequest = p_nIDRequest;
	}

	public int getIdRequest() {
		return m_nIDRequest;
	}

	public void setUrl(String p_sURL) {
		m_sURL = p_sURL;
	}

	public String getUrl() {
		return m_sURL;
	}

	public void setStart(Date p_oStart) {
		m_oStart = p_oStart;
	}

	public Date getStart() {
		return m_oStart;
	}

	public void setEnd(Date p_oEnd) {
		m_oEnd = p_oEnd;
	}

	public Date getEnd() {
		return m_oEnd;
	}

	public void setPhase(PhaseId p_oPhase) {
		m_oPhase = p_oPhase;
	}

	public PhaseId getPhase() {
		return m_oPhase;
	}

	/**
	 * Returns -1 until an end time is set, otherwise end minus start in milliseconds. For example,
	 * a start at 1000 ms and an end at 1250 ms give 250.
	 */
	public long getExecutionTime() {
		long lExecutionTime = -1;
		if(getEnd() != null) {
			lExecutionTime = (getEnd().getTime()-getStart().getTime());
		}
		return lExecutionTime;
	}

	@Override
	public String toString() {
		return "\nPhaseProcess{" +
                "IDRequest=" + m_nIDRequest +
				", phase=" + m_oPhase +
				", executionTime:" + getExecutionTime() + "ms" +
				", URL="+ m_sURL +
				", start=" + m_oStart +
				", end=" + m_oEnd +
				'}';
	}
}
