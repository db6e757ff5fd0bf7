/*
 * Serializable pair of a boxed Long id and a name, both null on a new instance and set through
 * setters or the public fields.
 */
package net.cylalix.app.eyu.db;

import java.io.Serializable;

public class Subnumber implements Serializable {
    public Long id;
    public String name;

    public Subnumber() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
