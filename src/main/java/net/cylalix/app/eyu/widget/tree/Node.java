/*
 * Tree node built by TreeListViewAdapter. Parent links and icons are set only from this package,
 * and level, root status and visibility are derived by walking the parent chain rather than
 * stored.
 */
package net.cylalix.app.eyu.widget.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree list: its id and parent id, the item it shows (getObject), its children and
 * whether it is expanded. The icon is the expand/collapse arrow, -1 for a leaf.
 */
public class Node {

    private String id;
    private String pId;
    private Object object;
    private boolean expand;
    private Node parent;
    private int icon = -1;
    private final List<Node> children = new ArrayList<>();

    public Node() {
    }

    public Node(String id, String pId, Object object) {
        this.id = id;
        this.pId = pId;
        this.object = object;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public Object getObject() {
        return object;
    }

    /** Depth in the tree, 0 for a top node. */
    public int getLevel() {
        // Walks up the chain on every call; a node three parents below a top node returns 3.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    /** Collapsing a node collapses its whole branch. */
    public void setExpand(boolean expand) {
        this.expand = expand;
        if (!expand) {
            for (Node child : children) {
                // The recursion reaches every descendant, so re-expanding a node shows its
                // children still collapsed.
                child.setExpand(false);
            }
        }
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        // The live list, not a copy; TreeListViewAdapter adds children to it directly.
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    /** Shown only when every ancestor is expanded. */
    public boolean isParentExpand() {
        // Checks every ancestor, so a node under a collapsed grandparent stays hidden even if its
        // own parent is expanded.
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }

    public int getIcon() {
        return icon;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }
}
