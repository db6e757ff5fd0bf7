/*
 * Wraps one integer importing state, which can be read and replaced through the accessors and is
 * printed by toString.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class ImportPPT<T> {

    /**
     * Kept as an int, so any value can be stored, not only two states.
     */
    int IsPPTImporting;

    public ImportPPT(int state) {
        super();
        this.IsPPTImporting = state;
    }

    public int getIsPPTImporting() {
        return IsPPTImporting;
    }

    public void setIsPPTImporting(int isPPTImporting) {
        IsPPTImporting = isPPTImporting;
    }

    @Override
    public String toString() {
        return "ImportPPT [IsPPTImporting=" + IsPPTImporting + "]";
    }

}
