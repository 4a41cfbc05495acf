/*
 * Holds a two-part account response: a user section and a server section, each a nested bean
 * reached through getters on the outer object. Every member is a plain field with a getter and a
 * setter. Nothing is computed, validated or defaulted, so any key missing from the source stays
 * null, false or 0. Callers read getUser_info() or getServer_info() first and must check the
 * result for null before going deeper, since the outer setters accept null.
 */
package com.albevex.cloudtvpro.tv.bean;

import java.util.List;

public class AccountExpiredBean {


	/**
	 * The snake_case names are kept as they stand, and any mapping that matches fields by name
	 * depends on them matching the incoming keys exactly.
	 */
	private ServerInfoBean server_info;
	private UserInfoBean user_info;

	public ServerInfoBean getServer_info() {
		return server_info;
	}

	public UserInfoBean getUser_info() {
		return user_info;
	}

	public void setServer_info(ServerInfoBean server_info) {
		this.server_info = server_info;
	}

	public void setUser_info(UserInfoBean user_info) {
		this.user_info = user_info;
	}

	/**
	 * User section of the response. Most values are kept as strings, including counts such as
	 * active_cons and max_connections, so callers must parse them before comparing them as
	 * numbers; auth is the only int.
	 */
	public static class UserInfoBean {
		private String active_cons;
		private int auth;
		private String created_at;
		private String exp_date;
		private String is_trial;
		private String max_connections;
		private String message;
		private String password;
		private String status;
		private String username;
		/**
		 * May be null when absent. The getter returns the stored list reference itself, so a
		 * caller that modifies the returned list changes this bean's state.
		 */
		private List<String> allowed_output_formats;

		public String getActive_cons() {
			return active_cons;
		}

		public List<String> getAllowed_output_formats() {
			return allowed_output_formats;
		}

		public int getAuth() {
			return auth;
		}

		public String getCreated_at() {
			return created_at;
		}

		public String getExp_date() {
			return exp_date;
		}

		public String getIs_trial() {
			return is_trial;
		}

		public String getMax_connections() {
			return max_connections;
		}

		public String getMessage() {
			return message;
		}

		public String getPassword() {
			return password;
		}

		public String getStatus() {
			return status;
		}

		public String getUsername() {
			return username;
		}

		public void setActive_cons(String active_cons) {
			this.active_cons = active_cons;
		}

		public void setAllowed_output_formats(List<String> allowed_output_formats) {
			this.allowed_output_formats = allowed_output_formats;
		}

		public void setAuth(int auth) {
			this.auth = auth;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		public void setExp_date(String exp_date) {
			this.exp_date = exp_date;
		}

		public void setIs_trial(String is_trial) {
			this.is_trial = is_trial;
		}

		public void setMax_connections(String max_connections) {
			this.max_connections = max_connections;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setUsername(String username) {
			this.username = username;
		}
	}

	/**
	 * Server section. The ports are strings, process is a boolean that defaults to false, and
	 * timestamp_now is an int, so it can hold values only up to 2147483647.
	 */
	public static class ServerInfoBean {
		private String https_port;
		private String port;
		private boolean process;
		private String rtmp_port;
		private String server_protocol;
		private String time_now;
		private int timestamp_now;
		private String timezone;
		private String url;

		public String getHttps_port() {
			return https_port;
		}

		public String getPort() {
			return port;
		}

		public String getRtmp_port() {
			return rtmp_port;
		}

		public String getServer_protocol() {
			return server_protocol;
		}

		public String getTime_now() {
			return time_now;
		}

		public int getTimestamp_now() {
			return timestamp_now;
		}

		public String getTimezone() {
			return timezone;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * The boolean getter uses the is- prefix, so bean-style property lookups see it as process
		 * rather than isProcess.
		 */
		public boolean isProcess() {
			return process;
		}

		public void setHttps_port(String https_port) {
			this.https_port = https_port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public void setProcess(boolean process) {
			this.process = process;
		}

		public void setRtmp_port(String rtmp_port) {
			this.rtmp_port = rtmp_port;
		}

		public void setServer_protocol(String server_protocol) {
			this.server_protocol = server_protocol;
		}

		public void setTime_now(String time_now) {
			this.time_now = time_now;
		}

		public void setTimestamp_now(int timestamp_now) {
			this.timestamp_now = timestamp_now;
		}

		public void setTimezone(String timezone) {
			this.timezone = timezone;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
