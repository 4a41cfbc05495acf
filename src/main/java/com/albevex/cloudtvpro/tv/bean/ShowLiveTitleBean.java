/*
 * Holds a live title name with a visibility flag; each new instance starts visible, and the name
 * getter maps null to an empty string.
 */
package com.albevex.cloudtvpro.tv.bean;

import java.io.Serializable;

public class ShowLiveTitleBean implements Serializable{
	
	String TitleName;
	boolean IsShow;
	public ShowLiveTitleBean(String TitleName){
		this.TitleName=TitleName;
		IsShow=true;
	}
	
	public String getTitleName() {
		return TitleName==null?"":TitleName;
	}
	public boolean isShow() {
		return IsShow;
	}
	public void setShow(boolean isShow) {
		this.IsShow = isShow;
	}
	public void setTitleName(String TitleName) {
		this.TitleName = TitleName;
	}
}
