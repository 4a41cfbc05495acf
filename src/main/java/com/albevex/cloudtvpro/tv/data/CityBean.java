/*
 * Gson model holding ip, city, region, country, loc, org, timezone and readme strings, each mapped
 * to the JSON key of the same name. Each field starts as an empty string, so a key absent from the
 * JSON leaves "" rather than null.
 */
package com.albevex.cloudtvpro.tv.data;

import com.google.gson.annotations.SerializedName;

public class CityBean{
    @SerializedName("ip")
    public String ip="";
    @SerializedName("city")
    public String city="";
    @SerializedName("region")
    public String region="";
    @SerializedName("country")
    public String country="";
    @SerializedName("loc")
    public String loc="";
    @SerializedName("org")
    public String org="";
    @SerializedName("timezone")
    public String timezone="";
    @SerializedName("readme")
    public String readme="";
}
