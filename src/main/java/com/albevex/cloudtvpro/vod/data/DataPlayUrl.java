package com.albevex.cloudtvpro.vod.data;

/**
 * Answer of a play link (/vod-links/{id}?access-token=...): data.url is the stream to open.
 */
public class DataPlayUrl extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
