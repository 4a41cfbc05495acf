/*
 * Holds one title's detail record as a tree of plain value objects. A single DataBean carries the
 * title's fields, a GroupLinksBean lists groups of entries (each entry with a self link), and a
 * LinksBeanX holds three link hrefs. Every class only stores and returns values through getters
 * and setters, with nothing validated, derived or copied, so lists and nested objects are shared
 * by reference with whoever set them. Fields left unset stay null for objects and 0 for ints.
 */
package com.albevex.cloudtvpro.vod.data;

import java.util.List;

/**
 * Any level of the tree may be null, starting with data itself when setData was never called, so
 * each step down needs a null check.
 */
public class DataDiversityNew extends BaseBean {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stays 0 when never set, unlike DataFilmDetail, whose sid starts at -1; copying between
         * the two has to keep that difference in mind.
         */
        private int sid;
        private int vod_id;
        private String vod_pic;
        private String vod_pic_slide;
        private String vod_logo;
        private int vod_cid;
        private int vod_ispay;
        private int vod_price;
        private String vod_name;
        /**
         * Held as a String here, while DataFilmDetail keeps vod_multiple as an int, so moving the
         * value across needs parsing, and Integer.parseInt throws NumberFormatException on
         * non-numeric text.
         */
        private String vod_multiple;
        private String vod_gold;
        /**
         * Both ratings are kept as text; the five-based value is a separate field, not computed
         * from this one.
         */
        private String vod_tmdb_rating;
        private String vod_tmdb_rating_5based;
        private String tmdb_id;
        /**
         * Typed as Object, so it keeps whatever type was stored; DataFilmDetail holds vod_length
         * as a String, so a conversion is needed between them.
         */
        private Object vod_length;
        private int vod_total;
        private int vod_trysee;
        private int vod_addtime;
        private String vod_ename;
        private String vod_type;
        private String vod_area;
        private String vod_language;
        /**
         * An int here, while DataFilmDetail keeps year as a String.
         */
        private int vod_year;
        private String vod_director;
        private String vod_actor;
        private int vod_filmtime;
        private String vod_content;
        /**
         * Holds only link hrefs, including an href under its own groupLinks, whereas the
         * groupLinks field below holds the groups and their entries themselves; the two are set
         * separately and nothing here keeps them consistent.
         */
        private LinksBeanX _links;
        /**
         * Null until setGroupLinks is called; getGroupLinks then returns that same object, not a
         * copy.
         */
        private GroupLinksBean groupLinks;

        public GroupLinksBean getGroupLinks() {
            return groupLinks;
        }

        public int getSid() {
            return sid;
        }

        public String getTmdb_id() {
            return tmdb_id;
        }

        public String getVod_actor() {
            return vod_actor;
        }

        public int getVod_addtime() {
            return vod_addtime;
        }

        public String getVod_area() {
            return vod_area;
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

        public String getVod_language() {
            return vod_language;
        }

        /**
         * Returns the stored Object as is, for example a String or a Number depending on what was
         * set, so check it with instanceof before casting.
         */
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

        public int getVod_price() {
            return vod_price;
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

        public int getVod_year() {
            return vod_year;
        }

        /**
         * Returns the link holder or null; each href sits one level further down, for example
         * get_links().getSelf().getHref().
         */
        public LinksBeanX get_links() {
            return _links;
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

        public void setVod_actor(String vod_actor) {
            this.vod_actor = vod_actor;
        }

        public void setVod_addtime(int vod_addtime) {
            this.vod_addtime = vod_addtime;
        }

        public void setVod_area(String vod_area) {
            this.vod_area = vod_area;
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

        public void setVod_price(int vod_price) {
            this.vod_price = vod_price;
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

        public void setVod_year(int vod_year) {
            this.vod_year = vod_year;
        }

        public void set_links(LinksBeanX _links) {
            this._links = _links;
        }

        /**
         * total is stored apart from items and setItems does not update it, so it can differ from
         * items.size(); for example total 5 with a three-element list is kept as given.
         */
        public static class GroupLinksBean {

            private int total;
            /**
             * The list passed to setItems is kept itself, so later changes to it show through
             * getItems.
             */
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
             * One group: its id, name, sort value and total, plus the list of its entries; vod_id
             * is held per group as well as on DataBean.
             */
            public static class ItemsBeanX {

                private int vod_id;

                /**
                 * Getters here sit before the fields they read; Java allows members in any order,
                 * so the field declarations below still apply.
                 */
                public String getGroup_name() {
                    return group_name;
                }

                public int getId() {
                    return id;
                }

                private String group_name;
                private int id;
                /**
                 * Only stored; nothing in these classes orders groups or entries by sort, so any
                 * ordering has to be done by the caller.
                 */
                private int sort;
                /**
                 * Like GroupLinksBean.total, not tied to items.size().
                 */
                private int total;

                public List<ItemsBean> getItems() {
                    return items;
                }

                /**
                 * Null until setItems is called, so a group without entries returns null, not an
                 * empty list.
                 */
                private List<ItemsBean> items;

                public int getSort() {
                    return sort;
                }

                public int getTotal() {
                    return total;
                }

                public int getVod_id() {
                    return vod_id;
                }

                public void setGroup_name(String group_name) {
                    this.group_name = group_name;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setItems(List<ItemsBean> items) {
                    this.items = items;
                }

                public void setSort(int sort) {
                    this.sort = sort;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public void setVod_id(int vod_id) {
                    this.vod_id = vod_id;
                }




                /**
                 * One entry inside a group, with its number in episode, its title, plot and
                 * picture, and its own self link.
                 */
                public static class ItemsBean {

                    private int id;
                    /**
                     * An int, so an unset episode reads as 0.
                     */
                    private int episode;
                    private String title;
                    private String plot;
                    private String pic;
                    /**
                     * Wraps a SelfBean, so the entry's href is reached as
                     * get_links().getSelf().getHref(), where each step may be null.
                     */
                    private LinksBean _links;

                    public int getEpisode() {
                        return episode;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getPic() {
                        return pic;
                    }

                    public String getPlot() {
                        return plot;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public LinksBean get_links() {
                        return _links;
                    }

                    public void setEpisode(int episode) {
                        this.episode = episode;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setPic(String pic) {
                        this.pic = pic;
                    }

                    public void setPlot(String plot) {
                        this.plot = plot;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void set_links(LinksBean _links) {
                        this._links = _links;
                    }

                    public static class LinksBean {

                        private SelfBean self;

                        public SelfBean getSelf() {
                            return self;
                        }

                        public void setSelf(SelfBean self) {
                            this.self = self;
                        }

                        /**
                         * Holds just the href string; it differs from LinksBeanX.SelfBeanX only by
                         * the X suffix, and the two are separate types that cannot be assigned to
                         * each other.
                         */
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

        /**
         * Three hrefs, each in its own single-field class, so the three are not interchangeable
         * even though they have the same shape.
         */
        public static class LinksBeanX {

            private RecommendBean recommend;
            /**
             * This GroupLinksBeanX carries only an href, unlike DataBean.groupLinks, which carries
             * the full group list.
             */
            private GroupLinksBeanX groupLinks;
            private SelfBeanX self;

            public GroupLinksBeanX getGroupLinks() {
                return groupLinks;
            }

            public RecommendBean getRecommend() {
                return recommend;
            }

            public SelfBeanX getSelf() {
                return self;
            }

            public void setGroupLinks(GroupLinksBeanX groupLinks) {
                this.groupLinks = groupLinks;
            }

            public void setRecommend(RecommendBean recommend) {
                this.recommend = recommend;
            }

            public void setSelf(SelfBeanX self) {
                this.self = self;
            }

            public static class SelfBeanX {

                private String href;

                public String getHref() {
                    return href;
                }

                public void setHref(String href) {
                    this.href = href;
                }
            }

            public static class GroupLinksBeanX {

                private String href;

                public String getHref() {
                    return href;
                }

                public void setHref(String href) {
                    this.href = href;
                }
            }

            /**
             * Like the other two link classes, stores one href and nothing else.
             */
            public static class RecommendBean {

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
