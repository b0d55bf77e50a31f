package com.elnora.ydp.print;

/**
 * 打印单元：小票上的一行（或一段），由 PrintTemplate 生成，PrintHelper 转成 ESC/POS 指令。
 * type 0 文本，1 条码（text 为内容），2 多列（textArray 按 widthArray 比例分列，alignArray 对齐），
 * 3 分割线。preWrapNum / wrapNum 为前后空行数，hasLine 在本单元后加分割线，cutPaper 在本单元后切纸。
 */
public class PrintUnit {

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private String text;
    private int type;
    private int align = ALIGN_LEFT;
    private String[] textArray;
    private int[] widthArray;
    private int[] alignArray;
    private boolean bold;
    private boolean doubleHeight;
    private boolean doubleWidth;
    private boolean hasLine;
    private int wrapNum;
    private int preWrapNum;
    private boolean showNumber;
    private boolean tableTitle;
    private boolean cutPaper;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public String[] getTextArray() {
        return textArray;
    }

    public void setTextArray(String[] textArray) {
        this.textArray = textArray;
    }

    public int[] getWidthArray() {
        return widthArray;
    }

    public void setWidthArray(int[] widthArray) {
        this.widthArray = widthArray;
    }

    public int[] getAlignArray() {
        return alignArray;
    }

    public void setAlignArray(int[] alignArray) {
        this.alignArray = alignArray;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(boolean doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public boolean isHasLine() {
        return hasLine;
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

    public int getWrapNum() {
        return wrapNum;
    }

    public void setWrapNum(int wrapNum) {
        this.wrapNum = wrapNum;
    }

    public int getPreWrapNum() {
        return preWrapNum;
    }

    public void setPreWrapNum(int preWrapNum) {
        this.preWrapNum = preWrapNum;
    }

    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    public void setTableTitle(boolean tableTitle) {
        this.tableTitle = tableTitle;
    }

    public boolean isCutPaper() {
        return cutPaper;
    }

    public void setCutPaper(boolean cutPaper) {
        this.cutPaper = cutPaper;
    }
}
