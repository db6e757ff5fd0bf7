/*
 * Carries a single public isFinish flag that the constructor sets but any holder can reassign.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventUpLoad {

  public boolean isFinish;

  public EventUpLoad(boolean isFinish) {
    this.isFinish = isFinish;
  }
}
