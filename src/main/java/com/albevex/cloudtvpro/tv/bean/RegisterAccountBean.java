/*
 * Wraps an account-registration response: code, error and header, plus a data section with
 * account, combo, expire_time and password as strings. getCode() returns an empty string in place
 * of null, so code comparisons need no null check, while every data getter returns exactly what
 * was stored.
 */
package com.albevex.cloudtvpro.tv.bean;

public class RegisterAccountBean {


	private String code;
	private DataBean data;
	private String error;
	private String header;

	public String getCode() {
		return code==null?"":code;}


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
		private String expire_time;
		private String password;

		public String getAccount() {
			return account;
		}

		public String getCombo() {
			return combo;
		}

		/**
		 * Unlike the DataAccount version, expire_time here is not defaulted to "0". It may be null
		 * or empty and must be checked before it is parsed.
		 */
		public String getExpire_time() {
			return expire_time;
		}

		public String getPassword() {
			return password;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public void setCombo(String combo) {
			this.combo = combo;
		}

		public void setExpire_time(String expire_time) {
			this.expire_time = expire_time;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
}
