/*
 * Gson model of a payment-success reply with data, error and header fields, where data holds a
 * single msg string. Each @SerializedName pins its JSON key, so the Java fields can be renamed
 * without changing the mapping.
 */
package com.albevex.cloudtvpro.tv.bean;

import com.google.gson.annotations.SerializedName;

public class PostPaypalMeSuccessBean {


	@SerializedName(value = "data")
	public DataBean data;
	@SerializedName(value = "error")
	public String error;
	@SerializedName(value = "header")
	public String header;

	public static class DataBean {
		@SerializedName(value = "msg")
		public String msg;
	}
}
