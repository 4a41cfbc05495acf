package com.albevex.cloudtvpro.vod.data;

/**
 * Envelope of the VOD REST answers: {"code":0,"msg":"success","data":...}.
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
