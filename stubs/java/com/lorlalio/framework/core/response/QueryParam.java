package com.lorlalio.framework.core.response;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the framework's query request: filters, search text, nested conditions, order,
 * limit and page (pageSize -1 means all rows).
 */
public class QueryParam {
    private Map<String, Parameter> params = new LinkedHashMap<>();
    private LinkedHashMap<String, String> orderMap = new LinkedHashMap<>();
    private String searchText;
    private List<String> fuzzyFields;
    private String searchObject;
    private List<ComplexParam> complexParams;
    private Integer limit;
    private int pageIndex = 1;
    private int pageSize = 10;
    private String billTypeId;

    public Map<String, Parameter> getParams() {
        return params;
    }

    public LinkedHashMap<String, String> getOrderMap() {
        return orderMap;
    }

    public void setOrderMap(LinkedHashMap<String, String> orderMap) {
        this.orderMap = orderMap;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public List<String> getFuzzyFields() {
        return fuzzyFields;
    }

    public void setFuzzyFields(List<String> fuzzyFields) {
        this.fuzzyFields = fuzzyFields;
    }

    public String getSearchObject() {
        return searchObject;
    }

    public void setSearchObject(String searchObject) {
        this.searchObject = searchObject;
    }

    public List<ComplexParam> getComplexParams() {
        return complexParams;
    }

    public void setComplexParams(List<ComplexParam> complexParams) {
        this.complexParams = complexParams;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getBillTypeId() {
        return billTypeId;
    }

    public void setBillTypeId(String billTypeId) {
        this.billTypeId = billTypeId;
    }
}
