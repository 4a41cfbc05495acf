/*
 * Holds one video entry as plain mutable data: the scalar details of a title plus a nested
 * LinksBean, whose own nested GroupLinksBean carries a single href. Nothing here validates, parses
 * or derives values, so each getter returns exactly what was last set or what a constructor left.
 * Strings start as null and ints as 0 until set, so callers must treat 0 and null as unset. The
 * three constructors build a blank entry, an entry with only a name, or an entry with a category
 * id, name and type, with everything else left at those defaults.
 */
package com.albevex.cloudtvpro.bean;

/**
 * 视频列表项条目信息实体类
 */
public class HomeVodItemBean {
    /**
     * Field names keep their snake_case spelling. If a reflection-based JSON mapper such as Gson
     * fills these instances without naming annotations, each field name is the key it binds to, so
     * renaming a field silently stops it being filled.
     */
    private String vod_actor;
    private int vod_addtime;
    /**
     * vod_cid is the only numeric field any constructor sets, and it stays 0 when the entry is
     * built with the no-argument or name-only constructor.
     */
    private int vod_cid;
    private String vod_content;
    private String vod_director;
    private String vod_ename;
    private int vod_filmtime;
    /**
     * vod_gold is kept as a String, like vod_tmdb_rating and vod_tmdb_rating_5based below, so any
     * numeric comparison or sorting needs the caller to parse it and to handle null or non-numeric
     * text.
     */
    private String vod_gold;
    private int vod_id;
    private int vod_ispay;
    private String vod_length;
    private String vod_logo;
    private String vod_multiple;
    private String vod_name;
    private String vod_pic;
    private String vod_pic_slide;
    /**
     * vod_price, vod_ispay and vod_trysee are ints with no range check. An entry that was never
     * given them reports 0 for each, which cannot be told apart from a real 0.
     */
    private int vod_price;
    private String vod_series;
    private String vod_tmdb_rating;
    private String vod_tmdb_rating_5based;
    private int vod_total;
    private int vod_trysee;
    private String vod_type;
    private String vod_url;
    private int vod_year;
    /**
     * _links stays null unless set_links is called or a mapper fills it, so code that reaches into
     * get_links().getGroupLinks().getHref() must check each level for null.
     */
    private LinksBean _links;

    /**
     * Gives a fully blank entry, the form a reflective mapper can create before it fills the
     * fields.
     */
    public HomeVodItemBean() {
    }

    /**
     * Builds an entry that carries only a name: new HomeVodItemBean("Movies") gives getVod_name()
     * "Movies", vod_cid and vod_id 0, and every other String null.
     */
    public HomeVodItemBean(final String vodName) {
        this.vod_name = vodName;
    }

    /**
     * Sets the category id, name and type together: new HomeVodItemBean(3, "Drama", "tv") yields
     * getVod_cid() 3, getVod_name() "Drama" and getVod_type() "tv", and leaves _links null.
     */
    public HomeVodItemBean(int vodCid, String vodName, String vodType) {
        this.vod_cid = vodCid;
        this.vod_name = vodName;
        this.vod_type = vodType;
    }

    public String getVod_actor() {
        return vod_actor;
    }

    public int getVod_addtime() {
        return vod_addtime;
    }

    public int getVod_cid() {
        return vod_cid;
    }

    public String getVod_content() {
        return vod_content;
    }

    public String getVod_director() {
        return vod_director;
    }

    public String getVod_ename() {
        return vod_ename;
    }

    public int getVod_filmtime() {
        return vod_filmtime;
    }

    public String getVod_gold() {
        return vod_gold;
    }

    public int getVod_id() {
        return vod_id;
    }

    public int getVod_ispay() {
        return vod_ispay;
    }

    public String getVod_length() {
        return vod_length;
    }

    public String getVod_logo() {
        return vod_logo;
    }

    public String getVod_multiple() {
        return vod_multiple;
    }

    public String getVod_name() {
        return vod_name;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public String getVod_pic_slide() {
        return vod_pic_slide;
    }

    public int getVod_price() {
        return vod_price;
    }

    public String getVod_series() {
        return vod_series;
    }

    public String getVod_tmdb_rating() {
        return vod_tmdb_rating;
    }

    public String getVod_tmdb_rating_5based() {
        return vod_tmdb_rating_5based;
    }

    public int getVod_total() {
        return vod_total;
    }

    public int getVod_trysee() {
        return vod_trysee;
    }

    public String getVod_type() {
        return vod_type;
    }

    public String getVod_url() {
        return vod_url;
    }

    public int getVod_year() {
        return vod_year;
    }

    /**
     * Returns the stored nested object rather than a copy, so changes made through it show up in
     * this entry.
     */
    public LinksBean get_links() {
        return _links;
    }

    public void setVod_actor(String vod_actor) {
        this.vod_actor = vod_actor;
    }

    public void setVod_addtime(int vod_addtime) {
        this.vod_addtime = vod_addtime;
    }

    public void setVod_cid(int vod_cid) {
        this.vod_cid = vod_cid;
    }

    public void setVod_content(String vod_content) {
        this.vod_content = vod_content;
    }

    public void setVod_director(String vod_director) {
        this.vod_director = vod_director;
    }

    public void setVod_ename(String vod_ename) {
        this.vod_ename = vod_ename;
    }

    public void setVod_filmtime(int vod_filmtime) {
        this.vod_filmtime = vod_filmtime;
    }

    public void setVod_gold(String vod_gold) {
        this.vod_gold = vod_gold;
    }

    public void setVod_id(int vod_id) {
        this.vod_id = vod_id;
    }

    public void setVod_ispay(int vod_ispay) {
        this.vod_ispay = vod_ispay;
    }

    public void setVod_length(String vod_length) {
        this.vod_length = vod_length;
    }

    public void setVod_logo(String vod_logo) {
        this.vod_logo = vod_logo;
    }

    public void setVod_multiple(String vod_multiple) {
        this.vod_multiple = vod_multiple;
    }

    public void setVod_name(String vod_name) {
        this.vod_name = vod_name;
    }

    public void setVod_pic(String vod_pic) {
        this.vod_pic = vod_pic;
    }

    public void setVod_pic_slide(String vod_pic_slide) {
        this.vod_pic_slide = vod_pic_slide;
    }

    public void setVod_price(int vod_price) {
        this.vod_price = vod_price;
    }

    public void setVod_series(String vod_series) {
        this.vod_series = vod_series;
    }

    public void setVod_tmdb_rating(String vod_tmdb_rating) {
        this.vod_tmdb_rating = vod_tmdb_rating;
    }

    public void setVod_tmdb_rating_5based(String vod_tmdb_rating_5based) {
        this.vod_tmdb_rating_5based = vod_tmdb_rating_5based;
    }

    public void setVod_total(int vod_total) {
        this.vod_total = vod_total;
    }

    public void setVod_trysee(int vod_trysee) {
        this.vod_trysee = vod_trysee;
    }

    public void setVod_type(String vod_type) {
        this.vod_type = vod_type;
    }

    public void setVod_url(String vod_url) {
        this.vod_url = vod_url;
    }

    public void setVod_year(int vod_year) {
        this.vod_year = vod_year;
    }

    public void set_links(LinksBean _links) {
        this._links = _links;
    }

    /**
     * This LinksBean holds each link as a single String, while the RecommendPageBean item type of
     * the same name holds lists, so the two cannot be assigned to one another.
     */
    public static class LinksBean {
        private String episodes;
        private GroupLinksBean groupLinks;
        private String recommend;
        private String season_url;
        private String self;
        private String series;

        public String getEpisodes() {
            return episodes;
        }

        public GroupLinksBean getGroupLinks() {
            return groupLinks;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getSeason_url() {
            return season_url;
        }

        public String getSelf() {
            return self;
        }

        public String getSeries() {
            return series;
        }

        public void setEpisodes(String episodes) {
            this.episodes = episodes;
        }

        public void setGroupLinks(GroupLinksBean groupLinks) {
            this.groupLinks = groupLinks;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public void setSeason_url(String season_url) {
            this.season_url = season_url;
        }

        public void setSelf(String self) {
            this.self = self;
        }

        public void setSeries(String series) {
            this.series = series;
        }

        /**
         * A null groupLinks and a GroupLinksBean with a null href both mean there is no group
         * link, so callers must check both.
         */
        public static class GroupLinksBean {
            private String href;

            public String getHref() {
                return href;
            }

            public void setHref(String href) {
                this.href = href;
            }
        }
    }
}
