/*
 * Wraps a response that returns a payment link: error and header strings, and a data section
 * holding a qrcode string and a url. No getter supplies a default, so a missing data section
 * leaves getData() null, and callers must check it before reading either value.
 */
package com.albevex.cloudtvpro.tv.bean;

public class BuyLiveOrderPayUrlBean {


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
		private String qrcode;
		private String url;

		public String getQrcode() {
			return qrcode;
		}

		public String getUrl() {
			return url;
		}

		public void setQrcode(String qrcode) {
			this.qrcode = qrcode;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
