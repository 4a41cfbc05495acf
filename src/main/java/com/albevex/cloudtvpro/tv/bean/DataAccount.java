/*
 * Wraps an account response whose nested data holds account, combo, confirmation_code, expire_time
 * and password as strings. Only expire_time gets special handling: both its setter and its getter
 * replace null or empty text with "0", so callers can parse it as a number without a null check.
 */
package com.albevex.cloudtvpro.tv.bean;

import android.text.TextUtils;

public class DataAccount {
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
		private String account;
		private String combo;
		private String confirmation_code;
		private String expire_time;
		private String password;

		public String getAccount() {
			return account;
		}

		public String getCombo() {
			return combo;
		}

		public String getConfirmation_code() {
			return confirmation_code;
		}

		/**
		 * Normalising here as well as in the setter covers a field that was filled without the
		 * setter or never set. The first call also writes "0" back into the field, so calling this
		 * getter changes state. Example: with expire_time null, getExpire_time() returns "0", and
		 * the field then holds "0".
		 */
		public String getExpire_time() {
			if(TextUtils.isEmpty(expire_time)){
				expire_time="0";
			}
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

		public void setConfirmation_code(String confirmation_code) {
			this.confirmation_code = confirmation_code;
		}

		public void setExpire_time(String expire_time) {
			// TextUtils.isEmpty treats both null and "" as empty. A blank value such as " " is not
			// empty and is stored unchanged.
			if(TextUtils.isEmpty(expire_time)){
				expire_time="0";
			}
			this.expire_time = expire_time;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
}
