/*
 * Plain holder with public mutable fields: a BoardItem, its board id and a picture count.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

import com.cylalix.eschoolbag.mobclass.model.bean.BoardItem;

public class EventIndexBoard {
    public BoardItem boardItem;
    public String boardId;
    public int picNum;
}
