/*
 * Turns a flat list of items into a tree, reading ids by reflection, and shows only nodes whose
 * ancestors are expanded. The constructor builds mAllNodes once in depth-first order, derives
 * mNodes from it, and takes over the ListView's item click listener. A click goes through
 * expandOrCollapse, which refreshes the arrow icons, rebuilds mNodes and redraws. Subclasses only
 * draw a row in getConvertView.
 */
package net.cylalix.app.eyu.widget.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter showing a list of items as an expandable tree. Each item gives its id, parent id and
 * shown object through its fields "_id" (or "id"), "parentId" (or "pId") and "bean" (else the
 * item itself). Nodes down to defaultExpandLevel start expanded; tapping a node with children
 * expands or collapses it, and the click listener hears every tap.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ListView mTree;
    /**
     * Every node in depth-first order; fixed after construction.
     */
    protected List<Node> mAllNodes;
    /**
     * Visible subset of mAllNodes in the same order; adapter positions index this list.
     */
    protected List<Node> mNodes;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        this.mTree = mTree;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mAllNodes = buildNodes(datas, defaultExpandLevel);
        mNodes = visibleNodes();
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header views, so these are subtracted; taps on headers or
                // footers fall outside the range and are ignored.
                int index = position - mTree.getHeaderViewsCount();
                if (index < 0 || index >= mNodes.size()) {
                    return;
                }
                Node node = mNodes.get(index);
                // The toggle happens before the listener runs, so the listener sees the node's new
                // expand state.
                expandOrCollapse(index);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, index);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        onTreeNodeClickListener = listener;
    }

    /** Expands or collapses the node at the visible position; leaves stay as they are. */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        if (node != null && !node.isLeaf()) {
            node.setExpand(!node.isExpand());
            // Icons are refreshed for every node because collapsing changes descendants too, and
            // the visible list is rebuilt before the redraw.
            refreshIcons();
            mNodes = visibleNodes();
            notifyDataSetChanged();
        }
    }

    private static Object field(Object item, String... names) throws IllegalAccessException {
        // Goes from the item's class up through its superclasses, trying every name at each level,
        // so a field on the subclass wins; e.g. a class with "id" whose parent declares "_id"
        // yields "id".
        for (Class<?> c = item.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (String name : names) {
                try {
                    Field f = c.getDeclaredField(name);
                    // Lets private fields be read.
                    f.setAccessible(true);
                    return f.get(item);
                } catch (NoSuchFieldException ignored) {
                    // try the next name
                }
            }
        }
        // Null when no name matches at any level, which buildNodes treats as a missing id, parent
        // or bean.
        return null;
    }

    private List<Node> buildNodes(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
        List<Node> nodes = new ArrayList<>();
        Map<String, Node> byId = new HashMap<>();
        if (datas != null) {
            for (T item : datas) {
                Object id = field(item, "_id", "id");
                Object pid = field(item, "parentId", "pId", "pid");
                Object bean = field(item, "bean");
                // Ids are compared as strings, so an int 5 and the String "5" match.
                Node node = new Node(id == null ? null : id.toString(), pid == null ? null : pid.toString(),
                        bean != null ? bean : item);
                nodes.add(node);
                // Items without an id can't be parents; for a duplicate id the later item replaces
                // the earlier one in the map.
                if (node.getId() != null) {
                    byId.put(node.getId(), node);
                }
            }
        }
        for (Node node : nodes) {
            Node parent = node.getpId() == null ? null : byId.get(node.getpId());
            // A parent id that isn't found, or that names the node itself, leaves the node a root;
            // siblings keep their input order.
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        // Depth-first order: each node is followed by its branch.
        List<Node> sorted = new ArrayList<>();
        for (Node node : nodes) {
            // Roots are taken in input order and each branch is added whole, so a child follows
            // its parent even when it came first in the input.
            if (node.isRoot()) {
                addBranch(sorted, node, defaultExpandLevel);
            }
        }
        return sorted;
    }

    private void addBranch(List<Node> out, Node node, int defaultExpandLevel) {
        out.add(node);
        // With defaultExpandLevel 2, levels 0 and 1 are expanded, so nodes down to level 2 are
        // visible at first; with 0 only the roots show.
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        setIcon(node);
        for (Node child : node.getChildren()) {
            addBranch(out, child, defaultExpandLevel);
        }
    }

    private void setIcon(Node node) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            // Expanded parents get the platform's up arrow, collapsed ones the down arrow.
            node.setIcon(node.isExpand() ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        }
    }

    private void refreshIcons() {
        for (Node node : mAllNodes) {
            setIcon(node);
        }
    }

    private List<Node> visibleNodes() {
        List<Node> result = new ArrayList<>();
        for (Node node : mAllNodes) {
            // isParentExpand is already true for roots, so the isRoot test only saves the call.
            if (node.isRoot() || node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are visible positions, so they shift as branches open and close.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(mNodes, mNodes.get(position), position, convertView, parent);
    }

    public abstract View getConvertView(List<Node> visibleNodes, Node node, int position, View convertView,
                                        ViewGroup parent);
}
