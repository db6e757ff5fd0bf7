// Stand-in for OPPO push's message base class: the content of one message.
package com.coloros.mcssdk.mode;

public abstract class BaseMode {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
