/*
 * Records one watched title by its tid, id, name and images, plus optional descriptive fields.
 * Four constructors fill different subsets of these. getUrl builds the title's address from
 * AppConfig.movieClassUrlPrefix and the id rather than from a stored field.
 */
package com.albevex.cloudtvpro.vod.data;

import app.common.AppConfig;

public class DataFilmHistory {


	/**
	 * Leaves the descriptive fields and imgbg_url null.
	 */
	public DataFilmHistory(String tid, String id, String name, String img_url, String detail_url, int vod_multiple) {
		super();
		Tid = tid;
		this.id = id;
		this.name = name;
		this.img_url = img_url;
		this.detail_url = detail_url;
		this.vod_multiple = vod_multiple;
	}

	public DataFilmHistory(String tid, String id, String name, String img_url, String act,
						   String director, String type, String area, String info,
						   String year, String detail_url, int vod_multiple) {
		super();
		Tid = tid;
		this.id = id;
		this.name = name;
		this.img_url = img_url;
		this.act = act;
		this.director = director;
		this.type = type;
		this.area = area;
		this.info = info;
		this.year = year;
		this.detail_url = detail_url;
		this.vod_multiple = vod_multiple;
	}

	private String director;
	private String act;
	private String type;
	private String area;
	private String info;
	private String year;

	/**
	 * Capitalised field, so constructors assign it without "this." because no parameter shadows
	 * it.
	 */
	private String Tid;
	private String id;
	private String name;
	private String img_url;

	private String imgbg_url;

	public String getImgbg_url() {

		// Returns "" instead of null, so a history built by a constructor without imgbg_url still
		// yields a usable string.
		return imgbg_url == null ? "" : imgbg_url;
	}

	public void setImgbg_url(String imgbg_url) {
		this.imgbg_url = imgbg_url;
	}

	private String detail_url;
	/**
	 * Has no setter, so only the constructors set it; the four-argument one leaves it 0.
	 */
	private int vod_multiple;

	/**
	 * Like the six-argument constructor, but also stores imgbg_url.
	 */
	public DataFilmHistory(String tid, String id, String name, String img_url,String imgbg_url, String detail_url, int vod_multiple) {
		super();
		Tid = tid;
		this.id = id;
		this.name = name;
		this.img_url = img_url;
		this.imgbg_url = imgbg_url;
		this.detail_url = detail_url;
		this.vod_multiple = vod_multiple;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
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

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public int getVod_multiple() {
		return vod_multiple;
	}

	/**
	 * Leaves detail_url and all descriptive fields null and vod_multiple 0.
	 */
	public DataFilmHistory(String tid, String id, String name, String img_url) {
		super();
		Tid = tid;
		this.id = id;
		this.name = name;
		this.img_url = img_url;
	}

	public String getUrl() {
		// Builds the string at call time, so it follows setId. With id "42" the result is the
		// prefix followed by "42", and a null id appends the text "null".
		return AppConfig.movieClassUrlPrefix+id;
	}

	// The URL is always derived from the id, so setting it has no effect.
	public void setUrl(String url) {
	}

	public String getTid() {
		return Tid;
	}

	public void setTid(String tid) {
		Tid = tid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	
	
}
