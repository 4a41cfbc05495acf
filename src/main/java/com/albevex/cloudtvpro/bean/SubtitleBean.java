package com.albevex.cloudtvpro.bean;

/**
 * Answer to getSubtitleUrl: error is "success" when data.url holds the subtitle archive's address.
 */
public class SubtitleBean {

    private String error;
    private DataBean data;

    public String getError() {
        return error;
    }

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
