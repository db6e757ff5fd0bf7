/*
 * Pairs an integer command code with a parameter object of any type T, so one carrier shape serves
 * many commands. The no-argument constructor leaves command at 0 and params null until the setters
 * run.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

public class CommandData<T> {

    int command;

    T params;



    public CommandData() {
        super();
    }

    public CommandData(int command, T params) {
        super();
        this.command = command;
        this.params = params;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "CommandData [command=" + command + ", params=" + params + "]";
    }


}
