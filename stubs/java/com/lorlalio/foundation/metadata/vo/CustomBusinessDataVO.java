package com.lorlalio.foundation.metadata.vo;

/**
 * Stand-in for the framework's extension-field record: a business id and its data as JSON text.
 */
public class CustomBusinessDataVO {
    private Long businessId;
    private String businessData;

    public Long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Long businessId) {
        this.businessId = businessId;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }
}
