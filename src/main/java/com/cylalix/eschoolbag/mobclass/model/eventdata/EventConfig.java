/*
 * Wraps a list of OptType entries as one event payload. The constructor goes through setConfigs,
 * which stores the given list reference as is.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

import com.cylalix.eschoolbag.mobclass.globle.OptType;

import java.util.List;

public class EventConfig {

    private List<OptType> configs;

    public EventConfig(List<OptType> configs) {
        setConfigs(configs);
    }

    public List<OptType> getConfigs() {
        return configs;
    }

    public void setConfigs(List<OptType> configs) {
        this.configs = configs;
    }
}
