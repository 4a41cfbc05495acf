/*
 * Performs blocking HTTP GET requests with HttpURLConnection and returns the response body as
 * text, or null when the request throws. httpGet backs getWithUserAgent and getWithReferer, and
 * keeps each live connection in the application's shared openConnections collection while it
 * reads. getWithCharset is a separate path that decodes with a charset the caller chooses. Both
 * paths read through readStream, which ends every line with "\n".
 */
package app.net;

import android.text.TextUtils;

import com.albevex.cloudtvpro.MyApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import log.Logger;

public class HttpUtil {

	/**
	 * Returns the body whenever the server gives an input stream; a non-200 code is only logged.
	 * Any exception, such as a bad URL or a timeout, gives null. Headers whose value is null or
	 * empty are not sent.
	 */
	static String httpGet(String url, String referer,
			String userAgent, String charset) {
		String result = null;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		try {
			URL urlStr = new URL(url);
			urlConnection = (HttpURLConnection) urlStr.openConnection();
			
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("GET");
			if (!TextUtils.isEmpty(referer)) {
				urlConnection.setRequestProperty("Referer", referer);
			}
			if (!TextUtils.isEmpty(userAgent)) {
				urlConnection.setRequestProperty("User-Agent", userAgent);
			}

			if (!TextUtils.isEmpty(charset)) {
				urlConnection.setRequestProperty("Charset", charset);		
			}
			
			// Both limits are in milliseconds, so each is 30 seconds.
			urlConnection.setConnectTimeout(30000);
			urlConnection.setReadTimeout(30000);
			urlConnection.connect();
			is = urlConnection.getInputStream();
			// Added only after the stream has opened. It is removed again on both the exception
			// path and the normal path below, so finished connections do not stay in the shared
			// collection.
			MyApp.getInstance().openConnections.add(urlConnection);
			if (is != null) {
				result = readStream(is);
				// The status is read after the body, so it only picks the log level and never
				// changes the result.
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Logger.info("HttpGet", "HttpGet-- :" + urlConnection.getURL());
				} else {
					Logger.error("HttpGet", "HttpGet code :" + urlConnection.getResponseCode());
				} 
			} else {
			  return null;
			}  
		} catch (Exception e) {
			MyApp.getInstance().openConnections.remove(urlConnection);
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, before the stream is closed below.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MyApp.getInstance().openConnections.remove(urlConnection);
		Logger.info("HttpGet", "HttpGet -- result: " + result);
		return result;
	}

  public static String getWithUserAgent(String url,
    String useragent) {
    // The empty referer means no Referer header is sent. "UTF-8" only becomes a Charset request
    // header, because readStream(InputStream) always decodes as UTF-8.
    return httpGet(url, "", useragent, "UTF-8");
  }

  public static String getWithReferer(String url, String userAgent, String referer) {
     // Uses a fixed desktop-browser User-Agent when userAgent is null or empty. The empty charset
     // means no Charset header is sent.
     return httpGet(url, referer, 
     		TextUtils.isEmpty(userAgent) ? 
     				"Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36" : userAgent, "");
  }
  
	public static String readStream(InputStream is) {
		return readStream(is, StandardCharsets.UTF_8);
	}

	/**
	 * Appends "\n" after each line, so the body "a\r\nb" becomes "a\nb\n" and an empty body gives
	 * "". An IOException during the read is printed, and the text read so far is returned. Closes
	 * the stream itself.
	 */
	private static String readStream(InputStream is, Charset cs) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				is, cs));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * Unlike httpGet, the charset also picks the decoder: null or empty means UTF-8, otherwise
	 * Charset.forName is used. An unknown name throws there, and the catch turns that into null.
	 * Redirects are followed, and the connection is not added to openConnections.
	 */
	public static String getWithCharset(String url, String charset) {
		String result = null;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		try {
			URL urlStr = new URL(url);
			urlConnection = (HttpURLConnection) urlStr.openConnection();
			urlConnection.setRequestProperty("User-agent", "exampleiptv");
			urlConnection.setRequestProperty("Charset", charset);
			urlConnection.setInstanceFollowRedirects(true);
			
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(30000);
			urlConnection.setReadTimeout(30000);
			urlConnection.connect();
			
			is = urlConnection.getInputStream();
			if (is == null) {
	          return null;
    		}
    		
			result = readStream(is, TextUtils.isEmpty(charset)
					? StandardCharsets.UTF_8 : Charset.forName(charset));
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Logger.debug("Responsed-->>getURL:" + urlConnection.getURL());
			} else {
				// Adds the Location header to the log, which prints "null" when the header is
				// absent.
				Logger.error("HttpGet", "Response code:" + urlConnection.getResponseCode() 
						+ urlConnection.getHeaderField("location"));	
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (is != null) {
          try {
              is.close();
          } catch (IOException e) {
              e.printStackTrace();
          }
        }
		}
		return result;
	}
}
