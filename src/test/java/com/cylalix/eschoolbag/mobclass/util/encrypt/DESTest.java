/*
 * Round-trip checks for DES.desCrypto and DES.decrypt on a JSON command packet that contains
 * non-ASCII text. A further test checks that DES.decrypt can read what SocketUtils.desCrypto
 * writes, so the two encrypters must agree on mode and padding. Input that is not a whole number
 * of blocks must be refused.
 */
package com.cylalix.eschoolbag.mobclass.util.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Test;

/** The DES of the command packets: what one side encrypts the other decrypts. */
public class DESTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final byte[] packet = "{\"command\":410,\"params\":{\"boardId\":\"板1\"}}".getBytes(UTF8);

    @Test
    public void decryptGivesBackWhatWasEncrypted() {
        byte[] sealed = DES.desCrypto(packet, "YOUR_KEY", "YOUR_IV_");
        // Output is padded to whole 8-byte DES blocks; for example, 44 bytes of input would give
        // 48.
        assertEquals(0, sealed.length % 8);
        // Comparing the first packet.length bytes shows the output is not just the plaintext with
        // padding added.
        assertFalse(Arrays.equals(packet, Arrays.copyOf(sealed, packet.length)));
        assertArrayEquals(packet, DES.decrypt(sealed, "YOUR_KEY", "YOUR_IV_"));
    }

    @Test
    public void readsWhatTheUploadEncrypterWrites() {
        byte[] sealed = SocketUtils.desCrypto(packet, "deskey00", "desiv000");
        assertArrayEquals(packet, DES.decrypt(sealed, "deskey00", "desiv000"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPacketThatIsNoWholeBlockIsRefused() {
        // Cutting the output to 13 bytes leaves a partial block, which decrypt must reject with
        // IllegalArgumentException.
        DES.decrypt(Arrays.copyOf(DES.desCrypto(packet, "YOUR_KEY", "YOUR_IV_"), 13), "YOUR_KEY", "YOUR_IV_");
    }
}
