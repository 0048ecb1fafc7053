/*
 * Tests the permission module after loading it into the studio workspace, connected to the stores
 * database of the perm profile. Menu items are found by position through items and item, which
 * count only JMenuItem components, so separators do not shift the indices. tabauth reads the raw
 * grant text from systabauth to see what a menu click did to the database. Editors come from
 * NodeHandler.handle on the event thread, and work is split between edt and queued clicks wherever
 * a dialog must be answered from the test thread.
 */
package com.alvino.permission;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.StandIn;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.informix.DatabaseNode;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.permission.nodes.PermissionAttributeNode;
import com.alvino.permission.nodes.PermissionItemNode;

/** The permission module from the start (no licence), and behind the licence check. */
class PermissionModuleTest {

	static DatabaseSession session;
	static DatabaseAccessor accessor;
	static DefaultStudioWorkspace ws;

	@BeforeAll
	static void start() throws Exception {
		StandIn.profile("perm", "informix");
		SwingUtilities.invokeAndWait(() -> {
			StudioApplication app = StudioApplication.getApplication();
			app.createMainWindow();
			// The module is loaded only while its static instance is still null.
			if (PermissionModule.instance == null) app.loadModules(List.of(PermissionModule.class.getName()));
			app.fireWorkspaceCreated();
		});
		ws = (DefaultStudioWorkspace) StudioApplication.getCurrentWorkspace();
		session = ConnectionManager.connect("perm", null);
		accessor = session.createAccessor("stores");
	}

	/**
	 * Runs r on the event thread and waits for it; an exception thrown inside comes back wrapped
	 * in an InvocationTargetException.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static List<JMenuItem> items(JMenu menu) {
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		for (Component c : menu.getMenuComponents()) if (c instanceof JMenuItem) items.add((JMenuItem) c);
		return items;
	}

	/** The item at that place down the menus (separators not counted); the texts are hidden. */
	static JMenuItem item(JMenu menu, int... path) {
		JMenuItem i = items(menu).get(path[0]);
		// Recurses one level per index; every index but the last must land on a JMenu or the cast
		// fails, and an empty path throws.
		return path.length == 1 ? i : item((JMenu) i, java.util.Arrays.copyOfRange(path, 1, path.length));
	}

	/**
	 * Returns the trimmed tabauth text for that grantee and table id, or null when no row matches.
	 */
	static String tabauth(String grantee, int tabid) throws SQLException {
		try (PreparedStatement ps = accessor.getConnection().prepareStatement("SELECT tabauth FROM systabauth WHERE grantee = ? AND tabid = ?")) {
			ps.setString(1, grantee);
			ps.setInt(2, tabid);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1).trim() : null;
		}
	}

	@Test
	void menuActionsReturnWithoutLicence() throws Exception {
		JMenu permissions = null;
		for (JMenuItem i : items(ws.getTopMenuItem("")))
			if (i instanceof JMenu && ((JMenu) i).getItem(0).getAction() instanceof PermissionModule.AddUserAction) permissions = (JMenu) i;
		assertNotNull(permissions);
		List<JMenuItem> actions = items(permissions);
		assertEquals(7, actions.size());
		// Counts taken before every item is clicked; neither windows nor documents may grow
		// afterwards.
		int windows = Window.getWindows().length, documents = ws.getDocuments().length;
		edt(() -> actions.forEach(JMenuItem::doClick));
		assertEquals(windows, Window.getWindows().length);
		PermissionAttributeNode user = new PermissionAttributeNode(accessor, "mary", "");
		NodeExtension[] extensions = ExtensionManager.matchNodeExtensions(null, user);
		assertTrue(extensions.length > 0);
		for (NodeExtension e : extensions) {
			assertTrue(e instanceof UserNodeExtension);
			// Each matched extension must return 1 from the custom action.
			assertEquals(1, e.performCustomAction(user, new CustomActionEvent(ws, null, PermissionNodeExtension.customAction)));
		}
		assertEquals(documents, ws.getDocuments().length);
	}

	@Test
	void addUserRefusesAnEmptyNameAndTheStatementReachesTheDatabase() throws Exception {
		PermissionDialog[] d = new PermissionDialog[1];
		edt(() -> d[0] = new PermissionDialog(accessor));
		// the user list's query fails here (it is hidden): the combo offers only the placeholder, not the build's samples
		assertEquals(1, StandIn.find(d[0], javax.swing.JComboBox.class).get(0).getItemCount());
		SwingUtilities.invokeLater(() -> d[0].okButton.doClick());
		// OK with an empty name brings up a message that this thread presses; result stays null.
		StandIn.press(StandIn.dialog(), "OK");
		assertNull(d[0].result);
		edt(() -> {
			// The name is trimmed: " bob " yields the single statement text bob.
			d[0].nameField.setText(" bob ");
			d[0].okButton.doClick();
		});
		String[] sql = d[0].getResult();
		assertArrayEquals(new String[] {"bob"}, sql);
		// Running that text must fail with a message naming bob.
		SQLException e = assertThrows(SQLException.class, () -> accessor.executeImmediate(sql[0]));
		assertTrue(e.getMessage().contains("bob"), e.getMessage());
	}

	@Test
	void addRoleConnectsAndItsStatementReachesTheDatabase() throws Exception {
		// connect runs off the event thread so this thread can answer the profile picker; get
		// waits for it.
		CompletableFuture<DatabaseAccessor> connected = CompletableFuture.supplyAsync(PermissionModule.instance::connect);
		JDialog picker = StandIn.dialog();
		edt(() -> StandIn.find(picker, LoginProfileComboBox.class).get(0).setSelectedItem("perm"));
		StandIn.press(picker, "OK");
		DatabaseAccessor acc = connected.get();
		// The picker's profile perm resolves to the session already open.
		assertSame(session, acc.getSession());
		assertThrows(SQLException.class, () -> acc.executeImmediate("clerk2"));
	}

	@Test
	void usersAndRolesFoldersUnderADatabase() throws Exception {
		edt(() -> {
			DefaultStudioExplorer explorer = ws.getExplorer();
			explorer.setRootNodes(new StudioNode[] {new DatabaseNode(session, "stores")});
			DefaultMutableTreeNode db = (DefaultMutableTreeNode) explorer.getRoot().getFirstChild();
			explorer.loadChildren(db);
			int n = db.getChildCount();
			for (int i = 0; i < 2; i++) {
				DefaultMutableTreeNode folder = (DefaultMutableTreeNode) db.getChildAt(n - 2 + i);
				// The last two children are the two folders, with types 106 and 107, and each
				// keeps its "..." child after loading.
				assertEquals(106 + i, ((DatabaseObject) folder.getUserObject()).getType());
				explorer.loadChildren(folder);
				assertEquals("...", ((DefaultMutableTreeNode) folder.getFirstChild()).getUserObject()); // no licence: nothing listed, the not-loaded mark stays
			}
		});
	}

	@Test
	void editorListsGrantsAndGrantsAndRevokes() throws Exception {
		DatabaseObject customer = accessor.findTable("customer", "informix", "stores");
		PermissionEditor[] ed = new PermissionEditor[1];
		edt(() -> ed[0] = NodeHandler.handle(customer));
		PermissionEntry[] rows = ed[0].getEntries();
		assertEquals(1, rows.length);
		assertEquals("public", rows[0].title);
		assertEquals("[select, update, insert, delete, index]", rows[0].parts.toString());
		assertEquals(PermissionEntry.ACCESS_WRITE, rows[0].access);
		JMenu menu = ed[0].getTopLevelMenu();
		edt(() -> {
			ed[0].getTable().setRowSelectionInterval(0, 0);
			// Path 0,5 on the selected public row leaves su-idxa-- as the grant on table 100.
			item(menu, 0, 5).doClick();
		});
		assertEquals("su-idxa--", tabauth("public", 100));
		// Item 3 deletes the grant row and sets the entry's access to none; item 2 then grants
		// su-idxar.
		edt(() -> item(menu, 3).doClick());
		assertNull(tabauth("public", 100));
		assertEquals(PermissionEntry.ACCESS_NONE, rows[0].access);
		edt(() -> item(menu, 2).doClick());
		assertEquals("su-idxar", tabauth("public", 100));
		// Writes su-idx--- back as public's grant on table 100.
		accessor.executeImmediate("UPDATE systabauth SET tabauth = 'su-idx---' WHERE grantee = 'public' AND tabid = 100");

		edt(() -> ed[0] = NodeHandler.handle(new PermissionAttributeNode(accessor, "mary", "")));
		rows = ed[0].getEntries();
		assertEquals("items", rows[0].node.getName());
		assertEquals("[select, insert]", rows[0].parts.toString());

		DatabaseObject proc = accessor.synthesizeObject(2, "add_customer", "informix", "stores");
		edt(() -> ed[0] = NodeHandler.handle(proc));
		assertEquals(0, ed[0].getEntries().length);
		// Item 4 asks for a grantee name in a dialog answered from this thread, so the click is
		// queued.
		SwingUtilities.invokeLater(() -> item(ed[0].getTopLevelMenu(), 4).doClick());
		JDialog ask = StandIn.dialog();
		edt(() -> StandIn.find(ask, JTextField.class).get(0).setText("clerk"));
		StandIn.press(ask, "OK");
		// Path 0,7 then applies to that grantee; clerk's editor afterwards lists orders with read
		// access and add_customer with full access.
		edt(() -> item(ed[0].getTopLevelMenu(), 0, 7).doClick());
		edt(() -> ed[0] = NodeHandler.handle(new PermissionItemNode(accessor, "clerk")));
		rows = ed[0].getEntries();
		assertEquals("orders:" + PermissionEntry.ACCESS_READ + " add_customer:" + PermissionEntry.ACCESS_FULL,
				rows[0].node.getName() + ":" + rows[0].access + " " + rows[1].node.getName() + ":" + rows[1].access);
		// Deletes every row of sysprocauth.
		accessor.executeImmediate("DELETE FROM sysprocauth");
	}

	@Test
	void permissionsEntryOfADocumentMenuOpensTheEditor() throws Exception {
		PermissionEditor[] ed = new PermissionEditor[1];
		edt(() -> ed[0] = NodeHandler.handle(new PermissionItemNode(accessor, "clerk")));
		JMenu menu = ed[0].getTopLevelMenu();
		// The last menu component is the permissions entry, bound to the P key.
		JMenuItem entry = (JMenuItem) menu.getMenuComponent(menu.getMenuComponentCount() - 1);
		assertEquals(KeyEvent.VK_P, entry.getAccelerator().getKeyCode());
		edt(entry::doClick);
		// Clicking it opens another PermissionEditor on the same node, which becomes the active
		// document.
		assertNotSame(ed[0], ws.getActiveDocument());
		assertSame(ed[0].getNode(), ws.getActiveDocument().getNode());
		assertTrue(ws.getActiveDocument() instanceof PermissionEditor);
	}
}
