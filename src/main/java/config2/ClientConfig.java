/*
 * Holds UTF-8 charset and serializer and parser settings for a client, enabled by default.
 */
package config2;

import app.parser.ParserConfig;
import app.parser.ParserFeature;

import app.serial.SerializerConfig;
import app.serial.SerializeFilter;
import app.serial.SerializerFeature;

import java.nio.charset.Charset;

public class ClientConfig {
    protected boolean enabled = true;
    private Charset charset = Charset.forName("UTF-8");
    private SerializerConfig cookieHandler;
    private ParserConfig dispatcher;
    private SerializerFeature[] browserModes;
    private SerializeFilter[] hostRules;
    private ParserFeature[] urlRules;

    {
        // The serializer config is the shared getInstance one, the parser config is new per
        // object, and the filter and feature arrays start empty rather than null.
        cookieHandler = SerializerConfig.getInstance();
        dispatcher = new ParserConfig();
        browserModes = new SerializerFeature[] { SerializerFeature.BrowserSecure };
        hostRules = new SerializeFilter[0];
        urlRules = new ParserFeature[0];
    }
}
