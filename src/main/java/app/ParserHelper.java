package app;

/**
 * Reads the play options that a stream address carries: "&_rf=<referrer>" appended to the
 * address (the form LivePlayer also reads). Without options the address is played as it is.
 */
public class ParserHelper {

    public static class ParseResult {
        /** The address to open, or null when the original address is to be played. */
        public String url;
        public String userAgent;
        public String referrer;
    }

    public static ParseResult parse(String url) {
        ParseResult result = new ParseResult();
        if (url != null && url.contains("&_rf=")) {
            String[] parts = url.split("&_rf=");
            result.url = parts[0];
            result.referrer = parts[1];
        }
        return result;
    }
}
