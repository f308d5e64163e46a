/*
 * Plain holder whose three fields all start null until set.
 */
package com.lorlalio.framework.core.response;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the framework's nested condition group, joined to its parent by "and" or "or".
 */
public class ComplexParam {
    private Map<String, Parameter> params;
    private List<ComplexParam> complexParams;
    private String logic;

    public Map<String, Parameter> getParams() {
        return params;
    }

    public void setParams(Map<String, Parameter> params) {
        this.params = params;
    }

    public List<ComplexParam> getComplexParams() {
        return complexParams;
    }

    public void setComplexParams(List<ComplexParam> complexParams) {
        this.complexParams = complexParams;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
