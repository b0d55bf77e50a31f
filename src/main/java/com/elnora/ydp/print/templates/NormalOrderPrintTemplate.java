package com.elnora.ydp.print.templates;

import com.soldevel.network.entity.OrderPrintVo;

/**
 * 普通蓝牙打印机（名称不以 HM-A300、Printer、Gprinter 开头）的 H5 小票：版式同 OrderPrintTemplate，
 * 80 纸用 NORMAL_PAGE_SIZE_80（普通排版，列间距12），58 纸用 PAGE_SIZE_58。
 */
public class NormalOrderPrintTemplate extends OrderPrintTemplate {

    public NormalOrderPrintTemplate(OrderPrintVo vo, PrintPaperSize printPaperSize) {
        super(vo, printPaperSize);
    }
}
