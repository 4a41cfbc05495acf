/*
 * Models a recommendation page in three nested levels: the outer object holds error and header
 * strings and a list of DataBean sections; each section holds its own id, name, key, type_id,
 * image, description and a list of ItemsBean; and each item may carry a LinksBean of URL lists.
 * Every member is a plain accessor over a field with no derived values, so nulls, empty lists and
 * zero ints pass straight through. Callers walk getData(), then each section's getItems(), then
 * each item's get_links(), and must check for null at every level.
 */
package com.albevex.cloudtvpro.bean;

import java.util.List;

public class RecommendPageBean {

    private String error;
    private String header;
    /**
     * data stays null until it is set. An empty list and a null list both mean there are no
     * sections, and any loop over the list must guard the null case.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getHeader() {
        return header;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * DataBean is one section of the page. Its id and type_id are separate ints that both read 0
     * when never set, so a 0 cannot be told apart from a missing value.
     */
    public static class DataBean {

        private String description;
        private int id;
        private String image;
        /**
         * key is a free String, and nothing here checks that it is unique across sections.
         */
        private String key;
        private String name;
        private int type_id;
        /**
         * getItems returns this list itself rather than a copy, so adding or removing through the
         * returned list changes this section.
         */
        private List<ItemsBean> items;

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public int getType_id() {
            return type_id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        /**
         * ItemsBean has two groups of fields. The general group is id, name, image, url, type,
         * channel_number, sub_class_id and sub_class_name; the vod_ group has the same vod_ fields
         * as HomeVodItemBean plus vod_language. Nothing ties the two groups together, so one can
         * be filled while the other stays null or 0.
         */
        public static class ItemsBean {

            /**
             * channel_number, id and sub_class_id are ints, so each reads 0 when it was never set.
             */
            private int channel_number;
            private int id;
            private String image;
            /**
             * name and vod_name are separate fields. Only the one-argument constructor sets both,
             * and any later setName or setVod_name call changes just one, after which the two can
             * differ.
             */
            private String name;
            private int sub_class_id;
            private String sub_class_name;
            private String type;
            private String url;
            private String vod_actor;
            private int vod_addtime;
            private int vod_cid;
            private String vod_content;
            private String vod_director;
            private String vod_ename;
            private int vod_filmtime;
            private String vod_gold;
            private int vod_id;
            private int vod_ispay;
            /**
             * vod_language has no counterpart field in HomeVodItemBean, so an item copied field by
             * field into that type has nowhere to keep it.
             */
            private String vod_language;
            private String vod_length;
            private String vod_logo;
            private String vod_multiple;
            private String vod_name;
            private String vod_pic;
            private String vod_pic_slide;
            private int vod_price;
            private String vod_series;
            /**
             * Both rating fields are Strings, so any numeric use needs parsing, with null and
             * non-numeric text handled by the caller.
             */
            private String vod_tmdb_rating;
            private String vod_tmdb_rating_5based;
            private int vod_total;
            private int vod_trysee;
            private String vod_type;
            private String vod_url;
            private int vod_year;
            /**
             * _links stays null until it is set, so code that reads links must check it, then the
             * list it wants, before indexing into that list.
             */
            private LinksBean _links;

            /**
             * Leaves every field at null or 0.
             */
            public ItemsBean() {
            }

            /**
             * The chained assignment stores the argument in vod_name first and then copies that
             * value into name. So new ItemsBean("More") gives getName() and getVod_name() both
             * "More" with every other field null or 0, and a null argument leaves both null.
             */
            public ItemsBean(String name) {
                this.name = this.vod_name = name;
            }

            public int getChannel_number() {
                return channel_number;
            }

            public int getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            /**
             * Returns name only and does not fall back to vod_name when name is null.
             */
            public String getName() {
                return name;
            }

            public int getSub_class_id() {
                return sub_class_id;
            }

            public String getSub_class_name() {
                return sub_class_name;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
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

            public String getVod_language() {
                return vod_language;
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

            /**
             * Returns vod_name only, with no fallback to name, so an item filled only in the
             * general group returns null here.
             */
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
             * Returns the stored reference rather than a copy, so edits made through it change
             * this item.
             */
            public LinksBean get_links() {
                return _links;
            }

            public void setChannel_number(int channel_number) {
                this.channel_number = channel_number;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSub_class_id(int sub_class_id) {
                this.sub_class_id = sub_class_id;
            }

            public void setSub_class_name(String sub_class_name) {
                this.sub_class_name = sub_class_name;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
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

            public void setVod_language(String vod_language) {
                this.vod_language = vod_language;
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
             * This LinksBean stores each kind of link as a List<String>, unlike
             * HomeVodItemBean.LinksBean, which stores single Strings, so a value cannot move
             * between the two without picking or joining entries.
             */
            public static class LinksBean {

                /**
                 * Each list may be null or empty, and both mean there is no link of that kind.
                 * Reading element 0 of an empty list throws IndexOutOfBoundsException, so check
                 * the size first.
                 */
                private List<String> episodes;
                /**
                 * groupLinks is the one member that is not a list; it wraps a single href.
                 */
                private GroupLinksBean groupLinks;
                private List<String> recommend;
                private List<String> season_url;
                private List<String> self;
                private List<String> series;

                /**
                 * Returns the stored list itself, so changes made through it are seen by every
                 * holder of this LinksBean.
                 */
                public List<String> getEpisodes() {
                    return episodes;
                }

                public GroupLinksBean getGroupLinks() {
                    return groupLinks;
                }

                public List<String> getRecommend() {
                    return recommend;
                }

                public List<String> getSeason_url() {
                    return season_url;
                }

                public List<String> getSelf() {
                    return self;
                }

                public List<String> getSeries() {
                    return series;
                }

                public void setEpisodes(List<String> episodes) {
                    this.episodes = episodes;
                }

                public void setGroupLinks(GroupLinksBean groupLinks) {
                    this.groupLinks = groupLinks;
                }

                public void setRecommend(List<String> recommend) {
                    this.recommend = recommend;
                }

                public void setSeason_url(List<String> season_url) {
                    this.season_url = season_url;
                }

                public void setSelf(List<String> self) {
                    this.self = self;
                }

                public void setSeries(List<String> series) {
                    this.series = series;
                }

                /**
                 * This GroupLinksBean has the same shape as the HomeVodItemBean class of the same
                 * name but is a distinct type, so an instance of one cannot be assigned to the
                 * other.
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
    }
}
