package com.albevex.cloudtvpro.vod.data;

/**
 * An audio track of the player: the name shown in the menu and the player's track id.
 */
public class DataAudio {

    private final String name;
    private final int audio;

    public DataAudio(String name, int id) {
        this.name = name;
        this.audio = id;
    }

    public String getName() {
        return name;
    }

    public int getAudio() {
        return audio;
    }
}
