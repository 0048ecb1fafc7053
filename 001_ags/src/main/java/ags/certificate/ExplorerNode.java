/*
 * Models one node of a studio explorer tree, which is a leaf, a group whose children are set
 * later, or a node with a fixed caption. A group takes its name and caption from whichever child
 * has its selected flag set. Failing that it uses the first child's host, and then its own host.
 * setChildren clears the selection and visibility of every child when nothing in the group is
 * selected, then sorts the children with NodeComparator. The listener, action, filter and icon
 * hooks do nothing, and arbitrary properties are kept in a per-node map.
 */
package ags.certificate;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

import java.util.Arrays;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class ExplorerNode implements StudioNode {
    /**
     * The host that supplies the label for leaf captions and the caption for group fallbacks; the
     * caption-only constructor leaves it null.
     */
    public NodeHost parent;
    public ExtensionLibrary library;
    public boolean leaf;
    public boolean hasCustomCaption;
    public boolean hidden;
    /**
     * Read only when hasCustomCaption is set; the caption-only constructor overwrites this initial
     * value.
     */
    String caption = decrypt2("");
    /**
     * Set only through setChildren; getName, getCaption and setChildren cast every element to
     * ExplorerNode, so any other StudioNode type here raises ClassCastException.
     */
    StudioNode[] children;
    public boolean selected;
    public boolean visible;
    String name; // Node name
    public boolean expanded;
    public boolean enabled;
    private HashMap properties;

    public boolean isSelected() {
        return selected;
    }

    /**
     * Create node.
     *
     * @param nodeHost The node host
     * @param n its name
     */
    public ExplorerNode(NodeHost nodeHost, String n) {

        // Nodes start visible, expanded and disabled; none of the methods below change these flags
        // afterwards.
        visible = true;
        expanded = true;
        enabled = false;
        properties = new HashMap();
        parent = nodeHost;
        name = n;
    }

    /**
     * Create node.
     *
     * @param nodeHost The node host
     * @param n its name
     * @param flag if it's a leaf node
     */
    public ExplorerNode(NodeHost nodeHost, String n, boolean flag) {

        visible = true;
        expanded = true;
        enabled = false;
        properties = new HashMap();
        parent = nodeHost;
        leaf = flag;
        name = n;
    }

    /**
     * Create node with a fixed caption.
     *
     * @param s Node's caption
     */
    public ExplorerNode(String s) {

        visible = true;
        expanded = true;
        enabled = false;
        properties = new HashMap();
        // getCaption will return s verbatim, while name and parent stay null, so getName on such a
        // node returns null whether or not it is hidden.
        hasCustomCaption = true;
        caption = s;
    }

    public void addChangeListener(ChangeListener changelistener) {
    }

    public void removeChangeListener(ChangeListener changelistener) {
    }

    public String getSpecification() {
        return decrypt2("");
    }

    /**
     * Leaves and visible custom-caption nodes report their own name. A group reports the name of
     * its first selected child, e.g. children {a, b(selected)} give b's name, and its own name
     * when no child is selected or it has no children.
     */
    public String getName() {
        if (leaf || (hasCustomCaption && !hidden)) {
            return name;
        }

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (((ExplorerNode) children[i]).selected) {
                    return ((ExplorerNode) children[i]).name;
                }
            }
            return name;
        } else {
            return name;
        }
    }

    public String getCaption() {
        if (hasCustomCaption) {
            return caption;
        }
        // A leaf with a host gets its caption from the host label, prefixed by a decoded constant.
        if (parent != null && leaf) {
            return decrypt2("") + parent.getLabel();
        }
        if (parent == null) {
            return decrypt2("") + name;
        }
        // For a group, the selected child's host supplies the caption; an empty result falls back
        // to the first child's host and then to this node's own host.
        if (children != null) {
            String s = "";
            for (int i = 0; i < children.length; i++) {
                if (((ExplorerNode) children[i]).selected) {
                    s = ((ExplorerNode) children[i]).parent.getCaption();
                    break;
                }
            }

            if ("".equals(s) && children.length > 0) {
                s = ((ExplorerNode) children[0]).parent.getCaption();
            }
            if ("".equals(s)) {
                s = parent.getCaption();
            }
            return s;
        }
        // A non-leaf node with a host but no children defers entirely to the host.
        return parent.getCaption();
    }

    public String getTooltip() {
        return "";
    }

    public Icon getIcon(int i) {
        return null;
    }

    public boolean allowsChildren() {
        return !leaf;
    }

    public StudioNode[] getChildren(boolean flag) {
        // Returns the stored array itself and ignores the flag, so callers see later in-place
        // sorts and flag changes.
        return children;
    }

    public void setChildren(StudioNode astudionode[]) {
        children = astudionode;
        // A group node without a selected entry resets its children's selection and visibility
        boolean hasSelected = selected;
        // The group counts as selected if it or any of its children is flagged.
        for (int i = 0; children != null && i < children.length; i++) {
            hasSelected |= ((ExplorerNode) children[i]).selected;
        }
        // Custom-caption nodes and leaves keep their children's flags untouched.
        if (children != null && !hasCustomCaption && !leaf && !hasSelected) {
            for (int i = 0; i < children.length; i++) {
                ((ExplorerNode) children[i]).selected = false;
                ((ExplorerNode) children[i]).visible = false;
            }
        }
        if (children == null || leaf) {
            return;
        }
        // The sort works in place, so the array the caller passed in is reordered too; leaves keep
        // the given order.
        Arrays.sort(children, new NodeComparator(this));
    }

    public StudioNode[] refresh(StudioNode[] astudionode, int i) {
        return astudionode;
    }

    public int processEvent(NodeEvent nodeevent) throws Exception {
        // Every event is accepted without any action, and 0 is returned in every case.
        if (nodeevent.eventType == 4)
            return 0;

        return 0;
    }

    public boolean isActionSupported(int i) {
        return false;
    }

    public boolean isActionEnabled(int i) {
        return false;
    }

    public StudioAction[] getCustomActions() {
        return null;
    }

    public int performCustomAction(CustomActionEvent customactionevent) {
        return 0;
    }

    public Class getDocumentClass(int i) {
        return null;
    }

    public void putProperty(Object obj, Object obj1) {
        // Keys and values go into an untyped HashMap, so a repeated key replaces the earlier
        // value.
        properties.put(obj, obj1);
    }

    public Object getProperty(Object obj) {
        return properties.get(obj);
    }

    public StudioNodeFilter getFilter() {
        return null;
    }

    public boolean isFilterSet() {
        return false;
    }

    // Decodes a string XOR-ed with a five-character key.
    private static String decrypt2(String s) {
        // Character n is XOR-ed with key entry n mod 5, e.g. index 7 uses the third entry;
        // applying the method twice restores the input.
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        if (length == 0) return s; // an emptied literal stays empty
        int n = 0;
        do {
            final int key;
            switch (n % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 37;
                    break;
            }
            charArray[n] = (char) (charArray[n] ^ key);
            ++n;
        } while (n < length);
        return new String(charArray);
    }
}
