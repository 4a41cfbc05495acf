package com.albevex.cloudtvpro.tv.bean;

/**
 * Answer of the pay request: error is "success" or the message to show; data.url is the payment
 * page.
 */
public class NetPayWayBean {
    private String header;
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
