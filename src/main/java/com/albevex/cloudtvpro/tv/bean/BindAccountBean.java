/*
 * Wraps an account-binding response: code, error and header strings, plus a data section carrying
 * account, confirmation_code and password. Unlike the activation and registration wrappers,
 * getCode() here returns null as stored rather than an empty string, so callers must null-check
 * it.
 */
package com.albevex.cloudtvpro.tv.bean;

public class BindAccountBean {


	private String code;
	private DataBean data;
	private String error;
	private String header;

	public String getCode() {
		return code;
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

	/**
	 * All three fields start null and stay null until their setters are called.
	 */
	public static class DataBean {
		private String account;
		private String confirmation_code;
		private String password;

		public String getAccount() {
			return account;
		}

		public String getConfirmation_code() {
			return confirmation_code;
		}

		public String getPassword() {
			return password;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public void setConfirmation_code(String confirmation_code) {
			this.confirmation_code = confirmation_code;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
}
