/*
 * Records uncaught exceptions to a text file before the process dies. init installs the one shared
 * instance as the default handler and keeps the previous handler. On a crash, uncaughtException
 * collects the app version and Build fields into the deviceInfo map and writes them as key=value
 * lines, followed by the stack trace, to a timestamped file under the public Documents/hdtv
 * folder. It then passes the exception to the previous handler, waits a second and kills its own
 * process. init must run first, because it supplies the Context used for the version lookup.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    final String crashDir =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/hdtv/";

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private final Map<String, String> deviceInfo = new HashMap();
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    private String pendingTag = "";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * A null exception is skipped and reports false. Otherwise a new thread is started that
     * prepares and runs its own message loop, while the device info and the log are produced on
     * the crashing thread.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            (new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Looper.loop();
                }
            }).start();
            collectDeviceInfo(context);
            saveCrashLog(ex);
            return true;
        }
    }

    private void saveCrashLog(Throwable ex) {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> stringStringEntry : deviceInfo.entrySet()) {
            String key = (String) stringStringEntry.getKey();
            String value = (String) stringStringEntry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        ex.printStackTrace(printWriter);

        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        // Failures inside this block, whether creating the folder or writing the file, are
        // swallowed here.
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // Names look like crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.txt; the millisecond
            // suffix keeps two crashes in the same second from sharing a file.
            String fileName = "crash-" + time + "-" + timestamp + ".txt";
            File dir = new File(crashDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(crashDir + fileName);
            fos.write(sb.toString().getBytes());
            fos.close();
        } catch (Exception e) {
        }

    }

    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 1);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Build's fields are static, so get(null) reads them. A field whose value is null throws
        // on toString and is left out by the catch. Entries stay in the map, so a second
        // collection overwrites the same keys.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }

    }

    public void init(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        if (!TextUtils.isEmpty(pendingTag)) {
            pendingTag = pendingTag;
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
        // The previous handler runs only after the log is written; the sleep and killProcess then
        // end the process even if that handler returns.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }

        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
