package top.teltalio.jhelper.enigma;

import java.security.SecureRandom;

/** Random helpers: a gives an int in [min, max), b a nonce of letters and digits. */
public class b_2 {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static int a(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static String b(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        return sb.toString();
    }
}
