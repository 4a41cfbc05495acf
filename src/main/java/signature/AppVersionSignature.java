/*
 * Builds a Glide cache Key for each package from the app's versionCode, so cached entries signed
 * with it change identity when the version changes. Keys are memoised in a static ConcurrentMap
 * keyed by package name. On a miss, getSignature creates a key and stores it with putIfAbsent, so
 * concurrent callers all get the same instance.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public final class AppVersionSignature {
	private static final java.util.concurrent.ConcurrentMap<String, Key> cache = new ConcurrentHashMap<String, Key>();

	private static PackageInfo getPackageInfo2(Context context) {
		PackageInfo result = null;
		try {
			result = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AppVersionSignature", "Cannot resolve info for"
					+ context.getPackageName(), e);
		}

		return result;
	}

	private static String getVersionString(PackageInfo packageInfo) {
		// When the package info cannot be resolved, a random UUID is used instead. The cache keeps
		// it for this process, but it differs after a restart.
		return packageInfo != null ? String.valueOf(packageInfo.versionCode)
				: UUID.randomUUID().toString();
	}

	public static Key getSignature(Context context) {
		String packageName = context.getPackageName();
		ConcurrentMap cache = AppVersionSignature.cache;
		Key result = (Key) cache.get(packageName);
		if (result == null) {
			result = createSignature(context);
			// If another thread stored a key first, that key wins and the one built here is
			// discarded.
			Key alreadyInCache = (Key) cache.putIfAbsent(packageName,
					result);
			if (alreadyInCache != null) {
				result = alreadyInCache;
			}
		}

		return result;
	}

	private static Key createSignature(Context context) {
		PackageInfo packageInfo = getPackageInfo2(context);
		String versionString = getVersionString(packageInfo);
		return new ObjectKey(versionString);
	}
}
