package com.albevex.cloudtvpro.tv.bean;

/**
 * Answer of payViaCreditCard: error is "success" or the message to show.
 */
public class PayVisaBean {
    private String header;
    private String error;

    public String getError() {
        return error;
    }
}
