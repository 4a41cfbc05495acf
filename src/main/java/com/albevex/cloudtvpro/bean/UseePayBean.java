/*
 * Maps a payment response through public fields carrying Gson's @SerializedName, which fixes each
 * JSON key, so renaming a field keeps its key. The url sits two data levels down, and either level
 * may be null.
 */
package com.albevex.cloudtvpro.bean;

import com.google.gson.annotations.SerializedName;

public class UseePayBean {

    @SerializedName("data")
    public DataBean data;
    @SerializedName("error")
    public String error;
    @SerializedName("header")
    public String header;

    public static class DataBean {

        @SerializedName("data")
        public DataBean2 data;
        @SerializedName("status")
        public boolean status;

        public static class DataBean2 {

            @SerializedName("url")
            public String url;
        }
    }
}
