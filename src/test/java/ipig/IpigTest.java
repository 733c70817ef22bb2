/*
 * Builds triple-DES ciphertext independently with the JDK as lowercase hex and checks that
 * Ipig.iotpTripleDESDecrypt recovers the plaintext. Input that is not hex yields
 * Ipig.EMPTY_ERROR_STR.
 */
package ipig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class IpigTest {

    @Test
    public void iotpTripleDESDecryptReadsHexOfDESedeECB() throws Exception {
        // SHA-256 gives 32 bytes, and the first 24 form the DESede key.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("secret".getBytes(StandardCharsets.UTF_8)), 24);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal("123456".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals("123456", Ipig.iotpTripleDESDecrypt(hex.toString(), "secret"));
        assertEquals(Ipig.EMPTY_ERROR_STR, Ipig.iotpTripleDESDecrypt("not hex!", "secret"));
    }
}
