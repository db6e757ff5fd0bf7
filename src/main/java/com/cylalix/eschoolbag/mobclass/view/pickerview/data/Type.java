/*
 * Six constants that name picker layouts; no behaviour is attached to them.
 */
package com.cylalix.eschoolbag.mobclass.view.pickerview.data;

public enum Type {

    ALL,
    YEAR_MONTH_DAY,
    HOURS_MINS,
    MONTH_DAY_HOUR_MIN,
    YEAR_MONTH,
    MIN_SECOND
}
