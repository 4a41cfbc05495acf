/*
 * Simple XML model of a login reply that is also Serializable. With strict=false the parser skips
 * unknown content, but each @Element field is required by Simple's default. A reply missing
 * success, username, message, token, playkey or ver therefore fails to parse. children, expire, ip
 * and location are not annotated and are filled only through their setters.
 */
package com.albevex.cloudtvpro.tv.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

@Root(strict = false)
public class LoginInfo implements Serializable {
    @Element
    private String success;
    @Element
    private String username;
    @Element
    private String message;
    @Element
    private String token;
    @Element
    private String playkey;

    private String children;
    private float expire;
    @Element
    private String ver;

    private String ip;
    private String location;

    public String getChildren() {
        return children;
    }

    public float getExpire() {
        return expire;
    }

    public String getIp() {
        return ip;
    }

    public String getLocation() {
        return location;
    }

    public String getMessage() {
        return message;
    }

    public String getPlaykey() {
        return playkey;
    }

    public String getSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getVer() {
        return ver;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setExpire(float expire) {
        this.expire = expire;
    }

    /**
     * Returns this so calls can be chained, for example info.setIp(a).setLocation(b); setLocation
     * works the same way.
     */
    public LoginInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public LoginInfo setLocation(String location) {
        this.location = location;
        return this;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlaykey(String playkey) {
        this.playkey = playkey;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        // Lists the bound fields twice, directly and through their getters, then appends the
        // class, the identity hash code and Object.toString, which is the class name followed by @
        // and that hash code in hex. ip, location, children and expire are left out.
        return "LoginInfo [success=" + success + ", userName=" + username + ", messsage=" + message + ", token=" + token
                + ", playkey=" + playkey + ", getSuccess()=" + getSuccess() + ", getUsername()=" + getUsername()
                + ", getMessage()=" + getMessage() + ", getToken()="
                + getToken() + ", getPlaykey()=" + getPlaykey() + ", getClass()=" + getClass() + ", hashCode()="
                + hashCode() + ", toString()=" + super.toString() + "]";
    }

}
