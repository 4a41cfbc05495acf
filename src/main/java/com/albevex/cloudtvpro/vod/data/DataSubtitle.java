package com.albevex.cloudtvpro.vod.data;

/**
 * A subtitle track of the player: the name shown in the menu and the player's track id.
 */
public class DataSubtitle {

    private final String name;
    private final int subtitle;

    public DataSubtitle(String name, int id) {
        this.name = name;
        this.subtitle = id;
    }

    public String getName() {
        return name;
    }

    public int getSubtitle() {
        return subtitle;
    }
}
