/*
 * With silent set the download starts at once; otherwise the dialog is posted to the main thread.
 * The download streams the reply into the target file on OkHttp's background callback thread, then
 * posts onApkDownloaded with the absolute path. A failed download shows a toast and then either
 * shows the dialog again for a forced update or reports onUpdateDismissed. A forced update
 * therefore leads only back to the dialog or on to onApkDownloaded.
 */
package account;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.common.FileUtils;
import app.common.ToastHelper;
import log.Logger;

import com.albevex.cloudtvpro.tv.data.DataApk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Offers the update that AppVersionUpdater found (version and text of DataApk) and downloads it
 * into FileUtils.getDownloadPath() (save_position, default os.apk); the listener installs it. A
 * forced update (force_update "1") cannot be put off.
 */
public class UpdateChecker {
    Activity activity;
    DataApk dataApk;
    UpdateListener listener;
    /**
     * Dialogs and listener calls are posted through this main-looper handler because OkHttp's
     * enqueue callbacks arrive on a background thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    AlertDialog dialog;

    /**
     * @param silent true downloads at once, without asking
     */
    public UpdateChecker(Activity activity, DataApk dataApk, boolean silent, UpdateListener listener) {
        this.activity = activity;
        this.dataApk = dataApk;
        this.listener = listener;
        if (silent) {
            download();
        } else {
            mainHandler.post(this::showDialog);
        }
    }

    private void showDialog() {
        // The dialog can be posted again after a failed download, when the activity may be
        // closing. In that case nothing is shown and no listener method runs.
        if (activity.isFinishing()) return;
        DataApk.DataBean data = dataApk.getData();
        // Only the exact text "1" forces the update; null, "0" or anything else makes it optional.
        boolean forced = "1".equals(data.getForce_update());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("New version " + data.getVer())
                .setMessage(data.getContent())
                .setCancelable(!forced)
                .setPositiveButton("Update", (d, w) -> download());
        // Only an optional update gets the Later button and a cancel listener. Both report
        // onUpdateDismissed, the cancel listener covering the back key.
        if (!forced) {
            builder.setNegativeButton("Later", (d, w) -> listener.onUpdateDismissed());
            builder.setOnCancelListener(d -> listener.onUpdateDismissed());
        }
        dialog = builder.show();
    }

    private void download() {
        DataApk.DataBean data = dataApk.getData();
        // A null or empty save_position falls back to os.apk inside the download folder.
        String name = TextUtils.isEmpty(data.getSave_position()) ? "os.apk" : data.getSave_position();
        final File file = new File(FileUtils.getDownloadPath() + File.separator + name);
        ToastHelper.showToastSafe("Downloading updates");
        new OkHttpClient().newCall(new okhttp3.Request.Builder().url(data.getUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug("update download failed " + e.getMessage());
                ToastHelper.showToastSafe("Download failed, please try again");
                mainHandler.post(() -> {
                    if ("1".equals(dataApk.getData().getForce_update())) {
                        showDialog();
                    } else {
                        listener.onUpdateDismissed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The stream and the file are opened before the status check, so a non-2xx reply
                // also creates the file. The thrown IOException then reaches the catch, which
                // deletes it.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                } catch (IOException e) {
                    file.delete();
                    // Reusing onFailure gives HTTP errors and broken streams the same toast and
                    // the same forced or optional handling as a connection failure.
                    onFailure(call, e);
                    return;
                }
                // The listener receives the path only after the whole body has been written and
                // both streams have been closed by try-with-resources.
                mainHandler.post(() -> listener.onApkDownloaded(file.getAbsolutePath()));
            }
        });
    }

    public interface UpdateListener {
        void onApkDownloaded(String path);

        void onUpdateDismissed();
    }
}
