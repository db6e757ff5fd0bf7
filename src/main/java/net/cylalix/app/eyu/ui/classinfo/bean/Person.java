/*
 * Pairs a person id with a user name, both set by the constructor.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public class Person {
    public String personId;
    public String userName;

    public Person(String personId, String userName) {
        this.personId = personId;
        this.userName = userName;
    }

}
