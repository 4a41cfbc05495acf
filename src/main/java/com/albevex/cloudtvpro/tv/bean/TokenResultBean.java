/*
 * Holds a token response as six strings. Every getter returns an empty string in place of null, so
 * callers can use equals or isEmpty on any field without a null check. expire is kept as text, not
 * as a number.
 */
package com.albevex.cloudtvpro.tv.bean;

public class TokenResultBean {
	String code;
	String error;
	String expire;
	String header;
	String mac;
	String token;
	public String getCode() {
		return code==null?"":code;
	}
	public String getError() {
		return error==null?"":error;
	}
	public String getExpire() {
		return expire==null?"":expire;
	}
	public String getHeader() {
		return header==null?"":header;
	}
	public String getMac() {
		return mac==null?"":mac;
	}
	public String getToken() {
		return token==null?"":token;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setError(String error) {
		this.error = error;
	}
	public void setExpire(String expire) {
		this.expire = expire;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
}
