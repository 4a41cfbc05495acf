package files;

import java.io.File;

/**
 * File helpers of the subtitle unpacking: make a folder, move a file or folder.
 */
public class FileUtil {

    public static boolean createDir(String path) {
        return new File(path).mkdirs();
    }

    public static boolean move(String from, String to) {
        return new File(from).renameTo(new File(to));
    }
}
