/*
 * Clipboard contract: test for text, read it, and replace it.
 */
package com.cylalix.xplayer;

interface SDLClipboardHandler {
    public boolean clipboardHasText();

    public String clipboardGetText();

    public void clipboardSetText(String string);
}
