/*
 * Checks two helpers of PrintTemplate: parseSpecValue, which turns a JSON spec object into its
 * values joined by " / ", and createTemplate58, which turns an OrderPrintVo into PrintUnit rows of
 * text and alignment arrays.
 */
package com.elnora.ydp.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.util.JacksonEngine;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintTemplateTest {

    /**
     * One-letter aliases, so each expected alignment array reads as one letter per column.
     */
    private static final int L = PrintUnit.ALIGN_LEFT;
    private static final int C = PrintUnit.ALIGN_CENTER;
    private static final int R = PrintUnit.ALIGN_RIGHT;

    @Test
    public void specValuesKeepEveryCharacter() {
        // Values keep the object's order and every multibyte character, and a single-key object
        // gives the bare value.
        assertEquals("S / 10 / 红", PrintTemplate.parseSpecValue("{\"大小\":\"S\",\"长度\":\"10\",\"颜色\":\"红\"}").toString());
        assertEquals("red", PrintTemplate.parseSpecValue("{\"color\":\"red\"}").toString());
    }

    @Test
    public void serialColumnKeepsTheLastColumnRightAligned() {
        OrderPrintVo vo = JacksonEngine.fromJson("{\"showNumber\":true,\"middleTitle\":[{\"item\":[\"商品\",\"数量\",\"单价\",\"金额\"]}],"
                + "\"middleList\":[{\"item\":[\"苹果\",\"2\",\"4.50\",\"9.00\"]}]}", OrderPrintVo.class);
        // With showNumber true, the header gains an empty first cell and the item row starts with
        // "01、". The rest of that row is checked by alignment only.
        List<PrintUnit> units = PrintTemplate.createTemplate58(vo);
        assertArrayEquals(new String[]{"", "商品", "数量", "单价", "金额"}, units.get(0).getTextArray());
        assertArrayEquals(new int[]{L, C, C, C, R}, units.get(0).getAlignArray());
        assertArrayEquals(new String[]{"01、", "苹果"}, units.get(1).getTextArray());
        assertArrayEquals(new int[]{L, C, C, R}, units.get(2).getAlignArray());
    }
}
