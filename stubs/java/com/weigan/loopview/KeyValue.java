// Stand-in for the LoopView fork's KeyValue (com.weigan.loopview): a row's key and the text it shows.
package com.weigan.loopview;

public class KeyValue {
    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
