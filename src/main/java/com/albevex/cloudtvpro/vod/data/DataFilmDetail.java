/*
 * Carries the details of one title as a Serializable value object: names, images, cast, type,
 * area, intro text, links, year, ids and several numeric fields. Five constructors fill different
 * subsets of fields, and only the first URL-decodes the intro text. Whatever a constructor leaves
 * out stays null, or 0 for ints, with sid at -1, until a setter fills it. The remaining getters
 * and setters only store or return a field.
 */
package com.albevex.cloudtvpro.vod.data;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class DataFilmDetail implements Serializable
{
	/**
	 * Returns an empty string whatever the object holds.
	 */
	public String getClassID() {
		return "";
	}
	/**
	 * Sets every field it takes, including director, but not duration; info is decoded before it
	 * is stored.
	 */
	public DataFilmDetail(String name, String img, String backgroudImg,
						  String act, String type, String area, String director, String info, String url,
						  String detail_url, String year, String aid, String tid, int vod_multiple)
	{
		super();
		this.name = name;
		this.img = img;
		this.backgroudImg = backgroudImg;
		this.act = act;
		this.type = type;
		this.area = area;
		try {
			// Decodes percent escapes as UTF-8 and turns '+' into a space, so "a+b%2Cc" is stored
			// as "a b,c".
			info = URLDecoder.decode(info,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}


		this.info = info;
		this.url = url;
		this.detail_url = detail_url;
		this.year = year;
		this.TID = tid;
		this.AID = aid;
		this.vod_multiple = vod_multiple;
		this.director = director;
	}


	/**
	 * Takes director and duration as the last two arguments, unlike the first constructor, and
	 * stores info exactly as given without decoding.
	 */
	public DataFilmDetail(String name, String img, String backgroudImg,
			String act, String type, String area, 
			 String info, String url,
			String detail_url, String year, String aid, String tid, int vod_multiple,
			String director,String duration) 
	{
		super();
		this.name = name;
		this.img = img;
		this.backgroudImg = backgroudImg;
		this.act = act;
		this.type = type;
		this.area = area;
		this.info = info;
		this.url = url;
		this.detail_url = detail_url;
		this.year = year;
		this.TID = tid;
		this.AID = aid;
		this.vod_multiple = vod_multiple;
		this.director = director;
		this.duration = duration;
	}

	/**
	 * Fills only name, img and url; other strings stay null and the ints 0, except sid.
	 */
	public DataFilmDetail(String name, String img, String url) 
	{
		super();
		this.name = name;
		this.img = img;
		this.url = url;
	}
	
	public DataFilmDetail() 
	{
		super();
	}
	
	
	/*
	 *  名字
	 */
	private String name;

	/*
	 * 图片
	 *
	 * */
	private String img;

	private String act;

	/*
	 * 视频类型
	 *
	 * */
	private String type;

	/*
	 * 视频地区
	 *
	 * */
	private String area;

	/*
	 * 视频简介
	 *
	 * */
	private String info;

	/*
	 * 视频播放链接
	 *
	 * */
	private String url;

	/*
	 * 视频详情链接
	 *
	 * */
	private String detail_url;

	/*
	 * 视频年份
	 *
	 * */
	private String year;

	/*
	 * TID
	 *
	 * */
	private String TID;

	/*
	 * AID
	 *
	 * */
	private String AID;

	/**
	 * No constructor assigns sid, so it stays -1 until setSid is called.
	 */
	private int sid = -1;
	private int vod_multiple;
	/**
	 * Set only through setVod_total; no constructor fills it.
	 */
	private int vod_total;
	private String director;

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	/**
	 * Filled only by the constructor that takes it or by setDuration.
	 */
	private String duration;

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getVod_multiple() {
		return vod_multiple;
	}

	public void setVod_multiple(int vod_multiple) {
		this.vod_multiple = vod_multiple;
	}

	public int getVod_total() {
		return vod_total;
	}

	public void setVod_total(int vod_total) {
		this.vod_total = vod_total;
	}

	/**
	 * vod_length
	 */


	private String vod_length;

	public String getVod_length() {
		return vod_length;
	}

	public void setVod_length(String vod_length) {
		this.vod_length = vod_length;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getTID() {
		return TID;
	}

	public void setTID(String TID) {
		this.TID = TID;
	}

	/**
	 * Seven-field constructor with no background image, links, year or ids; info is stored without
	 * decoding.
	 */
	public DataFilmDetail(String name, String img, String act, String type, String area, String info, String url) {
		super();
		this.name = name;
		this.img = img;
		this.act = act;
		this.type = type;
		this.area = area;
		this.info = info;
		this.url = url;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getAID() {
		return AID;
	}

	public void setAID(String aID) {
		this.AID = aID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<DataFilmLink> getDataFilmLinkList() {
		return dataFilmLinkList;
	}

	public void setDataFilmLinkList(List<DataFilmLink> dataFilmLinkList) {
		this.dataFilmLinkList = dataFilmLinkList;
	}

	/**
	 * Stays null until setDataFilmLinkList is called; the list is kept by reference, not copied.
	 */
	private List<DataFilmLink> dataFilmLinkList;
	
	private String backgroudImg;

	/**
	 * Set only by setMovieFlag and 0 otherwise.
	 */
	private int movieFlag;

	private String rating;//评分

	private String logo;//影片logo

	private String poster;

	public String getBackgroudImg() {
		return backgroudImg;
	}

	public void setBackgroudImg(String backgroudImg) {
		this.backgroudImg = backgroudImg;
	}

	public int getMovieFlag() {
		return movieFlag;
	}

	public void setMovieFlag(int movieFlag) {
		this.movieFlag = movieFlag;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}


}
