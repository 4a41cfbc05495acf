/*
 * Holds the parsed answer of the pay method request: an error text and a data object whose params
 * map country codes to their methods. The fields are private with only getters, so only
 * reflection-based parsing can fill them; MyApp keeps a map of ParamsData and one chosen PayData.
 */
package com.albevex.cloudtvpro.bean;

import java.util.List;
import java.util.Map;

/**
 * Pay methods by country: each country code maps to a ParamsData (its logo and its methods).
 */
public class PayMethodBean {
    private String error;
    private DataBean data;

    public String getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Map<String, ParamsData> params;

        public Map<String, ParamsData> getParams() {
            return params;
        }

        public static class ParamsData {
            private String logo;
            private List<PayData> list;

            public String getLogo() {
                return logo;
            }

            public List<PayData> getList() {
                return list;
            }

            public static class PayData {
                private String name;
                private String logo;
                private String type;
                /**
                 * Each method carries its own currency, so one country's list can mix currencies.
                 */
                private String currency;

                public String getName() {
                    return name;
                }

                public String getLogo() {
                    return logo;
                }

                public String getType() {
                    return type;
                }

                public String getCurrency() {
                    return currency;
                }
            }
        }
    }
}
