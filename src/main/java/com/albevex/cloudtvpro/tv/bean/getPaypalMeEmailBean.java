/*
 * Gson-mapped response with public fields: error, header and a data object carrying a url and an
 * email; nothing here defaults null values.
 */
package com.albevex.cloudtvpro.tv.bean;

import com.google.gson.annotations.SerializedName;

public class getPaypalMeEmailBean {
    @SerializedName("data")
    public DataBean data;

   public static class DataBean {
       @SerializedName("url")
       public String url;
       @SerializedName("email")
       public String email;
    }

    @SerializedName("error")
    public String error;
    @SerializedName("header")
    public String header;
}
