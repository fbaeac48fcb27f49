/*
 * Unit tests for three helpers: building and ordering JSF select items from an enum and a map, the
 * size-bounded request-phase log in PhaseProcesses, and the text table that ReletionshipWriter
 * renders from relationships and their roles. Each test builds its input directly, calls the
 * helper and compares the resulting strings or sizes with literal expectations, so those literals
 * record the rules the helpers keep.
 */
package ru.drasavio.faces.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.event.PhaseId;
import javax.faces.model.SelectItem;

import org.junit.Test;

public class UtilRulesTest {

    enum Level {
        LOW, MIDDLE, HIGH
    }

    /**
     * Flattens the items into "value=label;" pairs in list order, so one string comparison checks
     * both the contents and the ordering.
     */
    private static String labels(List<SelectItem> items) {
        StringBuilder text = new StringBuilder();
        for (SelectItem item : items) {
            text.append(item.getValue()).append('=').append(item.getLabel()).append(';');
        }
        return text.toString();
    }

    @Test
    public void selectItemsFromEnumsAndMaps() {
        List<SelectItem> items = FacesUtils.getSelectItemListFromEnum(Level.class, "ru.drasavio.faces.util.labels");
        // LOW and HIGH get translated labels, while MIDDLE is expected to show as Level.MIDDLE.
        assertEquals("LOW=Низкий;MIDDLE=Level.MIDDLE;HIGH=Высокий;", labels(items));
        FacesUtils.sortByLabel(items);
        FacesUtils.addEmptyItem(items, null);
        // Latin letters sort before Cyrillic ones, so "Level.MIDDLE" comes before "Высокий", which
        // comes before "Низкий". addEmptyItem then puts the empty item first.
        assertEquals("=Не выбрано;MIDDLE=Level.MIDDLE;HIGH=Высокий;LOW=Низкий;", labels(items));
        Map<Integer, String> cities = new LinkedHashMap<Integer, String>();
        cities.put(1, "Тула");
        cities.put(2, "Казань");
        cities.put(3, "Тула");
        // Keys 1 and 3 share the label Тула, so only key 1 is kept, and the items come out sorted
        // by label.
        assertEquals("2=Казань;1=Тула;", labels(new ArrayList<SelectItem>(FacesUtils.selectItemsFromMap(cities))));
    }

    @Test
    public void phaseLogClosesTheNewestOpenEntryAndKeeps251() {
        PhaseProcesses log = new PhaseProcesses();
        log.set(0, "/a", PhaseId.RESTORE_VIEW, 0);
        log.set(0, "/a", PhaseId.RENDER_RESPONSE, 0);
        log.set(0, "/a", PhaseId.RESTORE_VIEW, 0);
        log.set(0, "/a", PhaseId.RESTORE_VIEW, 1);
        log.set(0, "/a", PhaseId.RENDER_RESPONSE, 2);
        // Only the third entry, the newest open RESTORE_VIEW one, gets a time from the call ending
        // in 1. The two earlier entries stay at -1.
        assertEquals(-1, log.getList().get(0).getExecutionTime());
        assertEquals(-1, log.getList().get(1).getExecutionTime());
        assertEquals(true, log.getList().get(2).getExecutionTime() >= 0);
        for (int i = 1; i <= 300; i++) {
            log.set(i, "/b", PhaseId.RESTORE_VIEW, 0);
        }
        // After 300 more requests (ids 1 to 300) only the newest 251 entries remain, oldest first:
        // 300 - 251 + 1 = 50.
        assertEquals(251, log.getList().size());
        assertEquals(50, log.getList().get(0).getIdRequest());
    }

    @Test
    public void dumpPadsShortAndEmptyRoles() {
        Relationship rel = new Relationship("R");
        Role a = new Role("A", "A_V");
        a.datas = Arrays.asList("abcd", null);
        Role empty = new Role("EMPTY", "E_V");
        empty.datas = Collections.emptyList();
        Role b = new Role("BB", "B_V");
        b.datas = Arrays.asList("x", "yyy", "ignored");
        rel.addRole(a);
        rel.addRole(empty);
        rel.addRole(b);
        Relationship none = new Relationship("N");
        none.addRole(empty);
        // The null in role A and the rows of the role with no data are padded with spaces. Role
        // BB's column is 7 wide because of "ignored", even though that row is not printed.
        List<String> lines = new ReletionshipWriter(Arrays.asList(rel, none)).getnerateReultList();
        // rows as many as the first role with data has; widths from all values
        assertEquals(Arrays.asList("A    | EMPTY | BB      | ", "abcd |       | x       | ",
                "     |       | yyy     | "), Arrays.asList(lines.get(3), lines.get(5), lines.get(6)));
        // Separator lines are 401 asterisks, whatever the table width.
        assertEquals("*".repeat(401), lines.get(7));
        // A relationship whose only role has no data prints its name between a blank line and a
        // separator, then the header alone and no data rows.
        assertEquals(Arrays.asList("", "N", "*".repeat(401), "EMPTY | ", "*".repeat(401), "*".repeat(401), ""),
                lines.subList(9, 16));
    }
}
