/*
 * Carries one received message as an integer header plus content of any type, set in the
 * constructor and changeable through the setters.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

/**
 * 信息接收模型
 */

public class RecvData {

    int commandHeader;

    /**
     * Typed as Object, so readers must check or cast it according to the header before use.
     * toString prints it through its own toString, or as null.
     */
    Object commandContent;

    public RecvData(int commandHeader, Object commandContent) {
        super();
        this.commandHeader = commandHeader;
        this.commandContent = commandContent;
    }

    public int getCommandHeader() {
        return commandHeader;
    }

    public void setCommandHeader(int commandHeader) {
        this.commandHeader = commandHeader;
    }

    public Object getCommandContent() {
        return commandContent;
    }

    public void setCommandContent(Object commandContent) {
        this.commandContent = commandContent;
    }

    @Override
    public String toString() {
        return "RecvData{" +
                "commandHeader=" + commandHeader +
                ", commandContent=" + commandContent +
                '}';
    }
}
