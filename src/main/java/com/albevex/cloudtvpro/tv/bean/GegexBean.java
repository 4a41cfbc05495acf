/*
 * Holds a nested response whose data section carries a version string and a list of entries. Each
 * entry has an id, url, method, referer, an integer expire_time and an android section. The
 * android section pairs a preg_level string with a regex holder of three string lists. Everything
 * is plain storage with getters and setters, and no list is defaulted, so any level may be null;
 * readers walk getData(), then its getData() list, then each entry's getAndroid().getRegex(),
 * checking for null at every step.
 */
package com.albevex.cloudtvpro.tv.bean;

import java.util.List;

public class GegexBean {


	private DataBeanX data;
	private String error;
	private String header;

	public DataBeanX getData() {
		return data;
	}

	public String getError() {
		return error;
	}

	public String getHeader() {
		return header;
	}

	public void setData(DataBeanX data) {
		this.data = data;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * Named DataBeanX to keep it apart from the inner DataBean list element. The outer data key
	 * holds this object, and its own data key holds the list.
	 */
	public static class DataBeanX {
		private String version;
		private List<DataBean> data;

		public String getVersion() {
			return version;
		}

		public List<DataBean> getData() {
			return data;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setData(List<DataBean> data) {
			this.data = data;
		}

		/**
		 * One list entry. id and expire_time are ints that default to 0 when absent, so a stored 0
		 * cannot be told apart from a missing value.
		 */
		public static class DataBean {
			private AndroidBean android;
			private int expire_time;
			private int id;
			private String method;
			private String referer;
			private String url;

			public AndroidBean getAndroid() {
				return android;
			}

			public int getExpire_time() {
				return expire_time;
			}

			public int getId() {
				return id;
			}

			public String getMethod() {
				return method;
			}

			public String getReferer() {
				return referer;
			}

			public String getUrl() {
				return url;
			}

			public void setAndroid(AndroidBean android) {
				this.android = android;
			}

			public void setExpire_time(int expire_time) {
				this.expire_time = expire_time;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setMethod(String method) {
				this.method = method;
			}

			public void setReferer(String referer) {
				this.referer = referer;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			/**
			 * preg_level is held as a string rather than a number and is returned exactly as
			 * stored.
			 */
			public static class AndroidBean {
				private String preg_level;
				private RegexBeanX regex;

				public String getPreg_level() {
					return preg_level;
				}

				public RegexBeanX getRegex() {
					return regex;
				}

				public void setPreg_level(String preg_level) {
					this.preg_level = preg_level;
				}

				public void setRegex(RegexBeanX regex) {
					this.regex = regex;
				}

				/**
				 * Each list is returned by reference and stays null when its key is absent.
				 */
				public static class RegexBeanX {
					// field names match the JSON keys of the response
					private List<String> i;
					private List<String> ii;
					private List<String> iii;

					public List<String> getI() {
						return i;
					}

					public List<String> getIi() {
						return ii;
					}

					public List<String> getIii() {
						return iii;
					}

					public void setI(List<String> i) {
						this.i = i;
					}

					public void setIi(List<String> ii) {
						this.ii = ii;
					}

					public void setIii(List<String> iii) {
						this.iii = iii;
					}
				}
			}
		}
	}
}
