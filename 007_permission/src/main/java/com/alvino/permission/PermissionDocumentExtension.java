/*
 * Extends matching studio documents with one permission action, adding it both to their supported
 * actions and to their top-level menu. A document matches when its icon equals the icon loaded at
 * construction. Menu items built from actions that have no listener of their own are duplicated
 * and wired to a shared MenuActionListener. Each is recorded in a map keyed by the menu item,
 * which findEntry scans by document and code and performAction clears. Running the action opens
 * the object editor for the document's node.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioDocumentExtension;
import com.alvino.ifxstudio.util.IconLoader;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class PermissionDocumentExtension extends StudioDocumentExtension
{
    static Icon documentIcon = IconLoader2.load(decryptString(""));
    /**
     * A fresh code is taken from the action pool once, when the class loads, and it is the only
     * code this extension supports or enables.
     */
    static int actionCode = ActionPool.newCode(decryptString(""));
    static StudioAction permissionAction = new StudioAction(actionCode,decryptString(""),
        decryptString(""),ActionPool.ACTION_GROUP_NONE,documentIcon,
        KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.ALT_MASK));

    /**
     * Index 0 is a separator used only for the menu; getSupportedActions appends only index 1.
     */
    final StudioAction[] extraActions = {ActionPool.separator,permissionAction};
    /**
     * Maps each generated menu item to its MenuEntry; entries are added per document when that
     * document's menu is first built.
     */
    final HashMap entries = new HashMap(40);

    Icon icon = IconLoader.getIcon(decryptString(""));
    private ActionListener listener = new MenuActionListener(this);

    public PermissionDocumentExtension()
    {
    }

    public boolean matchDocument(StudioDocument document)
    {
        if(document != null && (icon.equals(document.getIcon(0))))
            return true;
        return false;
    }

    public void initialize(StudioDocument document)
    {
    }

    public StudioAction[] getSupportedActions(StudioDocument document,StudioAction[] actions)
    {
        document.getSupportedActions();
        StudioAction[] ary;
		
       if(actions == null)
            ary = document.getSupportedActions();
        else
            ary = actions;
        if(ary == null)
            return null;
        
        // The result is a new array one longer than the input, so three actions become four with
        // the permission action last, and the input array is left unchanged.
        StudioAction[] ary2 = new StudioAction[ary.length + 1];
        System.arraycopy(ary,0,ary2,0,ary.length);
        ary2[ary2.length -1] = extraActions[1];
        return ary2;
    }

    public JMenu getTopLevelMenu(StudioDocument document,JMenu menu)
    {
        if(document == null)
            return null;
        // The finished menu is stored on the document under a property, so later calls return it
        // at once and the items are not added a second time.
        JMenu topMenu = (JMenu)document.getProperty(decryptString(""));
        if(topMenu != null)
            return topMenu;

        if(menu == null)
            menu = document.getTopLevelMenu();
        for(int i=0;i<extraActions.length;i++)
        {
            // code 1 marks a separator entry
            if(extraActions[i].getCode() == 1)
            {
                menu.addSeparator();
                continue;
            }
            ActionListener listener = extraActions[i].getActionListener();
            JMenuItem item;
            if(listener != null)
            {
                item = extraActions[i].toMenuItem();
                item.addActionListener(listener);
            }
            else
            {
                // The shared action is duplicated so each document's menu item and entry refer to
                // their own copy.
                StudioAction action = extraActions[i].duplicate();
				item = action.toMenuItem();
                item.addActionListener(this.listener);
                MenuEntry entry = new MenuEntry();
                entry.document = document;
                entry.menuItem = item;
                entry.code = action.getCode();
                entry.action = action;
                entries.put(item,entry);
            }
            menu.add(item);
        }
        document.setProperty(decryptString(""),menu);
        return menu;
    }

    public boolean isActionSupported(int code,StudioDocument document)
    {
        if(code == actionCode)
            return true;
        return false;
    }

    public boolean isActionEnabled(int code,StudioDocument document)
    {
        StudioNode node = document.getNode();
        boolean tmpObjSelected = false;
        if(node instanceof DatabaseObject)
        {
            // A database object with an ID below 1, such as 0, disables the action.
            if(((DatabaseObject)node).getID() < 1)
                tmpObjSelected = true;
        }
        if(code == actionCode)
        {
            if(tmpObjSelected)
                return false;
            return true;
        }
        return false;
    }

    public int performAction(int code,StudioDocument document)
    {
        // Code 162 drops this document's menu entry from the map and is not otherwise handled,
        // returning 0.
        if(code == 162)
        {
            MenuEntry entry = findEntry(document,actionCode);
            if(entry != null)
                entries.remove(entry.menuItem);
            return 0;
        }

        if(code != actionCode)
            return 0;

        StudioNode node = document.getNode();
        // Opens the workspace's object editor on the document's node with editor code 1450 and
        // reports the action as handled by returning 1.
        StudioApplication.getCurrentWorkspace().invokeObjectEditor(node,1450);
        return 1;
    }

    private MenuEntry findEntry(StudioDocument document,int code)
    {
        // A linear scan over all entries, where the first entry with an equal document and a
        // matching code is returned.
        Iterator iter = entries.values().iterator();
        while(iter.hasNext())
        {
            MenuEntry entry = (MenuEntry)iter.next();
            if(entry == null)
                continue;
            if(!entry.document.equals(document))
                continue;
            if(entry.code == code)
                return entry;
        }
        return null;
    }
	
	/**
	 * The same XOR serves both ways, with the key cycling through five values by position, so
	 * position 7 uses the key for 7 % 5 = 2.
	 */
	private static String decryptString(String s){
	    	/* DECRYPTING STUFF */
	    	char[] stringArray = s.toCharArray();
	    	int size = stringArray.length;
	    	for(int i=0; i < size; i++){
	    		switch(i%5){
	    			case 0: stringArray[i] = (char)(stringArray[i] ^ 0x59);
	    				 	break;
	    			case 1: stringArray[i] = (char)(stringArray[i] ^ 0x0d);
	    					break;
	    			case 2: stringArray[i] = (char)(stringArray[i] ^ 0x29);
	    					break;
	    			case 3: stringArray[i] = (char)(stringArray[i] ^ 0x11);
							break;
			default: stringArray[i] = (char)(stringArray[i] ^ 0x18);
			}
	    	}
	    	String tmp = new String(stringArray);
	    	/* End - DECRYPTING STUFF */
	    	return tmp;
	}
}
