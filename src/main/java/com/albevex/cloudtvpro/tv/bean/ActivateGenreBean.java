/*
 * Wraps an activation response: a status code, error and header text, and a nested data section
 * with account, combo and an integer expire_time. The code and combo getters turn null into an
 * empty string, so callers can compare them without a null check; every other getter returns the
 * stored value unchanged.
 */
package com.albevex.cloudtvpro.tv.bean;

public class ActivateGenreBean {

	private String code;
	private DataBean data;
	private String error;
	private String header;

	public String getCode() {
		return code==null?"":code;
	}

	public DataBean getData() {
		return data;
	}

	public String getError() {
		return error;
	}

	public String getHeader() {
		return header;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public static class DataBean {
		private String account;
		private String combo;
		private int expire_time;

		public String getAccount() {
			return account;
		}

		public String getCombo() {
			return combo==null?"":combo;
		}

		public int getExpire_time() {
			return expire_time;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public void setCombo(String combo) {
			this.combo = combo;
		}

		public void setExpire_time(int expire_time) {
			this.expire_time = expire_time;
		}
	}
}
