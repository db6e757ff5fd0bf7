/*
 * IOException subtype with no message; catchers tell it apart by type.
 */
package com.cylalix.eschoolbag.mobclass.util.decoder;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

    public CEStreamExhausted() {
    }

}
