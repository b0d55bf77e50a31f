/*
 * Renders customer-order and sale-order receipts through PrintHelper into an in-memory stream and
 * checks the raw printer bytes for whole runs of commands and text, using the seq, assertHas and
 * indexOf helpers from PrintTicketTest. Receipts are parsed from JSON and footers are attached
 * afterwards. A shared listener counts print errors, so each test can check how many failures were
 * reported, including for a null or failing stream.
 */
package com.elnora.ydp.print;

import static com.elnora.ydp.print.PrintTicketTest.assertHas;
import static com.elnora.ydp.print.PrintTicketTest.indexOf;
import static com.elnora.ydp.print.PrintTicketTest.seq;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnora.ydp.web.interaction.HybridPlugin;
import com.soldevel.network.entity.PrintSetting;
import com.soldevel.network.entity.PrintSettingResult;
import com.soldevel.network.util.JacksonEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Customer-order and sale-order receipts (suite.bluetoothPrint, suite.printSaleOrder) on 58 mm paper.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintHelperTest {

    /**
     * Incremented once per onPrintError; onPrintSuccess does nothing, so only failures are
     * counted.
     */
    private int errors;
    private final HybridPlugin.OnPrintListener listener = new HybridPlugin.OnPrintListener() {
        @Override
        public void onPrintSuccess(PrintSettingResult printSettingResult) {
        }

        @Override
        public void onPrintError() {
            errors++;
        }
    };

    @Test
    public void customerOrderReceipt() {
        // productSpec is itself a JSON string nested inside the order JSON, hence the doubly
        // escaped quotes; its value shows up after the product name on the item line.
        CustomerOrderReceipts receipts = JacksonEngine.fromJson("{\"type\":0,\"title\":\"客单\",\"createName\":\"示例门店\",\"orderNum\":\"NO9\","
                + "\"orderDetails\":[{\"productName\":\"苹果\",\"productSpec\":\"{\\\"颜色\\\":\\\"红\\\"}\",\"count\":2,\"productUnit\":\"个\","
                + "\"price\":\"4.50\",\"amount\":\"9.00\"}],\"orderAmount\":\"9.00\"}", CustomerOrderReceipts.class);
        PrintSetting footer = new PrintSetting();
        footer.setContent("欢迎再来");
        footer.setGravity("center");
        footer.setFontSize(1);
        receipts.setFooter(Collections.singletonList(footer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        PrintHelper.printCustomerOrderTicket58(receipts, out, listener);

        byte[] bytes = out.toByteArray();
        // The stream must open with exactly these two bytes, before any receipt content.
        assertArrayEquals(seq(0x1b, 0x40), Arrays.copyOf(bytes, 2));
        // The title text carries its own newline and is still followed by a 0x0a byte, so two line
        // breaks end it.
        assertHas(bytes, seq(0x1b, 0x61, 1, 0x1b, 0x21, 0x30, "客单\n", 0x0a));
        assertHas(bytes, seq(0x1b, 0x61, 0, 0x1b, 0x21, 0, "门店：示例门店", 0x0a));
        // columns by width weights {1,2,1,1,1} and {2,1,1,1} on 32 columns, header bold, divider under it
        assertHas(bytes, seq(0x1b, 0x21, 0x08, "      商品名称  单价 数量   小计", 0x0a,
                0x1b, 0x61, 0, 0x1b, 0x21, 0, "--------------------------------", 0x0a));
        assertHas(bytes, seq("01、           苹果  红"));
        assertHas(bytes, seq("             4.50   2个     9.00", 0x0a));
        // Totals fill the 32-column line: counting a Chinese character as two columns, the 8
        // columns of the label, the padding spaces and the 4 characters of 9.00 end exactly at
        // column 32.
        assertHas(bytes, seq("订单金额                    9.00", 0x0a));
        // The byte just before the barcode data is its length: "{BNO9" is 5 characters, matching
        // the 5.
        assertHas(bytes, seq(0x1b, 0x61, 1, 0x1d, 0x48, 2, 0x1d, 0x68, 60, 0x1d, 0x77, 1, 0x1d, 0x6b, 73, 5, "{BNO9", 0x0a));
        // The footer set above with center gravity and font size 1 appears as its own run before
        // the closing bytes.
        assertHas(bytes, seq(0x1b, 0x61, 1, 0x1b, 0x21, 0x10, "欢迎再来", 0x0a));
        // the closing unit feeds one line and does not cut
        assertArrayEquals(seq(0x1b, 0x64, 1), Arrays.copyOfRange(bytes, bytes.length - 3, bytes.length));
        // indexOf returns -1 here, meaning this two-byte sequence occurs nowhere in the receipt.
        assertEquals(-1, indexOf(bytes, seq(0x1d, 0x56)));
        assertEquals(0, errors);
    }

    @Test
    public void saleOrderReceipt() {
        SaleOrderReceipts receipts = JacksonEngine.fromJson("{\"type\":1,\"title\":\"退款单\",\"orderNum\":\"NO8\",\"orderAmount\":\"-5.00\","
                + "\"orderPayDetails\":[{\"payment\":\"1\",\"paymentName\":\"微信支付\",\"payAmount\":\"-5.00\",\"refundWay\":\"原路退款\"}]}",
                SaleOrderReceipts.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        PrintHelper.printSaleOrderTicket58(receipts, out, listener);

        byte[] bytes = out.toByteArray();
        assertHas(bytes, seq(0x1b, 0x61, 1, 0x1b, 0x21, 0x30, "退款单\n", 0x0a));
        // The refund total is aligned the same way: 8 label columns plus padding plus the 5
        // characters of -5.00 make 32.
        assertHas(bytes, seq("应退金额                   -5.00", 0x0a));
        assertHas(bytes, seq("退款方式                原路退款", 0x0a));
        // The thank-you line comes right after a one-line feed, with the same centring and style
        // bytes as the title.
        assertHas(bytes, seq(0x1b, 0x64, 1, 0x1b, 0x61, 1, 0x1b, 0x21, 0x30, "谢谢惠顾!", 0x0a));
        assertHas(bytes, seq(0x1d, 0x6b, 73, 5, "{BNO8"));
        assertEquals(0, errors);
    }

    @Test
    public void missingOrBrokenLinkReportsThePrintError() {
        SaleOrderReceipts receipts = JacksonEngine.fromJson("{\"type\":0,\"orderNum\":\"NO7\"}", SaleOrderReceipts.class);
        // A null stream is reported through the listener as one error rather than thrown.
        PrintHelper.printSaleOrderTicket58(receipts, null, listener);
        assertEquals(1, errors);

        // Only write(int) is overridden, and OutputStream's array writes fall back to it, so every
        // write fails and a second error is reported.
        PrintHelper.printSaleOrderTicket58(receipts, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("link lost");
            }
        }, listener);
        assertEquals(2, errors);
    }
}
