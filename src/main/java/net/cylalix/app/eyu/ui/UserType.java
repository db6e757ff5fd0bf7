/*
 * Maps each account type to the code the server sends; toString returns that code, e.g. TEACHER
 * gives "1".
 */
package net.cylalix.app.eyu.ui;

/** Account types as the server writes them in "usertype"; VISITOR/PVISITOR mark accounts without a class. */
public enum UserType {
	STUDENT("0"), TEACHER("1"), PARENT("2"), EDUCATOR("3"), VISITOR("4"), PVISITOR("5");
	private final String pos;

	UserType(String po) {
		pos = po;
	}

	@Override
	public String toString() {
		return pos;
	}
}
