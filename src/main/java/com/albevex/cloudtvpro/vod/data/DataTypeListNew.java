/*
 * Holds the parsed answer of the list-types request as nested beans: list, then its filter
 * conditions, then their items, then each item's per-language names. The getters allow a walk from
 * getData() through getCondition() and getItems() down to getMulti_language(). Every getter
 * returns the held list or value itself, with no copy and no null check, so a caller must handle a
 * list that the answer left out.
 */
package com.albevex.cloudtvpro.vod.data;

import java.util.List;

/**
 * Answer of /types?expand=condition: one entry per list (Movies, Series) with its filter
 * conditions (field "type" or "language") and their items.
 */
public class DataTypeListNew extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One list of the answer, such as Movies or Series, identified by list_id.
     */
    public static class DataBean {

        private int list_id;
        private String list_name;
        private List<ConditionBean> condition;

        public int getList_id() {
            return list_id;
        }

        public List<ConditionBean> getCondition() {
            return condition;
        }

        /**
         * One filter of a list; its field tells whether the items are types or languages.
         */
        public static class ConditionBean {

            private String field;
            private String name;
            private List<ItemsBean> items;

            public String getField() {
                return field;
            }

            public String getName() {
                return name;
            }

            public List<ItemsBean> getItems() {

                return items;
            }

            /**
             * One filter value: a base name plus its translations.
             */
            public static class ItemsBean {

                private String name;
                private List<MultiLanguageBean> multi_language;

                public String getName() {
                    return name;
                }

                public List<MultiLanguageBean> getMulti_language() {
                    return multi_language;
                }

                /**
                 * One translation of an item's name: the language it is in and the text in that
                 * language.
                 */
                public static class MultiLanguageBean {

                    private String language;
                    private String value;

                    public String getLanguage() {
                        return language;
                    }

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
