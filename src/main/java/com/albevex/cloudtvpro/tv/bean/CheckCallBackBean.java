/*
 * Carries the result of a callback check: error and header strings, plus a data section with
 * confirmation_code and status. Status is kept as a raw string, and every getter returns the
 * stored value, null included, so callers compare strings and must guard against a null data
 * section.
 */
package com.albevex.cloudtvpro.tv.bean;

public class CheckCallBackBean {


	private DataBean data;
	private String error;
	private String header;

	public DataBean getData() {
		return data;
	}

	public String getError() {
		return error;
	}

	public String getHeader() {
		return header;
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
		private String confirmation_code;
		private String status;

		public String getConfirmation_code() {
			return confirmation_code;
		}

		public String getStatus() {
			return status;
		}

		public void setConfirmation_code(String confirmation_code) {
			this.confirmation_code = confirmation_code;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
