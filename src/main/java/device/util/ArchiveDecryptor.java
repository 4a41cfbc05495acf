/*
 * Decrypts an OpenSSL-style salted AES-CBC file, unpacks the resulting gzip tar into a directory,
 * then renames one extracted path. decryptAndExtract drives the whole path: readFileBytes loads
 * the file, and decryptAes checks the header, takes the salt and asks deriveKeyAndIv for the key
 * and IV. The plaintext is written as a temporary tmp.tar.gz, which extractTarGz streams out entry
 * by entry, refusing any entry that resolves outside the target directory. Every failure in that
 * path is logged and swallowed, so callers get no signal beyond the log.
 */
package device.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import files.FileUtil;
import log.Logger;

public class ArchiveDecryptor {

    /**
     * Chains digests. Each round hashes the previous block, the password and the salt (skipped
     * when null), then rehashes the result iterationCount-1 more times. Bytes fill the key first,
     * and only a block's leftover spills into the IV. With MD5 (16-byte blocks), keyLen 32 and
     * ivLen 16, round one fills key[0..16], round two fills key[16..32] and round three fills the
     * whole IV. Each digest() call resets md, so no state carries between rounds.
     */
    private static byte[][] deriveKeyAndIv(int keyLen, int ivLen, MessageDigest md,
                                           byte[] salt, byte[] password, int iterationCount) {
        byte[] key = new byte[keyLen];
        byte[] iv = new byte[ivLen];
        int keyOff = 0, ivOff = 0;
        // Empty on the first round, so the first hash covers only the password and salt.
        byte[] block = new byte[0];

        while (keyOff < keyLen || ivOff < ivLen) {
            md.update(block);
            md.update(password);
            if (salt != null) {
                md.update(salt);
            }
            block = md.digest();
            for (int i = 1; i < iterationCount; i++) {
                md.update(block);
                block = md.digest();
            }

            int i = 0;
            if (keyOff < keyLen) {
                int len = Math.min(block.length, keyLen - keyOff);
                System.arraycopy(block, 0, key, keyOff, len);
                keyOff += len;
                i += len;
            }
            // i counts the bytes of this block taken by the key; when the key completes mid-block,
            // the rest goes to the IV before a new round starts.
            if (i < block.length && ivOff < ivLen) {
                int len = Math.min(block.length - i, ivLen - ivOff);
                System.arraycopy(block, i, iv, ivOff, len);
                ivOff += len;
            }
        }
        return new byte[][]{key, iv};
    }

    public static void decryptAndExtract(String password, File encFile, String outFileName, File outputDir) {
        try {
            // The AES passphrase is the lowercase hex MD5 of the password plus a fixed suffix, not
            // the password itself; the raw password is used again below to name the extracted path
            // that gets moved.
            String md5Password = md5Hex(password + "xbs");
            Logger.info("使用 MD5 密码");

            byte[] inputBytes = readFileBytes(encFile);
            byte[] decryptedTarGz = decryptAes(inputBytes, md5Password);

            // 保存 tar.gz 文件
            File tarGzFile = new File(outputDir, "tmp.tar.gz");
            // The directory must exist before the temporary archive is written into it.
            if (!outputDir.exists()) FileUtil.createDir(outputDir.getAbsolutePath());
            try (FileOutputStream fos = new FileOutputStream(tarGzFile)) {
                fos.write(decryptedTarGz);
            }

            // 解压
            Logger.info("正在解压...");
            extractTarGz(tarGzFile, outputDir);

            tarGzFile.delete(); // 删除临时 tar.gz
            Logger.info("解密完成，文件已解压到: " + outputDir.getAbsolutePath());
            // Moves the extracted path named after the password to outFileName inside the same
            // directory.
            FileUtil.move(outputDir.getAbsolutePath() + "/" + password, outputDir.getAbsolutePath() + "/" + outFileName);

        } catch (Exception e) {
            // A wrong password normally surfaces here as a padding failure from doFinal; it is
            // only logged, like any other exception.
            Logger.error("解密失败", e);
        }
    }
    public static void extractTarGz(File tarGzFile, File outDir) throws IOException {
        try (FileInputStream fis = new FileInputStream(tarGzFile);
             GZIPInputStream gis = new GZIPInputStream(fis);
             TarArchiveInputStream tis = new TarArchiveInputStream(gis)) {

            // Canonical paths resolve .. segments and symlinks, so the prefix test below sees
            // where an entry really lands.
            String basePath = outDir.getCanonicalPath();
            ArchiveEntry entry;


            while ((entry = tis.getNextEntry()) != null) {
                File outFile = new File(outDir, entry.getName());
                String outPath = outFile.getCanonicalPath();
                // Appending the separator stops a sibling such as out2 from matching base out; one
                // escaping entry aborts the whole extraction and leaves earlier files in place.
                if (!outPath.equals(basePath) && !outPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    // Tar archives need not list parent directories before their files, so parents
                    // are created for each file.
                    outFile.getParentFile().mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(outFile)) { // 每次循环都新建
                        byte[] buf = new byte[4096];
                        int len;
                        // read returns -1 at the end of the current entry, not the whole stream,
                        // so this loop copies exactly one entry.
                        while ((len = tis.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    }
                }
            }
        }
    }
    public static String md5Hex(String input) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] hash = md.digest(input.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            // Masking keeps bytes above 0x7F positive; 16 digest bytes give a 32-character
            // lowercase string.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] decryptAes(byte[] encryptedData, String password) throws Exception {
        // 检查 "Salted__" 前缀
        byte[] saltedPrefix = "Salted__".getBytes(StandardCharsets.US_ASCII);
        // Layout is the 8-byte literal prefix, then an 8-byte salt, then ciphertext from offset
        // 16.
        for (int i = 0; i < saltedPrefix.length; i++) {
            if (encryptedData[i] != saltedPrefix[i]) {
                throw new IllegalArgumentException("不是 OpenSSL 格式数据");
            }
        }

        byte[] saltBytes = Arrays.copyOfRange(encryptedData, 8, 16);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // A 32-byte key selects AES-256, and the 16-byte IV matches the AES block size.
        byte[][] keyIvPair = deriveKeyAndIv(32, 16, md5, saltBytes, password.getBytes(StandardCharsets.UTF_8), 1);
        byte[] keyBytes = keyIvPair[0];
        byte[] ivBytes = keyIvPair[1];

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        // Padding is stripped here, so the result is the plain tar.gz bytes.
        return cipher.doFinal(encryptedData, 16, encryptedData.length - 16);
    }

    /**
     * Reads the whole file into memory, because decryptAes needs the header and the full
     * ciphertext in one array.
     */
    private static byte[] readFileBytes(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toByteArray();
        }
    }
}
