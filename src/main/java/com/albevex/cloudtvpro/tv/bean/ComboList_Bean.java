/*
 * Holds the parsed getComboList answer: header and error texts plus a list of combos, each with a
 * name, a description and price entries. Only getters exist, so the fields are filled when the
 * answer is parsed and are then read unchanged.
 */
package com.albevex.cloudtvpro.tv.bean;

import java.util.List;

/**
 * Answer of getComboList: the combos (packages) on offer, each with its price list.
 */
public class ComboList_Bean {
    private String header;
    private String error;
    private List<DataBean> data;

    public String getHeader() {
        return header;
    }

    public String getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String description;
        private List<PricelistBean> pricelist;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public List<PricelistBean> getPricelist() {
            return pricelist;
        }

        public static class PricelistBean {
            private String type;
            /**
             * The price is kept as text, so a caller that needs a number must parse it and handle
             * malformed values.
             */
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
