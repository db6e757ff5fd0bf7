/*
 * Delegates creation to the network package's StringConverterFactory and returns it as a plain
 * Converter.Factory.
 */
package com.ixnevel.corelib.core.oldnetwork.covert;

import retrofit2.Converter;

/**
 * The String converter of the older request path; the same as the current one.
 */
public class StringConverterFactory {

    public static Converter.Factory create() {
        return com.ixnevel.corelib.core.network.covert.StringConverterFactory.create();
    }
}
