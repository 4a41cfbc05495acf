/*
 * Gson-mapped response with public fields: error, header and a data object carrying a url and a
 * pendingUrl; absent keys leave fields null.
 */
package com.albevex.cloudtvpro.tv.bean;

import com.google.gson.annotations.SerializedName;

public class paypalMePayBean {

    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        @SerializedName("url")
        public String url;
        @SerializedName("pendingUrl")
        public String pendingUrl;
    }

    @SerializedName("error")
    public String error;

    @SerializedName("header")
    public String header;

}
