/*
 * Loads PermissionModule into a workspace and checks the mapped-users document, the replicate
 * wizard and the permissions report against the catalog tables. All of this goes through one
 * shared DatabaseAccessor on the perm profile. Tests find Swing components with StandIn, click
 * them on the Swing thread, then read the tables back with query. The tests insert into and drop
 * catalog tables of the same database, so their effects are shared.
 */
package com.alvino.permission;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.permission.guiwizard.ReplicateWizard;
import com.alvino.permission.mapped.MappedUsersDocument;
import com.alvino.sconsole5.GenericWizard;
import com.alvino.permission.mapped.MappedUsersUtil;
import com.alvino.permission.nodes.PermissionAttributeNode;

/** Behind the licence check: mapped users, the replicate wizard and the permissions report. */
class PermissionJobsTest {

	/**
	 * Connection to the stores database, opened once in start and shared by all tests.
	 */
	static DatabaseAccessor accessor;

	@BeforeAll
	static void start() throws Exception {
		// Creates the perm login profile, used both by the connection and by the report's picker.
		StandIn.profile("perm", "informix");
		SwingUtilities.invokeAndWait(() -> {
			StudioApplication app = StudioApplication.getApplication();
			app.createMainWindow();
			// The module is loaded before the workspace-created event is fired.
			app.loadModules(List.of(PermissionModule.class.getName()));
			app.fireWorkspaceCreated();
		});
		accessor = ConnectionManager.connect("perm", null).createAccessor("stores");
	}

	/**
	 * Returns the first column of each row, plus the second after a colon when there are two.
	 * Values are trimmed and rows are joined by spaces, so two rows give "a:x b:y".
	 */
	static String query(String sql) throws Exception {
		StringBuilder b = new StringBuilder();
		ResultSet rs = accessor.executeResults(sql);
		while (rs.next()) b.append(rs.getString(1).trim()).append(rs.getMetaData().getColumnCount() > 1 ? ":" + rs.getString(2).trim() : "").append(' ');
		rs.close();
		return b.toString().trim();
	}

	/** The wizard's Next (Finish on the last page); its texts are hidden. */
	static void next(JDialog wizard) throws Exception {
		SwingUtilities.invokeAndWait(((GenericWizard) wizard).getJButtonNext()::doClick);
	}

	@Test
	void mappedUsersAreListedAndAMissingTableIsReported() throws Exception {
		// Inserts two mapped users, and the row shown first is the one inserted second.
		accessor.executeImmediate("INSERT INTO sysusermap VALUES ('zoe', 1002, 200, '/home/zoe', 'dbsa'), ('al', 1001, 200, '/home/al', '')");
		assertTrue(MappedUsersUtil.isReady(accessor));
		MappedUsersDocument document = new MappedUsersDocument();
		SwingUtilities.invokeAndWait(() -> {
			StudioApplication.getCurrentWorkspace().addDocument(document);
			document.load(accessor, true);
		});
		// The document's only table, found among its components.
		JTable table = StandIn.find(document, JTable.class).get(0);
		assertEquals(2, table.getRowCount());
		assertEquals("al 1001 200 /home/al ", "" + table.getValueAt(0, 0) + ' ' + table.getValueAt(0, 1) + ' '
				+ table.getValueAt(0, 2) + ' ' + table.getValueAt(0, 3) + ' ' + table.getValueAt(0, 4));
		// Dropping the table makes isReady false, and loading again empties the table and shows a
		// label naming sysusermap.
		accessor.executeImmediate("DROP TABLE sysusermap");
		assertFalse(MappedUsersUtil.isReady(accessor));
		SwingUtilities.invokeAndWait(() -> document.load(accessor, false));
		assertEquals(0, table.getRowCount());
		assertTrue(StandIn.find(document, JLabel.class).get(0).getText().contains("sysusermap"));
	}

	@Test
	void replicateWizardGivesAUsersGrantsToOthers() throws Exception {
		// An existing table grant for another user, later checked to be untouched by the refused
		// step.
		accessor.executeImmediate("INSERT INTO systabauth VALUES ('informix', 'bob', 102, 'S--------')");
		// Started with invokeLater so the test thread is not held while the wizard opens.
		SwingUtilities.invokeLater(() -> ReplicateWizard.start(new PermissionAttributeNode(accessor, "mary", "")));
		JDialog wizard = StandIn.dialog();
		assertEquals("mary", StandIn.find(wizard, JComboBox.class).get(0).getSelectedItem());
		next(wizard);
		// The field for the other users, as opposed to the editor field inside the combo box.
		JTextField others = StandIn.find(wizard, JTextField.class).stream()
				.filter(f -> !(f.getParent() instanceof JComboBox)).findFirst().get();
		others.setText("mary");
		// invokeLater because this click opens an error dialog. The loop then polls up to 100
		// times, 50 ms apart, for a showing dialog other than the wizard.
		SwingUtilities.invokeLater(((GenericWizard) wizard).getJButtonNext()::doClick);
		JDialog error = null;
		for (int i = 0; i < 100 && error == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows()) if (w instanceof JDialog && w != wizard && w.isShowing()) error = (JDialog) w;
		// The error names the user typed as a target, which is the user being replicated.
		assertTrue(StandIn.text(error).contains("mary"));
		StandIn.press(error, "OK");
		// The existing grant is unchanged after the refused step.
		assertEquals("bob:S--------", query("SELECT grantee, tabauth FROM systabauth WHERE grantee = 'bob'"));
		others.setText("bob, clerk");
		next(wizard);
		assertTrue(StandIn.find(wizard, JLabel.class).stream().anyMatch(l -> l.getText().equals("4bob, clerk")));
		next(wizard);
		// Finish on the last page closes the wizard.
		assertFalse(wizard.isShowing());
		// Rows are compared as one ordered string, so any extra or missing grant row fails the
		// check.
		assertEquals("bob:S--i----- clerk:s-------- clerk:s--i----- mary:s--i-----", query("SELECT grantee, tabauth FROM systabauth WHERE tabid = 102 OR grantee = 'clerk' ORDER BY 1, 2"));
		// The users and the role memberships are checked the same way.
		assertEquals("bob:C clerk:G informix:D mary:C", query("SELECT username, usertype FROM sysusers ORDER BY 1"));
		assertEquals("clerk:bob clerk:mary", query("SELECT rolename, grantee FROM sysroleauth ORDER BY 2"));
	}

	@Test
	void reportListsEveryGrantOfTheDatabase() throws Exception {
		accessor.executeImmediate("INSERT INTO sysprocauth VALUES ('informix', 'ann', 302, 'E')");
		// Runs on another thread because the call waits for the login picker, which the test
		// answers below.
		CompletableFuture<Object> report = CompletableFuture.supplyAsync(() -> {
			try {
				return ExtensionManager.getLibrary("").invokeMethod(0, new Object[] {0}, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JDialog picker = StandIn.dialog();
		// Selects the perm profile on the Swing thread before pressing OK.
		SwingUtilities.invokeAndWait(() -> StandIn.find(picker, LoginProfileComboBox.class).get(0).setSelectedItem("perm"));
		StandIn.press(picker, "OK");
		// Waits for the report to return its document, which must also be the workspace's active
		// document.
		Object document = report.get();
		assertSame(document, StudioApplication.getCurrentWorkspace().getActiveDocument());
		// Runs of spaces are collapsed to one, so the checks do not depend on column widths.
		String text = StandIn.find((java.awt.Container) document, JTextArea.class).get(0).getText().replaceAll(" +", " ");
		// Each expected text is bounded by newlines, so it must match whole lines of the report.
		assertTrue(text.contains("\nann function order_count execute informix\n"), text);
		assertTrue(text.contains("\ninformix database stores DBA \n"), text);
		assertTrue(text.contains("\nmary database stores connect \nmary role clerk \nmary table items select, insert informix\n"), text);
		assertTrue(text.contains("\npublic table customer select, update, insert, delete, index informix\n"), text);
	}
}
