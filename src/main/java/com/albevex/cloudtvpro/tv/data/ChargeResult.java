package com.albevex.cloudtvpro.tv.data;

import c9.a_2;
import c9.d_2;
import c9.n_2;

/**
 * success and result have getters and setters, and both are null when unset.
 */
@n_2(strict = false)
public class ChargeResult {

    @a_2
    private String success;
    @d_2
    private String result;
    private String price;

    public String getResult() {
        return result;
    }

    public String getSuccess() {
        return success;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * Null fields print as the text "null".
     */
    @Override
    public String toString() {
        return "ChargeResult{" +
                "success='" + success + '\'' +
                ", result='" + result + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
