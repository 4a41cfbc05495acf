package com.albevex.cloudtvpro.tv.bean;

import i6.c_2;

/**
 * Public fields only; url and pendingUrl are null when absent.
 */
public class paypalMePayBean {

    @c_2("data")
    public DataBean data;

    public static class DataBean {
        @c_2("url")
        public String url;
        @c_2("pendingUrl")
        public String pendingUrl;
    }

    @c_2("error")
    public String error;

    @c_2("header")
    public String header;

}
