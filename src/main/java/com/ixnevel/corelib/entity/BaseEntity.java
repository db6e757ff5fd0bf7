/*
 * Generic response envelope that Gson fills by field name; status is compared as a string, and
 * toString prints all three fields.
 */
package com.ixnevel.corelib.entity;

/**
 * The envelope of every answer of the practice server: status ("1000" is success), msg and the
 * data.
 */
public class BaseEntity<T> {
    public String status;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "BaseEntity{status='" + status + "', msg='" + msg + "', data=" + data + "}";
    }
}
