package com.lorlalio.framework.core.response;

/**
 * Stand-in for the framework's query condition: its type (eq, in, between, ...), value and the
 * input type of the field it came from.
 */
public class Parameter {
    private String type;
    private Object value;
    private String inputType;

    public Parameter(String type, Object value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
