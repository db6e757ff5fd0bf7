/*
 * Serializable wrapper around one list of WorkGroup objects, which the constructor and setter
 * store as given without copying.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.io.Serializable;
import java.util.List;

public class WorkGroupTmp implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The field shares the name WorkGroup with its element type; the accessors write that type
     * fully qualified.
     */
    private List<WorkGroup> WorkGroup;

    public WorkGroupTmp(List<com.cylalix.eschoolbag.mobclass.service.model.command.WorkGroup> workGroup) {
        super();
        WorkGroup = workGroup;
    }

    public List<com.cylalix.eschoolbag.mobclass.service.model.command.WorkGroup> getWorkGroup() {
        return WorkGroup;
    }

    public void setWorkGroup(List<com.cylalix.eschoolbag.mobclass.service.model.command.WorkGroup> workGroup) {
        WorkGroup = workGroup;
    }


}
