/*
 * Maps a payment-order response through Gson annotations: code, error and header at the top, and
 * the order id, checkout URL and QR-code string in DataBean. Each @SerializedName matches its
 * field name, so renaming a Java field keeps the JSON key stable. Fields are public and also have
 * getters and setters; neither path adds a null default.
 */
package com.albevex.cloudtvpro.tv.bean;

import com.google.gson.annotations.SerializedName;

public class TodayPayBean {

    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public DataBean data;
    @SerializedName("error")
    public String error;
    @SerializedName("header")
    public String header;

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

    public static class DataBean {
        @SerializedName("orderId")
        public String orderId;

        @SerializedName("checkoutUrl")
        public String checkoutUrl;

        /**
         * Kept as a raw string; this class does not build or check anything from it.
         */
        @SerializedName("qrCodeString")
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
