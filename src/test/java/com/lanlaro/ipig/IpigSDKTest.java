/*
 * Drives each plugin action through IpigSDKExample.exec and checks the status and message that
 * come back. ok() asserts an OK status and returns the message string, so the test methods can
 * chain one action's output into the next. The tests cover salt generation, round-trips for both
 * ciphers, OTP stability within a time block, and the error statuses.
 */
package com.lanlaro.ipig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ipig.Ipig;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IpigSDKTest {

    private static PluginResult exec(String action, Object... args) throws Exception {
        // Varargs become a JSON array, and JSONObject.NULL stays a JSON null element.
        return IpigSDKExample.exec(action, new JSONArray(Arrays.asList(args)).toString());
    }

    private static String ok(String action, Object... args) throws Exception {
        PluginResult result = exec(action, args);
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        return result.getStrMessage();
    }

    private static long block() {
        // Gives the current time block as epoch seconds divided by Ipig.BLOCK_TIME. With a block
        // length of 30, second 95 gives block 3.
        return System.currentTimeMillis() / 1000 / Ipig.BLOCK_TIME;
    }

    @Test
    public void genSaltGivesNewSaltOfSaltLen() throws Exception {
        String salt = ok("genSalt");
        assertEquals(Ipig.SALT_LEN, salt.length());
        assertNotEquals(salt, ok("genSalt"));
    }

    @Test
    public void encryptThenDecryptNeedsSamePassAndSalt() throws Exception {
        String cipher = ok("encrypt", "hello", "secret", "a1b2c3d4e5");
        assertEquals("hello", ok("decrypt", cipher, "secret", "a1b2c3d4e5"));
        // A wrong password on decrypt yields ERROR status, while the triple-DES pair below returns
        // OK with different text.
        assertEquals(PluginResult.Status.ERROR.ordinal(), exec("decrypt", cipher, "other", "a1b2c3d4e5").getStatus());

        PluginResult nullField = exec("encrypt", "hello", JSONObject.NULL, "a1b2c3d4e5");
        assertEquals(PluginResult.Status.ERROR.ordinal(), nullField.getStatus());
        // The plugin sends this message text as it stands.
        assertEquals("errror", nullField.getStrMessage());
    }

    @Test
    public void tripleDESRoundTripNeedsSameKey() throws Exception {
        String cipher = ok("tripleDESEncryptWithSalt", "hello", "secret", "a1b2c3d4e5");
        assertEquals("hello", ok("tripleDESDecryptWithSalt", cipher, "secret", "a1b2c3d4e5"));
        assertNotEquals("hello", ok("tripleDESDecryptWithSalt", cipher, "other", "a1b2c3d4e5"));
    }

    @Test
    public void genOTPIsStableWithinOneBlock() throws Exception {
        String first;
        String second;
        long before;
        // If a block boundary passes between the two calls, the loop runs again, so both OTPs come
        // from one block.
        do {
            before = block();
            first = ok("genOTP", "alice", "app1", "2026-12-16", 8);
            second = ok("genOTP", "alice", "app1", "2026-12-16", 8);
        } while (before != block());
        assertTrue(first, first.matches("\\d{8}"));
        assertEquals(first, second);

        // A length of 0 yields Ipig.OTP_LEN digits.
        assertEquals(Ipig.OTP_LEN, ok("genOTP", "alice", "app1", "2026-12-16", 0).length());
    }

    @Test
    public void unknownActionAndMissingArgument() throws Exception {
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), exec("sign", "hello").getStatus());
        // Dropping the length argument gives ERROR, not INVALID_ACTION, because the action name
        // itself is known.
        assertEquals(PluginResult.Status.ERROR.ordinal(), exec("genOTP", "alice", "app1", "2026-12-16").getStatus());
    }
}
