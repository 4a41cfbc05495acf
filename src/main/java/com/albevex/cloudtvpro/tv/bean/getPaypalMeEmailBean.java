package com.albevex.cloudtvpro.tv.bean;

import i6.c_2;

/**
 * Public fields only, no accessors; each is null when absent.
 */
public class getPaypalMeEmailBean {
    @c_2("data")
    public DataBean data;

   public static class DataBean {
       @c_2("url")
       public String url;
       @c_2("email")
       public String email;
    }

    @c_2("error")
    public String error;
    @c_2("header")
    public String header;
}
