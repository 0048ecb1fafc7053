/*
 * Checks how PermissionUtils expands and sorts privilege lines held in a raw Vector, and that
 * catalog queries fail on the StandIn database. decompressPrivStatements is run before
 * sortTableModelData, and the grantees helper flattens the vector into one string so each
 * resulting order can be compared in a single assertion.
 */
package com.alvino.deploymentmanager.permission;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.alvino.deploymentmanager.DatabaseObjectImpl;
import com.alvino.deploymentmanager.permission.nodes.PermissionRoot;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.StandIn;

/** Privilege lines expanded and sorted; the permission nodes' catalog SQL is hidden, so the stand-in refuses it. */
class PermissionUtilsTest {

    /**
     * Builds a privilege of the given type and grantee on a fixed table, with privilege "select",
     * grantor "informix" and the given detail strings.
     */
    static Privilege line(int type, String grantee, String... details) {
        Privilege p = new Privilege();
        p.type = type;
        p.privilege = "select";
        p.grantee = grantee;
        p.grantor = "informix";
        p.dbo = new DatabaseObjectImpl(1, 100, "customer", "informix", null);
        p.details.addAll(Arrays.asList(details));
        return p;
    }

    /**
     * Each line becomes its grantee, its formatted details and a ";", so a line with detail "x"
     * reads "cidx;".
     */
    static String grantees(Vector v) {
        String text = "";
        for (Object o : v) {
            text += ((Privilege) o).grantee + ((Privilege) o).getFormattedDetails() + ";";
        }
        return text;
    }

    @Test
    void expandedOneLinePerDetailThenSorted() {
        Vector v = new Vector(Arrays.asList(line(-11, "bob", "fname", "lname"), line(-1, "amy"), line(-12, "cid", "x")));
        // A line with two details becomes two lines with one detail each, in place and in order;
        // lines with zero or one detail are left as they are.
        PermissionUtils.decompressPrivStatements(v);
        assertEquals("bobfname;boblname;amy;cidx;", grantees(v));
        // The expected strings pin the order produced by columns 3 and 4 with these flags; the two
        // expanded lines stay adjacent.
        PermissionUtils.sortTableModelData(v, 3, false, false);
        assertEquals("cidx;bobfname;boblname;amy;", grantees(v));
        PermissionUtils.sortTableModelData(v, 4, false, true);
        assertEquals("amy;bobfname;boblname;cidx;", grantees(v));
    }

    @Test
    void hiddenCatalogSqlIsRefusedByTheDatabase() throws Exception {
        StandIn.profile("r9", "informix");
        DatabaseAccessor accessor = ConnectionManager.connect("r9", null, 1).createAccessor("stores");
        // The catalog query fails, so the root yields no children instead of throwing, while
        // getSynonyms lets the SQLException through.
        assertEquals(0, new PermissionRoot(accessor).getChildren(true).length);
        assertThrows(SQLException.class, () -> PermissionUtils.getSynonyms(accessor));
    }
}
