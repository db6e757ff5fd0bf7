package net.cylalix.edu.common.util;

public class DictionaryUtils {
}
