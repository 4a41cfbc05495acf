package com.albevex.cloudtvpro.tv.bean;

import i6.c_2;

/**
 * Fields are public and have no getters or setters, unlike the other beans.
 */
public class PostPaypalMeSuccessBean {


	@c_2(value = "data")
	public DataBean data;
	@c_2(value = "error")
	public String error;
	@c_2(value = "header")
	public String header;

	public static class DataBean {
		@c_2(value = "msg")
		public String msg;
	}
}
