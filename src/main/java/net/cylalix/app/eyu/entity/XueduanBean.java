/*
 * Serializable type with no fields or methods, so it carries no data.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class XueduanBean implements Serializable {
}
