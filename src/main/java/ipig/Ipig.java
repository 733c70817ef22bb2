/*
 * Offers string-level crypto helpers: AES-GCM sealing keyed by a SHA-256 of password plus key, a
 * time-stepped HMAC-SHA256 one-time code, random salts, and triple-DES decryption and encryption
 * with keys cut from a SHA-256 digest. Every public method except decrypt catches all exceptions
 * and returns EMPTY_ERROR_STR, so callers must compare results against that constant. Binary data
 * travels as Base64 without line breaks, except the hex input of iotpTripleDESDecrypt. The static
 * initializer runs Seq.touch before any method is used.
 */
package ipig;

import android.util.Base64;

import go.Seq;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class Ipig {
    public static final String EMPTY_ERROR_STR = "";

    public static final long BLOCK_TIME = 30;
    public static final long SALT_LEN = 10;
    public static final long OTP_LEN = 6;

    private static final String SALT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int NONCE_LEN = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Expects Base64 of a 12-byte nonce followed by ciphertext and 128-bit tag, the layout encrypt
     * builds, and unlike the other methods it throws on malformed input or a failed tag check.
     */
    public static String decrypt(String input, String password, String key) throws Exception {
        byte[] data = Base64.decode(input, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sha256(password, key), "AES"),
                new GCMParameterSpec(128, data, 0, NONCE_LEN));
        return new String(cipher.doFinal(data, NONCE_LEN, data.length - NONCE_LEN), StandardCharsets.UTF_8);
    }

    public static String encrypt(String input, String password, String key) {
        try {
            // A fresh random nonce per call is written before the ciphertext so decrypt can read
            // it back from the first NONCE_LEN bytes.
            byte[] nonce = new byte[NONCE_LEN];
            RANDOM.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256(password, key), "AES"),
                    new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(ByteBuffer.allocate(NONCE_LEN + sealed.length).put(nonce).put(sealed).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            return EMPTY_ERROR_STR;
        }
    }

    public static String genOTP(String hashKey, String password, String salt, long otpLen) {
        try {
            // Zero or negative lengths fall back to OTP_LEN, so 0 yields a 6-digit code.
            long len = otpLen < 1 ? OTP_LEN : otpLen;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hashKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update(password.getBytes(StandardCharsets.UTF_8));
            mac.update(salt.getBytes(StandardCharsets.UTF_8));
            // The counter is Unix seconds divided by BLOCK_TIME, so the code changes every 30
            // seconds and both sides need close clocks plus the same hashKey, password and salt.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 1000 / BLOCK_TIME).array());
            // The low nibble of the last byte picks a 4-byte window; a 32-byte HMAC gives offset
            // at most 15, so the window stays in bounds.
            int offset = hash[hash.length - 1] & 0x0f;
            // Clearing the sign bit keeps code non-negative, e.g. window 0x9A0B0C0D becomes
            // 0x1A0B0C0D.
            long code = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
            // For len 6, code 437015892 gives 437015892 % 1000000 = 15892, zero-padded to 015892.
            return String.format("%0" + len + "d", code % (long) Math.pow(10, len));
        } catch (Exception e) {
            return EMPTY_ERROR_STR;
        }
    }

    public static String genSalt() {
        StringBuilder salt = new StringBuilder();
        for (int i = 0; i < SALT_LEN; i++) {
            // Each character is drawn uniformly from the 62 letters and digits with the shared
            // SecureRandom.
            salt.append(SALT_CHARS.charAt(RANDOM.nextInt(SALT_CHARS.length())));
        }
        return salt.toString();
    }

    public static String iotpTripleDESDecrypt(String inputHex, String password) {
        try {
            // Odd-length hex cannot form whole bytes; non-hex characters are caught below because
            // Character.digit returns -1.
            if (inputHex.length() % 2 != 0) {
                return EMPTY_ERROR_STR;
            }
            byte[] data = new byte[inputHex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                int high = Character.digit(inputHex.charAt(2 * i), 16);
                int low = Character.digit(inputHex.charAt(2 * i + 1), 16);
                if (high < 0 || low < 0) {
                    return EMPTY_ERROR_STR;
                }
                // For example "a3" gives high 10 and low 3, the byte 0xA3.
                data[i] = (byte) (high << 4 | low);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, tripleDESKey(password));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return EMPTY_ERROR_STR;
        }
    }

    public static void touch() {
    }

    public static String tripleDESDecrypt(String input, String key, String iv) {
        try {
            // Key derivation and IV handling are shared through tripleDESCBC, so text from
            // tripleDESEncrypt opens here with the same key and iv.
            return new String(tripleDESCBC(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(input, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return EMPTY_ERROR_STR;
        }
    }

    public static String tripleDESEncrypt(String input, String key, String iv) {
        try {
            return Base64.encodeToString(tripleDESCBC(Cipher.ENCRYPT_MODE, key, iv).doFinal(input.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return EMPTY_ERROR_STR;
        }
    }

    private Ipig() {
    }

    static {
        Seq.touch();
        _init();
    }

    private static void _init() {
    }

    private static byte[] sha256(String... parts) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (String part : parts) {
            digest.update(part.getBytes(StandardCharsets.UTF_8));
        }
        return digest.digest();
    }

    private static SecretKeySpec tripleDESKey(String key) throws Exception {
        // DESede needs a 24-byte key, so only the first 24 of the 32 digest bytes are kept.
        return new SecretKeySpec(Arrays.copyOf(sha256(key), 24), "DESede");
    }

    private static Cipher tripleDESCBC(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // The IV is the UTF-8 bytes of iv cut to 8, or zero-padded when shorter, to match the
        // 8-byte DES block.
        cipher.init(mode, tripleDESKey(key), new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 8)));
        return cipher;
    }
}
