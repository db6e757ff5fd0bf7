/*
 * Public-field holder for a name, title, id, number, Contact list and a load-finished flag.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.util.ArrayList;

import net.cylalix.app.eyu.db.Contact;

public class Info {

    public String name;
    public String title;
    public String id;
    public int number;
    public ArrayList<Contact> contacts;
    public boolean loadFinish;
}
