/*
 * Maps invoice label codes to special invoice kinds; getByCode finds the kind whose code list
 * holds a given string.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import java.util.Arrays;
import java.util.List;

public enum SpecificLabelType {

    /**
     * Each kind accepts its code with and without a leading zero, so "06" and "6" both match.
     */
    PROPERTY_LEASING(Arrays.asList("06", "6"), "不动产租赁服务发票"),
    CONSTRUCTION(Arrays.asList("03", "3"), "建筑服务发票");

    private List<String> codes;
    private String description;

    SpecificLabelType(List<String> codes, String description) {
        this.codes = codes;
        this.description = description;
    }

    public List<String> getCodes() {
        return this.codes;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Checks kinds in declaration order and returns null for an unknown code, including null.
     */
    public static SpecificLabelType getByCode(String code) {
        for (SpecificLabelType type : SpecificLabelType.values()) {
            if (type.getCodes().contains(code)) {
                return type;
            }
        }
        return null;
    }
}
