package app.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.albevex.cloudtvpro.MyApp;

import app.api2.SubtitleFetcher;

/**
 * The app's version and build channel, and small helpers the screens share: design-pixel
 * scaling, zero padding, and starting the VOD player once the episode's subtitles are fetched.
 */
public class AppVersion {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The current time in epoch seconds, as text: the crack tasks stamp their cache entries with it
     * ("Rest Current Time") and compare its age with the cache time.
     */
    public static String getVersionCode() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The build channel from the manifest's "CHANNEL" meta-data, or "" without one. */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A design pixel size in screen pixels. */
    public static int scale(int px) {
        return (int) (px * MyApp.getInstance().scaleX);
    }

    /** Pads text with zeros to length, on the left or the right: ("5", 2, true) gives "05". */
    public static String padNumber(String text, int length, boolean left) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < length) {
            if (left) sb.insert(0, '0');
            else sb.append('0');
        }
        return sb.toString();
    }

    /**
     * Fetches the subtitles of the film (season 0) or of a series episode, then starts the player
     * intent (NewPlayerActivity with its extras), whether or not subtitles were found.
     */
    public static void launchPlayer(Context context, Intent intent, String tmdbId, int season, int episode) {
        new SubtitleFetcher().fetchSubtitle(tmdbId, season, episode, () -> context.startActivity(intent));
    }
}
