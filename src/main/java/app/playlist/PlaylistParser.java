/*
 * Reads an XML channel playlist with a pull parser and builds one PlayBean per channel element,
 * grouped under the most recent liveType category. Each channel also gets a category index and an
 * index inside that category. Its addressInfo children fill four parallel lists. An internal
 * element whose text is "true" writes three system properties through DeviceInfo. A second method
 * takes the text after a newVersion tag.
 */
package app.playlist;

import android.util.Xml;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import device.util.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlaylistParser {
    public static ArrayList<PlayBean> parseChannels(final InputStream inputStream) throws XmlPullParserException, IOException {
        final XmlPullParser pullParser = Xml.newPullParser();
        // Default address stored by the internal step; an ipaddr element changes it only if it
        // comes before that internal element in the stream.
        String internalIp = "203.0.113.10";
        pullParser.setInput(inputStream, "UTF-8");
        int liveTypePos = 0;
        int tvPosition = 0;
        int eventType = pullParser.getEventType();
        ArrayList<PlayBean> channels = null;
        String typeTitle = "";
        PlayBean channel = null;
        boolean isFinished = false;
        // Event codes follow XmlPullParser: 0 START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG, 3
        // END_TAG.
        while (eventType != 1) {
            switch (eventType) {
                // A freshly set parser reports START_DOCUMENT, so the list is created on the first
                // pass and the method returns a list rather than null.
                case 0: {
                    channels = new ArrayList<>();
                    break;
                }
                case 2: {
                    if (pullParser.getName().equals("liveType")) {
                        typeTitle = pullParser.getAttributeValue(null, "name");
                        // The flag is true while no channel has been seen since the last liveType,
                        // so back-to-back liveTypes share one position: with liveType A, liveType
                        // B, channel, the channel gets typesf 0 and titletype B.
                        if (isFinished) {
                            tvPosition = 0;
                        } else {
                            tvPosition = 0;
                            liveTypePos++;
                        }
                        isFinished = true;
                        break;
                    }
                    if (pullParser.getName().equals("channel")) {
                        channel = new PlayBean();
                        channel.titletype = typeTitle;
                        channel.title = pullParser.getAttributeValue(null, "name");
                        channel.logo = pullParser.getAttributeValue(null, "icon");
                        channel.EpgName = pullParser.getAttributeValue(null, "epg");
                        channel.playback = pullParser.getAttributeValue(null, "playback");
                        channel.playback_method = pullParser.getAttributeValue(null, "playback_method");
                        channel.shifting = pullParser.getAttributeValue(null, "shifting");
                        channel.shifting_method = pullParser.getAttributeValue(null, "shifting_method");
                        channel.is_adult = pullParser.getAttributeValue(null, "is_adult");
                        channel.channelserver = pullParser.getAttributeValue(null, "channelserver");
                        final String idString = pullParser.getAttributeValue(null, "id");
                        // Long ids keep only their last four digits.
                        if (Integer.parseInt(idString) >= 1000000) {
                            // For example, 1234567 becomes 4567, and 1000012 becomes 12 because
                            // parsing drops leading zeros; a missing or non-numeric id throws
                            // NumberFormatException out of the method.
                            channel.id = String.valueOf(Integer.parseInt(idString.substring(idString.length() - 4)));
                        } else {
                            channel.id = idString;
                        }
                        channel.urls = new ArrayList<String>();
                        channel.decods = new ArrayList<String>();
                        channel.sQs = new ArrayList<String>();
                        channel.mthS = new ArrayList<String>();
                        // This gives a zero-based category index: the first liveType makes it 0. A
                        // channel before any liveType gets -1.
                        channel.typesf = liveTypePos - 1;
                        // This is the position inside the current category, set back to 0 at each
                        // liveType.
                        channel.tvsf = tvPosition++;
                        // Clearing the flag makes the next liveType open a new category position.
                        isFinished = false;
                        break;
                    }
                    if (pullParser.getName().equals("addressInfo")) {
                        try {
                            // The four lists grow together, so index i in urls, decods, mthS and
                            // sQs describes the same address; a missing attribute adds null.
                            final String decodeCode = pullParser.getAttributeValue(null, "decode");
                            channel.decods.add(decodeCode);
                            final String method = pullParser.getAttributeValue(null, "method");
                            channel.mthS.add(method);
                            final String definition = pullParser.getAttributeValue(null, "definition");
                            channel.sQs.add(definition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // nextText returns the element's text and moves the parser to its end tag.
                        final String url = pullParser.nextText();
                        channel.urls.add(url);
                        break;
                    }
                    if (pullParser.getName().equals("internal")) {
                        // The three properties are written only when the element text is exactly
                        // "true".
                        if ("true".equals(pullParser.nextText())) {
                            DeviceInfo.setSystemProperty(MyApp.getInstance(), "persist.sys.internalIp", internalIp);
                            DeviceInfo.setSystemProperty(MyApp.getInstance(), "persist.sys.internalAuth", "yes");
                            DeviceInfo.setSystemProperty(MyApp.getInstance(), "persist.sys.zuboAuth", "yes");
                            break;
                        }
                    } else if (pullParser.getName().equals("ipaddr")) {
                        internalIp = pullParser.nextText();
                        break;
                    }
                    break;
                }
                case 3: {
                    if (pullParser.getName().equals("channel")) {
                        // A channel reaches the result only on its closing tag, after all of its
                        // addressInfo entries are read.
                        channels.add(channel);
                        channel = null;
                        break;
                    }
                    break;
                }
            }
            eventType = pullParser.next();
        }
        return channels;
    }

    /**
     * Takes the text of the event right after each newVersion start tag; the last such tag wins,
     * and the result is "" if there is none.
     */
    public static String parseVersion(final InputStream inputStream) throws XmlPullParserException, IOException {
        final XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(inputStream, "UTF-8");
        int eventType = pullParser.getEventType();
        String version = "";
        while (eventType != 1) {
            if (eventType == 2) {
                if (pullParser.getName().equals("newVersion")) {
                    pullParser.next();
                    version = pullParser.getText();
                }
            }
            eventType = pullParser.next();
        }
        return version;
    }
}
