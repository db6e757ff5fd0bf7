/*
 * IOException subtype that only carries a caller-supplied message string.
 */
package com.cylalix.eschoolbag.mobclass.util.decoder;

import java.io.IOException;

public class CEFormatException extends IOException {

    public CEFormatException(String s) {
        super(s);
    }

}
