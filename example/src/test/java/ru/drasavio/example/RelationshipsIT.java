/*
 * Fetches the relationships page twice and expects its dump element to hold two fixed-width
 * tables, CUSTOMER and ORDER_STATUS. Each table has a header row and data rows, framed by rows of
 * 401 stars.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RelationshipsIT {

    @Test
    public void relationshipsAndRoleDataDumpedAsFixedWidthTable() {
        String stars = "*".repeat(401);
        // Each cell is padded to its column header's width and followed by " | ". A missing value,
        // as the SAP column for CRM-001002 shows, pads to blanks.
        List<String> expected = Arrays.asList("", "CUSTOMER", stars, "CRM_CUSTOMER | SAP_CUSTOMER | ", stars,
                "CRM-000117   | 0000100017   | ", "CRM-000245   | 0000100245   | ", "CRM-001002   |              | ",
                stars, "", "", "ORDER_STATUS", stars, "CRM_STATUS | SAP_STATUS | ", stars,
                "Открыт     | OPEN       | ", "Закрыт     | CLOSED     | ", stars, "");
        // each request reads through the one connection of the pool
        for (int i = 0; i < 2; i++) {
            String dump = new Browser().get("/relationships.xhtml").getElementById("dump").wholeText();
            // Lines are joined with \n, and the dump must end with one more newline.
            assertEquals(String.join("\n", expected) + "\n", dump);
        }
    }
}
