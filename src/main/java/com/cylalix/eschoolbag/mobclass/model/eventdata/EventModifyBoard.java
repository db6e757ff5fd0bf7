/*
 * Public-field holder pairing a BoardItem with a board id string, both null until assigned.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

import com.cylalix.eschoolbag.mobclass.model.bean.BoardItem;

public class EventModifyBoard {

    public BoardItem boardItem;

    public String boardId;
}
