/*
 * Holds a renewal-order response: a return code, error and header at the top, with the order
 * details in the nested DataBean. Both classes are Serializable with fixed serialVersionUID
 * values, so instances can be passed or stored as serialized objects. Changing a field's type or
 * either id breaks reading copies serialized earlier. Only getCode guards against null; every
 * other getter returns exactly what was set.
 */
package com.albevex.cloudtvpro.tv.bean;

import java.io.Serializable;

public class RenewalAccountOnlineBean implements Serializable {
    private static final long serialVersionUID = 333333331111213L;
    private String code;//返回码
    private DataBean data;
    private String error;
    private String header;

    public String getCode() {
        // Never returns null: an unset code reads as an empty string, so callers can compare it
        // directly without a null check.
        return code == null ? "" : code;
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

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 333333331111214L;

        /**
         * The four order fields and paypal_type start as empty strings, so their getters return ""
         * rather than null until set; pay_code_url and short_url have no such default and stay
         * null.
         */
        private String order_sign = "";//订单编号
        private String order_money = "";//订单金额
        private String order_uid = "";//订单用户
        private String order_info = "";//订单信息
        /**
         * Primitive, so it reads false when never set.
         */
        private boolean hot_pay;
        private String pay_code_url;//支付二维码连接
        private String short_url;//支付短连接
        private long expire;//有效时间
        private String paypal_type="";

        public long getExpire() {
            return expire;
        }

        public String getOrder_info() {
            return order_info;
        }

        public String getOrder_money() {
            return order_money;
        }

        public String getOrder_sign() {
            return order_sign;
        }

        public String getOrder_uid() {
            return order_uid;
        }

        public String getPay_code_url() {
            return pay_code_url;
        }

        public String getPaypal_type() {
            return paypal_type;
        }

        public String getShort_url() {
            return short_url;
        }

        public boolean isHot_pay() {
            return hot_pay;
        }

        public void setExpire(long expire) {
            this.expire = expire;
        }

        public void setHot_pay(boolean hot_pay) {
            this.hot_pay = hot_pay;
        }

        public void setOrder_info(String order_info) {
            this.order_info = order_info;
        }

        public void setOrder_money(String order_money) {
            this.order_money = order_money;
        }

        public void setOrder_sign(String order_sign) {
            this.order_sign = order_sign;
        }

        public void setOrder_uid(String order_uid) {
            this.order_uid = order_uid;
        }

        public void setPay_code_url(String pay_code_url) {
            this.pay_code_url = pay_code_url;
        }

        public void setPaypal_type(String paypal_type) {
            this.paypal_type = paypal_type;
        }

        public void setShort_url(String short_url) {
            this.short_url = short_url;
        }

        /**
         * Overload taking an int that widens into the same long field, so setExpire(30) and
         * setExpire(30L) store the same value.
         */
        public void setExpire(int expire) {
            this.expire = expire;
        }
    }
}
