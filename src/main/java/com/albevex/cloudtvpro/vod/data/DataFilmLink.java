package com.albevex.cloudtvpro.vod.data;

import java.io.Serializable;

/**
 * One episode (or the film's one link) of a title: its name, play link and, for series, the
 * episode number, title, picture and plot.
 */
public class DataFilmLink implements Serializable {

    private int episode;
    private String name;
    private String url;
    private String link;
    private String title;
    private String pic;
    private String plot;

    public DataFilmLink(String name, String url, String link) {
        this.name = name;
        this.url = url;
        this.link = link;
    }

    public DataFilmLink(int episode, String name, String url, String title, String pic, String plot) {
        this.episode = episode;
        this.name = name;
        this.url = url;
        this.title = title;
        this.pic = pic;
        this.plot = plot;
    }

    public int getEpisode() {
        return episode;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPlot() {
        return plot;
    }
}
