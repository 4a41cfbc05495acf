/*
 * Plain mutable data holder for a paged listing: a top-level code and msg pair plus a DataBean
 * payload, which carries page counters in MetaBean, a self link in LinksBean and a list of
 * ItemsBean entries. Each ItemsBean describes one title and can carry a GroupLinksBean whose
 * ItemsBeanX groups each hold a list of ItemsBeanXX episode entries. No class here checks,
 * computes or copies anything: each setter stores its argument as given and each getter returns
 * the stored primitive or reference, so unset int fields read as 0 and unset references as null.
 * Several nested classes share simple names such as LinksBean, SelfBean and GroupLinksBean, and
 * Java resolves each use to the innermost enclosing declaration, so one name means different
 * shapes at different depths.
 */
package com.albevex.cloudtvpro.bean;

import java.util.List;

/**
 * Top-level envelope; code is kept as a String, so a caller checking it against a numeric status
 * has to compare text or parse it first.
 */
public class VodSeasonBean {

    private String code;
    /**
     * Stays null until setData is called, so a chain like getData().getItems() throws
     * NullPointerException on a response that had no payload.
     */
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One page of results: the items list plus the _links and _meta siblings; here LinksBean means
     * DataBean.LinksBean, whose self is a single SelfBean holding one href string, unlike
     * ItemsBean.LinksBean where self is a list of strings.
     */
    public static class DataBean {

        private LinksBean _links;
        private MetaBean _meta;
        /**
         * getItems hands back this same list instance with no copy, so changes made through the
         * returned list reach this bean; it is null when never set, which callers must tell apart
         * from an empty list.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Returns null when no links object was set; no default instance is created here.
         */
        public LinksBean get_links() {
            return _links;
        }

        public MetaBean get_meta() {
            return _meta;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void set_links(LinksBean _links) {
            this._links = _links;
        }

        public void set_meta(MetaBean _meta) {
            this._meta = _meta;
        }

        public static class LinksBean {

            /**
             * A single object, not a list, so callers read getSelf().getHref() directly after a
             * null check.
             */
            private SelfBean self;

            public SelfBean getSelf() {
                return self;
            }

            public void setSelf(SelfBean self) {
                this.self = self;
            }

            public static class SelfBean {

                private String href;

                public String getHref() {
                    return href;
                }

                public void setHref(String href) {
                    this.href = href;
                }
            }
        }

        /**
         * Page counters kept as plain ints; nothing here ties them to each other or to the size of
         * the items list.
         */
        public static class MetaBean {
            /**
             * totalCount : 0
             * pageCount : 0
             * currentPage : 1
             * perPage : 3
             */

            private int totalCount;
            /**
             * Each counter defaults to 0 when never set, so a 0 from a getter can mean either an
             * unset field or a real zero.
             */
            private int pageCount;
            private int currentPage;
            private int perPage;

            public int getCurrentPage() {
                return currentPage;
            }

            public int getPageCount() {
                return pageCount;
            }

            public int getPerPage() {
                return perPage;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }

            public void setPerPage(int perPage) {
                this.perPage = perPage;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }
        }

        /**
         * One title entry; numeric ids and counts are int, while the ratings and vod_gold are
         * strings and vod_length and vod_url are Object, so callers must parse or type-check those
         * before numeric use.
         */
        public static class ItemsBean {

            private int vod_id;//整型 资源ID
            private String vod_name;//string 影片名
            private String vod_ename;//string 影片英文名
            private int vod_cid;//int 影片分类ID
            private int sid;//int 影视片源平台ID
            private String vod_type;//string 影片类型
            private int vod_year;//int 影片年份
            private String tmdb_id;//string TMDb的ID
            private String vod_multiple;
            private String vod_language;//string 语言
            /**
             * Declared as Object, so getVod_length returns whatever was assigned and the caller
             * must check its runtime type before treating it as a number or text.
             */
            private Object vod_length;
            private String vod_logo;//影片的logo 图片
            private String vod_series;//系列编码
            private int vod_trysee;//影片限免时长
            /**
             * Stored as strings, so numeric use needs parsing, e.g. Float.parseFloat, which throws
             * NumberFormatException on non-numeric text and NullPointerException on null.
             */
            private String vod_tmdb_rating;//float TMDb上的评分
            private String vod_tmdb_rating_5based;//float TMDb上的五分制评分
            private String vod_director;//string 影片主导演
            private String vod_actor;//string 影片主演
            private String vod_content;//string 影片简介
            private String vod_pic;//string 影片的封面图片
            private String vod_pic_slide;//string 影片预览图
            /**
             * A String, while vod_price below is an int, so comparing it with 0 needs a string
             * comparison or a parse first.
             */
            private String vod_gold;//string 影片的V币 ，0 为免费观看
            private int vod_ispay;//整型 影片的影片播放要用多少Vip时长 0 为不需要VIP
            private int vod_total;//影片的集数
            /**
             * Seconds, so a value of 5400 gives 5400 / 60 = 90 minutes when shown as minutes.
             */
            private int vod_filmtime;//影片时长， 单位为秒
            private int vod_price;//影片过期的V币
            /**
             * Held as an int; converting it to milliseconds needs a widening to long before
             * multiplying, since int arithmetic overflows past 2147483647.
             */
            private int vod_addtime;//影片上传时间 时间戳
            /**
             * Object like vod_length: returned exactly as assigned, with no conversion.
             */
            private Object vod_url;
            private String vod_media_type;

            public String getVod_media_type() {
                return vod_media_type;
            }


            /**
             * This LinksBean resolves to ItemsBean.LinksBean declared below, which shadows
             * DataBean.LinksBean, so _links here holds lists of strings rather than a SelfBean.
             */
            private LinksBean _links;

            public void set_links(LinksBean _links) {
                this._links = _links;
            }

            public void setVod_actor(String vod_actor) {
                this.vod_actor = vod_actor;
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

            public void setVod_id(int vod_id) {
                this.vod_id = vod_id;
            }

            public void setVod_price(int vod_price) {
                this.vod_price = vod_price;
            }

            public LinksBean get_links() {
                return _links;
            }

            public String getVod_actor() {
                return vod_actor;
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

            public int getVod_id() {
                return vod_id;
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

            public Object getVod_url() {
                return vod_url;
            }

            public int getVod_year() {
                return vod_year;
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

            public void setVod_url(Object vod_url) {
                this.vod_url = vod_url;
            }

            public void setVod_year(int vod_year) {
                this.vod_year = vod_year;
            }

            /**
             * GroupLinksBean here resolves to ItemsBean.GroupLinksBean, the one with total and
             * items, not the href-only class nested in LinksBean.
             */
            public GroupLinksBean getGroupLinks() {
                return groupLinks;
            }

            public int getSid() {
                return sid;
            }

            public String getTmdb_id() {
                return tmdb_id;
            }

            public int getVod_addtime() {
                return vod_addtime;
            }

            public int getVod_cid() {
                return vod_cid;
            }

            public String getVod_gold() {
                return vod_gold;
            }

            public int getVod_ispay() {
                return vod_ispay;
            }

            public String getVod_language() {
                return vod_language;
            }

            public Object getVod_length() {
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

            public void setGroupLinks(GroupLinksBean groupLinks) {
                this.groupLinks = groupLinks;
            }

            public void setSid(int sid) {
                this.sid = sid;
            }

            public void setTmdb_id(String tmdb_id) {
                this.tmdb_id = tmdb_id;
            }

            public void setVod_addtime(int vod_addtime) {
                this.vod_addtime = vod_addtime;
            }

            public void setVod_cid(int vod_cid) {
                this.vod_cid = vod_cid;
            }

            public void setVod_gold(String vod_gold) {
                this.vod_gold = vod_gold;
            }

            public void setVod_ispay(int vod_ispay) {
                this.vod_ispay = vod_ispay;
            }

            public void setVod_language(String vod_language) {
                this.vod_language = vod_language;
            }

            public void setVod_length(Object vod_length) {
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

            /**
             * A field declared after its accessors, which Java allows; it holds the group and
             * episode tree and is null until setGroupLinks is called.
             */
            private GroupLinksBean groupLinks;

            /**
             * Every link here except groupLinks is a list of strings, so callers pick an element,
             * e.g. getEpisodes().get(0), after checking the list is non-null and non-empty.
             */
            public static class LinksBean {

                private List<String> self;
                private List<String> episodes;
                private List<String> recommend;
                /**
                 * Inside LinksBean the name GroupLinksBean resolves to LinksBean.GroupLinksBean
                 * (href only), so this field and ItemsBean.groupLinks are different types with the
                 * same simple name.
                 */
                private GroupLinksBean groupLinks;
                private List<String> series;
                private List<String> season_url;

                public List<String> getSeason_url() {
                    return season_url;
                }

                public List<String> getEpisodes() {
                    return episodes;
                }

                public List<String> getRecommend() {
                    return recommend;
                }

                public List<String> getSeries() {
                    return series;
                }

                public GroupLinksBean getGroupLinks() {
                    return groupLinks;
                }

                public void setEpisodes(List<String> episodes) {
                    this.episodes = episodes;
                }

                public void setRecommend(List<String> recommend) {
                    this.recommend = recommend;
                }

                public void setSeries(List<String> series) {
                    this.series = series;
                }

                public void setGroupLinks(GroupLinksBean groupLinks) {
                    this.groupLinks = groupLinks;
                }

                public List<String> getSelf() {
                    return self;
                }

                public void setSelf(List<String> self) {
                    this.self = self;
                }

                /**
                 * Carries only an href, unlike the ItemsBean-level GroupLinksBean below with its
                 * total and items.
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

            /**
             * total is a separate int and nothing here keeps it equal to items.size(), so the two
             * can disagree if the setters are fed mismatched values.
             */
            public static class GroupLinksBean {

                private int total;
                private List<ItemsBeanX> items;

                public List<ItemsBeanX> getItems() {
                    return items;
                }

                public int getTotal() {
                    return total;
                }

                public void setItems(List<ItemsBeanX> items) {
                    this.items = items;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                /**
                 * One group: its own id, the vod_id it belongs to, a sort value and a name; the
                 * items list is not ordered by sort here, so any ordering by it is up to the
                 * caller.
                 */
                public static class ItemsBeanX {

                    private int id;
                    private int vod_id;
                    private int sort;
                    private String group_name;
                    private int total;
                    /**
                     * The episode entries of this group; the group's total field is stored
                     * independently of this list's length.
                     */
                    private List<ItemsBeanXX> items;

                    public int getId() {
                        return id;
                    }

                    public int getVod_id() {
                        return vod_id;
                    }

                    public int getSort() {
                        return sort;
                    }

                    public String getGroup_name() {
                        return group_name;
                    }

                    public int getTotal() {
                        return total;
                    }

                    public List<ItemsBeanXX> getItems() {
                        return items;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setVod_id(int vod_id) {
                        this.vod_id = vod_id;
                    }

                    public void setSort(int sort) {
                        this.sort = sort;
                    }

                    public void setGroup_name(String group_name) {
                        this.group_name = group_name;
                    }

                    public void setTotal(int total) {
                        this.total = total;
                    }

                    public void setItems(List<ItemsBeanXX> items) {
                        this.items = items;
                    }

                    /**
                     * One episode entry; pic and plot are Object, so their runtime types must be
                     * checked before use.
                     */
                    public static class ItemsBeanXX {

                        private int id;
                        private int episode;
                        private String title;
                        private Object pic;
                        private Object plot;
                        /**
                         * LinksBean here resolves to ItemsBeanXX.LinksBean declared below, which
                         * shadows ItemsBean.LinksBean, so this link is a single SelfBean with an
                         * href.
                         */
                        private LinksBean _links;

                        public int getId() {
                            return id;
                        }

                        public int getEpisode() {
                            return episode;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public Object getPic() {
                            return pic;
                        }

                        public Object getPlot() {
                            return plot;
                        }

                        public LinksBean get_links() {
                            return _links;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public void setEpisode(int episode) {
                            this.episode = episode;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public void setPic(Object pic) {
                            this.pic = pic;
                        }

                        public void setPlot(Object plot) {
                            this.plot = plot;
                        }

                        public void set_links(LinksBean _links) {
                            this._links = _links;
                        }
                        /**
                         * Same shape as DataBean.LinksBean but a separate class, so an instance of
                         * one cannot be assigned to a field of the other.
                         */
                        public static class LinksBean {

                            private SelfBean self;

                            public SelfBean getSelf() {
                                return self;
                            }

                            public void setSelf(SelfBean self) {
                                this.self = self;
                            }

                            public static class SelfBean {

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
                }
            }


        }
    }
}
