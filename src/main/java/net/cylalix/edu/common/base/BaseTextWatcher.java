package net.cylalix.edu.common.base;

import net.cylalix.edu.common.widget.SimpleTextWatcher;

/**
 * TextWatcher with empty callbacks; override only the ones needed
 */
public abstract class BaseTextWatcher extends SimpleTextWatcher {
}
