/*
 * Holds one flag in the field isSwitch, which the constructor, setEnd and isEnd all write or read.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventProjectionSwitch {

  private boolean isSwitch;

  public EventProjectionSwitch(boolean isEnd) {
    setEnd(isEnd);
  }

  public boolean isEnd() {
    return isSwitch;
  }

  public void setEnd(boolean end) {
    isSwitch = end;
  }
}
