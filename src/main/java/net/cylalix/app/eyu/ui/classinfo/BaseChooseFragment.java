/*
 * Base for fragments that can hand back their full list of contacts through getAllContact.
 */
package net.cylalix.app.eyu.ui.classinfo;

import java.util.ArrayList;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.BaseFragment;

public abstract class BaseChooseFragment extends BaseFragment{
	public abstract ArrayList<Contact> getAllContact();
}
