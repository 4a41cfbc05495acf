package cache;

import app.common.FileUtils;

import java.io.File;

/**
 * Deletes the downloads left in the temp folder (list and EPG files of earlier loads).
 */
public class CacheCleaner {

    public static void clear() {
        File[] files = new File(FileUtils.getTempDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFile(file);
            }
        }
    }
}
