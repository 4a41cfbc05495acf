/*
 * Holds a header, an error and an optional Data carrying a cmd string. It is built through one of
 * two constructors, and getError_cn turns known error codes into Chinese user messages.
 */
package com.albevex.cloudtvpro.tv.data;

public class DataRes {

    private String header;
    private String error;
    private Data data;

    public DataRes(String mHeader,String mError){
        header=mHeader;
        error=mError;
    }

    public Data getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    /**
     * Matches error exactly against fixed English codes. For example, "uid not enable" gives the
     * device-unavailable message, while any unlisted text, even with other case or extra spaces,
     * falls through to the generic other-error message. error must be set before calling.
     */
    public String getError_cn() {
        if (error.equals("uid not exist")||error.equals("uid not register")) {
            return "设备不存在，请联系代理商";
        } else if (error.equals("uid not enable")) {
            return "设备不可用，请联系代理商";
        } else if (error.equals("uid is black list")) {
            return "设备已是黑名单，请联系代理商";
        }else if (error.equals("uid not mac")||error.equals("operate database error")) {
            return "数据不符合要求，请重新再试";
        }
        return "其他错误";
    }

    public String getHeader() {
        return header;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public DataRes(String mHeader,String mError,Data mData) {
        header = mHeader;
        error = mError;
        data = mData;

    }

    /**
     * Non-static inner class, so creating one needs an enclosing DataRes instance.
     */
    public class Data{

        private String cmd;

        public String getCmd() {
            return this.cmd;
        }
        public void setCmd(String cmd) {
            this.cmd = cmd;
        }
    }
}
