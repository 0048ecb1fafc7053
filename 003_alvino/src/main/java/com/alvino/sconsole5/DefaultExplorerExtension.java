package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.explorer.ExplorerExtension;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.util.HashMap;

/**
 *  Explorer extension that matches no explorer or node and leaves nodes and
 *  their children unchanged.
 */
public class DefaultExplorerExtension implements ExplorerExtension {
    boolean active=false;
    HashMap cache=new HashMap();
    
    static int counter=0;        
    
    /**
     *  Returns the given node unchanged.
     *
     *  @param o The original node.
     *  @return The same node.
     */
    public StudioNode overrideNode(StudioNode o) {
        return o;
    }

    /**
     *  Returns the original children unchanged.
     *
     *  @param parent The parent of the group of children
     *  @param original An array of the original children.
     *  @return The original array.
     */
    public StudioNode[] overrideChildren(StudioNode parent, StudioNode[] original) {
        return original;
    }

    /**
     *  Matches no explorer.
     *
     *  @param explorer The explorer to check.
     *  @return Always false.
     */    
    public boolean matchExplorer(StudioExplorer explorer) {
        return false;
    }

    /**
     *  Matches no node.
     *
     *  @param node The node to check.
     *  @return Always false.
     */    
    public boolean matchNode(StudioNode node) {
        return false;
    }

    /**
     *  Returns a description of this extension.
     *
     *  @return An empty description.
     */    
    public String getDescription() {
        return "";
    }
}
