/*
 * Read-only receipt data deserialized by Jackson, with unknown JSON fields ignored at every level.
 * The nested OrderDetail and Express classes hold the line items and the delivery details. footer
 * is the only field with a setter, so it can be attached after parsing. Money values stay as the
 * text the JSON carries, while the item count is a BigDecimal.
 */
package com.elnora.ydp.print;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soldevel.network.entity.PrintSetting;

import java.math.BigDecimal;
import java.util.List;

/**
 * 客单小票数据（页面 JSON）：type 0 销售，1 退款，2 退货，3 兑换；createTime 为毫秒时间戳，footer 为打印设置的页脚。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerOrderReceipts {

    private String title;
    /**
     * A missing value parses as 0, which is the sale type.
     */
    private int type;
    private String createName;
    private String customerName;
    private String orderNum;
    /**
     * A missing value parses as 0.
     */
    private long createTime;
    private String deliveryMethodName;
    private String contactPhone;
    private String contactName;
    private String deliveryAddress;
    /**
     * The amounts are kept as strings, so they print exactly as the server formatted them, with no
     * rounding here.
     */
    private String originalAmount;
    private String discountAmount;
    private String couponAmount;
    private String freight;
    private String orderAmount;
    private String remark;
    private Express express;
    private List<OrderDetail> orderDetails;
    /**
     * Unlike the other fields, this one can be replaced after parsing through setFooter.
     */
    private List<PrintSetting> footer;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeliveryMethodName() {
        return deliveryMethodName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactName() {
        return contactName;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getFreight() {
        return freight;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getRemark() {
        return remark;
    }

    public Express getExpress() {
        return express;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public List<PrintSetting> getFooter() {
        return footer;
    }

    public void setFooter(List<PrintSetting> footer) {
        this.footer = footer;
    }

    /**
     * 商品明细：count 为数量，productSpec 为规格 JSON 文本
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderDetail {

        /**
         * Jackson derives the property name isGift from the getter isIsGift, which matches a JSON
         * key isGift.
         */
        private boolean isGift;
        private String productName;
        private String productSpec;
        /**
         * BigDecimal keeps fractional quantities, such as 1.5, exact.
         */
        private BigDecimal count;
        private String amount;
        private String price;
        private String productUnit;
        private String remark;

        public boolean isIsGift() {
            return isGift;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductSpec() {
            return productSpec;
        }

        public BigDecimal getCount() {
            return count;
        }

        public String getAmount() {
            return amount;
        }

        public String getPrice() {
            return price;
        }

        public String getProductUnit() {
            return productUnit;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * 兑换单物流：dispatchMethod 1 自提，其余为快递
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Express {

        /**
         * A missing value parses as 0, so it falls in the express case.
         */
        private int dispatchMethod;
        private String remark;
        private String driverName;
        private String plateNumber;
        private String expressCompany;
        private String expressNum;

        public int getDispatchMethod() {
            return dispatchMethod;
        }

        public String getRemark() {
            return remark;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getExpressCompany() {
            return expressCompany;
        }

        public String getExpressNum() {
            return expressNum;
        }
    }
}
