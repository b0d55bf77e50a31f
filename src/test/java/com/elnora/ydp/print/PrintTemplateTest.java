package com.elnora.ydp.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.util.JacksonEngine;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintTemplateTest {

    private static final int L = PrintUnit.ALIGN_LEFT;
    private static final int C = PrintUnit.ALIGN_CENTER;
    private static final int R = PrintUnit.ALIGN_RIGHT;

    @Test
    public void specValuesKeepEveryCharacter() {
        assertEquals("S / 10 / 红", PrintTemplate.parseSpecValue("{\"大小\":\"S\",\"长度\":\"10\",\"颜色\":\"红\"}").toString());
        assertEquals("red", PrintTemplate.parseSpecValue("{\"color\":\"red\"}").toString());
    }

    @Test
    public void serialColumnKeepsTheLastColumnRightAligned() {
        OrderPrintVo vo = JacksonEngine.fromJson("{\"showNumber\":true,\"middleTitle\":[{\"item\":[\"商品\",\"数量\",\"单价\",\"金额\"]}],"
                + "\"middleList\":[{\"item\":[\"苹果\",\"2\",\"4.50\",\"9.00\"]}]}", OrderPrintVo.class);
        List<PrintUnit> units = PrintTemplate.createTemplate58(vo);
        assertArrayEquals(new String[]{"", "商品", "数量", "单价", "金额"}, units.get(0).getTextArray());
        assertArrayEquals(new int[]{L, C, C, C, R}, units.get(0).getAlignArray());
        assertArrayEquals(new String[]{"01、", "苹果"}, units.get(1).getTextArray());
        assertArrayEquals(new int[]{L, C, C, R}, units.get(2).getAlignArray());
    }

    @Test
    public void thankYouLinePrintsDoubleSize() {
        SaleOrderReceipts receipts = JacksonEngine.fromJson("{\"type\":0,\"title\":\"销售单\",\"orderNum\":\"NO1\"}", SaleOrderReceipts.class);
        PrintUnit thanks = null;
        for (PrintUnit unit : PrintTemplate.createSaleOrderTemplate58(receipts)) {
            if ("谢谢惠顾!".equals(unit.getText())) {
                thanks = unit;
            }
        }
        assertTrue(thanks.isDoubleHeight() && thanks.isDoubleWidth());
    }

    @Test
    public void numberHelpersRoundAndTrim() {
        assertEquals(0.13, PrintTemplate.toFormatDouble(0.125, 2), 0);
        assertEquals(1.01, PrintTemplate.toFormatDouble(1.005, 2), 0);
        assertEquals(2.35, PrintTemplate.toFormatCount(new BigDecimal("2.345")), 0);
        assertEquals(0, PrintTemplate.toFormatCount(null), 0);
        assertEquals(0, PrintTemplate.stringToDouble("abc"), 0);
        assertEquals("0.12", PrintTemplate.doubleToString(0.125, 2));
        assertEquals("0.00", PrintTemplate.doubleToString((BigDecimal) null));
        assertEquals("2.5", PrintTemplate.doubleToString(2.5, 4));
        assertEquals("-12.35", PrintTemplate.doubleToNegative(12.345));
        assertEquals("0.00", PrintTemplate.doubleToNegative(0));
        assertEquals("12.5", PrintTemplate.subZeroAndDot("12.50"));
        assertEquals("3", PrintTemplate.subZeroAndDot("3.0"));
        assertEquals("100", PrintTemplate.subZeroAndDot("100"));
    }
}
