/*
 * Holds the parsed pricelist answer: success is read from msg while error carries the text, and
 * data wraps the item list. Each item has the same type, price and text fields as a combo price
 * entry.
 */
package com.albevex.cloudtvpro.tv.bean;

import java.util.List;

/**
 * Answer of pricelist: msg is "success" on success, error the text to show otherwise; data.items
 * are the renewal prices.
 */
public class LivePriceType {
    private String header;
    /**
     * header has no getter, so nothing outside this class reads it.
     */
    private String error;
    private String msg;
    private DataBean data;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String type;
            private String price;
            private String text;

            public String getType() {
                return type;
            }

            public String getPrice() {
                return price;
            }

            public String getText() {
                return text;
            }
        }
    }
}
