/*
 * Holds one isEnd flag, set at construction through setEnd and read back with isEnd.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventProjectionEnd {

  private boolean isEnd;

  public EventProjectionEnd(boolean isEnd) {
    setEnd(isEnd);
  }

  public boolean isEnd() {
    return isEnd;
  }

  public void setEnd(boolean end) {
    isEnd = end;
  }
}
