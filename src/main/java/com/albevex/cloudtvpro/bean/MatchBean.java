/*
 * Wraps a response whose data maps each String key to a list of SourceBean entries, alongside
 * error and header strings. Each SourceBean holds a title in two fields, a picture, a referrer, a
 * source and a url.
 */
package com.albevex.cloudtvpro.bean;

import java.util.LinkedHashMap;
import java.util.List;

public class MatchBean {

    private String error;
    private String header;
    /**
     * data is declared as LinkedHashMap, so iteration follows insertion order. If key "a" is put
     * before "b", the entries come back a then b, an order a plain HashMap does not promise.
     */
    private LinkedHashMap<String,List<SourceBean>> data;

    public LinkedHashMap<String, List<SourceBean>> getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getHeader() {
        return header;
    }

    public void setData(LinkedHashMap<String, List<SourceBean>> data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Each SourceBean field is a String that may be null, with no checks.
     */
    public static class SourceBean {
        private String pic;
        private String referrer;
        private String source;
        private String title;
        private String title_en;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getReferrer() {
            return referrer;
        }

        public String getSource() {
            return source;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_en() {
            return title_en;
        }

        public String getUrl() {
            return url;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setReferrer(String referrer) {
            this.referrer = referrer;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitle_en(String title_en) {
            this.title_en = title_en;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
