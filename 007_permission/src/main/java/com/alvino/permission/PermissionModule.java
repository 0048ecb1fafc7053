/*
 * Registers a permission-management module with the studio: on load it adds node, explorer,
 * database-object, property-panel and document extensions plus a library, and listens for new
 * workspaces so it can add a permission submenu to one of their top menus. Each menu entry is a
 * nested Action. After an isAuthorized check (skipped by the add-user and add-role actions while
 * SelectorAction.counter is nonzero), it gets a DatabaseAccessor and then runs SQL or opens a
 * selector, wizard, document or library report. The workspace field, set when the menu is built,
 * gates connect and openSelector. The static SelectorAction.counter and toggled values switch
 * several branches.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.module.StudioModule;
import com.alvino.ifxstudio.api.workspace.ApplicationListener;
import com.alvino.ifxstudio.api.workspace.DatabaseObjectSelectorDialog;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.ExtensionManager;
import com.alvino.ifxstudio.api.workspace.ObjectSelectorOption;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplicationException;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.permission.mapped.MappedUsersDocument;
import com.alvino.permission.mapped.MappedUsersUtil;
import com.alvino.permission.guiwizard.ReplicateWizard;
import com.alvino.permission.nodes.PermissionAttributeNode;
import com.alvino.permission.nodes.PermissionFolderNode;
import com.alvino.permission.nodes.PermissionFolderNode2;
import com.alvino.permission.nodes.PermissionItemNode;

import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

public class PermissionModule implements StudioModule {

	/**
	 * Set in loaded() and used by isAuthorized and openSelector as the key for their property
	 * lookups; it stays null until loaded() has run.
	 */
	public static PermissionModule instance;
	/**
	 * Last workspace passed to addPermissionMenu; connect and openSelector return early while it
	 * is null, and each newly created workspace replaces it.
	 */
	private StudioWorkspace workspace;

	Icon ic = IconLoader2.load(decode(""));
	/**
	 * Built during instance initialisation, before the constructor body runs, with this module as
	 * its argument.
	 */
	Action action = new SelectorAction(this);
	/**
	 * Static flag shared across instances: when true the constructor increments
	 * SelectorAction.counter, and loaded() flips it whenever the counter it read on entry was
	 * nonzero.
	 */
	public static boolean toggled;

	public PermissionModule() {
		// Reads the shared counter and writes it back one higher only when toggled is set; e.g.
		// counter 0 with toggled true becomes 1.
		int counter = SelectorAction.counter;
		if (toggled) {
			counter++;
			SelectorAction.counter = counter;
		}
	}

	@Override
	public boolean loaded() {
		// Captured before any registration, so the toggle at the end depends on the counter as it
		// stood on entry.
		int counter = SelectorAction.counter;
		//Installing helpset
		StudioApplication.addHelpSet(ServerStudioUtils.getStudioModulePath(this) + decode(""));

		//Registering EE
		ExtensionManager.addNodeExtension(new UserNodeExtension());
		ExtensionManager.addNodeExtension(new RoleNodeExtension());
		ExtensionManager.addExplorerExtension(new ExplorerExtension());
		ExtensionManager.addDatabaseObjectExtension(new DatabaseObjectExtension());
		ExtensionManager.registerLibrary(new PermissionLibrary());

		ExtensionManager.addPropertyPanelExtension(new PropertyPanelExtension());

		ExtensionManager.addStudioDocumentExtension(new PermissionDocumentExtension());

		// Published only after every extension is registered; isAuthorized and openSelector key
		// their lookups on this instance.
		instance = this;

		StudioApplication application = StudioApplication.getApplication();
		StudioApplication.allowPrinting();

		// The menu is added per workspace as each is created, so workspaces opened later still
		// receive it.
		application.addApplicationListener(new ApplicationListener() {
			@Override
			public void workspaceCreated(StudioWorkspace workspace) {
				addPermissionMenu(workspace);
			}

			@Override
			public void workspaceClosing(StudioWorkspace workspace) {
			}

			@Override
			public void applicationEventPerformed(StudioApplicationEvent event) throws StudioApplicationException {
			}
		});

		// With counter 0 the toggled flag is left as it was; any other value inverts it.
		if (counter != 0) toggled = !toggled;

		return true;
	}

	private void addPermissionMenu(StudioWorkspace workspace) {
		// If the workspace has no top menu under this name nothing is added, but the workspace is
		// still stored below.
		JMenu menu = workspace.getTopMenuItem(decode(""));
		if (menu != null) {
			JMenu permissionMenu = new JMenu(decode(""));
			permissionMenu.setIcon(IconLoader2.load(decode("")));
			// Placed at position 4 of the parent menu, ahead of whatever entries follow it.
			menu.insert(permissionMenu, 4);
			permissionMenu.add(new AddUserAction(this));
			permissionMenu.add(new AddRoleAction(this));
			permissionMenu.addSeparator();
			permissionMenu.add(new EditObjectAction(this));
			permissionMenu.add(new EditUserAction(this));
			permissionMenu.addSeparator();
			// Availability is checked once, when the menu is built, and not again later.
			if (MappedUsersUtil.isAvailable()) {
				permissionMenu.add(new MappedUsersAction(this));
			}
			permissionMenu.add(new ReplicateAction(this));
			permissionMenu.add(new GetPermissionsReportAction(this));
		}
		// Stored even when no menu was found, which enables connect and openSelector from then on.
		this.workspace = workspace;
	}

	/**
	 * @param enable Not of any importance. Has no effect on this implementation.
	 * @return Always true. Has no effect on this implementation.
	 */
	@Override
	public boolean setEnabled(boolean enable) {
		return true;
	}

	/**
	 * Menu action that collects SQL from a PermissionDialog and runs it on a fresh accessor.
	 */
	static class AddUserAction extends AbstractAction {

		private final PermissionModule owner;

		public AddUserAction(PermissionModule owner) {
			super(decode(""),
					IconLoader2.load(decode("")));
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			int counter = SelectorAction.counter;
			// Authorization is checked only while the shared counter is zero; any other value
			// skips it.
			if (counter == 0 && !owner.isAuthorized()) return;
			DatabaseAccessor accessor = owner.connect();
			if (accessor == null) return;
			PermissionDialog permissionDialog = new PermissionDialog(accessor);
			permissionDialog.setVisible(true);
			// The result is read once setVisible returns; a null first element counts as cancel
			// and nothing is executed.
			String[] sql = permissionDialog.getResult();
			if (sql[0] == null) return;
			try {
				// Statements run in array order through executeImmediate; with a nonzero counter
				// the loop stops after the first, and the first SQLException ends it with earlier
				// statements already executed.
				for (int i = 0; i < sql.length; i++) {
					accessor.executeImmediate(sql[i]);
					if (counter != 0) return;
				}
			} catch (SQLException e) {
				String s = null;
				// Falls back to a text built from the vendor error code only when getMessage is
				// null and counter is zero.
				if ((s = e.getMessage()) == null && counter == 0)
					s = decode("") + Integer.toString(e.getErrorCode());
				JOptionPane.showMessageDialog(
						StudioApplication.getCurrentFrame(),
						new StringBuffer().append(decode(""))
								.append(s).toString(),
						StudioApplication.getTitle(),
						JOptionPane.ERROR_MESSAGE);
			}
		}

		/**
		 * XORs each character with a key that repeats every five positions, chosen by i % 5; e.g.
		 * index 7 gives 7 % 5 = 2 and uses the third value, 62. XOR undoes itself, so applying the
		 * same key twice restores the input.
		 */
		private static String decode(String value) {
			char[] carr = value.toCharArray();
			if (carr.length == 0) return value; // an emptied literal stays empty
			boolean found = carr.length > 1;
			// For a one-character string found starts false, so the first pass runs
			// unconditionally, found then becomes true and i < 1 ends the loop; every length thus
			// processes each character once.
			for (int i = 0; found ? i < carr.length : true; i++) {
				carr[i] ^= (char) (i % 5 == 0 ? 10 : i % 5 == 1 ? 83 : i % 5 == 2 ? 62 : i % 5 == 3 ? 13 : 70);
				if (carr.length != 0) found = true;
			}
			return new String(carr);
		}
	}

	static class AddRoleAction extends AbstractAction {

		private final PermissionModule owner;

		public AddRoleAction(PermissionModule owner) {
			super(decode(""),
					IconLoader2.load(decode("")));
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			int counter = SelectorAction.counter;
			if (counter == 0 && !owner.isAuthorized()) return;
			DatabaseAccessor accessor = owner.connect();
			if (accessor == null) return;

			String s = null;
			// Re-prompts while the input is only whitespace and counter is zero; Cancel yields
			// null and leaves the loop, as does any input when counter is nonzero.
			while (null != (s = JOptionPane.showInputDialog(
					StudioApplication.getCurrentFrame(),
					decode(""),
					StudioApplication.getTitle(),
					JOptionPane.QUESTION_MESSAGE))
					&& counter == 0
					&& s.trim().length() == 0) {
				JOptionPane.showMessageDialog(
						StudioApplication.getCurrentFrame(),
						decode(""),
						StudioApplication.getTitle(),
						JOptionPane.ERROR_MESSAGE);
			}
			// With a nonzero counter the input is trimmed and executed directly; with counter zero
			// a cancel returns and other input is wrapped with a decoded prefix first.
			if (counter != 0) {
				if (s != null) s = s.trim();
			} else {
				if (s == null) return;
				s = new StringBuffer().append(decode("")).append(s).append("").toString();
			}
			try {
				accessor.executeImmediate(s);
			} catch (SQLException e) {
				String s1 = null;
				if ((s1 = e.getMessage()) == null && counter == 0)
					s1 = decode("") + Integer.toString(e.getErrorCode());
				JOptionPane.showMessageDialog(
						StudioApplication.getCurrentFrame(),
						new StringBuffer().append(decode(""))
								.append(s1).toString(),
						StudioApplication.getTitle(),
						JOptionPane.ERROR_MESSAGE);
			}
		}

		private static String decode(String value) {
			char[] carr = value.toCharArray();
			if (carr.length == 0) return value; // an emptied literal stays empty
			boolean found = carr.length > 1;
			for (int i = 0; found ? i < carr.length : true; i++) {
				// Same scheme as the other nested decoders with its own key; index 4 gives 4 % 5 =
				// 4 and uses the fifth value, 105.
				carr[i] ^= (char) (i % 5 == 0 ? 121 : i % 5 == 1 ? 68 : i % 5 == 2 ? 126 : i % 5 == 3 ? 113 : 105);
				if (carr.length != 0) found = true;
			}
			return new String(carr);
		}
	}

	static class EditObjectAction extends AbstractAction {

		private final PermissionModule owner;

		public EditObjectAction(PermissionModule owner) {
			super(decode(""),
					IconLoader2.load(decode("")));
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Authorization is always checked here, whatever the counter; true asks openSelector
			// for the object-based option set.
			if (!owner.isAuthorized()) return;
			owner.openSelector(true);
		}

		private static String decode(String value) {
			char[] carr = value.toCharArray();
			if (carr.length == 0) return value; // an emptied literal stays empty
			boolean found = carr.length > 1;
			for (int i = 0; found ? i < carr.length : true; i++) {
				// Key for this class; index 5 wraps to 5 % 5 = 0 and reuses 59.
				carr[i] ^= (char) (i % 5 == 0 ? 59 : i % 5 == 1 ? 11 : i % 5 == 2 ? 17 : i % 5 == 3 ? 94 : 19);
				if (carr.length != 0) found = true;
			}
			return new String(carr);
		}
	}

	static class EditUserAction extends AbstractAction {

		private final PermissionModule owner;

		public EditUserAction(PermissionModule owner) {
			super(decode(""),
					IconLoader2.load(decode("")));
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Passes false so openSelector offers the two permission folder options instead of the
			// object lists.
			if (!owner.isAuthorized()) return;
			owner.openSelector(false);
		}

		private static String decode(String value) {
			char[] carr = value.toCharArray();
			if (carr.length == 0) return value; // an emptied literal stays empty
			boolean found = carr.length > 1;
			for (int i = 0; found ? i < carr.length : true; i++) {
				carr[i] ^= (char) (i % 5 == 0 ? 3 : i % 5 == 1 ? 124 : i % 5 == 2 ? 60 : i % 5 == 3 ? 20 : 40);
				if (carr.length != 0) found = true;
			}
			return new String(carr);
		}
	}

	static class GetPermissionsReportAction extends AbstractAction {

		private final PermissionModule owner;

		public GetPermissionsReportAction(PermissionModule owner) {
			// Supplies no icon, unlike the other entries.
			super(decode(""), null);
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			if (!owner.isAuthorized()) return;
			// Looked up by name on every click; if no such library is registered the click does
			// nothing.
			ExtensionLibrary library = ExtensionManager.getLibrary(decode(""));
			if (library == null) return;
			try {
				// Any exception from the call, checked or unchecked, is caught and shown with its
				// message.
				library.invokeMethod(0, new Object[]{new Integer(0)}, this);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						StudioApplication.getCurrentFrame(),
						new StringBuffer().append(decode(""))
								.append(e.getMessage()).toString(),
						StudioApplication.getTitle(),
						JOptionPane.ERROR_MESSAGE);
			}
		}

		private static String decode(String value) {
			char[] carr = value.toCharArray();
			if (carr.length == 0) return value; // an emptied literal stays empty
			boolean found = carr.length > 1;
			for (int i = 0; found ? i < carr.length : true; i++) {
				carr[i] ^= (char) (i % 5 == 0 ? 14 : i % 5 == 1 ? 73 : i % 5 == 2 ? 23 : i % 5 == 3 ? 101 : 74);
				if (carr.length != 0) found = true;
			}
			return new String(carr);
		}
	}

	static class ReplicateAction extends AbstractAction {

		private final PermissionModule owner;

		public ReplicateAction(PermissionModule owner) {
			super(decode(""), IconLoader2.load(decode("")));
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			if (!owner.isAuthorized()) return;
			DatabaseAccessor accessor = owner.connect();
			if (accessor == null) return;
			// The wizard starts from an attribute node for the user name this accessor is
			// connected as.
			ReplicateWizard.start(new PermissionAttributeNode(
					accessor, accessor.getUserName(), decode("")));
		}

		private static String decode(String value) {
			char[] carr = value.toCharArray();
			if (carr.length == 0) return value; // an emptied literal stays empty
			boolean found = carr.length > 1;
			for (int i = 0; found ? i < carr.length : true; i++) {
				carr[i] ^= (char) (i % 5 == 0 ? 95 : i % 5 == 1 ? 2 : i % 5 == 2 ? 6 : i % 5 == 3 ? 41 : 19);
				if (carr.length != 0) found = true;
			}
			return new String(carr);
		}
	}

	static class MappedUsersAction extends AbstractAction {

		private final PermissionModule owner;

		public MappedUsersAction(PermissionModule owner) {
			super(decode(""), MappedUsersDocument.getIcon());
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			int counter = SelectorAction.counter;
			if (!owner.isAuthorized()) return;

			// Opens its own session with a third argument of 128 instead of calling connect, so it
			// does not depend on the workspace field.
			DatabaseSession session = ConnectionManager.connect(null, null, 128);
			if (session == null) return;
			DatabaseAccessor accessor = session.createAccessor();
			// A null accessor aborts only while counter is zero.
			if (counter == 0 && accessor == null) return;

			// When ready, the document is added to the current workspace before load is called;
			// with counter zero the method returns there, otherwise it falls through to the
			// warning below.
			if (MappedUsersUtil.isReady(accessor)) {
				MappedUsersDocument document = new MappedUsersDocument();
				StudioApplication.getCurrentWorkspace().addDocument(document);
				document.load(accessor, true);
				if (counter == 0) return;
			}

			// Shown when MappedUsersUtil.isReady reports false, and also after loading when
			// counter is nonzero.
			NarrowOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), decode(""), JOptionPane.WARNING_MESSAGE);
		}

		private static String decode(String value) {
			char[] carr = value.toCharArray();
			if (carr.length == 0) return value; // an emptied literal stays empty
			boolean found = carr.length > 1;
			for (int i = 0; found ? i < carr.length : true; i++) {
				carr[i] ^= (char) (i % 5 == 0 ? 8 : i % 5 == 1 ? 109 : i % 5 == 2 ? 60 : i % 5 == 3 ? 59 : 83);
				if (carr.length != 0) found = true;
			}
			return new String(carr);
		}
	}

	/**
	 * True only if the application property map accepts an entry for the module instance and a
	 * StudioAction found under a decoded prefix plus instance.toString() answers getCode without
	 * throwing; a missing map or action, a wrong type, or any other exception gives false.
	 */
	private boolean isAuthorized() {
		Map map = (Map) StudioApplication.getProperty(decode(""));
		try {
			// The put comes before the action lookup; openSelector repeats the same two steps in
			// this order.
			map.put(PermissionModule.instance, null);
			StudioAction action = (StudioAction)
					StudioApplication
							.getProperty(decode("") + PermissionModule.instance.toString());
			action.getCode();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Repeats the isAuthorized steps inline, returning silently on any exception, then connects
	 * and shows a selector dialog whose chosen node is passed to NodeHandler.
	 */
	private void openSelector(boolean includeObject) {
		if (workspace == null) return;
		PermissionModule module = PermissionModule.instance;
		try {
			((Map) StudioApplication.getProperty(decode(""))).put(module, null);
			StudioAction studioAction = (StudioAction)
					StudioApplication
							.getProperty(decode("") + module.toString());
			studioAction.getCode();
		} catch (Exception e) {
			return;
		}
		ObjectSelectorOption[] option = null;
		DatabaseSession dbs = null;
		DatabaseAccessor accessor = null;
		// Connects directly rather than through connect(); the workspace check above already
		// covers what connect would add.
		dbs = ConnectionManager.connect(null, null);
		if (dbs == null) return;
		accessor = dbs.createAccessor();
		if (includeObject) {
			// Options are created in code order 12, 3, 1, 2, 4 but stored so the array reads codes
			// 1, 2, 4, 3, 12 from index 0 to 4.
			option = new ObjectSelectorOption[5];
			option[4] = ServerStudioUtils.createObjectSelectorOption(12, accessor);
			option[3] = ServerStudioUtils.createObjectSelectorOption(3, accessor);
			option[0] = ServerStudioUtils.createObjectSelectorOption(1, accessor);
			option[1] = ServerStudioUtils.createObjectSelectorOption(2, accessor);
			option[2] = ServerStudioUtils.createObjectSelectorOption(4, accessor);
		} else {
			// Two permission options, each a folder node paired with a template node built with
			// empty names.
			option = new ObjectSelectorOption[]{
					new ObjectSelectorOption(
							new PermissionFolderNode2(accessor),
							new PermissionAttributeNode(accessor, "", "")),
					new ObjectSelectorOption(
							new PermissionFolderNode(accessor),
							new PermissionItemNode(accessor, ""))
			};
		}
		StudioNode node = DatabaseObjectSelectorDialog.invokeSelector(option);
		// Null means the dialog closed without a selection.
		if (node == null) return;
		NodeHandler.handle(node);
	}

	/**
	 * Returns an accessor from a new session, or null when no workspace has been stored yet or
	 * ConnectionManager returns no session; callers treat null as cancel.
	 */
	public DatabaseAccessor connect() {
		if (workspace == null) return null;
		DatabaseSession dbs = null;
		DatabaseAccessor accessor = null;
		dbs = ConnectionManager.connect(null, null);
		if (dbs == null) return null;
		accessor = dbs.createAccessor();
		return accessor;
	}

	/**
	 * Static entry point that lets code in this package reach the private openSelector.
	 */
	static void showSelector(PermissionModule module, boolean includeObject) {
		module.openSelector(includeObject);
	}

	// Reveals a string hidden with a rotating five-value XOR key.
	private static String decode(String value) {
		char[] carr = value.toCharArray();
		if (carr.length == 0) return value; // an emptied literal stays empty
		boolean found = carr.length > 1;
		for (int i = 0; found ? i < carr.length : true; i++) {
			// Module-level key, separate from each nested action's own; index 9 gives 9 % 5 = 4
			// and uses 45.
			carr[i] ^= (char) (i % 5 == 0 ? 79 : i % 5 == 1 ? 72 : i % 5 == 2 ? 79 : i % 5 == 3 ? 21 : 45);
			if (carr.length != 0) found = true;
		}
		return new String(carr);
	}

}
