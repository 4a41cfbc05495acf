/*
 * Holds a message response: error and header at the top and the message details in the nested
 * DataBean. Every value, including display_second and version, is kept as a String, so any numeric
 * use needs parsing by the caller. No getter substitutes a default, so each returns null until
 * set, and getData is null when the response carries no data.
 */
package com.albevex.cloudtvpro.tv.bean;

public class SimplenessMsgBean {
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
     * Static nested holder for the message payload, so it can be created without an outer
     * instance.
     */
    public static class DataBean {
        private String content;
        private String display_second;
        private String exp_content;
        private String probation;
        private String version;

        public String getContent() {
            return content;
        }

        public String getDisplay_second() {
            return display_second;
        }

        public String getExp_content() {
            return exp_content;
        }

        public String getProbation() {
            return probation;
        }

        public String getVersion() {
            return version;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDisplay_second(String display_second) {
            this.display_second = display_second;
        }

        public void setExp_content(String exp_content) {
            this.exp_content = exp_content;
        }

        public void setProbation(String probation) {
            this.probation = probation;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
