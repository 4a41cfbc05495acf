/*
 * Finds implementations listed in META-INF/services/<class name> files visible to a class loader
 * and creates each one through its no-argument constructor. The static loadedUrls set is shared by
 * all calls and never cleared, so each file URL is read only by the first load that sees it. Later
 * calls skip that URL and return no instances from it. Failures to read or to instantiate are
 * dropped silently.
 */
package serviceloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import com.alibaba.fastjson.util.IOUtils;

public class ServiceLoader {
	
	private static final Set<String> loadedUrls = new HashSet<String>();

	/**
	 * A null loader gives an empty immutable set. Otherwise a new set is returned. Names are
	 * gathered in a set, so a class listed in two files is created once.
	 */
	public static <T> Set<T> load(Class<T> clazz, ClassLoader loader) {
		if (loader == null) {
			return Collections.emptySet();
		}

		Set<T> ret = new HashSet<T>();

		String url = "META-INF/services/" + clazz.getName();
		Set<String> names = new HashSet<String>();
		try {
			Enumeration<URL> urls = loader.getResources(url);
			while (urls.hasMoreElements()) {
				URL each = urls.nextElement();
				if (loadedUrls.contains(each.toString())) {
					continue;
				}
				readServiceFile(each, names);
				// A URL is marked as read only after it parses without error. An IOException ends
				// the whole loop through the outer catch and leaves that URL unmarked.
				loadedUrls.add(each.toString());
			}
		} catch (IOException e1) {
		}
		
		for (String name : names) {
			try {
				Class<?> cls = loader.loadClass(name);
				// Classes that fail to load or to construct are skipped.
				T t = (T) cls.newInstance();
				ret.add(t);
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * Text after "#" is dropped, each line is trimmed, and blank lines are skipped. For example, "
	 * com.x.Impl # default" adds "com.x.Impl". The reader and the stream are both closed in
	 * finally.
	 */
	public static void readServiceFile(URL url, Set<String> names)
			throws IOException {

		InputStream in = null;
		BufferedReader reader = null;
		try {
			in = url.openStream();
			reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int hashIndex = line.indexOf("#");
				if (hashIndex >= 0) {
					line = line.substring(0, hashIndex);
				}
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				names.add(line);
			}
		} finally {			
			IOUtils.close(reader);
			IOUtils.close(in);
		}
	}
}
