/*
 * A Jackson-bound push message with a nested Data holder. Both classes are Serializable, so the
 * whole message can be put into an Intent or Bundle as one object.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 推送消息：标题、描述与业务数据；businessType 决定通知渠道与提示音
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushResult implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private Data data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static and Serializable itself, because serializing PushResult also serializes this field.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Each of the three ints defaults to 0 when its key is absent from the JSON.
         */
        private int businessType;
        private int type;
        private int orderType;

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }
    }
}
