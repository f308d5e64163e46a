package com.lorlalio.framework.mq.common;

import java.io.Serializable;

/**
 * Stand-in for the framework's queue message: a serializable envelope around its body.
 */
public class MqMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private Serializable body;

    public Serializable getBody() {
        return body;
    }

    public void setBody(Serializable body) {
        this.body = body;
    }
}
