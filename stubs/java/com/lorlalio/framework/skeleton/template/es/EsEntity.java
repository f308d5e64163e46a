package com.lorlalio.framework.skeleton.template.es;

import java.io.Serializable;

/**
 * Stand-in for the framework's search-index change: which index, what kind of change, the JSON content.
 */
public class EsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String indexName;
    private String type;
    private String content;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
