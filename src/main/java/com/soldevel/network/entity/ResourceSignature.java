/*
 * A Jackson-bound bean for the upload signature returned by getResSignature. Its values are copied
 * into the upload form, which is sent to host.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 文件直传签名：上传表单的 key、policy、callback、signature、OSSAccessKeyId 与 host
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceSignature {
    private String key;
    private String policy;
    private String callback;
    private String signature;
    /**
     * Read from the JSON key "accessId", although the upload form names this value OSSAccessKeyId.
     */
    private String accessId;
    /**
     * The address the upload form is sent to.
     */
    private String host;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
