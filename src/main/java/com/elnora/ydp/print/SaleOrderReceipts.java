package com.elnora.ydp.print;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soldevel.network.entity.PrintSetting;

import java.util.List;

/**
 * 销售单小票数据（页面 JSON）：type 0 销售，1 退款；createTime 为毫秒时间戳，footer 为打印设置的页脚。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleOrderReceipts {

    private String title;
    private int type;
    private String sellerName;
    private String createName;
    private String orderNum;
    private long createTime;
    private String remark;
    private String orderAmount;
    private String productSum;
    private String originalAmount;
    private String discountAmount;
    private String couponAmount;
    private String pointAmount;
    private String buyerName;
    private String buyerPhone;
    private List<OrderDetail> orderDetails;
    private List<OrderPayDetail> orderPayDetails;
    private List<PrintSetting> footer;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getCreateName() {
        return createName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProductSum() {
        return productSum;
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

    public String getPointAmount() {
        return pointAmount;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public List<OrderPayDetail> getOrderPayDetails() {
        return orderPayDetails;
    }

    public List<PrintSetting> getFooter() {
        return footer;
    }

    public void setFooter(List<PrintSetting> footer) {
        this.footer = footer;
    }

    /**
     * 商品明细：count 为服务端给出的数量文本
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderDetail {

        private boolean isGift;
        private String productName;
        private String productSpec;
        private String count;
        private String amount;
        private String price;
        private String originalPrice;
        private String productBarcode;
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

        public String getCount() {
            return count;
        }

        public String getAmount() {
            return amount;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getProductBarcode() {
            return productBarcode;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * 支付明细：payment "3" 现金，"1"、"2"、"4" 带退款单号
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderPayDetail {

        private String payment;
        private String paymentName;
        private String payAmount;
        private String oddAmount;
        private String relateTradeNum;
        private String platformOrderNum;
        private String refundWay;

        public String getPayment() {
            return payment;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getOddAmount() {
            return oddAmount;
        }

        public String getRelateTradeNum() {
            return relateTradeNum;
        }

        public String getPlatformOrderNum() {
            return platformOrderNum;
        }

        public String getRefundWay() {
            return refundWay;
        }
    }
}
