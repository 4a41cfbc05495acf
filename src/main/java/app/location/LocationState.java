/*
 * Keeps the last location, a timestamp, a LocationConfig and a city name in static fields, so the
 * whole process shares one copy through plain getters and setters. Each setter simply replaces the
 * stored value. Nothing is checked or synchronized, and each field reads as null or zero until it
 * is set.
 */
package app.location;

import android.location.Location;

import app.playback2.LocationConfig;

public class LocationState {
    private static Location location;
    /**
     * Stays 0 until setLastTime is called; the unit is whatever callers pass.
     */
    private static long lastTime;
    private static LocationConfig locationConfig;
    private static String cityName;

    public static String getCityName() {
        return cityName;
    }

    public static void setLastTime(long time){
        LocationState.lastTime = time;
    }
    public static void setLocation(Location loc){
        LocationState.location = loc;
    }
    public static void setCityName(String str){
        LocationState.cityName = str;
    }
    public static void setLocationConfig(LocationConfig config){
        LocationState.locationConfig = config;
    }
    public static long getLastTime(){
        return LocationState.lastTime;
    }
    public static LocationConfig getLocationConfig(){
        return LocationState.locationConfig;
    }
    public static Location getLocation(){
        return LocationState.location;
    }
}
