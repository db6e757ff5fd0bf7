/*
 * Holds a public list of strings, commandContent, stored as given at construction.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

public class WorksStudent {
    public List<String> commandContent;

    public WorksStudent(List<String> commandContent) {
        super();
        this.commandContent = commandContent;
    }


}
