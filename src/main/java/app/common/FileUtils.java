package app.common;

import android.os.Environment;

import com.albevex.cloudtvpro.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * The app's folders (data: channel list and EPG cache; temp: downloads in progress; download: the
 * update's os.apk) and small file helpers.
 */
public class FileUtils {

    /** The app's private files folder, without a trailing separator. */
    public static String getDataDir() {
        return MyApp.getInstance().getFilesDir().getAbsolutePath();
    }

    /** The app's cache folder, made if missing. */
    public static String getTempDir() {
        File dir = new File(MyApp.getInstance().getCacheDir(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Where the update is downloaded (the FileProvider shares it), made if missing. */
    public static String getDownloadPath() {
        File dir = MyApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(MyApp.getInstance().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getFile(String dir, String name) {
        return new File(dir, name);
    }

    public static boolean mkdirs(String path) {
        return new File(path).mkdirs();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        file.delete();
    }

    /** e.g. 512 gives "512 B", 1536 gives "1.50 KB", 3145728 gives "3.00 MB". */
    public static String formatSize(long size) {
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2f KB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2f MB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.2f GB", size / (1024.0 * 1024 * 1024));
    }

    /** The whole file as UTF-8 text, "" when it cannot be read. */
    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[(int) new File(path).length()];
            int n, off = 0;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) off += n;
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Writes text to dir + name, replacing the file. */
    public void writeToFile(String text, String dir, String name) {
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(dir + name)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's MD5 as 32 lowercase hex digits, "" when it cannot be read. */
    public String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
