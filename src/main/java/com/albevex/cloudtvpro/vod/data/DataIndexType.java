package com.albevex.cloudtvpro.vod.data;

/**
 * One entry of a type or language list: the name shown and the language code it came from.
 */
public class DataIndexType {

    private final String name;
    private final String name_Code;

    public DataIndexType(String name, String name_Code) {
        this.name = name;
        this.name_Code = name_Code;
    }

    public String getName() {
        return name;
    }

    public String getName_Code() {
        return name_Code;
    }
}
