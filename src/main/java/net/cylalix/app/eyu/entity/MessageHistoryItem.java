/*
 * Pairs a name with a list of db Message records in public fields.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.db.Message;

public class MessageHistoryItem implements Serializable {
	public String name;
	public List<Message> list;
}
