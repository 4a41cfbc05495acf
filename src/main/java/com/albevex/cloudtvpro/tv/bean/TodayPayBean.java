package com.albevex.cloudtvpro.tv.bean;

import i6.c_2;

/**
 * Each field is public and also has a getter and setter; both reach the same field. Each
 * annotation string equals its field name.
 */
public class TodayPayBean {

    @c_2("code")
    public String code;
    @c_2("data")
    public DataBean data;
    @c_2("error")
    public String error;
    @c_2("header")
    public String header;

    /**
     * May return null, unlike RenewalAccountOnlineBean.getCode, which turns null into "".
     */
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
     * orderId, checkoutUrl and qrCodeString are each null when absent.
     */
    public static class DataBean {
        @c_2("orderId")
        public String orderId;

        @c_2("checkoutUrl")
        public String checkoutUrl;

        @c_2("qrCodeString")
        public String qrCodeString;

        public String getCheckoutUrl() {
            return checkoutUrl;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getQrCodeString() {
            return qrCodeString;
        }

        public void setCheckoutUrl(String checkoutUrl) {
            this.checkoutUrl = checkoutUrl;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setQrCodeString(String qrCodeString) {
            this.qrCodeString = qrCodeString;
        }
    }
}
