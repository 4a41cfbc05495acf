/*
 * Simple XML model of a charge result. success is read from an attribute of the root element and
 * result from a child element; strict=false lets the parser skip any other content.
 */
package com.albevex.cloudtvpro.tv.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ChargeResult {

    @Attribute
    private String success;
    @Element
    private String result;
    /**
     * price has no annotation or accessors in this class; toString still prints it.
     */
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

    @Override
    public String toString() {
        return "ChargeResult{" +
                "success='" + success + '\'' +
                ", result='" + result + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
