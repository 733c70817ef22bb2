package ipig;

import go.Seq;

public abstract class Ipig {
    public static final String EMPTY_ERROR_STR = "";

    public static final long BLOCK_TIME = 30;
    public static final long SALT_LEN = 10;
    public static final long OTP_LEN = 6;

    public static native String decrypt(String input, String password, String key) throws Exception;

    public static native String encrypt(String input, String password, String key);

    public static native String genOTP(String hashKey, String password, String salt, long otpLen);

    public static native String genSalt();

    public static native String iotpTripleDESDecrypt(String inputHex, String password);

    public static void touch() {
    }

    public static native String tripleDESDecrypt(String input, String key, String iv);

    public static native String tripleDESEncrypt(String input, String key, String iv);

    private Ipig() {
    }

    static {
        Seq.touch();
        _init();
    }

    private static native void _init();
}
