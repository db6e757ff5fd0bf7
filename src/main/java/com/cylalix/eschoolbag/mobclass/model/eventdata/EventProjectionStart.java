package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Posted when the PC starts a projection.
 */
public class EventProjectionStart {
}
