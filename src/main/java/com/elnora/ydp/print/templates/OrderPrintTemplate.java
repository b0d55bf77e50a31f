/*
 * Builds one ESC/POS command stream for a receipt printer from an OrderPrintVo and returns it as
 * bytes, with sections in a fixed order: title, header, item tables, footer, tips, barcodes, two
 * QR blocks, then a feed and a paper cut. getPrintBytes creates a new EscCommand in the shared
 * escCommand field, and every section method appends to that field, so none of them can run before
 * it. Horizontal layout is counted in character columns from the chosen PrintPaperSize, where
 * full-width characters count as two columns. The vo font size string maps to a zoom level:
 * "large" is 2, "medium" is 1, and anything else is 0.
 */
package com.elnora.ydp.print.templates;

import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.OrderPrintVo;
import com.gprinter.command.EscCommand;
import com.gprinter.utils.GpUtils;

import java.util.Arrays;
import java.util.List;

public class OrderPrintTemplate {

    protected OrderPrintVo vo;
    protected PrintPaperSize printPaperSize;
    /**
     * Passed as the horizontal motion unit, with 0 for the vertical unit, before any absolute
     * position is set; the layout code multiplies every column position by 3 to turn it into
     * motion units.
     */
    private static final short PRINT_UNIT = 0x2b;
    protected PrintTemplateConfig printTemplateConfig;
    protected EscCommand escCommand;

    /**
     * lineCharLength is how many normal-width columns fit on one line. columnSpace is the slot
     * width, in columns, that the list layout gives each cell after the first.
     */
    public enum PrintPaperSize {
        PAGE_SIZE_58(32, 8),// 每行32字符
        PAGE_SIZE_80(48, 10),// 每行48字符
        NORMAL_PAGE_SIZE_80(48, 12), // 普通排版，列间距12
        HP_PAGE_SIZE_80(43, 10);// 每行43字符
        int lineCharLength;
        int columnSpace;

        private PrintPaperSize(int length, int columnSpace) {
            this.lineCharLength = length;
            this.columnSpace = columnSpace;
        }
    }

    /**
     * Maps null and "" to "", so getTextLength and string concatenation further down never receive
     * null.
     */
    protected static String getText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text;
    }

    private static boolean isEmpty(String[] texts) {
        return texts == null || texts.length == 0;
    }

    /**
     * True only when row 0 exists and has at least one item; later rows are ignored.
     * printTemplateList uses it to decide whether a table has a header to print.
     */
    private static boolean hasFirstItem(List<OrderPrintVo.TableType> rows) {
        return rows != null && !rows.isEmpty() && rows.get(0) != null && !isEmpty(rows.get(0).getItem());
    }

    /**
     * Unlike hasFirstItem, this scans every row, so a table whose first row is null or empty still
     * counts if any later row has items.
     */
    private static boolean hasAnyItem(List<OrderPrintVo.TableType> rows) {
        if (rows == null || rows.isEmpty()) {
            return false;
        }

        for (int i = 0; i < rows.size(); i++) {
            OrderPrintVo.TableType row = rows.get(i);
            if (row != null && !isEmpty(row.getItem())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A header whose first cell starts with "应收金额" is printed without the divider that normally
     * follows a table header.
     */
    private static boolean startsWithReceivableAmount(List<OrderPrintVo.TableType> rows) {
        if (rows == null || rows.isEmpty() || rows.get(0) == null) {
            return false;
        }
        String[] items = rows.get(0).getItem();
        return !isEmpty(items) && items[0] != null && items[0].startsWith("应收金额");
    }

    protected static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
                length += 2;
            } else {
                length++;
            }
        }
        return length;
    }

    /**
     * The divider config for HP_PAGE_SIZE_80 is built with 48 columns, while list and alignment
     * layout still use that size's own lineCharLength of 43.
     */
    public OrderPrintTemplate(OrderPrintVo vo, PrintPaperSize printPaperSize) {
        this.vo = vo;
        this.printPaperSize = printPaperSize;
        int length = printPaperSize.lineCharLength;
        if (printPaperSize == PrintPaperSize.HP_PAGE_SIZE_80) {
            length = 48;
        }
        printTemplateConfig = new PrintTemplateConfig((short) length);
    }

    /**
     * A new EscCommand is created on every call, so calling this again does not append to the
     * previous receipt. The base line spacing (120, 110 or 80) follows the vo font size, using the
     * same mapping that printDividedLine restores afterwards.
     */
    public byte[] getPrintBytes() {
        escCommand = new EscCommand();
        escCommand.addInitializePrinter(); // 初始化打印机
        if ("large".equals(vo.getFontSize())) {
            escCommand.addSetLineSpacing((byte) 120); // 设置行间距
        } else if ("medium".equals(vo.getFontSize())) {
            escCommand.addSetLineSpacing((byte) 110); // 设置行间距
        } else {
            escCommand.addSetLineSpacing((byte) 80); // 设置默认行间距
        }
        printTemplateTitle();
        printTemplateHeader();
        printTemplateList();
        printTemplateFooter();
        printTemplateTips();
        printTemplateBarcode();
        printTemplateQrCode(vo.getQrCode());
        printTemplateQrCode(vo.getPaymentQRCode());
        // Feeds 4 lines after the last section so the printed content clears the cutter before
        // addCutPaper runs.
        escCommand.addPrintAndFeedLines((byte) 0x04); // 打印并走纸n行
        escCommand.addCutPaper();
        return GpUtils.ByteTo_byte(escCommand.getCommand());

    }

    /**
     * 打印并换行
     */
    private void addPrintAndLineFeed() {
        escCommand.addPrintAndLineFeed();
    }

    /**
     * 打印抬头
     */
    private void printTemplateTitle() {
        // Line spacing here follows each title's own integer font size, not the vo font size. The
        // divider after the titles is printed whenever the list is non-null, even if every entry
        // was skipped.
        List<OrderPrintVo.TextType> titles = vo.getTitle();
        if (titles != null) {
            for (OrderPrintVo.TextType title : titles) {
                //没有内容跳过
                if (title == null || isEmpty(title.getContent())) {
                    continue;
                }
                //按字体大小设置行间距
                int fontSize = title.getFontSize();
                // Spacing 120 goes with size 2, 110 with size 1, and 80 with any other value.
                if (fontSize == 2) {
                    escCommand.addSetLineSpacing((byte) 120);
                } else if (fontSize == 1) {
                    escCommand.addSetLineSpacing((byte) 110);
                } else {
                    escCommand.addSetLineSpacing((byte) 80); // 设置默认行间距
                }
                printRowContent(title, false);
                addPrintAndLineFeed();
            }
            printDividedLine();
            addPrintAndLineFeed();
        }
    }


    /**
     * 打印头部内容
     */
    private void printTemplateHeader() {
        List<OrderPrintVo.TextType> headers = vo.getHeader();
        // Unlike the titles, the header divider is printed only when at least one header row was
        // actually printed.
        boolean hasContent = false;
        if (headers != null && !headers.isEmpty()) {
            for (OrderPrintVo.TextType header : headers) {
                if (header == null || isEmpty(header.getContent())) {
                    continue;
                }
                printRowContent(header, false);
                addPrintAndLineFeed();
                hasContent = true;
            }
            if (hasContent) {
                printDividedLine();
                addPrintAndLineFeed();
            }
        }
    }

    /**
     * 打印列表
     */
    private void printTemplateList() {
        // Holds whether the current table's rows print their last cell as a separate right-aligned
        // "小计:" line. Only a printed table header can set this flag.
        boolean mergeFirstColumnTitle = false;
        // printType 1 prints up to three categorized tables. subTitles[0], [1] and [2] supply the
        // bold heading for each table, and each heading is printed only if its index exists.
        if (vo.getPrintType() == 1 && vo.getSubTitles() != null && vo.getSubTitles().length > 0) {
            //处理分类，添加分类标题
            printType1Title(vo.getSubTitles()[0]);
        }
        if (hasFirstItem(vo.getMiddleTitle())) {
            mergeFirstColumnTitle = printTemplateListHeader(vo.getMiddleTitle());
            if (!startsWithReceivableAmount(vo.getMiddleTitle())) {
                printDividedLine();
                addPrintAndLineFeed();
            }
        }
        // Called even when the list is null or empty, because printTemplateListContent returns
        // early in those cases.
        printTemplateListContent(vo.getMiddleList(), mergeFirstColumnTitle);
        // The closing divider for the first table is printed if it had either a header or at least
        // one row with items.
        if (hasFirstItem(vo.getMiddleTitle()) || hasAnyItem(vo.getMiddleList())) {
            printDividedLine();
            addPrintAndLineFeed();
        }

        //按分类打印
        if (vo.getPrintType() == 1) {
            //处理分类，添加分类标题
            if (vo.getSubTitles() != null && vo.getSubTitles().length > 1) {
                printType1Title(vo.getSubTitles()[1]);
            }
            if (hasFirstItem(vo.getMiddleTitle1())) {
                mergeFirstColumnTitle = printTemplateListHeader(vo.getMiddleTitle1());
                if (!startsWithReceivableAmount(vo.getMiddleTitle1())) {
                    printDividedLine();
                    addPrintAndLineFeed();
                }
            }
            if (hasAnyItem(vo.getMiddleList1())) {
                // The merge flag comes from each table's own header; a table without a header
                // keeps the flag of the table before it.
                printTemplateListContent(vo.getMiddleList1(), mergeFirstColumnTitle);
                printDividedLine();
                addPrintAndLineFeed();
            }

            //第三个分类的列表
            if (vo.getSubTitles() != null && vo.getSubTitles().length > 2) {
                printType1Title(vo.getSubTitles()[2]);
            }
            if (hasFirstItem(vo.getMiddleTitle2())) {
                mergeFirstColumnTitle = printTemplateListHeader(vo.getMiddleTitle2());
                if (!startsWithReceivableAmount(vo.getMiddleTitle2())) {
                    printDividedLine();
                    addPrintAndLineFeed();
                }
            }
            if (hasAnyItem(vo.getMiddleList2())) {
                printTemplateListContent(vo.getMiddleList2(), mergeFirstColumnTitle);
                printDividedLine();
                addPrintAndLineFeed();
            }
        }
    }

    /**
     * Wraps the heading in a left-aligned TextType and prints it bold at the vo font size,
     * followed by its own divider line.
     */
    private void printType1Title(String title) {
        OrderPrintVo.TextType titleText=new OrderPrintVo.TextType();
        titleText.setContent(new String[]{title});
        titleText.setGravity("LEFT");
        printRowContent(titleText, true, vo.getFontSize());
        addPrintAndLineFeed();
        printDividedLine();
        addPrintAndLineFeed();
    }

    /**
     * Returns true only when the font is "large" and the last header cell is exactly "小计". In that
     * case the header is printed without its last cell, using the scaled layout. For example,
     * ["品名","数量","小计"] prints only 品名 and 数量 and returns true, so content rows then put their
     * subtotal on a separate line.
     */
    private boolean printTemplateListHeader(List<OrderPrintVo.TableType> header) {
        boolean mergeFirstColumnTitle = false;
        if (header == null || header.isEmpty()) {
            return mergeFirstColumnTitle;
        }
        OrderPrintVo.TableType headers = header.get(0);
        if (headers == null) {
            return mergeFirstColumnTitle;
        }
        String[] headerItems = headers.getItem();
        if (isEmpty(headerItems)) {
            return mergeFirstColumnTitle;
        }
        // headerItems is known to be non-empty at this point, so reading the last index is in
        // range.
        if ("large".equals(vo.getFontSize()) && "小计".equals(headerItems[headerItems.length - 1])) {
            mergeFirstColumnTitle = true;
            printTemplateListItemsByLargeSize(Arrays.copyOf(headerItems, headerItems.length - 1, String[].class), "large");
        } else {
            printTemplateListItems(headerItems, vo.getFontSize());
        }
        addPrintAndLineFeed();
        return mergeFirstColumnTitle;
    }

    private void printTemplateListContent(List<OrderPrintVo.TableType> table, boolean mergeFirstColumnTitle) {
        if (table == null || table.isEmpty()) {
            return;
        }
        for (int i = 0; i < table.size(); i++) {
            OrderPrintVo.TableType tableRow = table.get(i);
            if (tableRow == null) {
                continue;
            }
            String[] items = tableRow.getItem();
            if (isEmpty(items)) {
                continue;
            }
            //打印列表明细
            List<OrderPrintVo.TextType> extraItemContents = tableRow.getExtraItemContent();
            // In merge mode, all cells except the last are printed with the large layout, and the
            // last cell becomes a right-aligned "小计:<value>" line. A one-cell row copies to an
            // empty array, which the large layout skips, so only the subtotal line is printed.
            if (mergeFirstColumnTitle) {
                printTemplateListItemsByLargeSize(Arrays.copyOf(items, items.length - 1, String[].class), "large");
                addPrintAndLineFeed();
                // 小计单独一行，居右打印
                OrderPrintVo.TextType textType = new OrderPrintVo.TextType();
                textType.setContent(new String[]{"小计:" + items[items.length - 1]});
                textType.setGravity("RIGHT");
                printRowContent(textType, false, vo.getFontSize());
            } else {
                printTemplateListItems(items, vo.getFontSize());
            }
            // Each extra content entry starts on a new line under its row and is printed at the vo
            // font size. Null or empty entries are skipped.
            if (extraItemContents != null && !extraItemContents.isEmpty()) {
                for (OrderPrintVo.TextType extra : extraItemContents) {
                    if (extra == null || isEmpty(extra.getContent())) {
                        continue;
                    }
                    addPrintAndLineFeed();
                    printRowContent(extra, false, vo.getFontSize());
                }
            }
            // Ends every printed row with a one-line feed, which also flushes whatever was
            // buffered for that row.
            escCommand.addPrintAndFeedLines((byte) 0x01);// 换行
        }
    }


    /**
     * 打印一行的多个列的内容
     */
    private void printTemplateListItems(String[] cells, String fontSizeStr) {
        // Lays out the cells on a shared line at fixed column positions, and wraps to a new line
        // when a cell would run into the next one. Font size and left justification are set first,
        // so the absolute positions are measured from the left margin.
        if (cells == null || cells.length == 0) {
            return;
        }
        int fontSize = 0;
        if ("large".equals(fontSizeStr)) {
            fontSize = 2;
        } else if ("medium".equals(fontSizeStr)) {
            fontSize = 1;
        }
        setFontSizeCommand(fontSize, false);
        //控制打印事项默认为居左
        escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);
        // 首列的最大宽度为总长度减去其余列的列间隔，右侧留2字符
        int widthLimit = printPaperSize.lineCharLength - 2 - printPaperSize.columnSpace * (cells.length - 1);
        boolean needAddText = false;
        for (int i = 0; i < cells.length; i++) {

            String str = getText(cells[i]);
            int currentWidth = getTextLength(str);
            int position = 0;
            // The first cell starts at column 0. The last cell ends 2 columns before the right
            // edge. A middle cell i starts at columnSpace*(i-1) + widthLimit + 1. Continuing the
            // 80mm example, cell 1 starts at 27, and a last cell "12.50" (width 5) starts at
            // 48-2-5 = 41.
            if (i == cells.length - 1) {
                //反向确定最末尾位置，右侧留2字符
                position = printPaperSize.lineCharLength - 2 - currentWidth;
            } else if (i != 0) {
                // 计算起始位置
                position = printPaperSize.columnSpace * (i - 1) + widthLimit + 1;
            }
            // needAddText is set only right after a wrap. It makes the cell that begins the new
            // line move 2 columns left when it is at least columnSpace-2 wide (8 on 80mm).
            if (needAddText) {
                //新起一行，较长的字段左移2字符
                if (currentWidth >= printPaperSize.columnSpace - 2) {
                    position = position - 2;
                }
                needAddText = false;
            }

            // Positions are counted in character columns, and each column is 3 motion units wide
            // under the PRINT_UNIT horizontal unit set above.
            escCommand.addSetAbsolutePrintPosition((short) (position * 3));
            escCommand.addText(str);
            // The slot is widthLimit for the first cell and columnSpace for the others. The
            // second-to-last cell wraps when it and the last cell together exceed twice its slot.
            // For 2 cells on 80mm, widthLimit is 36, so the line wraps only when the two widths
            // sum to more than 72. Earlier cells wrap when their width plus 1 exceeds the slot
            // plus 2.
            if (cells.length > 1 && i < cells.length - 1) {
                int singleWidth = i == 0 ? widthLimit : printPaperSize.columnSpace;
                int nextWidth = currentWidth + 1;
                if (i == cells.length - 2) {
                    //最后两个字段放不下时换行，防止截断
                    nextWidth = getTextLength(getText(cells[cells.length - 1]));
                    if (currentWidth + nextWidth > singleWidth * 2) {
                        escCommand.addPrintAndLineFeed();
                        needAddText = true;
                    }
                } else {
                    //2英文字放不下进行换行
                    if (nextWidth > singleWidth + 2 && i < cells.length - 2) {
                        escCommand.addPrintAndLineFeed();
                        needAddText = true;
                    }
                }

            }
            CommonLogger.i("OrderPrintTemplate", "itemText=" + str + ", length=" + currentWidth + ", position=" + position);
        }
    }

    /**
     * 打印一行的多个列的内容(按字体放大后的宽度计算)
     */
    private void printTemplateListItemsByLargeSize(String[] cells, String fontSizeStr) {
        // Variant of the column layout used only in "小计" merge mode. Column slots are shrunk so
        // that zoomed text fits. A cell's printed width is treated as its column count times (1 +
        // 0.5*fontSize), so large text counts double.
        if (cells == null || cells.length == 0) {
            return;
        }
        int fontSize = 0;
        if ("large".equals(fontSizeStr)) {
            fontSize = 2;
        } else if ("medium".equals(fontSizeStr)) {
            fontSize = 1;
        }
        escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);
        setFontSizeCommand(fontSize, false);
        int lineLength = printPaperSize.lineCharLength / 2;
        // 每列的平均宽度，放大字体时相应缩小
        int itemLength = printPaperSize.lineCharLength / cells.length;
        if (fontSize > 0) {
            itemLength = itemLength - fontSize * 3;
        }
        int position = 0;
        int lastItemLength = 0;
        for (int i = 0; i < cells.length; i++) {
            String str = getText(cells[i]);
            int currentWidth = getTextLength(str);
            // The last cell is right-aligned by its scaled width. For example, "数量" (width 4) at
            // large size gives 48-2-(4+4) = 38. A middle cell i starts at 48/2-4+18*(i-1), which
            // is 20 for i = 1 in the 80mm example.
            if (i == cells.length - 1) {
                //反向确定最末尾位置，右侧留2字符
                position = printPaperSize.lineCharLength - 2 - (int) (currentWidth + fontSize * 0.5F * currentWidth);
            } else if (i == 0) {
                position = 0;
            } else {
                // 计算起始位置，中间各列依次后移一个列宽
                position = printPaperSize.lineCharLength / 2 - 4 + itemLength * (i - 1);
            }

            // If the previous cell or this scaled cell is wider than a column slot, this cell
            // starts on a new line, shifted 2 left. The first cell already starts the line at 0.
            if (i > 0 && (lastItemLength > itemLength || currentWidth + fontSize * 0.5F * currentWidth > itemLength)) {
                addPrintAndLineFeed();
                position = position - 2;
            }
            //与下一列放不下时左移
            if (i > 0 && i + 1 < cells.length && position + currentWidth + getTextLength(getText(cells[i + 1])) > printPaperSize.lineCharLength) {
                position = position - 2;
            }
            escCommand.addSetAbsolutePrintPosition((short) (position * 3));
            escCommand.addText(str);
            CommonLogger.i("OrderPrintTemplate", "itemText=" + str + ", length=" + currentWidth + ", position=" + position);
            // Holds the previous cell's unscaled width, which the wrap test for the next cell
            // reads.
            lastItemLength = currentWidth;
        }
    }


    /**
     * 打印页底
     */
    private void printTemplateFooter() {
        List<OrderPrintVo.TextType> footers = vo.getFooter();
        boolean hasContent = false;
        if (footers != null && !footers.isEmpty()) {
            for (OrderPrintVo.TextType footer : footers) {
                if (footer == null || isEmpty(footer.getContent())) {
                    continue;
                }
                printRowContent(footer, false);
                addPrintAndLineFeed();
                hasContent = true;
            }
            if (hasContent) {
                printDividedLine();
                addPrintAndLineFeed();
            }
        }
    }

    /**
     * 打印底部提示
     */
    private void printTemplateTips() {
        List<OrderPrintVo.TextType> tips = vo.getTips();
        if (tips != null && !tips.isEmpty()) {
            for (OrderPrintVo.TextType item : tips) {
                if (item == null || isEmpty(item.getContent())) {
                    continue;
                }
                printRowContent(item, false);
                addPrintAndLineFeed();
            }
        }
    }

    /**
     * 打印条形码
     */
    private void printTemplateBarcode() {
        // Every non-empty string inside every barcode entry becomes its own CODE128 barcode,
        // preceded by a one-line feed, with the human-readable text printed below it. genCodeB
        // prepares the content for the library's code set B form of CODE128.
        List<OrderPrintVo.TextType> barcodes = vo.getBarcode();
        if (barcodes != null && !barcodes.isEmpty()) {
            //打印条形码
            for (OrderPrintVo.TextType type : barcodes) {
                if (type == null || isEmpty(type.getContent())) {
                    continue;
                }
                for (String content : type.getContent()) {
                    if (TextUtils.isEmpty(content)) {
                        continue;
                    }
                    escCommand.addPrintAndFeedLines((byte) 1);
                    //CODE128条形码
                    escCommand.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
                    escCommand.addSetBarcodeHeight((byte) 60);
                    escCommand.addSetBarcodeWidth((byte) 1);
                    escCommand.addCODE128(escCommand.genCodeB(content));
                }
            }
        }
    }

    /**
     * 打印QRCode
     *
     * @param qrCodes 格式为[标题，二维码内容，底部文字]
     */
    private void printTemplateQrCode(List<String> qrCodes) {
        // Reads the list by position. Entry 0 is a centered caption, entry 1 is the QR data, and
        // entry 2 is an optional centered caption below. A null entry 0 still prints, as an empty
        // centered line, because getText turns it into "". Both captions use the vo font size,
        // mapped to an integer.
        if (qrCodes == null || qrCodes.isEmpty()) {
            return;
        }
        int fontSize = 0;
        if ("large".equals(vo.getFontSize())) {
            fontSize = 2;
        } else if ("medium".equals(vo.getFontSize())) {
            fontSize = 1;
        }
        // The QR block is framed by 3 feed lines before it and 2 after it.
        escCommand.addPrintAndFeedLines((byte) 3);
        //打印提示语句
        if (qrCodes.size() > 0) {
            OrderPrintVo.TextType title = new OrderPrintVo.TextType();
            title.setContent(new String[]{qrCodes.get(0)});
            title.setGravity("center");
            title.setFontSize(fontSize);
            printRowContent(title, false);
            addPrintAndLineFeed();
        }
        //打印二维码
        if (qrCodes.size() > 1) {
            String qrCode = qrCodes.get(1);
            // Module size 6 and error-correction value 49 are passed unchanged to the library. The
            // data must be stored with addStoreQRCodeData before addPrintQRCode can print it.
            escCommand.addSelectSizeOfModuleForQRCode((byte) 6);//设置二维码大小
            escCommand.addSelectErrorCorrectionLevelForQRCode((byte) 49); //设置二维码的纠错等级
            escCommand.addStoreQRCodeData(qrCode); // 设置二维码的内容
            escCommand.addPrintQRCode();// 打印二维码
            addPrintAndLineFeed();
            printDividedLine();
            addPrintAndLineFeed();
        }

        //打印提示语句
        if (qrCodes.size() > 2 && !TextUtils.isEmpty(qrCodes.get(2))) {
            OrderPrintVo.TextType lastText = new OrderPrintVo.TextType();
            lastText.setContent(new String[]{qrCodes.get(2)});
            lastText.setGravity("center");
            lastText.setFontSize(fontSize);
            printRowContent(lastText, false);
            addPrintAndLineFeed();
        }
        escCommand.addPrintAndFeedLines((byte) 2);
    }

    /**
     * 打印单行内容
     *
     * @param row       打印内容
     * @param boldStyle 是否加粗
     */
    private void printRowContent(OrderPrintVo.TextType row, boolean boldStyle) {
        // This overload takes the zoom level from the row's own integer font size. The
        // three-argument overload maps a size string instead.
        setPrintPreferenceCommand(row, boldStyle);
    }

    /**
     * 打印单行内容
     *
     * @param row         打印内容
     * @param boldStyle   是否加粗
     * @param fontSizeStr 字体大小
     */
    private void printRowContent(OrderPrintVo.TextType row, boolean boldStyle, String fontSizeStr) {
        setPrintPreferenceCommand(row, boldStyle, fontSizeStr);
    }

    /**
     * 设置打印模式和相关属性
     *
     * @param row         打印内容
     * @param boldStyle   是否加粗
     * @param fontSizeStr 字体大小
     */
    private void setPrintPreferenceCommand(final OrderPrintVo.TextType row, boolean boldStyle, String fontSizeStr) {
        // row must be non-null. Every caller either skips null rows or builds the row itself.
        String gravity = row.getGravity();
        String[] texts = row.getContent();
        boolean showSplits = row.isShowSplit();
        //设置字体大小
        int fontSize = 0;
        if ("large".equals(fontSizeStr)) {
            fontSize = 2;
        } else if ("medium".equals(fontSizeStr)) {
            fontSize = 1;
        }
        setFontSizeCommand(fontSize, boldStyle);
        //设置内容的对齐方式
        setGravityCommand(gravity, texts, fontSize);
        //是否分割线
        setShowSplitCommand(showSplits);
    }

    /**
     * 设置打印模式和相关属性
     *
     * @param row       打印内容
     * @param boldStyle 是否加粗
     */
    private void setPrintPreferenceCommand(final OrderPrintVo.TextType row, boolean boldStyle) {
        String gravity = row.getGravity();
        String[] texts = row.getContent();
        boolean showSplits = row.isShowSplit();
        //设置大小
        int fontSize = row.getFontSize();
        setFontSizeCommand(fontSize, boldStyle);
        //设置内容的对齐方式
        setGravityCommand(gravity, texts, fontSize);
        //是否分割线
        setShowSplitCommand(showSplits);
    }


    /**
     * 设置小票内容的对齐方式
     *
     * @param gravity   对齐方式
     * @param itemTexts 打印内容，最多取前两项
     */
    private void setGravityCommand(String gravity, String[] itemTexts, int fontSize) {
        // Uses only the first two content entries. LEFT, CENTER and RIGHT, matched in any case,
        // print them joined together under that justification. Any other gravity value prints
        // nothing.
        if (isEmpty(itemTexts)) {
            return;
        }
        String text = getText(itemTexts[0]);
        String itemText = "";
        int currentItemLength = 0;
        if (itemTexts.length > 1) {
            itemText = getText(itemTexts[1]);
            currentItemLength = getTextLength(itemText);
        }
        if ("LEFT".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            escCommand.addText(text + itemText);
        } else if ("CENTER".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            escCommand.addText(text + itemText);
        } else if ("RIGHT".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
            escCommand.addText(text + itemText);
        } else if ("space-between".equalsIgnoreCase(gravity)) { //两端对齐，第二项靠右
            escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);
            escCommand.addText(text);
            int position = (printPaperSize.lineCharLength - 3 - currentItemLength) * 3;
            if (fontSize == 2) {
                position = (int) ((printPaperSize.lineCharLength - 2 - currentItemLength * (fontSize * 0.5 + 1)) * 3);
            }
            escCommand.addSetAbsolutePrintPosition((short) position);
            escCommand.addText(itemText);
        }
    }

    /**
     * 设置打印字体大小
     */
    private void setFontSizeCommand(int fontSize, boolean boldStyle) {
        // Size 1 doubles only the height, and size 2 doubles both width and height. Any other
        // value stays at normal size. The print-mode flags for emphasis, double height and double
        // width are set to match, and underline is always off.
        EscCommand.WIDTH_ZOOM width = EscCommand.WIDTH_ZOOM.MUL_1;
        EscCommand.HEIGHT_ZOOM height = EscCommand.HEIGHT_ZOOM.MUL_1;
        if (fontSize == 1) {
            height = EscCommand.HEIGHT_ZOOM.MUL_2;
        } else if (fontSize == 2) {
            width = EscCommand.WIDTH_ZOOM.MUL_2;
            height = EscCommand.HEIGHT_ZOOM.MUL_2;
        }
        escCommand.addSelectPrintModes(EscCommand.FONT.FONTA, boldStyle ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF, height == EscCommand.HEIGHT_ZOOM.MUL_1 ? EscCommand.ENABLE.OFF : EscCommand.ENABLE.ON, width == EscCommand.WIDTH_ZOOM.MUL_1 ? EscCommand.ENABLE.OFF : EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
        escCommand.addSetCharcterSize(width, height);
    }

    /**
     * 设置是否显示分割线
     */
    private void setShowSplitCommand(boolean showSplits) {
        // Feeds one line and then prints a divider, without a line feed after it; callers add that
        // line feed themselves.
        if (showSplits) {
            escCommand.addPrintAndFeedLines((byte) 1);
            printDividedLine();
        }
    }

    /**
     * Resets the font to normal size without bold, so the divider text keeps its configured
     * length. Any text printed after a divider stays at normal size until the next
     * setFontSizeCommand.
     */
    private void printDividedLine() {
        //大字体时调整分割线的行间距
        if ("large".equals(vo.getFontSize()) || "medium".equals(vo.getFontSize())) {
            // For large and medium receipts, spacing is set to 100 only for the divider and then
            // restored to that font size's usual spacing.
            escCommand.addSetLineSpacing((byte) 100);
        }
        setFontSizeCommand(0, false);
        escCommand.addText(printTemplateConfig.getDividedLineText());
        //按小票字体大小恢复行距
        if ("large".equals(vo.getFontSize())) {
            escCommand.addSetLineSpacing((byte) 120); // 设置行间距
        } else if ("medium".equals(vo.getFontSize())) {
            escCommand.addSetLineSpacing((byte) 110); // 设置行间距
        } else {
            escCommand.addSetLineSpacing((byte) 80); // 设置默认行间距
        }
    }
}
