package com.midera.mobile.util;

/**
 * Placeholder the agent keeps a field of; the agent calls none of its members.
 */
public class CheckUtil {
}
