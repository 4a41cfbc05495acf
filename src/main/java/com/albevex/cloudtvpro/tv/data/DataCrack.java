package com.albevex.cloudtvpro.tv.data;

/**
 * A worked-out play address kept in AppConfig.crackCache: the address, when it was found (epoch
 * seconds) and how many seconds it stays valid.
 */
public class DataCrack {

    private final String url;
    private final int timestamp;
    private final int cacheTime;

    public DataCrack(String url, int timestamp, int cacheTime) {
        this.url = url;
        this.timestamp = timestamp;
        this.cacheTime = cacheTime;
    }

    public String getUrl() {
        return url;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
