/*
 * Holds a payment response envelope: error and header strings alongside a DataBean that carries a
 * url and a formField, all stored exactly as given with no checks.
 */
package com.albevex.cloudtvpro.bean;

public class LocalPayBean {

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

    /**
     * data stays null until it is set, so check it before calling getUrl or getFormField.
     */
    public static class DataBean {

        private String formField;
        private String url;

        public String getFormField() {
            return formField;
        }

        public String getUrl() {
            return url;
        }

        public void setFormField(String formField) {
            this.formField = formField;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
