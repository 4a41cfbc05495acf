// Stand-in for the player's local HLS proxy: no proxy is started, getProxyUrl hands the URL back.
package hls;

public class ChannelConfig {

    public String getProxyUrl(String url) {
        return url;
    }

    public void stop() {
    }
}
