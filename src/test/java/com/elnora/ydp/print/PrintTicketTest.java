/*
 * Renders one sample ticket through OrderPrintTemplate at 58 mm and through HPOrderPrintTemplate
 * at the HM-A300 size. Each output is then searched for expected byte runs instead of being
 * compared whole. seq builds those runs, and indexOf and assertHas find them. assertLayout checks
 * the parts both printers share, using the column positions each one computes. A second order
 * checks long first cells, a two-column table and a QR caption placed after the code.
 */
package com.elnora.ydp.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnora.ydp.print.templates.HPOrderPrintTemplate;
import com.elnora.ydp.print.templates.OrderPrintTemplate;
import com.elnora.ydp.print.templates.OrderPrintTemplate.PrintPaperSize;
import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.util.JacksonEngine;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H5 tickets (suite.printTicket's OrderPrintVo) as ESC/POS bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTicketTest {

    /**
     * A centered title, a space-between header, a three-column table with two rows, a barcode, and
     * a QR code whose first entry is a caption.
     */
    private static final String TICKET = "{\"title\":[{\"content\":[\"销售单\"],\"gravity\":\"center\",\"fontSize\":2}],"
            + "\"header\":[{\"content\":[\"单号：\",\"NO123\"],\"gravity\":\"space-between\"}],"
            + "\"middleTitle\":[{\"item\":[\"商品\",\"数量\",\"金额\"]}],"
            + "\"middleList\":[{\"item\":[\"苹果\",\"2\",\"9.00\"]},{\"item\":[\"梨\",\"1\",\"3.50\"]}],"
            + "\"barcode\":[{\"content\":[\"NO123\"]}],\"qrCode\":[\"扫码开票\",\"https://q.example/NO123\",\"\"]}";

    /** Strings as GB2312 bytes, numbers as single bytes. */
    static byte[] seq(Object... parts) {
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so an Integer above 255
        // would wrap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof String) {
                byte[] text = ((String) part).getBytes(Charset.forName("GB2312"));
                out.write(text, 0, text.length);
            } else {
                out.write((Integer) part);
            }
        }
        return out.toByteArray();
    }

    static int indexOf(byte[] bytes, byte[] part) {
        // Brute-force search that compares each window of part.length bytes and returns the first
        // match; an empty part matches at 0.
        for (int i = 0; i + part.length <= bytes.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(bytes, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }

    static void assertHas(byte[] bytes, byte[] part) {
        // The failure message is the whole output decoded as GB2312, so a failed search shows the
        // printed text.
        assertTrue(new String(bytes, Charset.forName("GB2312")), indexOf(bytes, part) >= 0);
    }

    private static String dashes(int n) {
        char[] line = new char[n];
        Arrays.fill(line, '-');
        return new String(line);
    }

    /** The title, the space-between header (second text at column × 3), the table columns and the divider. */
    private static void assertLayout(byte[] bytes, int headerPos, int middlePos, int lastPos, int dividerLength) {
        assertHas(bytes, seq(0x1b, 0x61, 1, "销售单"));
        assertHas(bytes, seq("单号：", 0x1b, 0x24, headerPos, 0, "NO123"));
        assertHas(bytes, seq(0x1b, 0x24, 0, 0, "商品", 0x1b, 0x24, middlePos, 0, "数量", 0x1b, 0x24, lastPos, 0, "金额"));
        assertHas(bytes, seq(0x1b, 0x24, 0, 0, "苹果", 0x1b, 0x24, middlePos, 0, "2", 0x1b, 0x24, lastPos, 0, "9.00"));
        assertHas(bytes, seq(dashes(dividerLength)));
        // No run of dividerLength + 1 dashes may occur, so the divider is exactly that long and
        // not merely at least that long.
        assertEquals(-1, indexOf(bytes, seq(dashes(dividerLength + 1))));
    }

    private static byte[] tail(byte[] bytes, int n) {
        // Throws if n is larger than the array.
        return Arrays.copyOfRange(bytes, bytes.length - n, bytes.length);
    }

    @Test
    public void ticketLayoutsForTheGprinterAndTheHmPrinter() {
        OrderPrintVo vo = JacksonEngine.fromJson(TICKET, OrderPrintVo.class);

        byte[] gp58 = new OrderPrintTemplate(vo, PrintPaperSize.PAGE_SIZE_58).getPrintBytes();
        // The 58 mm output starts with exactly this five-byte prefix.
        assertArrayEquals(seq(0x1b, 0x40, 0x1b, 0x33, 80), Arrays.copyOf(gp58, 5));
        // 32 columns, column space 8: (32-3-5)*3 = 72; middle column at 15, last at 32-2-4 = 26
        assertLayout(gp58, 72, 45, 78, 32);
        // The 7 before "{BNO123" is that string's length in bytes.
        assertHas(gp58, seq(0x1d, 0x48, 2, 0x1d, 0x68, 60, 0x1d, 0x77, 1, 0x1d, 0x6b, 73, 7, "{BNO123"));
        // Traced: the 26 before the URL is its 23 bytes plus the three bytes 0x31, 0x50, 0x30 in
        // front of it, just as the 3 in the other runs counts their three bytes.
        assertHas(gp58, seq(0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x43, 6, 0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x45, 49,
                0x1d, 0x28, 0x6b, 26, 0, 0x31, 0x50, 0x30, "https://q.example/NO123", 0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x51, 0x30));
        assertHas(gp58, seq(0x1b, 0x61, 1, "扫码开票"));
        // The 58 mm ticket ends with a feed of 4, where the HM-A300 ticket below ends with 2.
        assertArrayEquals(seq(0x1b, 0x64, 4, 0x1d, 0x56, 0), tail(gp58, 6));

        // HM-A300: columns at 43, divider of 48, (43-3-5*0.8)*3 = 108; feed 2 and cut
        byte[] hp = new HPOrderPrintTemplate(vo, PrintPaperSize.HP_PAGE_SIZE_80).getPrintBytes();
        // (43-3-4)*3 = 108, and columns 22 and 37 give 66 and 111 by the same × 3 rule.
        assertLayout(hp, 108, 66, 111, 48);
        // On this printer a line feed follows the barcode data at once.
        assertHas(hp, seq(0x1d, 0x6b, 73, 7, "{BNO123", 0x0a));
        assertArrayEquals(seq(0x1b, 0x64, 2, 0x1d, 0x56, 0), tail(hp, 6));
    }

    @Test
    public void largeTablesFollowTheirOwnHeaderAndQrCaptionsStartANewLine() {
        // The large font, a printType, and a second two-column table in middleTitle1 and
        // middleList1.
        OrderPrintVo vo = JacksonEngine.fromJson("{\"fontSize\":\"large\",\"printType\":1,"
                + "\"middleTitle\":[{\"item\":[\"商品\",\"数量\",\"小计\"]}],\"middleList\":[{\"item\":[\"红富士苹果一箱\",\"2\",\"18.00\"]}],"
                + "\"middleTitle1\":[{\"item\":[\"商品\",\"数量\"]}],\"middleList1\":[{\"item\":[\"梨\",\"1\"]}],"
                + "\"qrCode\":[\"\",\"https://q.example/NO9\",\"扫码开票\"]}", OrderPrintVo.class);

        // a long first cell starts its row at 0; the next cell goes under it
        byte[] gp58 = new OrderPrintTemplate(vo, PrintPaperSize.PAGE_SIZE_58).getPrintBytes();
        // The long first cell is followed by a line feed 0x0a, and the second cell is then placed
        // at 78.
        assertHas(gp58, seq(0x1b, 0x24, 0, 0, "红富士苹果一箱", 0x0a, 0x1b, 0x24, 78, 0, "2"));
        // the caption under the code starts after the divider's line feed, centered
        assertHas(gp58, seq("-", 0x1b, 0x33, 120, 0x0a, 0x1b, 0x21, 0x30, 0x1d, 0x21, 0x11, 0x1b, 0x61, 1, "扫码开票"));

        // HM-A300: the second table's header has no subtotal, so its rows keep their columns
        byte[] hp = new HPOrderPrintTemplate(vo, PrintPaperSize.HP_PAGE_SIZE_80).getPrintBytes();
        assertHas(hp, seq(0x1b, 0x24, 0, 0, "梨", 0x1b, 0x24, 120, 0, "1"));
        // The same run as on the 58 mm printer, except the byte after 0x1b 0x33 is 60 here and 120
        // there.
        assertHas(hp, seq("-", 0x1b, 0x33, 60, 0x0a, 0x1b, 0x21, 0x30, 0x1d, 0x21, 0x11, 0x1b, 0x61, 1, "扫码开票"));
    }
}
