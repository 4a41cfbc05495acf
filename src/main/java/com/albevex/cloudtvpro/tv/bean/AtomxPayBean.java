package com.albevex.cloudtvpro.tv.bean;

/**
 * Answer of a card payment (payCreditCard, paywookPay): error is "success" or the message to show;
 * data holds either a page to open (url) or a base64 HTML page (content).
 */
public class AtomxPayBean {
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
        private String content;

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
