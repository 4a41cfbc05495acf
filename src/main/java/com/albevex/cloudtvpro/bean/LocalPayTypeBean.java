/*
 * Describes one payment option by type, country code, currency and logo. The only constructor
 * requires all four, so each instance starts fully populated and changes afterwards only through
 * the setters.
 */
package com.albevex.cloudtvpro.bean;

public class LocalPayTypeBean {
    private String type;
    private String countryCode;
    private String currency;
    /**
     * logo is an int rather than the String used for pictures and logos elsewhere in these beans.
     */
    private int logo;

    public LocalPayTypeBean(String type, String countryCode, String currency, int logo) {
        this.type = type;
        this.countryCode = countryCode;
        this.currency = currency;
        this.logo = logo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrency() {
        return currency;
    }

    public int getLogo() {
        return logo;
    }

    public String getType() {
        return type;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
