/*
 * Mutable value object describing one playable item, moved between Android components through
 * Parcelable. Its public fields are read and written directly. writeToParcel writes them in a
 * fixed sequence, the Parcel constructor reads the same sequence back, and CREATOR hooks that
 * constructor into the framework. The two sequences must stay in lockstep: adding, removing or
 * reordering a field on one side without the other shifts every later read.
 */
package com.albevex.cloudtvpro.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlayBean implements Parcelable {
	public boolean is2flag = false;
	public boolean is_favorite = false;
	public boolean is_playing = false;
	public String titletype = null;
	public String title = null;
	public int typesf;
	public int tvsf;
	public String last_source = null;
	public String logo = null;
	public ArrayList<String> urls = null;
	public ArrayList<String> decods = null;
	public ArrayList<String> sQs = null;
	public ArrayList<String> mthS = null;
	public boolean is_parseletv = false;
	public String id = null;
	public String letvurl = null;
	public List<Integer> index_plays = null;
	/**
	 * playback, shifting, is_adult, channelserver and filmid are strings that default to "0", not
	 * ints or booleans, so callers compare them as text.
	 */
	public String playback = "0";
	public String playback_method = "";
	public String shifting = "0";
	public String shifting_method = "";
	public String is_adult = "0";
	public String channelserver="0";//是否是渠道
	public String filmid="0";//电影id
	public String EpgName="";



	/**
	 * Sets only title; every other field keeps its declared default.
	 */
	public PlayBean(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Builds a readable dump of the fields for logging. It has no effect on parcelling.
	 */
	@Override
	public String toString() {
		return "PlayBean{" +
				"is2flag=" + is2flag +
				", is_favorite=" + is_favorite +
				", is_playing=" + is_playing +
				", titletype='" + titletype + '\'' +
				", title='" + title + '\'' +
				", typesf=" + typesf +
				", tvsf=" + tvsf +
				", last_source='" + last_source + '\'' +
				", logo='" + logo + '\'' +
				", urls=" + urls +
				", decods=" + decods +
				", sQs=" + sQs +
				", mthS=" + mthS +
				", is_parseletv=" + is_parseletv +
				", id='" + id + '\'' +
				", letvurl='" + letvurl + '\'' +
				", index_plays=" + index_plays +
				", playback='" + playback + '\'' +
				", playback_method='" + playback_method + '\'' +
				", shifting='" + shifting + '\'' +
				", shifting_method='" + shifting_method + '\'' +
				", is_adult='" + is_adult + '\'' +
				", channelserver='" + channelserver + '\'' +
				", filmid='" + filmid + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each boolean goes out as one byte, 1 for true and 0 for false. The reader treats any
		// non-zero byte as true.
		dest.writeByte(this.is2flag ? (byte) 1 : (byte) 0);
		dest.writeByte(this.is_favorite ? (byte) 1 : (byte) 0);
		dest.writeByte(this.is_playing ? (byte) 1 : (byte) 0);
		dest.writeString(this.titletype);
		dest.writeString(this.title);
		dest.writeInt(this.typesf);
		dest.writeInt(this.tvsf);
		dest.writeString(this.last_source);
		dest.writeString(this.logo);
		// writeStringList accepts a null list, and createStringArrayList then returns null on the
		// reading side, so a null list survives the round trip as null.
		dest.writeStringList(this.urls);
		dest.writeStringList(this.decods);
		dest.writeStringList(this.sQs);
		dest.writeStringList(this.mthS);
		dest.writeByte(this.is_parseletv ? (byte) 1 : (byte) 0);
		dest.writeString(this.id);
		dest.writeString(this.letvurl);
		// index_plays goes through the generic writeList, which tags each element with its type so
		// that readList can rebuild the Integer values.
		dest.writeList(this.index_plays);
		dest.writeString(this.playback);
		dest.writeString(this.playback_method);
		dest.writeString(this.shifting);
		dest.writeString(this.shifting_method);
		// channelserver, filmid and is_adult are written in this order, not in declaration order,
		// and the Parcel constructor reads them in the same order.
		dest.writeString(this.channelserver);
		dest.writeString(this.filmid);
		dest.writeString(this.is_adult);
		dest.writeString(this.EpgName);
	}

	/**
	 * No-argument constructor that leaves every field at its declared default.
	 */
	public PlayBean() {
	}

	protected PlayBean(Parcel in) {
		this.is2flag = in.readByte() != 0;
		this.is_favorite = in.readByte() != 0;
		this.is_playing = in.readByte() != 0;
		this.titletype = in.readString();
		this.title = in.readString();
		this.typesf = in.readInt();
		this.tvsf = in.readInt();
		this.last_source = in.readString();
		this.logo = in.readString();
		this.urls = in.createStringArrayList();
		this.decods = in.createStringArrayList();
		this.sQs = in.createStringArrayList();
		this.mthS = in.createStringArrayList();
		this.is_parseletv = in.readByte() != 0;
		this.id = in.readString();
		this.letvurl = in.readString();
		// A fresh list is created first because readList appends into an existing list rather than
		// returning one. As a result, an index_plays that was null when written comes back as an
		// empty list.
		this.index_plays = new ArrayList<Integer>();
		// read in the same order as writeToParcel writes it
		in.readList(this.index_plays, Integer.class.getClassLoader());
		this.playback = in.readString();
		this.playback_method = in.readString();
		this.shifting = in.readString();
		this.shifting_method = in.readString();
		this.channelserver = in.readString();
		this.filmid = in.readString();
		this.is_adult = in.readString();
		this.EpgName = in.readString();
	}

	/**
	 * Required by the Parcelable contract. createFromParcel delegates to the protected Parcel
	 * constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<PlayBean> CREATOR = new Parcelable.Creator<PlayBean>() {
		@Override
		public PlayBean createFromParcel(Parcel source) {
			return new PlayBean(source);
		}

		@Override
		public PlayBean[] newArray(int size) {
			return new PlayBean[size];
		}
	};
}
