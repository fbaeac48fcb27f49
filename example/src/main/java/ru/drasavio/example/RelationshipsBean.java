package ru.drasavio.example;

import java.sql.SQLException;

import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;

import ru.drasavio.faces.util.RelationShipReader;
import ru.drasavio.faces.util.ReletionshipWriter;

/**
 * The relationships of "jdbc/WPSDB" and their roles' data as the fixed-width dump.
 */
@ManagedBean
@ApplicationScoped
public class RelationshipsBean {

    /** A reader for each dump, which gives its pooled connection back when the read is done. */
    public String getDump() throws SQLException {
        StringBuilder dump = new StringBuilder();
        for (String line : new ReletionshipWriter(new RelationShipReader().getRelationShipRoles()).getnerateReultList()) {
            dump.append(line).append('\n');
        }
        return dump.toString();
    }
}
