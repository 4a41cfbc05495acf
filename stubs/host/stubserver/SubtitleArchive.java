// Stub server (host only): builds the subtitle download of getSubtitleUrl in the file format that the app's
// device/util/ArchiveDecryptor reads (OpenSSL "Salted__" AES-256-CBC over a tar.gz of "<tmdb_id>/<files>").
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SubtitleArchive {
    private static final String SUFFIX = ".tar.gz.enc";

    private SubtitleArchive() {
    }

    /** "<tmdb>-<season>-<episode>", the name SubtitleFetcher gives the download (season 0 = a film). */
    static String key(String tmdbId, int season, int episode) {
        return tmdbId + "-" + season + "-" + episode;
    }

    static JsonObject find(String key) {
        for (JsonElement e : StubServer.data.subtitles.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (key(item.get("tmdb_id").getAsString(), item.get("season").getAsInt(), item.get("episode").getAsInt()).equals(key)) {
                return item;
            }
        }
        return null;
    }

    /** The encrypted archive for "<key>.tar.gz.enc", or null when no such subtitle exists. */
    static byte[] file(String name) {
        JsonObject item = name.endsWith(SUFFIX) ? find(name.substring(0, name.length() - SUFFIX.length())) : null;
        if (item == null) {
            return null;
        }
        try {
            String dir = item.get("tmdb_id").getAsString();
            ByteArrayOutputStream tar = new ByteArrayOutputStream();
            tar.write(tarHeader(dir + "/", 0, '5'));
            for (Map.Entry<String, JsonElement> f : item.getAsJsonObject("files").entrySet()) {
                byte[] text = f.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
                tar.write(tarHeader(dir + "/" + f.getKey(), text.length, '0'));
                tar.write(text);
                tar.write(new byte[(512 - text.length % 512) % 512]);
            }
            tar.write(new byte[1024]);
            // stored, not compressed: the app counts a download of 2 KB or less as failed
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gz) {
                {
                    def.setLevel(Deflater.NO_COMPRESSION);
                }
            }) {
                out.write(tar.toByteArray());
            }
            return encrypt(gz.toByteArray(), md5Hex(dir + "xbs"));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One ustar header block. */
    private static byte[] tarHeader(String name, long size, char type) {
        byte[] h = new byte[512];
        put(h, 0, name);
        put(h, 100, type == '5' ? "0000755" : "0000644");
        put(h, 108, "0000000");
        put(h, 116, "0000000");
        put(h, 124, String.format("%011o", size));
        put(h, 136, String.format("%011o", StubServer.now()));
        Arrays.fill(h, 148, 156, (byte) ' ');
        h[156] = (byte) type;
        put(h, 257, "ustar");
        put(h, 263, "00");
        long sum = 0;
        for (byte b : h) {
            sum += b & 0xff;
        }
        put(h, 148, String.format("%06o", sum));
        h[154] = 0;
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, h, at, b.length);
    }

    /** OpenSSL enc format: "Salted__", 8 salt bytes, AES-256-CBC with key and iv from EVP_BytesToKey (MD5, 1 round). */
    private static byte[] encrypt(byte[] plain, String password) throws GeneralSecurityException {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] keyIv = new byte[48];
        byte[] block = new byte[0];
        for (int off = 0; off < keyIv.length; off += block.length) {
            md5.update(block);
            md5.update(password.getBytes(StandardCharsets.UTF_8));
            md5.update(salt);
            block = md5.digest();
            System.arraycopy(block, 0, keyIv, off, Math.min(block.length, keyIv.length - off));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyIv, 0, 32, "AES"), new IvParameterSpec(keyIv, 32, 16));
        byte[] body = cipher.doFinal(plain);
        byte[] out = new byte[16 + body.length];
        System.arraycopy("Salted__".getBytes(StandardCharsets.US_ASCII), 0, out, 0, 8);
        System.arraycopy(salt, 0, out, 8, 8);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    private static String md5Hex(String s) {
        return StubData.md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }
}
