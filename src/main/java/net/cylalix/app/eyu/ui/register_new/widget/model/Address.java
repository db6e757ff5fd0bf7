/*
 * The code and value are fixed by the constructor. The child list has no setter, so it stays null
 * unless a parser fills it by reflection, and callers must handle null.
 */
package net.cylalix.app.eyu.ui.register_new.widget.model;

import java.util.List;

/**
 * One level of the province / city / county picker; addresses holds the next level down.
 */
public class Address {
    private String code;
    private String value;
    private List<Address> addresses;

    public Address(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public List<Address> getAddresses() {
        return addresses;
    }
}
