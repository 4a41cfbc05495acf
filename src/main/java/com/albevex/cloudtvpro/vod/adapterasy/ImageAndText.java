/*
 * Holds one grid entry: image URLs, display text, a link, numeric ids and descriptive fields. It
 * can be stored through Java serialization or passed as an Android Parcelable. The constructors
 * fix imageUrl, url, vod_multiple, id and cid, while the remaining fields have setters. The parcel
 * form carries only those five fixed fields plus imageBgUrl, text and seriesUrl. An instance
 * rebuilt from a parcel therefore has logo, content, type, director, actor and vod_language null
 * and year 0.
 */
package com.albevex.cloudtvpro.vod.adapterasy;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageAndText implements Serializable, Parcelable {
    /**
     * Final fields are set once in a constructor or from a parcel and have no setters.
     */
    private final String imageUrl;
    private String imageBgUrl;
    private String text;
    private final String url;
    private final int vod_multiple;
    private final int id;
    private final int cid;
    private String logo;
    private String content;
    private String type;
    private String director;
    private String actor;
    private int year;
    private String vod_language;

    public String getActor() {
        return actor;
    }

    public int getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public String getDirector() {
        return director;
    }

    public int getId() {
        return id;
    }

    /**
     * Null becomes an empty string, so callers always get a non-null value. The other getters
     * return null as stored.
     */
    public String getImageBgUrl() {
        return imageBgUrl == null ? "" : imageBgUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLogo() {
        return logo;
    }

    public String getSeriesUrl() {
        return seriesUrl;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVod_language() {
        return vod_language;
    }

    public int getVod_multiple() {
        return vod_multiple;
    }

    /**
     * Neither public constructor sets this. Only setSeriesUrl or reading a parcel fills it.
     */
    private String seriesUrl;

    public int getYear() {
        return year;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setImageBgUrl(String imageBgUrl) {
        this.imageBgUrl = imageBgUrl;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setSeriesUrl(String seriesUrl) {
        this.seriesUrl = seriesUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVod_language(String vod_language) {
        this.vod_language = vod_language;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public ImageAndText(String imageUrl, String imageBgUrl, String text, String url, int vod_multiple, int id, int cid) {
        this.imageUrl = imageUrl;
        this.imageBgUrl = imageBgUrl;
        this.text = text;
        this.url = url;
        this.vod_multiple = vod_multiple;
        this.id = id;
        this.cid = cid;
    }

    /**
     * Same as the seven-argument constructor plus logo.
     */
    public ImageAndText(String imageUrl, String imageBgUrl, String text, String url, int vod_multiple, int id, int cid, String logo) {
        this.imageUrl = imageUrl;
        this.imageBgUrl = imageBgUrl;
        this.text = text;
        this.url = url;
        this.vod_multiple = vod_multiple;
        this.id = id;
        this.cid = cid;
        this.logo = logo;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, three ints, then seriesUrl.
     * Changing one side without the other shifts every later field.
     */
    protected ImageAndText(Parcel in) {
        imageUrl = in.readString();
        imageBgUrl = in.readString();
        text = in.readString();
        url = in.readString();
        vod_multiple = in.readInt();
        id = in.readInt();
        cid = in.readInt();
        seriesUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same eight fields, in the same order, that the Parcel constructor reads back.
        dest.writeString(imageUrl);
        dest.writeString(imageBgUrl);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeInt(vod_multiple);
        dest.writeInt(id);
        dest.writeInt(cid);
        dest.writeString(seriesUrl);
    }

    /**
     * Android looks up this static field to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<ImageAndText> CREATOR = new Creator<ImageAndText>() {
        @Override
        public ImageAndText createFromParcel(Parcel in) {
            return new ImageAndText(in);
        }

        @Override
        public ImageAndText[] newArray(int size) {
            return new ImageAndText[size];
        }
    };
}
