/*
 * Turns order data into ordered lists of PrintUnit values that lay out a receipt for 58 paper, as
 * the file's own comments name it, and returns those lists without printing anything. Three
 * builders cover a customer order, a sale order and a server-supplied OrderPrintVo layout. Each
 * appends units top to bottom: title, header lines, a bold table title row, item rows, totals or
 * delivery lines, footer settings, and a type 1 unit holding order-number or barcode text. For
 * non-null input each list ends with a unit that has cut paper off and one wrap. The static number
 * helpers produce two-decimal text, parseSpecValue flattens a quoted key:value spec into a
 * slash-joined label, and resource labels are read through the MyApplication context.
 */
package com.elnora.ydp.print;

import android.text.TextUtils;

import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.entity.PrintSetting;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description 打印模版
 */
public class PrintTemplate {
    /**
     * Default scale used by toFormatCount, doubleToString(double) and doubleToNegative; changing
     * it changes every amount and count those helpers produce.
     */
    public static final int TWO_DECIMAL = 2;

    /**
     * Every member is static and the class holds no state, so an instance has nothing to set up.
     */
    public PrintTemplate() {
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter is shared between threads. It
     * uses the device's default locale and time zone, and Date(long) reads the timestamp as epoch
     * milliseconds. With "yyyy-MM-dd HH:mm" the seconds are dropped.
     */
    private static String formatTime(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }

    /**
     * A null BigDecimal counts as zero. Otherwise the value becomes a double and is rounded
     * half-up to two places, so a count of 1.005 comes back as 1.01 and a count of 2 comes back as
     * 2.0.
     */
    public static double toFormatCount(BigDecimal bigDecimal) {
        double real;
        if (bigDecimal == null) {
            real = 0;
        } else {
            real = bigDecimal.doubleValue();
        }
        return toFormatDouble(real, TWO_DECIMAL);
    }

    /**
     * Rounds real half-up to scale places and returns a double, so trailing zeros are not kept.
     * Only scale 0 to 3 also goes through a DecimalFormat round trip; any other scale returns the
     * BigDecimal-rounded value directly.
     */
    public static double toFormatDouble(double real, int scale) {
        DecimalFormat df = null;
        // Rounding happens first, on the decimal text of real, so BigDecimal sees the digits as
        // written. For 2.675 at scale 2 it sees "2.675" and rounds half-up to 2.68, instead of
        // rounding the binary value that lies just below 2.675.
        real = toScaleDouble(real, scale, BigDecimal.ROUND_HALF_UP);
        switch (scale) {
            case 0:
                df = new DecimalFormat("#0");
                break;
            case 1:
                df = new DecimalFormat("#0.0");
                break;
            case 2:
                df = new DecimalFormat("#0.00");
                break;
            case 3:
                df = new DecimalFormat("#0.000");
                break;
        }
        // The value is already rounded, so the DecimalFormat pattern only renders it and
        // stringToDouble parses the text back. For a scale outside 0 to 3 df stays null and the
        // BigDecimal result is returned as it is.
        return df != null ? stringToDouble(df.format(real)) : real;
    }

    /**
     * real + "" gives Double.toString text such as "0.125" or "1.0E7", and the BigDecimal(String)
     * constructor accepts both forms. The roundingMode argument is one of the BigDecimal rounding
     * constants; toFormatDouble passes ROUND_HALF_UP.
     */
    private static double toScaleDouble(double real, int scale, int roundingMode) {
        // Building from the string rather than the double keeps the short decimal form, so 0.1
        // becomes exactly 0.1 rather than the long binary expansion.
        BigDecimal bigDecimal = new BigDecimal(real + "");
        return bigDecimal.setScale(scale, roundingMode).doubleValue();
    }

    /**
     * Text that cannot be parsed yields 0.0 after the stack trace is logged, so callers get zero
     * instead of an exception. Only NumberFormatException is caught here, so the text must not be
     * null: Double.valueOf(null) throws NullPointerException.
     */
    public static double stringToDouble(String text) {
        double parseDouble;
        try {
            parseDouble = Double.valueOf(text);
        } catch (NumberFormatException e) {
            parseDouble = 0.0;
            e.printStackTrace();
        }
        return parseDouble;
    }

    /**
     * The input must not be null. Trimming happens only when a dot appears after the first
     * character, so "100" keeps its zeros and ".50" is returned unchanged. Examples: "12.50" gives
     * "12.5" and "3.00" gives "3." and then "3".
     */
    public static String subZeroAndDot(String s) {
        String result = s;
        if (result.indexOf(".") > 0) {
            // The reluctant quantifier still has to reach the end anchor, so the whole run of
            // trailing zeros is removed, not just one.
            result = result.replaceAll("0+?$", "");//去掉无用的零
            // This runs only after the zeros are gone, so a dot is dropped only when nothing
            // follows it, as in "3." becoming "3".
            result = result.replaceAll("[.]$", "");//去掉多余的点
        }
        return result;
    }

    /**
     * A null BigDecimal is treated as zero and prints as "0.00". Any other value goes through
     * doubleValue and then the two-decimal formatter.
     */
    public static String doubleToString(BigDecimal bigDecimal) {
        double real;
        if (bigDecimal == null) {
            real = 0;
        } else {
            real = bigDecimal.doubleValue();
        }
        return doubleToString(real);
    }

    public static String doubleToString(double real) {
        // For example, 3.1 prints "3.10" and 7 prints "7.00".
        return doubleToString(real, TWO_DECIMAL);//默认保留两位小数
    }

    /**
     * Only scales 0 to 3 have a fixed pattern. Any other scale falls back to Double.toString,
     * such as "2.5" or "1.0E7". Nothing rounds half-up here, so DecimalFormat's default half-even
     * mode applies: 0.125 at scale 2 prints "0.12".
     */
    public static String doubleToString(double real, int scale) {
        DecimalFormat df = null;
        switch (scale) {
            case 0:
                df = new DecimalFormat("#0");
                break;
            case 1:
                df = new DecimalFormat("#0.0");
                break;
            case 2:
                df = new DecimalFormat("#0.00");
                break;
            case 3:
                df = new DecimalFormat("#0.000");
                break;
        }
        // For scales outside 0 to 3 the value is not rounded or padded, so 2.5 at scale 4 prints
        // "2.5".
        return df != null ? df.format(real) : real + "";
    }

    public static String doubleToNegative(double count) {//加负号
        // Negates, rounds half-up to two places, turns a zero result into positive zero, then pads
        // to two decimals. For example 12.345 becomes -12.345, which rounds away from zero to
        // -12.35 and prints "-12.35". A zero count prints "0.00".
        return doubleToString(positiveZero(toFormatDouble(count * -1, TWO_DECIMAL)), TWO_DECIMAL);
    }

    private static double positiveZero(double value) {//零值统一为正的 0，避免输出带负号的 0
        // In Java, -0.0 == 0 is true, so both zeros enter this branch and are replaced by the 0.0
        // that comes back from a BigDecimal round trip.
        if (value == 0) {
            value = toFormatDouble(0, TWO_DECIMAL);
        }
        return value;
    }

    /**
     * Reads the text between the first "{" and the first "}", splits it into pieces on the three
     * characters quote, comma, quote, and keeps only the value part of each piece. Values are
     * joined with " / ". For {"color":"red","size":"L"} the pieces are "color":"red and size":"L"
     * and the result is "red / L". Empty or null input gives an empty builder, and so does any
     * input where no piece contains a colon.
     */
    public static StringBuilder parseSpecValue(String spec) {
        StringBuilder labelBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(spec)) {
            // Without a "{" indexOf returns -1, so start becomes 0 and parsing begins at the first
            // character.
            int start = spec.indexOf("{") + 1;
            int end = spec.indexOf("}");
            if (end == -1) {
                // Without a "}" the end stops one short of the length, so the last character is
                // dropped. Here that is usually the closing quote of the last value.
                end = spec.length() - 1;
            }
            String substring = spec.substring(start, end);
            // Splitting on the quote-comma-quote sequence uses up the quotes around each boundary,
            // so the first piece loses its closing quote and later pieces lose their opening
            // quote. The value extraction below allows for this.
            String[] pairs = substring.split("\",\"");
            if (pairs != null) {
                for (int i = 0; i < pairs.length; i++) {
                    String pair = pairs[i];
                    // Only pairParts[1] is read, so in a piece with more than one colon the text
                    // after the second colon is not part of the value.
                    String[] pairParts = pair.split(":");
                    // A piece with no colon produces a single part and adds nothing to the label.
                    if (pairParts.length >= 2) {
                        String quotedValue = pairParts[1];
                        // When the value starts with a quote, valueStart is 1 and skips it. When
                        // it has no quote, indexOf gives -1 and valueStart becomes 0.
                        int valueStart = quotedValue.indexOf("\"") + 1;
                        int valueEnd = quotedValue.lastIndexOf("\"");
                        // A value whose closing quote went with the split runs to the end of
                        // its piece.
                        if (valueEnd == -1 || valueEnd <= valueStart) {
                            valueEnd = quotedValue.length();
                        }
                        // Each value is followed by " / ", so the builder always ends with that
                        // separator while it is non-empty.
                        labelBuilder.append(quotedValue.substring(valueStart, valueEnd)).append(" / ");
                    }
                }
                if (labelBuilder.length() > 0) {
                    int len = labelBuilder.length();
                    // Cuts off the three-character " / " left by the last value, so "red / L / "
                    // becomes "red / L".
                    labelBuilder.replace(len - 3, len, "");
                }
            }
        }
        return labelBuilder;
    }

    //客单打印 58纸
    public static List<PrintUnit> createCustomerOrderTemplate58(CustomerOrderReceipts data) {
        // Type 1 sets the refund flag, 2 the out flag (the 退货 case) and 3 the exchange flag; 0 and
        // any other type leave all three false and take the sale layout. The result holds, in
        // order: title, a type 3 unit, shop and customer lines, order number and time, the table
        // header, rows for each item, a block chosen by the flags, the order remark, a type 1 unit
        // with the order number, footer settings and a final unit.
        List<PrintUnit> printUnits = new ArrayList<>();
        PrintUnit unitTitle = new PrintUnit();
        String title = getString(data.getTitle());
        boolean isExchange = false;
        boolean isOut = false;
        boolean isRefund = false;
        // All four known types give the same title text; only the flags differ. For a type outside
        // 0 to 3 the title unit gets no text from here but still gets the double-size, centered
        // settings below.
        if (1 == data.getType()) {//退款
            isRefund = true;
            unitTitle.setText(title + "\n");
        } else if (2 == data.getType()) {//退货
            isOut = true;
            unitTitle.setText(title + "\n");
        } else if (3 == data.getType()) {//兑换
            isExchange = true;
            unitTitle.setText(title + "\n");
        } else if (data.getType() == 0) {//售
            unitTitle.setText(title + "\n");
        }
        unitTitle.setDoubleHeight(true);
        unitTitle.setDoubleWidth(true);
        unitTitle.setBold(false);
        unitTitle.setAlign(PrintUnit.ALIGN_CENTER);
        printUnits.add(unitTitle);
        // The type 3 unit with one wrap keeps the title apart from the header lines below it.
        PrintUnit unitWrap = new PrintUnit();
        unitWrap.setWrapNum(1);
        unitWrap.setType(3);
        printUnits.add(unitWrap);
        String createName = data.getCreateName();
        // The shop and customer lines are left out when their names are null or empty, while the
        // order number and time lines always print.
        if (!TextUtils.isEmpty(createName)) {
            PrintUnit unitShopName = new PrintUnit();
            unitShopName.setText(getString(R.string.print_label_shop) + createName);
            printUnits.add(unitShopName);
        }
        String customerName = data.getCustomerName();
        if (!TextUtils.isEmpty(customerName)) {
            PrintUnit unitCustomer = new PrintUnit();
            unitCustomer.setText(getString(R.string.print_label_customer) + customerName);
            printUnits.add(unitCustomer);
        }
        PrintUnit unitOrder = new PrintUnit();
        // An out order uses its own labels for both the number line and the time line; every other
        // type uses the plain order labels.
        if (isOut) {
            unitOrder.setText(getString(R.string.print_label_out_order) + data.getOrderNum());
        } else {
            unitOrder.setText(getString(R.string.print_label_order) + data.getOrderNum());
        }
        printUnits.add(unitOrder);
        PrintUnit unitOrderTime = new PrintUnit();
        if (isOut) {
            unitOrderTime.setText(getString(R.string.print_label_out_time) + formatTime(data.getCreateTime(), "yyyy-MM-dd HH:mm"));
        } else {
            unitOrderTime.setText(getString(R.string.print_label_order_time) + formatTime(data.getCreateTime(), "yyyy-MM-dd HH:mm"));
        }
        unitOrderTime.setHasLine(true);
        printUnits.add(unitOrderTime);
        PrintUnit unitProduct = new PrintUnit();
        unitProduct.setType(2);
        unitProduct.setBold(true);
        unitProduct.setShowNumber(true);
        // For an out order the header has three columns (blank, product name, quantity) with
        // widths 1:4:1. Every other type gets five columns (blank, name, unit price, quantity,
        // subtotal) with widths 1:2:1:1:1. The value rows below use matching layouts without the
        // serial column.
        if (isOut) {
            unitProduct.setTextArray(new String[]{"", "商品名称", "数量"});
            unitProduct.setTableTitle(true);
            unitProduct.setWidthArray(new int[]{1, 4, 1});
            unitProduct.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
        } else {
            unitProduct.setTextArray(new String[]{"", "商品名称", "单价", "数量", "小计"});
            unitProduct.setWidthArray(new int[]{1, 2, 1, 1, 1});
            unitProduct.setTableTitle(true);
            unitProduct.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
        }
        unitProduct.setHasLine(true);
        printUnits.add(unitProduct);
        // Each detail adds a two-column name row, a value row, an optional remark row and an empty
        // text unit. A null detail list prints only the header.
        List<CustomerOrderReceipts.OrderDetail> details = data.getOrderDetails();
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                CustomerOrderReceipts.OrderDetail orderDetail = details.get(i);
                boolean isGift = orderDetail.isIsGift();

                PrintUnit unitProduct2 = new PrintUnit();
                unitProduct2.setType(2);
                String productName = getString(orderDetail.getProductName());
                String productSpec = getSpec(orderDetail.getProductSpec());
                String prefixStr;
                // The prefix pads one-digit numbers with a zero: i = 0 gives "01、", i = 8 gives
                // "09、" and i = 9 gives "10、".
                if (i >= 9) {
                    prefixStr = (i + 1) + "、";
                } else {
                    prefixStr = "0" + (i + 1) + "、";
                }
                // getSpec returns either an empty string or a spec that starts with two spaces, so
                // the name and spec are simply joined. Gift items are prefixed with "[赠]".
                unitProduct2.setTextArray(new String[]{prefixStr, isGift ? "[赠]" + productName + productSpec : productName + productSpec});
                unitProduct2.setWidthArray(new int[]{1, 4});
                unitProduct2.setShowNumber(true);
                unitProduct2.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER});
                printUnits.add(unitProduct2);

                PrintUnit unitProduct3 = new PrintUnit();
                unitProduct3.setType(2);
                // The count is rounded to a double and then turned into text with "" + count,
                // which always has a decimal part. For example 2 becomes "2.0", and subZeroAndDot
                // trims it back to "2".
                double count = toFormatCount(orderDetail.getCount());
                String amount = getString(orderDetail.getAmount());
                String price = getString(orderDetail.getPrice());
                String productUnit = getString(orderDetail.getProductUnit());
                if (isOut) {
                    // An out row shows only the quantity with its unit, right-aligned across
                    // widths 4:1.
                    unitProduct3.setTextArray(new String[]{"", subZeroAndDot("" + count) + productUnit});
                    unitProduct3.setWidthArray(new int[]{4, 1});
                    unitProduct3.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                } else {
                    // For refunds the count is multiplied by -1 before it becomes text, so 1.5
                    // prints as "-1.5" followed by the unit. Price and amount print as received
                    // from the detail, empty when null.
                    unitProduct3.setTextArray(new String[]{"", price, subZeroAndDot("" + (isRefund ? -1 : 1) * count) + productUnit, amount});
                    unitProduct3.setWidthArray(new int[]{2, 1, 1, 1});
                    unitProduct3.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
                }
                printUnits.add(unitProduct3);
                String remarking = orderDetail.getRemark();
                // The remark row is a two-column row with a blank first cell, so the remark lines
                // up under the product name instead of the serial column.
                if (!TextUtils.isEmpty(remarking)) {
                    PrintUnit unitProductRemarking = new PrintUnit();
                    unitProductRemarking.setType(2);
                    unitProductRemarking.setTextArray(new String[]{" ", remarking});
                    unitProductRemarking.setWidthArray(new int[]{1, 4});
                    unitProductRemarking.setShowNumber(true);
                    unitProductRemarking.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER});
                    unitProductRemarking.setText(remarking);
                    printUnits.add(unitProductRemarking);
                }
                PrintUnit unitEnd = new PrintUnit();
                // An empty text unit closes each item's block, whether or not it had a remark.
                unitEnd.setText("");
                printUnits.add(unitEnd);
            }
        }
        PrintUnit unitSplit1 = new PrintUnit();
        // The type 3 unit separates the item rows from the block chosen below.
        unitSplit1.setType(3);
        printUnits.add(unitSplit1);

        // Only one of three blocks prints. Exchange orders get logistics lines, out orders get
        // delivery and receiver lines, and all other types get the amount rows. Exchange orders
        // with no express data get no logistics lines at all.
        if (isExchange) {//兑换
            CustomerOrderReceipts.Express express = data.getExpress();
            if (express != null) {
                int dispatchMethod = express.getDispatchMethod();//配送方式：1自提
                String remarkDelivery = express.getRemark();
                // The inline comment marks dispatch method 1 as self pickup, which prints plate
                // number and driver. Any other value takes the express branch with company and
                // waybill number. Both branches end with a delivery remark line that has hasLine
                // set.
                if (dispatchMethod == 1) {
                    //自提
                    String driverName = express.getDriverName();
                    String plateNumber = express.getPlateNumber();
                    PrintUnit unitLogistics = new PrintUnit();
                    unitLogistics.setText(getString(R.string.print_label_logistics) + getString(R.string.print_label_logistics_self));
                    printUnits.add(unitLogistics);
                    PrintUnit unitPlateNumber = new PrintUnit();
                    unitPlateNumber.setText(getString(R.string.print_label_plate) + plateNumber);
                    printUnits.add(unitPlateNumber);
                    PrintUnit unitDriverName = new PrintUnit();
                    unitDriverName.setText(getString(R.string.print_label_driver) + driverName);
                    printUnits.add(unitDriverName);
                    PrintUnit unitRemark = new PrintUnit();
                    unitRemark.setText(getString(R.string.print_label_logistics_remark) + remarkDelivery);
                    unitRemark.setHasLine(true);
                    printUnits.add(unitRemark);
                } else {
                    String expressCompany = express.getExpressCompany();//物流公司
                    String expressNum = express.getExpressNum();//运单号
                    //快递
                    PrintUnit unitLogistics = new PrintUnit();
                    unitLogistics.setText(getString(R.string.print_label_logistics) + getString(R.string.print_label_express_delivery));
                    printUnits.add(unitLogistics);
                    PrintUnit unitExpressCompany = new PrintUnit();
                    unitExpressCompany.setText(getString(R.string.print_label_express_company) + expressCompany);
                    printUnits.add(unitExpressCompany);
                    PrintUnit unitExpressNum = new PrintUnit();
                    unitExpressNum.setText(getString(R.string.print_label_express_num) + expressNum);
                    printUnits.add(unitExpressNum);
                    PrintUnit unitRemark = new PrintUnit();
                    unitRemark.setText(getString(R.string.print_label_logistics_remark) + remarkDelivery);
                    unitRemark.setHasLine(true);
                    printUnits.add(unitRemark);
                }
            }
        } else if (isOut) {//退货
            // The delivery method line always prints, with an empty name when none is set.
            // Receiver name, phone and address lines each print only when their text is non-empty.
            // A type 3 unit closes the block.
            String deliveryMethodName = getString(data.getDeliveryMethodName());
            PrintUnit unitDeliveryMethod = new PrintUnit();
            unitDeliveryMethod.setText(getString(R.string.print_label_delivery_method) + deliveryMethodName);
            printUnits.add(unitDeliveryMethod);
            String receiverPhone = data.getContactPhone();
            String receiverName = data.getContactName();
            String receiverAddress = data.getDeliveryAddress();
            if (!TextUtils.isEmpty(receiverName)) {
                PrintUnit unitReceiverName = new PrintUnit();
                unitReceiverName.setText(getString(R.string.print_label_receiver) + receiverName);
                printUnits.add(unitReceiverName);
            }
            if (!TextUtils.isEmpty(receiverPhone)) {
                PrintUnit unitPhone = new PrintUnit();
                unitPhone.setText(getString(R.string.print_label_receiver_phone) + receiverPhone);
                printUnits.add(unitPhone);
            }
            if (!TextUtils.isEmpty(receiverAddress)) {
                PrintUnit unitAddress = new PrintUnit();
                unitAddress.setText(getString(R.string.print_label_receiver_address) + receiverAddress);
                printUnits.add(unitAddress);
            }
            PrintUnit unitSplit = new PrintUnit();
            unitSplit.setType(3);
            printUnits.add(unitSplit);
        } else {
            // Each amount row has two columns with widths 1:1, label left and value right. The
            // amounts print exactly as received, and getString turns a null amount into an empty
            // cell, not "0.00".
            PrintUnit unitOriginalAmount = new PrintUnit();
            unitOriginalAmount.setType(2);
            String originalAmount = getString(data.getOriginalAmount());
            String discountAmount = getString(data.getDiscountAmount());
            String couponAmount = getString(data.getCouponAmount());
            String freight = getString(data.getFreight());
            String orderAmount = getString(data.getOrderAmount());
            unitOriginalAmount.setTextArray(new String[]{"原价金额", originalAmount});
            unitOriginalAmount.setWidthArray(new int[]{1, 1});
            unitOriginalAmount.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(unitOriginalAmount);

            PrintUnit unitDiscount = new PrintUnit();
            unitDiscount.setType(2);
            unitDiscount.setTextArray(new String[]{"商品优惠", discountAmount});
            unitDiscount.setWidthArray(new int[]{1, 1});
            unitDiscount.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(unitDiscount);

            PrintUnit unitCoupon = new PrintUnit();
            unitCoupon.setType(2);
            unitCoupon.setTextArray(new String[]{"优惠券", couponAmount});
            unitCoupon.setWidthArray(new int[]{1, 1});
            unitCoupon.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(unitCoupon);

            PrintUnit unitFreight = new PrintUnit();
            unitFreight.setType(2);
            unitFreight.setTextArray(new String[]{"运费", freight});
            unitFreight.setWidthArray(new int[]{1, 1});
            unitFreight.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(unitFreight);

            PrintUnit unitOrderAmount = new PrintUnit();
            unitOrderAmount.setType(2);
            // The last amount row uses a refund label for type 1 and the order-amount label
            // otherwise, and carries hasLine.
            unitOrderAmount.setTextArray(new String[]{isRefund ? "应退金额" : "订单金额", orderAmount});
            unitOrderAmount.setWidthArray(new int[]{1, 1});
            unitOrderAmount.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            unitOrderAmount.setHasLine(true);
            printUnits.add(unitOrderAmount);
        }

        // The order-level remark prints after whichever block was chosen and is skipped when
        // empty.
        String remark = data.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            PrintUnit unitRemark = new PrintUnit();
            unitRemark.setText(getString(R.string.print_label_order_remark) + remark);
            printUnits.add(unitRemark);
        }

        PrintUnit unitBarcode = new PrintUnit();
        // The order number goes into a centered type 1 unit. It is passed as received, not through
        // getString.
        unitBarcode.setType(1);
        unitBarcode.setAlign(PrintUnit.ALIGN_CENTER);
        unitBarcode.setText(data.getOrderNum());
        printUnits.add(unitBarcode);

        List<PrintSetting> footerSettings = data.getFooter();
        // The empty text unit is added only when there is at least one footer setting. Null
        // entries are skipped. A gravity of CENTER or RIGHT, in any case, is honored and anything
        // else, null included, aligns left. Font size 1 gives double height, 2 gives double height
        // and width, and other sizes stay normal.
        if (footerSettings != null) {
            if (footerSettings.size() > 0) {
                PrintUnit unitEnd = new PrintUnit();
                unitEnd.setText("");
                printUnits.add(unitEnd);
            }
            for (PrintSetting setting : footerSettings) {
                if (setting == null) {
                    continue;
                }
                String content = setting.getContent();
                int fontSize = setting.getFontSize();
                String gravity = setting.getGravity();
                boolean dw = false;
                boolean dh = false;
                int alignType = PrintUnit.ALIGN_LEFT;
                if ("CENTER".equalsIgnoreCase(gravity)) {
                    alignType = PrintUnit.ALIGN_CENTER;
                } else if ("RIGHT".equalsIgnoreCase(gravity)) {
                    alignType = PrintUnit.ALIGN_RIGHT;
                }
                if (fontSize == 1) {
                    dh = true;
                } else if (fontSize == 2) {
                    dw = true;
                    dh = true;
                }
                PrintUnit unitEnd = new PrintUnit();
                unitEnd.setDoubleHeight(dh);
                unitEnd.setDoubleWidth(dw);
                unitEnd.setAlign(alignType);
                unitEnd.setText(content);
                printUnits.add(unitEnd);
            }
        }

        // The final unit turns paper cutting off and adds one wrap, and it is always the last
        // element of the list.
        PrintUnit unitLast = new PrintUnit();
        unitLast.setCutPaper(false);
        unitLast.setWrapNum(1);
        printUnits.add(unitLast);
        return printUnits;
    }

    private static String getSpec(String productSpec) {
        // getString turns null into "", and parseSpecValue skips empty input, so a missing spec
        // ends up as "".
        String newSpec = getString(productSpec);
        String realSpec = parseSpecValue(newSpec).toString();
        // When the spec has text but parseSpecValue finds no key:value piece, the raw spec is
        // used. For example "plain" parses to nothing (its last character is cut and no colon is
        // found), so "plain" itself is kept.
        if (!TextUtils.isEmpty(newSpec) && TextUtils.isEmpty(realSpec)) {
            realSpec = newSpec;
        }
        // Two leading spaces keep the spec apart from the product name it is appended to; an empty
        // spec adds nothing.
        return TextUtils.isEmpty(realSpec) ? realSpec : "  " + realSpec;
    }

    //销售单打印 58纸
    public static List<PrintUnit> createSaleOrderTemplate58(SaleOrderReceipts data) {
        // Type 1 marks a refund; every other type, 0 included, is laid out as a sale. The order
        // is: title and header lines, table header, item rows, order remark, a total row, amount
        // rows, payment rows, member row, refund trade lines, thank-you line, a type 1 unit with
        // the order number, footer settings and a final unit.
        List<PrintUnit> printUnits = new ArrayList<>();
        PrintUnit unitTitle = new PrintUnit();
        String title = getString(data.getTitle());
        boolean isRefund = false;
        // A type other than 0 or 1 leaves the title text unset but keeps the size and alignment
        // settings.
        if (1 == data.getType()) {
            isRefund = true;
            unitTitle.setText(title + "\n");
        } else if (data.getType() == 0) {
            unitTitle.setText(title + "\n");
        }
        unitTitle.setDoubleHeight(true);
        unitTitle.setDoubleWidth(true);
        unitTitle.setBold(false);
        unitTitle.setAlign(PrintUnit.ALIGN_CENTER);
        printUnits.add(unitTitle);
        PrintUnit unitWrap = new PrintUnit();
        unitWrap.setWrapNum(1);
        unitWrap.setType(3);
        printUnits.add(unitWrap);
        String sellerName = getString(data.getSellerName());
        // The shop line prints even when the seller name is empty; only the label then appears.
        PrintUnit unitShopName = new PrintUnit();
        unitShopName.setText(getString(R.string.print_label_shop) + sellerName);
        printUnits.add(unitShopName);
        PrintUnit unitOrder = new PrintUnit();
        unitOrder.setText(getString(R.string.print_label_order) + data.getOrderNum());
        printUnits.add(unitOrder);
        PrintUnit unitOrderTime = new PrintUnit();
        unitOrderTime.setText(getString(R.string.print_label_order_time) + formatTime(data.getCreateTime(), "yyyy-MM-dd HH:mm"));
        printUnits.add(unitOrderTime);
        PrintUnit unitCashier = new PrintUnit();
        String cashier = getString(data.getCreateName());
        unitCashier.setText(getString(R.string.print_label_cashier) + cashier);
        unitCashier.setHasLine(true);
        printUnits.add(unitCashier);
        PrintUnit unitProduct = new PrintUnit();
        unitProduct.setType(2);
        unitProduct.setBold(true);
        // Refunds get four header columns (商品, 数量, 单价, 金额) with widths 1:2:1:1. Sales add an
        // original-price column and use widths 1:2:1:1:1.
        if (isRefund) {
            unitProduct.setTextArray(new String[]{"商品", "数量", "单价", "金额"});
            unitProduct.setTableTitle(true);
            unitProduct.setWidthArray(new int[]{1, 2, 1, 1});
            unitProduct.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
        } else {
            unitProduct.setTextArray(new String[]{"商品", "数量", "原价", "单价", "金额"});
            unitProduct.setWidthArray(new int[]{1, 2, 1, 1, 1});
            unitProduct.setTableTitle(true);
            unitProduct.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
        }
        unitProduct.setHasLine(true);
        printUnits.add(unitProduct);
        List<SaleOrderReceipts.OrderDetail> details = data.getOrderDetails();
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                SaleOrderReceipts.OrderDetail orderDetail = details.get(i);
                boolean isGift = orderDetail.isIsGift();

                PrintUnit unitProduct2 = new PrintUnit();
                String productName = getString(orderDetail.getProductName());
                String productSpec = getSpec(orderDetail.getProductSpec());
                // Unlike the customer template, the name prints as a plain text unit with no
                // serial prefix.
                unitProduct2.setText(isGift ? "[赠]" + productName + productSpec : productName + productSpec);
                printUnits.add(unitProduct2);

                PrintUnit unitProduct3 = new PrintUnit();
                unitProduct3.setType(2);
                // The count is used as the text received, so subZeroAndDot trims "2.00" to "2" and
                // leaves an empty count as "".
                String count = getString(orderDetail.getCount());
                String amount = getString(orderDetail.getAmount());
                String price = getString(orderDetail.getPrice());
                String originalPrice = getString(orderDetail.getOriginalPrice());
                orderDetail.getProductBarcode();
                // The first cell of the value row stays empty; the name is already on the line
                // above. Refund rows drop the original-price column, which matches the four-column
                // header.
                if (isRefund) {
                    unitProduct3.setTextArray(new String[]{"", subZeroAndDot("" + count), price, amount});
                    unitProduct3.setWidthArray(new int[]{2, 1, 1, 1});
                    unitProduct3.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
                } else {
                    unitProduct3.setTextArray(new String[]{"", subZeroAndDot("" + count), originalPrice, price, amount});
                    unitProduct3.setWidthArray(new int[]{1, 2, 1, 1, 1});
                    unitProduct3.setTableTitle(true);
                    unitProduct3.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
                }
                printUnits.add(unitProduct3);
                String remarking = orderDetail.getRemark();
                // An item remark prints as its own plain text line, only when it is non-empty.
                if (!TextUtils.isEmpty(remarking)) {
                    PrintUnit unitProductRemarking = new PrintUnit();
                    unitProductRemarking.setText(remarking);
                    printUnits.add(unitProductRemarking);
                }
            }
        }
        String orderRemark = data.getRemark();
        if (!TextUtils.isEmpty(orderRemark)) {
            PrintUnit unitOrderRemark = new PrintUnit();
            unitOrderRemark.setText("订单备注：" + orderRemark);
            printUnits.add(unitOrderRemark);
        }

        PrintUnit unitSplit1 = new PrintUnit();
        unitSplit1.setType(3);
        printUnits.add(unitSplit1);
        PrintUnit unitTotal = new PrintUnit();
        // The total row puts the label, the product sum and the order amount across widths 1:2:1.
        // The order amount is read once here and reused for the final amount row.
        unitTotal.setType(2);
        unitTotal.setTableTitle(true);
        String orderAmount = getString(data.getOrderAmount());
        unitTotal.setTextArray(new String[]{"合计", getString(data.getProductSum()), orderAmount});
        unitTotal.setWidthArray(new int[]{1, 2, 1});
        unitTotal.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER, PrintUnit.ALIGN_RIGHT});
        printUnits.add(unitTotal);

        PrintUnit unitOriginalAmount = new PrintUnit();
        unitOriginalAmount.setType(2);
        String originalAmount = getString(data.getOriginalAmount());
        String discountAmount = getString(data.getDiscountAmount());
        String couponAmount = getString(data.getCouponAmount());
        String pointAmount = getString(data.getPointAmount());
        unitOriginalAmount.setTextArray(new String[]{"原价金额", originalAmount});
        unitOriginalAmount.setWidthArray(new int[]{1, 1});
        unitOriginalAmount.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
        printUnits.add(unitOriginalAmount);

        // The original amount row always prints. Discount, coupon and points rows print only when
        // their text is non-empty.
        if (!TextUtils.isEmpty(discountAmount)) {
            PrintUnit unitDiscount = new PrintUnit();
            unitDiscount.setType(2);
            unitDiscount.setTextArray(new String[]{"商品优惠", discountAmount});
            unitDiscount.setWidthArray(new int[]{1, 1});
            unitDiscount.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(unitDiscount);
        }
        if (!TextUtils.isEmpty(couponAmount)) {
            PrintUnit unitCoupon = new PrintUnit();
            unitCoupon.setType(2);
            unitCoupon.setTextArray(new String[]{"优惠券", couponAmount});
            unitCoupon.setWidthArray(new int[]{1, 1});
            unitCoupon.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(unitCoupon);
        }
        if (!TextUtils.isEmpty(pointAmount)) {
            PrintUnit unitPoints = new PrintUnit();
            unitPoints.setType(2);
            unitPoints.setTextArray(new String[]{"积分", pointAmount});
            unitPoints.setWidthArray(new int[]{1, 1});
            unitPoints.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
            printUnits.add(unitPoints);
        }
        PrintUnit unitOrderAmount = new PrintUnit();
        unitOrderAmount.setType(2);
        // Refunds use the amount-to-refund label; sales use the amount-receivable label.
        unitOrderAmount.setTextArray(new String[]{isRefund ? "应退金额" : "应收金额", orderAmount});
        unitOrderAmount.setWidthArray(new int[]{1, 1});
        unitOrderAmount.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
        printUnits.add(unitOrderAmount);
        List<SaleOrderReceipts.OrderPayDetail> payDetails = data.getOrderPayDetails();
        // The type 3 unit is added whenever the list is non-null, even if it is empty. Payment
        // code "3" is cash per the inline comment and gets a fixed label. Every other payment uses
        // its own payment name as the label.
        if (payDetails != null) {
            PrintUnit unitPaySplit = new PrintUnit();
            unitPaySplit.setType(3);
            printUnits.add(unitPaySplit);
            for (SaleOrderReceipts.OrderPayDetail payDetail : payDetails) {
                String payAmount = getString(payDetail.getPayAmount());
                if ("3".equals(payDetail.getPayment())) {//现金
                    if (isRefund) {
                        PrintUnit unitCash = new PrintUnit();
                        unitCash.setType(2);
                        unitCash.setTextArray(new String[]{"现金", payAmount});
                        unitCash.setWidthArray(new int[]{1, 1});
                        unitCash.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                        printUnits.add(unitCash);
                    } else {
                        PrintUnit unitCash = new PrintUnit();
                        unitCash.setType(2);
                        unitCash.setTextArray(new String[]{"现金", payAmount});
                        unitCash.setWidthArray(new int[]{1, 1});
                        unitCash.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                        printUnits.add(unitCash);
                        // A change row follows a cash row only on sales, and only when the odd
                        // amount is non-empty. Its label begins with two full-width spaces so it
                        // sits indented under the cash label.
                        String oddAmount = getString(payDetail.getOddAmount());
                        if (!TextUtils.isEmpty(oddAmount)) {
                            PrintUnit unitChange = new PrintUnit();
                            unitChange.setType(2);
                            unitChange.setTextArray(new String[]{"　　找零", oddAmount});
                            unitChange.setWidthArray(new int[]{1, 1});
                            unitChange.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                            printUnits.add(unitChange);
                        }
                    }
                } else {
                    PrintUnit unitPayment = new PrintUnit();
                    unitPayment.setType(2);
                    unitPayment.setTextArray(new String[]{getString(payDetail.getPaymentName()), payAmount});
                    unitPayment.setWidthArray(new int[]{1, 1});
                    unitPayment.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                    printUnits.add(unitPayment);
                }
            }
        }
        // The member row needs either a buyer name or a buyer phone, and prints the buyer name
        // beside the label, or the phone when there is no name.
        String buyerName = getString(data.getBuyerName());
        if (!TextUtils.isEmpty(buyerName)) {
            PrintUnit unitBuyerName = new PrintUnit();
            unitBuyerName.setType(2);
            // preWrapNum 1 is set on whichever member row prints. The empty third column with
            // width 2 keeps the label and value in the left half of the line.
            unitBuyerName.setPreWrapNum(1);
            unitBuyerName.setTextArray(new String[]{"会　　员：", buyerName, ""});
            unitBuyerName.setWidthArray(new int[]{1, 1, 2});
            unitBuyerName.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT, PrintUnit.ALIGN_LEFT});
            printUnits.add(unitBuyerName);
        } else {
            String buyerPhone = getString(data.getBuyerPhone());
            if (!TextUtils.isEmpty(buyerPhone)) {
                PrintUnit unitBuyerName = new PrintUnit();
                unitBuyerName.setType(2);
                unitBuyerName.setPreWrapNum(1);
                unitBuyerName.setTextArray(new String[]{"会　　员：", buyerPhone, ""});
                unitBuyerName.setWidthArray(new int[]{1, 1, 2});
                unitBuyerName.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT, PrintUnit.ALIGN_LEFT});
                printUnits.add(unitBuyerName);
            }
        }

        PrintUnit unitSplit2 = new PrintUnit();
        // This type 3 unit is added on both sale and refund receipts, whether or not a member row
        // printed.
        unitSplit2.setType(3);
        printUnits.add(unitSplit2);

        // Only refunds print trade details. They come from the first payment detail whose code is
        // "1", "2" or "4", compared ignoring case; the break stops the loop there, so later
        // matching payments are never read.
        if (isRefund) {//退款单
            String refundWay = null;
            String platformOrderNum = null;
            String mchOrderNum = null;
            if (payDetails != null) {
                for (SaleOrderReceipts.OrderPayDetail payDetail : payDetails) {
                    String payment = payDetail.getPayment();
                    if ("1".equalsIgnoreCase(payment) || "2".equalsIgnoreCase(payment) || "4".equalsIgnoreCase(payment)) {
                        mchOrderNum = getString(payDetail.getRelateTradeNum());
                        platformOrderNum = getString(payDetail.getPlatformOrderNum());
                        refundWay = getString(payDetail.getRefundWay());
                        break;
                    }
                }
            }
            // Each of the three lines prints only when its value is non-empty, so a refund whose
            // payments include none of those codes prints none of them.
            boolean noRefundWay = TextUtils.isEmpty(refundWay);
            if (!noRefundWay) {
                PrintUnit unitRefundWay = new PrintUnit();
                unitRefundWay.setType(2);
                unitRefundWay.setTextArray(new String[]{"退款方式", refundWay});
                unitRefundWay.setWidthArray(new int[]{1, 1});
                unitRefundWay.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                printUnits.add(unitRefundWay);
            }
            boolean noPlatformOrderNum = TextUtils.isEmpty(platformOrderNum);
            if (!noPlatformOrderNum) {
                PrintUnit unitPlatformOrderNum = new PrintUnit();
                unitPlatformOrderNum.setType(2);
                unitPlatformOrderNum.setTextArray(new String[]{"支付单号", platformOrderNum});
                unitPlatformOrderNum.setWidthArray(new int[]{1, 1});
                unitPlatformOrderNum.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                printUnits.add(unitPlatformOrderNum);
            }
            boolean noMchOrderNum = TextUtils.isEmpty(mchOrderNum);
            if (!noMchOrderNum) {
                PrintUnit unitMchOrderNum = new PrintUnit();
                unitMchOrderNum.setType(2);
                unitMchOrderNum.setTextArray(new String[]{"商户订单号", mchOrderNum});
                unitMchOrderNum.setWidthArray(new int[]{1, 1});
                unitMchOrderNum.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                printUnits.add(unitMchOrderNum);
            }
            // The closing type 3 unit is added only when at least one of the three trade lines
            // printed.
            if (!noRefundWay || !noPlatformOrderNum || !noMchOrderNum) {
                PrintUnit unitSplit3 = new PrintUnit();
                unitSplit3.setType(3);
                printUnits.add(unitSplit3);
            }
        }

        PrintUnit unitThank = new PrintUnit();
        // The thank-you line is centered at double width and height, with one wrap before it.
        unitThank.setPreWrapNum(1);
        unitThank.setText("谢谢惠顾!");
        unitThank.setAlign(PrintUnit.ALIGN_CENTER);
        unitThank.setDoubleHeight(true);
        unitThank.setDoubleWidth(true);
        printUnits.add(unitThank);

        PrintUnit unitBarcode = new PrintUnit();
        // As in the customer template, the order number is passed unchanged into a centered type 1
        // unit.
        unitBarcode.setType(1);
        unitBarcode.setAlign(PrintUnit.ALIGN_CENTER);
        unitBarcode.setText(data.getOrderNum());
        printUnits.add(unitBarcode);

        List<PrintSetting> footerSettings = data.getFooter();
        // Footer handling repeats the customer template: an empty unit first when the list is
        // non-empty, null entries skipped, CENTER or RIGHT honored and anything else left, font
        // size 1 double height and 2 double both ways.
        if (footerSettings != null) {
            if (footerSettings.size() > 0) {
                PrintUnit unitSetEnd = new PrintUnit();
                unitSetEnd.setText("");
                printUnits.add(unitSetEnd);
            }
            for (PrintSetting setting : footerSettings) {
                if (setting == null) {
                    continue;
                }
                String content = setting.getContent();
                int fontSize = setting.getFontSize();
                String gravity = setting.getGravity();
                boolean dw = false;
                boolean dh = false;
                int alignType = PrintUnit.ALIGN_LEFT;
                if ("CENTER".equalsIgnoreCase(gravity)) {
                    alignType = PrintUnit.ALIGN_CENTER;
                } else if ("RIGHT".equalsIgnoreCase(gravity)) {
                    alignType = PrintUnit.ALIGN_RIGHT;
                }
                if (fontSize == 1) {
                    dh = true;
                } else if (fontSize == 2) {
                    dw = true;
                    dh = true;
                }
                PrintUnit unitEnd = new PrintUnit();
                unitEnd.setDoubleHeight(dh);
                unitEnd.setDoubleWidth(dw);
                unitEnd.setAlign(alignType);
                unitEnd.setText(content);
                printUnits.add(unitEnd);
            }
        }

        PrintUnit unitLast = new PrintUnit();
        // The final unit always closes the sale list, with cutting off and one wrap.
        unitLast.setCutPaper(false);
        unitLast.setWrapNum(1);
        printUnits.add(unitLast);
        return printUnits;
    }

    //58纸
    public static List<PrintUnit> createTemplate58(OrderPrintVo orderPrintVo) {
        // Every section read from the layout is optional, and a null list skips its section. A
        // null layout adds nothing and shows a toast naming the missing print data, so the caller
        // gets an empty list.
        List<PrintUnit> printUnits = new ArrayList<>();
        if (orderPrintVo != null) {
            List<OrderPrintVo.TextType> title = orderPrintVo.getTitle();
            List<OrderPrintVo.TextType> header = orderPrintVo.getHeader();
            List<OrderPrintVo.TableType> middleTitle = orderPrintVo.getMiddleTitle();
            List<OrderPrintVo.TableType> middleList = orderPrintVo.getMiddleList();
            List<OrderPrintVo.TextType> footer = orderPrintVo.getFooter();
            List<OrderPrintVo.TextType> tips = orderPrintVo.getTips();
            List<OrderPrintVo.TextType> barcode = orderPrintVo.getBarcode();
            boolean showNumber = orderPrintVo.isShowNumber();
            //title
            if (title != null) {
                // printTitle always appends its own empty unit here. The type 3 unit after it is
                // added only when at least one title entry had content.
                boolean hasTitle = printTitle(printUnits, title, true);
                if (hasTitle) {
                    //换行
                    PrintUnit unitWrap = new PrintUnit();
                    unitWrap.setWrapNum(1);
                    unitWrap.setType(3);
                    printUnits.add(unitWrap);
                }
            }
            //header
            if (header != null) {
                printTextType(printUnits, header);
            }

            // These values are shared between the table title block and the detail loop. They keep
            // their null or false defaults when there is no usable title row, and detail rows are
            // then built with null width and alignment arrays.
            PrintUnit unitTabTitle = null;
            int[] widthArray = null;
            int[] alignArray = null;
            int columnCount = 0;
            boolean showSerial = false;
            int serialColumns = 0;

            //列标题
            if (middleTitle != null && middleTitle.size() > 0) {
                OrderPrintVo.TableType table = middleTitle.get(0);
                String[] itemTitle = table.getItem();
                if (itemTitle != null) {
                    columnCount = itemTitle.length;
                    // Only title rows with 2 to 5 columns produce a header; any other count skips
                    // the header and leaves showSerial false.
                    if (columnCount >= 2 && columnCount <= 5) {
                        // A serial column is added only when showNumber is set and there are fewer
                        // than five columns, which caps the header at five columns.
                        if (showNumber && columnCount != 5) {
                            serialColumns = 1;
                            showSerial = true;
                        }
                        // headerColumnCount counts the printed header columns, including the serial
                        // column when present.
                        int headerColumnCount = columnCount + serialColumns;

                        //标题行数据
                        String[] titleArray = new String[headerColumnCount];
                        int[] titleWidthArray = new int[headerColumnCount];
                        int[] titleAlignArray = new int[headerColumnCount];
                        //明细行的列宽与对齐方式
                        widthArray = new int[columnCount];
                        alignArray = new int[columnCount];

                        // 不显示序号时：3 列依次为left、center、right；4 列依次为left、center、center、right
                        for (int i = 0; i < headerColumnCount; i++) {
                            // index maps a header column back to its item column. With a serial
                            // column, i = 0 gives index -1, but that branch never reads itemTitle.
                            int index = i - serialColumns;
                            if (i == 0) {//num
                                if (showSerial) {
                                    titleArray[i] = "";
                                    titleWidthArray[i] = 1;
                                    titleAlignArray[i] = PrintUnit.ALIGN_LEFT;
                                } else {
                                    String columnTitle = itemTitle[index];
                                    titleArray[i] = getString(columnTitle);
                                    titleWidthArray[i] = 2;
                                    titleAlignArray[i] = PrintUnit.ALIGN_LEFT;
                                    widthArray[0] = 2;
                                    alignArray[0] = PrintUnit.ALIGN_LEFT;
                                }
                            } else if (i == 1) {//商品名称
                                String columnTitle = itemTitle[index];
                                titleArray[i] = getString(columnTitle);
                                // With a serial column the name column takes width 2. The detail
                                // row aligns it left, since the name itself prints on the line
                                // above with the serial prefix.
                                titleWidthArray[i] = showSerial ? 2 : 1;
                                titleAlignArray[i] = PrintUnit.ALIGN_CENTER;
                                widthArray[index] = showSerial ? 2 : 1;
                                alignArray[index] = showSerial ? PrintUnit.ALIGN_LEFT : PrintUnit.ALIGN_CENTER;
                            } else if (i == headerColumnCount - 1) {//右对齐列
                                String columnTitle = itemTitle[index];
                                titleArray[i] = getString(columnTitle);
                                titleWidthArray[i] = 1;
                                titleAlignArray[i] = PrintUnit.ALIGN_RIGHT;
                                widthArray[index] = 1;
                                alignArray[index] = PrintUnit.ALIGN_RIGHT;
                            } else {//其他列默认居中
                                String columnTitle = itemTitle[index];
                                titleArray[i] = getString(columnTitle);
                                titleWidthArray[i] = 1;
                                titleAlignArray[i] = PrintUnit.ALIGN_CENTER;
                                widthArray[index] = 1;
                                alignArray[index] = PrintUnit.ALIGN_CENTER;
                            }
                        }
                        unitTabTitle = new PrintUnit();
                        unitTabTitle.setType(2);
                        unitTabTitle.setBold(true);
                        unitTabTitle.setTextArray(titleArray);
                        unitTabTitle.setWidthArray(titleWidthArray);
                        unitTabTitle.setAlignArray(titleAlignArray);
                        unitTabTitle.setTableTitle(true);
                        // showNumber on the header follows showSerial, so it is false whenever the
                        // header has no serial column.
                        unitTabTitle.setShowNumber(showSerial);
                        unitTabTitle.setHasLine(true);
                        printUnits.add(unitTabTitle);
                    }
                }
            }
            //明细
            if (middleList != null) {
                // rowCount counts only rows with a non-empty item array and decides whether the
                // closing wrap is added. The serial prefix is built from the list position i.
                int rowCount = 0;
                for (int i = 0; i < middleList.size(); i++) {
                    OrderPrintVo.TableType table = middleList.get(i);
                    String[] item = table.getItem();
                    if (item != null && item.length != 0) {
                        rowCount++;
                        String prefixStr = null;
                        if (showSerial) {
                            // The zero padding matches the customer template: positions 0 to 8
                            // give "01、" to "09、" and position 9 gives "10、".
                            if (i >= 9) {
                                prefixStr = (i + 1) + "、";
                            } else {
                                prefixStr = "0" + (i + 1) + "、";
                            }
                        }
                        // The first element is printed on its own line: as a two-column row
                        // (prefix plus name, widths 1:4) when serial numbers are on, or as plain
                        // text otherwise.
                        if (item.length == 1) {
                            if (showSerial) {
                                PrintUnit unitProduct2 = new PrintUnit();
                                unitProduct2.setType(2);
                                unitProduct2.setTextArray(new String[]{prefixStr, getString(item[0])});
                                unitProduct2.setWidthArray(new int[]{1, 4});
                                unitProduct2.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER});
                                unitProduct2.setShowNumber(true);
                                printUnits.add(unitProduct2);
                            } else {
                                PrintUnit unitProduct2 = new PrintUnit();
                                unitProduct2.setText(getString(item[0]));
                                printUnits.add(unitProduct2);
                            }
                        } else {
                            if (showSerial) {
                                PrintUnit unitProduct2 = new PrintUnit();
                                unitProduct2.setType(2);
                                unitProduct2.setTextArray(new String[]{prefixStr, getString(item[0])});
                                unitProduct2.setWidthArray(new int[]{1, 4});
                                unitProduct2.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER});
                                unitProduct2.setShowNumber(true);
                                printUnits.add(unitProduct2);
                            } else {
                                PrintUnit unitProduct2 = new PrintUnit();
                                unitProduct2.setText(getString(item[0]));
                                printUnits.add(unitProduct2);
                            }
                        }

                        PrintUnit unitProduct3 = new PrintUnit();
                        unitProduct3.setType(2);
                        // The first element is cleared after the name was copied into the line
                        // above, so the value row leaves that column blank instead of repeating
                        // the name. The cleared array is then used directly as the row's text
                        // array.
                        item[0] = "";
                        unitProduct3.setTextArray(item);
                        unitProduct3.setWidthArray(widthArray);
                        unitProduct3.setAlignArray(alignArray);
                        printUnits.add(unitProduct3);

                        //获取备注
                        String remark = table.getRemark();
                        // With serial numbers on, the remark is indented past the serial column
                        // using a blank first cell; without them it prints as plain text.
                        if (!TextUtils.isEmpty(remark)) {
                            if (showSerial) {
                                PrintUnit unitProductRemarking = new PrintUnit();
                                unitProductRemarking.setType(2);
                                unitProductRemarking.setTextArray(new String[]{" ", remark});
                                unitProductRemarking.setWidthArray(new int[]{1, 4});
                                unitProductRemarking.setShowNumber(true);
                                unitProductRemarking.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_CENTER});
                                unitProductRemarking.setText(remark);
                                printUnits.add(unitProductRemarking);
                            } else {
                                PrintUnit unitProductRemarking = new PrintUnit();
                                unitProductRemarking.setText(remark);
                                printUnits.add(unitProductRemarking);
                            }
                        }

                        boolean isShowLinefeed = table.isShowLinefeed();//是否显示换行
                        // isShowLinefeed lets each row request an empty text unit after its block.
                        if (isShowLinefeed) {
                            PrintUnit unitEnd = new PrintUnit();
                            unitEnd.setText("");
                            printUnits.add(unitEnd);
                        }
                    }
                }
                // The closing type 3 unit is added only if at least one row had content, so an
                // all-empty list adds nothing.
                if (rowCount != 0) {
                    PrintUnit unitWrap = new PrintUnit();
                    unitWrap.setWrapNum(1);
                    unitWrap.setType(3);
                    printUnits.add(unitWrap);
                }
            }

            //footer
            if (footer != null) {
                printTextType(printUnits, footer);
            }

            if (tips != null) {
                // Tips use the same rendering as the title but without the trailing empty unit,
                // and the return value is not needed here.
                printTitle(printUnits, tips, false);
            }

            if (barcode != null) {
                // Only the first content element of each barcode entry is used. Empty ones are
                // skipped, and alignment defaults to center unless the gravity names LEFT, CENTER
                // or RIGHT.
                for (OrderPrintVo.TextType barcodeText : barcode) {
                    String[] item = barcodeText.getContent();
                    if (item != null && item.length != 0) {
                        String barcodeStr = getString(item[0]);
                        if (TextUtils.isEmpty(barcodeStr)) {
                            continue;
                        }
                        String gravity = barcodeText.getGravity();
                        PrintUnit barcodePrint = new PrintUnit();
                        barcodePrint.setText(barcodeStr);
                        barcodePrint.setType(1);
                        setAlign(PrintUnit.ALIGN_CENTER, gravity, barcodePrint);
                        printUnits.add(barcodePrint);
                    }
                }
            }

            PrintUnit unitLast = new PrintUnit();
            // This unit is added only on the non-null path, so an empty result from a null layout
            // has no final unit.
            unitLast.setCutPaper(false);
            unitLast.setWrapNum(1);
            printUnits.add(unitLast);
        } else {
            // The resource string is a format pattern, and the fixed text 打印数据 fills its
            // placeholder.
            ToastUtil.toast(String.format(MyApplication.getContext()
                    .getResources().getString(R.string.common_exception_null_params), "打印数据"));
        }
        return printUnits;
    }

    private static boolean printTitle(List<PrintUnit> printUnits, List<OrderPrintVo.TextType> titleList, boolean isHasLineBreak) {
        // Each entry with at least one content element adds one unit made from its first element
        // only, with the entry's font size and alignment (centered by default). The return value
        // tells the caller whether any unit was added. When isHasLineBreak is set, the empty unit
        // is appended even if nothing else was.
        boolean hasContent = false;
        for (OrderPrintVo.TextType title : titleList) {
            String[] item = title.getContent();
            if (item != null && item.length != 0) {
                hasContent = true;
                String titleStr = getString(item[0]);
                int fontSize = title.getFontSize();
                String gravity = title.getGravity();
                PrintUnit unit = new PrintUnit();
                unit.setText(titleStr);
                setFontSize(fontSize, unit);
                setAlign(PrintUnit.ALIGN_CENTER, gravity, unit);
                printUnits.add(unit);
            }
        }
        if (isHasLineBreak) {
            PrintUnit unitEnd = new PrintUnit();
            unitEnd.setText("");
            printUnits.add(unitEnd);
        }
        return hasContent;
    }

    private static void printTextType(List<PrintUnit> printUnits, List<OrderPrintVo.TextType> textTypes) {
        // An entry with one element prints it as text. With two or more elements only the first
        // two are used: "space-between" makes a two-column row that is left and right aligned with
        // widths 1:1 and has no font size set, and any other alignment joins the two texts into
        // one line. A trailing type 3 unit is added once if any entry had content.
        boolean hasContent = false;
        for (OrderPrintVo.TextType text : textTypes) {
            String[] item = text.getContent();
            boolean showSplit = text.isShowSplit();//是否显示分割线
            if (item != null) {
                int length = item.length;
                if (length > 0) {
                    hasContent = true;
                    int fontSize = text.getFontSize();
                    String alignment = text.getGravity();
                    PrintUnit unit = new PrintUnit();
                    if (length == 1) {
                        String content = getString(item[0]);
                        unit.setText(content);
                        setFontSize(fontSize, unit);
                        setAlign(PrintUnit.ALIGN_LEFT, alignment, unit);
                    } else {
                        String text1 = getString(item[0]);
                        String text2 = getString(item[1]);
                        if ("space-between".equalsIgnoreCase(alignment)) {//两端布局
                            unit.setType(2);
                            unit.setTextArray(new String[]{text1, text2});
                            unit.setWidthArray(new int[]{1, 1});
                            unit.setAlignArray(new int[]{PrintUnit.ALIGN_LEFT, PrintUnit.ALIGN_RIGHT});
                        } else {
                            unit.setText(text1 + text2);
                            setFontSize(fontSize, unit);
                            setAlign(PrintUnit.ALIGN_LEFT, alignment, unit);
                        }
                    }
                    printUnits.add(unit);
                }
            }
            // showSplit adds a type 3 unit after the entry even when its content was null or
            // empty.
            if (showSplit) {
                PrintUnit unitWrap = new PrintUnit();
                unitWrap.setWrapNum(1);
                unitWrap.setType(3);
                printUnits.add(unitWrap);
            }
        }
        if (hasContent) {
            //换行
            PrintUnit unitWrap = new PrintUnit();
            unitWrap.setWrapNum(1);
            unitWrap.setType(3);
            printUnits.add(unitWrap);
        }
    }

    private static void setFontSize(int fontSize, PrintUnit unit) {
        // Font size 1 means double height only and 2 means double height and width; any other
        // value is normal size. Both flags are always written, so earlier settings on the unit are
        // replaced.
        boolean dw = false;
        boolean dh = false;
        if (fontSize == 1) {
            dh = true;
        } else if (fontSize == 2) {
            dw = true;
            dh = true;
        }
        unit.setDoubleHeight(dh);
        unit.setDoubleWidth(dw);
    }

    /**
     * Matches LEFT, CENTER or RIGHT ignoring case. Null or any other gravity falls back to
     * defaultAlign.
     */
    private static void setAlign(int defaultAlign, String gravity, PrintUnit unit) {
        int alignment = defaultAlign;
        if ("LEFT".equalsIgnoreCase(gravity)) {
            alignment = PrintUnit.ALIGN_LEFT;
        } else if ("CENTER".equalsIgnoreCase(gravity)) {
            alignment = PrintUnit.ALIGN_CENTER;
        } else if ("RIGHT".equalsIgnoreCase(gravity)) {
            alignment = PrintUnit.ALIGN_RIGHT;
        }
        unit.setAlign(alignment);
    }

    private static String getString(String text) {
        // Null and empty text both become "", which keeps "null" out of the printed output when
        // the result is concatenated.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    private static String getString(int resId) {
        // Label lookup goes through the application context from MyApplication, so it depends on
        // that context being set.
        return MyApplication.getContext().getString(resId);
    }
}
