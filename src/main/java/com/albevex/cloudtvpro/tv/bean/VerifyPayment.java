package com.albevex.cloudtvpro.tv.bean;

/**
 * Holds a payment-check response: error and header at the top and the check result in DataBean.
 * Getters return null until set.
 */
public class VerifyPayment {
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
        /**
         * Primitive, so it reads false whenever it was never set; a missing status therefore looks
         * the same as an explicit false.
         */
        private boolean status;
        /**
         * The invoice number and pay type are plain strings with no default.
         */
        private String invoice_number;
        private String paytype;

        public boolean isStatus() {
            return status;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getInvoice_number() {
            return invoice_number;
        }

        public void setInvoice_number(String invoice_number) {
            this.invoice_number = invoice_number;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }
    }
}
