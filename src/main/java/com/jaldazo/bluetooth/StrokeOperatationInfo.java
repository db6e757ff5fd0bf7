/*
 * Records one operation (add, delete, colour change or width change) applied to several strokes,
 * keyed by stroke index, with each stroke's value before and after. Each add method records only
 * when its kind matches optype and otherwise does nothing. A repeated index replaces the earlier
 * entry.
 */
package com.jaldazo.bluetooth;

import java.util.HashMap;
import java.util.Map;

public class StrokeOperatationInfo {
    static final int OP_ADD = 0;
    static final int OP_DEL = 1;
    static final int OP_UPDATECOLOR = 2;
    static final int OP_UPDATEWIDTH = 3;
    public int optype;
    public Map<Integer, OperatationInfo> strokeinfo;

    public StrokeOperatationInfo(int type) {
        optype = type;
        strokeinfo = new HashMap<Integer, OperatationInfo>();
    }

    /**
     * Stores the before and after types; only used by add and delete operations.
     */
    public void addStrokeWithIndex(int index, int otype, int ltype) {
        if (optype == OP_ADD || optype == OP_DEL) {
            OperatationInfo operatationInfo = new OperatationInfo();
            operatationInfo.oritype = otype;
            operatationInfo.lasttype = ltype;
            strokeinfo.put(index, operatationInfo);
        }
    }

    public void addStrokeWithColor(int index, int ocolor, int lcolor) {
        if (optype == OP_UPDATECOLOR) {
            OperatationInfo operatationInfo = new OperatationInfo();
            operatationInfo.oriColor = ocolor;
            operatationInfo.lastColor = lcolor;
            strokeinfo.put(index, operatationInfo);
        }
    }

    public void addStrokeWithLineWidth(int index, int owidth, int lwidth) {
        if (optype == OP_UPDATEWIDTH) {
            OperatationInfo operatationInfo = new OperatationInfo();
            operatationInfo.orilineWidth = owidth;
            operatationInfo.lastlineWidth = lwidth;
            strokeinfo.put(index, operatationInfo);
        }
    }

    /**
     * Fields left at -1 or 0 are unset; only the pair that matches the operation type is filled.
     */
    public class OperatationInfo {
        int oriColor = -1;
        int lastColor = -1;

        int orilineWidth = -1;
        int lastlineWidth = -1;

        int oritype = 0;
        int lasttype = 0;
    }
}
