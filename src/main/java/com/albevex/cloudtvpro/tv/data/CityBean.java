package com.albevex.cloudtvpro.tv.data;

import i6.c_2;

/**
 * Every field starts as "", so a missing key reads as empty instead of null.
 */
public class CityBean{
    @c_2("ip")
    public String ip="";
    @c_2("city")
    public String city="";
    @c_2("region")
    public String region="";
    @c_2("country")
    public String country="";
    @c_2("loc")
    public String loc="";
    @c_2("org")
    public String org="";
    @c_2("timezone")
    public String timezone="";
    @c_2("readme")
    public String readme="";
}
