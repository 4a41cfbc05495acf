package top.teltalio.jhelper.enigma;

import app.common.Md5Hasher;

/** Digest helper: h gives a string's MD5 as 32 hex digits (the app's Md5Hasher). */
public class a_2 {

    public static String h(String text) {
        return new Md5Hasher().hash(text);
    }
}
