/*
 * Holds a response whose data carries a url, a force_update flag, an md5 string, type, classes,
 * ver, content text and a save_position. Every value, including force_update and ver, is a String,
 * so callers must parse or compare text themselves. No getter supplies a default, so each returns
 * null until set. The class only carries values: it does not download, hash or compare anything.
 */
package com.albevex.cloudtvpro.tv.data;

public class DataApk {

    private DataBean data;
    private String header;
    private String error;

    /**
     * Null until setData or a parser fills it; check it before reading the nested fields.
     */
    public DataBean getData() {
        return data;
    }

    public String getHeader() {
        return header;
    }

    public String getError() {
        return error;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setError(String error) {
        this.error = error;
    }

    public static class DataBean {

        private String url;
        private String force_update;
        /**
         * Stored exactly as given; comparing it with a computed digest, including the letter case
         * used, is left to the caller.
         */
        private String md5;
        private String type;
        private String classes;
        private String ver;
        private String content;
        private String save_position;

        public String getSave_position() {
            return save_position;
        }

        public void setSave_position(String save_position) {
            this.save_position = save_position;
        }

        public String getUrl() {
            return url;
        }

        public String getForce_update() {
            return force_update;
        }

        public String getMd5() {
            return md5;
        }

        public String getType() {
            return type;
        }

        public String getClasses() {
            return classes;
        }

        public String getVer() {
            return ver;
        }

        public String getContent() {
            return content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setForce_update(String force_update) {
            this.force_update = force_update;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setClasses(String classes) {
            this.classes = classes;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
