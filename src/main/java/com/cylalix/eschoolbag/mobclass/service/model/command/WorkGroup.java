package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.io.Serializable;

/**
 * A group of works in the works comparison.
 */
public class WorkGroup implements Serializable {
}
