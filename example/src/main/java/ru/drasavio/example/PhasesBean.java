package ru.drasavio.example;

import java.util.List;
import java.util.TimeZone;

import javax.faces.bean.ManagedBean;

import ru.drasavio.faces.util.PhaseProcess;
import ru.drasavio.faces.util.PhaseProcesses;

/**
 * The session's phase log for the phases page.
 */
@ManagedBean
public class PhasesBean {

    public List<PhaseProcess> getList() {
        return PhaseProcesses.getInstance().getList();
    }

    /** Start times are shown in the server's zone. */
    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }
}
