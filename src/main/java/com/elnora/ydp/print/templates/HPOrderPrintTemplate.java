/*
 * Builds the full byte command for one order receipt on a printer driven through EscCommand, using
 * the inherited fields vo, printPaperSize, escCommand and printTemplateConfig. Sections are
 * written in a fixed order: title, header rows, up to three tables, footer, tips, barcodes, the
 * order QR block and the payment QR block, then a feed and a paper cut. The document font string
 * "large", "medium" or anything else maps to size 2, 1 or 0 and to line spacing 60, 55 or 40.
 * Table columns are placed with absolute print positions, counted in character slots and
 * multiplied by 3 motion units.
 */
package com.elnora.ydp.print.templates;

import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.OrderPrintVo;
import com.gprinter.command.EscCommand;
import com.gprinter.utils.GpUtils;

import java.util.Arrays;
import java.util.List;

public class HPOrderPrintTemplate extends OrderPrintTemplate {

    public HPOrderPrintTemplate(OrderPrintVo orderPrintVo, PrintPaperSize printPaperSize) {
        super(orderPrintVo, printPaperSize);
    }

    /**
     * Horizontal motion unit set before each absolute positioning; every position is a
     * character-slot count times 3 in this unit.
     */
    private static final short PRINT_UNIT = 43;

    /**
     * A new EscCommand is made on each call, so repeated calls do not add to an earlier receipt's
     * commands.
     */
    @Override
    public byte[] getPrintBytes() {
        escCommand = new EscCommand();
        escCommand.addInitializePrinter();

        if ("large".equals(vo.getFontSize())){
            escCommand.addSetLineSpacing((byte) 60);
        } else if ("medium".equals(vo.getFontSize())){
            escCommand.addSetLineSpacing((byte) 55);
        } else {
            escCommand.addSetLineSpacing((byte) 40);
        }

        printTemplateTitle();//标题信息
        printTemplateHeader();//头部信息
        printTemplateList();//列表
        printTemplateFooter();//底部信息
        printTemplateTips();//提示信息
        printTemplateBarcode();//条形码
        printTemplateQrCode(vo.getQrCode());//二维码

        //支付二维码
        // The payment list uses the same layout as the order QR: top text, data, bottom text.
        // Missing or empty entries are skipped.
        printTemplateQrCode(vo.getPaymentQRCode());

        escCommand.addPrintAndFeedLines((byte) 2);
        escCommand.addCutPaper();
        return GpUtils.ByteTo_byte(escCommand.getCommand());
    }

    private void addPrintAndLineFeed() {
        escCommand.addPrintAndLineFeed();
    }

    /**
     * 大头标题
     */
    private void printTemplateTitle() {
        List<OrderPrintVo.TextType> title = vo.getTitle();
        // Each row uses its own integer font size (2, 1 or other) for both spacing and character
        // size. The divider is printed whenever the list is non-null, even if every row was
        // skipped.
        if (title != null) {

            for (OrderPrintVo.TextType titleContentBean : title) {
                if (titleContentBean == null || isEmpty(titleContentBean.getContent())) {
                    continue;
                }
                int fontSize = titleContentBean.getFontSize();
                if (fontSize == 2){//大
                    escCommand.addSetLineSpacing((byte) 60);
                } else if(fontSize == 1){//中
                    escCommand.addSetLineSpacing((byte) 55);
                } else {//小
                    escCommand.addSetLineSpacing((byte) 40);
                }
                printRowContent(titleContentBean, false);
                addPrintAndLineFeed();
            }
            printDividedLine();
            addPrintAndLineFeed();
        }
    }

    /**
     * 功能如下：头部信息
     */
    private void printTemplateHeader() {
        // Header rows use each row's own font size; no divider follows this section.
        List<OrderPrintVo.TextType> orderHeadList = vo.getHeader();
        if (orderHeadList == null || orderHeadList.isEmpty()) {
            return;
        }

        for (OrderPrintVo.TextType headContentBean : orderHeadList) {
            if (headContentBean == null || isEmpty(headContentBean.getContent())) {
                continue;
            }
            printRowContent(headContentBean, false);
            addPrintAndLineFeed();
        }
    }

    /**
     * 功能如下：打印列表区域（表头和各行），printType为1时另打印第二、第三个列表
     */
    private void printTemplateList() {
        // Holds whether the current table's header switched to large layout; the row printer must
        // use the same flag so rows drop the same last column as the header.
        boolean useLarge = false;

        // The optional section titles are used only when printType is 1: index 0 before the first
        // table, 1 and 2 before the extra tables.
        if (vo.getPrintType() == 1 && vo.getSubTitles() != null && vo.getSubTitles().length > 0) {
            printType1Title(vo.getSubTitles()[0]);
        }

        if (hasFirstItem(vo.getMiddleTitle())) {
            useLarge = printTemplateListHeader(vo.getMiddleTitle());
            // No divider follows a header whose first cell starts with "应收金额".
            if (!startsWithReceivableAmount(vo.getMiddleTitle())) {
                printDividedLine();
                addPrintAndLineFeed();
            }
        }

        //列表内容
        printTemplateListContent(vo.getMiddleList(), useLarge);

        // The first table's closing divider needs only a header or a row; the extra tables below
        // close with a divider only when they have rows.
        if (hasFirstItem(vo.getMiddleTitle()) || hasAnyItem(vo.getMiddleList())) {
            printDividedLine();
            addPrintAndLineFeed();
        }

        if (vo.getPrintType() == 1) {
            if (vo.getSubTitles() != null && vo.getSubTitles().length > 1) {
                printType1Title(vo.getSubTitles()[1]);
            }

            if (hasFirstItem(vo.getMiddleTitle1())) {
                useLarge = printTemplateListHeader(vo.getMiddleTitle1());
                if (!startsWithReceivableAmount(vo.getMiddleTitle1())) {
                    printDividedLine();
                    addPrintAndLineFeed();
                }
            }

            if (hasAnyItem(vo.getMiddleList1())) {
                // Each table's rows follow the large-mode flag of its own header; a table without a
                // header keeps the flag of the table before it.
                printTemplateListContent(vo.getMiddleList1(), useLarge);
                printDividedLine();
                addPrintAndLineFeed();
            }

            if (vo.getSubTitles() != null && vo.getSubTitles().length > 2) {
                printType1Title(vo.getSubTitles()[2]);
            }

            if (hasFirstItem(vo.getMiddleTitle2())) {
                useLarge = printTemplateListHeader(vo.getMiddleTitle2());
                if (!startsWithReceivableAmount(vo.getMiddleTitle2())) {
                    printDividedLine();
                    addPrintAndLineFeed();
                }
            }

            if (hasAnyItem(vo.getMiddleList2())) {
                printTemplateListContent(vo.getMiddleList2(), useLarge);
                printDividedLine();
                addPrintAndLineFeed();
            }
        }
    }


    /**
     * Prints a left-aligned highlighted line at the document font size, followed by a divider.
     */
    private void printType1Title(final String title) {
        OrderPrintVo.TextType textType = new OrderPrintVo.TextType();
        textType.setContent(new String[]{title});
        textType.setGravity("LEFT");
        printRowContent(textType, true, vo.getFontSize());
        addPrintAndLineFeed();
        printDividedLine();
        addPrintAndLineFeed();
    }


    /**
     * Returns true only when the document font is "large" and the last header cell is exactly
     * "小计"; that cell is then dropped and the rest are laid out in large mode. Any other case
     * prints all cells with the normal column layout and returns false.
     */
    private boolean printTemplateListHeader(List<OrderPrintVo.TableType> orderList) {
        boolean useLarge = false;
        if (orderList == null || orderList.isEmpty() || orderList.get(0) == null) {
            return useLarge;
        }
        String[] header = orderList.get(0).getItem();
        if (isEmpty(header)) {
            return useLarge;
        }

        if ("large".equals(vo.getFontSize()) && "小计".equals(header[header.length - 1])) {
            useLarge = true;
            printTemplateListItemsByLargeSize(Arrays.copyOf(header, header.length - 1, String[].class), "large");
        } else {
            printTemplateListItems(header, vo.getFontSize());
        }
        addPrintAndLineFeed();
        return useLarge;
    }

    /**
     * Null rows and rows with no cells are skipped. In large mode each row's last cell is taken
     * off the column line and printed on its own right-aligned line as "小计:" plus the value. Each
     * extra line is preceded by a line feed so it starts on a new line.
     */
    private void printTemplateListContent(List<OrderPrintVo.TableType> orderList, boolean useLarge) {
        if (orderList == null || orderList.isEmpty()) {
            return;
        }
        String[] orderContentItem;
        for (int i = 0; i < orderList.size(); i++) {
            OrderPrintVo.TableType orderResultBean = orderList.get(i);
            if (orderResultBean == null){
                continue;
            }
            orderContentItem = orderResultBean.getItem();

            if (isEmpty(orderContentItem)) {
                continue;
            }

            List<OrderPrintVo.TextType> extraItemContent = orderResultBean.getExtraItemContent();
            if (useLarge) {
                String[] array = Arrays.copyOf(orderContentItem, orderContentItem.length - 1, String[].class);
                printTemplateListItemsByLargeSize(array, "large");
                addPrintAndLineFeed();

                OrderPrintVo.TextType type = new OrderPrintVo.TextType();
                type.setContent(new String[]{"小计:" + orderContentItem[orderContentItem.length - 1]});
                type.setGravity("RIGHT");
                printRowContent(type, false, vo.getFontSize());
            } else {
                printTemplateListItems(orderContentItem, vo.getFontSize());
            }

            //附加内容
            if (extraItemContent != null && !extraItemContent.isEmpty()) {
                for (OrderPrintVo.TextType extraItemBean : extraItemContent) {
                    if ( extraItemBean != null && !isEmpty(extraItemBean.getContent())) {
                        addPrintAndLineFeed();
                        printRowContent(extraItemBean, false, vo.getFontSize());
                    }
                }
            }

            addPrintAndLineFeed();
        }
    }

    /**
     * 打印一行多列内容，将各列按一定比例分列
     *
     * @param item 列表项目
     * @param fontSizeType 字体大小
     */
    private void printTemplateListItems(String[] item, String fontSizeType) {
        // Null or empty rows print nothing, not even a line feed.
        if (item == null || item.length == 0) {
            return;
        }

        int fontSize = "large".equals(fontSizeType) ? 2 : ("medium".equals(fontSizeType) ? 1 : 0);
        setFontSizeCommand(fontSize, false);

        escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);
        // Space left for the first column after reserving a 2-slot margin and columnSpace per
        // column. Example with lineCharLength 48, columnSpace 8 and four cells: 48 - 2 - 24 = 22.
        // The offsets are then 0, 23 and 31, and the last cell ends at slot 46. A 5-long last text
        // starts at 41, printed at 41 * 3 = 123 units.
        int columnStartOffset = printPaperSize.lineCharLength - 2 - printPaperSize.columnSpace * (item.length - 1);
        int offset;
        String itemText;
        int textLength;
        boolean nextNewLine = false;
        for (int i = 0; i < item.length; i++) {
            itemText = getText(item[i]);
            textLength = getTextLength(itemText);

            if (i == item.length - 1) {
                offset = printPaperSize.lineCharLength - 2 - textLength;
            } else {
                if (i == 0) {
                    offset = 0;
                } else {
                    offset = columnStartOffset + printPaperSize.columnSpace * (i - 1) + 1;
                }
            }

            // After a wrap the next cell moves 2 slots left when its text is at least columnSpace
            // - 2 long.
            if (nextNewLine) {//上一条换过行，微调下位置
                if (textLength >= (printPaperSize.columnSpace - 2)) {
                    offset = offset - 2;
                }
                nextNewLine = false;
            }

            escCommand.addSetAbsolutePrintPosition((short) (offset * 3));
            escCommand.addText(itemText);

            // Width is the space before the next column: columnStartOffset for the first cell,
            // columnSpace for the others. The second-to-last cell wraps when its text plus the
            // last text exceed twice its width. Earlier cells wrap when their length + 1 exceeds
            // width + 2. With width 22, a 22-long first text gives 23 > 24, false, and does not
            // wrap; a 24-long text gives 25 > 24 and wraps.
            if (item.length > 1 && i < item.length - 1) {
                int width = i == 0 ? columnStartOffset : printPaperSize.columnSpace;
                int lastItemLength = textLength + 1;
                if (i == item.length - 2) {
                    lastItemLength = getTextLength(getText(item[item.length - 1]));
                    if (textLength + lastItemLength > (width*2)) {
                        escCommand.addPrintAndLineFeed();
                        nextNewLine = true;
                    }
                }

                if (lastItemLength > width + 2 && i < item.length - 2) {
                    escCommand.addPrintAndLineFeed();
                    nextNewLine = true;
                }
            }
            CommonLogger.i("OrderPrintTemplate", "itemText=" + itemText + ", length=" + textLength + ", position=" + offset);
        }
    }

    /**
     * Spreads cells in a large-font row with the middle columns starting near mid-line.
     */
    private void printTemplateListItemsByLargeSize(String[] item, String fontSizeType) {
        if (item == null || item.length == 0) {
            return;
        }
        int fontSize = "large".equals(fontSizeType) ? 2 : ("medium".equals(fontSizeType) ? 1 : 0);
        escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);

        setFontSizeCommand(fontSize, false);

        // Column width is computed from 48 slots on the 80 mm paper size, whatever that size's
        // lineCharLength is. The positions below still use lineCharLength.
        int lineCharLength = printPaperSize.lineCharLength;
        if (printPaperSize == PrintPaperSize.HP_PAGE_SIZE_80){
            lineCharLength = 48;
        }
        // Example: three cells at font size 2 give 48 / 3 = 16, minus 6 = 10 slots. A cell
        // following text longer than that starts on a new line, 2 slots further left. Zero cells
        // cannot reach this division because of the early return.
        int columnWidth = lineCharLength / item.length;
        if (fontSize > 0){
            columnWidth = columnWidth - 3 * fontSize;//大字体char宽度大约增加0.5倍
        }

        int offset;
        String itemText;
        int textLength;
        int currentItemLength = 0;
        for (int i = 0; i < item.length; i++) {
            itemText = getText(item[i]);
            textLength = getTextLength(itemText);
            if (i == item.length - 1) {
                // The last cell is right-aligned, counting each character as 1 + 0.5 * fontSize
                // slots. At size 2 with text length 4 and lineCharLength 48: 48 - 2 - 8 = 38.
                offset = printPaperSize.lineCharLength - 2 - (int)(textLength + textLength * 0.5f * fontSize);
            } else {
                if (i == 0) {
                    offset = 0;
                } else {
                    // Middle columns follow one another a column width apart.
                    offset = printPaperSize.lineCharLength/2 - 4 + columnWidth * (i - 1);
                }
            }

            if (currentItemLength > columnWidth){//上一条过长，换行并微调位置
                escCommand.addPrintAndLineFeed();
                offset = offset - 2;
            }

            if (i+1 < item.length){
                int nextTextLength = getTextLength(getText(item[i + 1]));
                // Shift 4 slots left when this text and the next one would not fit in the line
                // together. The first column stays at the start of the line.
                if (i > 0 && offset + textLength + nextTextLength > printPaperSize.lineCharLength){
                    offset = offset - 4;
                }
            }
            escCommand.addSetAbsolutePrintPosition((short) (offset * 3));
            escCommand.addText(itemText);
            CommonLogger.i("OrderPrintTemplate", "itemText=" + itemText + ", length=" + textLength + ", position=" + offset);
            currentItemLength = textLength;
        }
    }

    /**
     * 底部信息
     */
    private void printTemplateFooter() {
        // The divider is printed only if at least one footer row had content.
        List<OrderPrintVo.TextType> footList = vo.getFooter();
        if (footList == null || footList.isEmpty()) {
            return;
        }
        boolean hasContent = false;
        for (OrderPrintVo.TextType rowContent : footList) {
            if ( rowContent == null || isEmpty(rowContent.getContent())) {
                continue;
            }
            printRowContent(rowContent, false);
            addPrintAndLineFeed();
            hasContent = true;
        }
        if (hasContent){
            printDividedLine();
            addPrintAndLineFeed();
        }
    }

    /**
     * Tips rows are printed one per line with each row's own font size and no closing divider.
     */
    private void printTemplateTips() {
        List<OrderPrintVo.TextType> tipsRowList = vo.getTips();
        if (tipsRowList == null || tipsRowList.isEmpty()) {
            return;
        }
        for (OrderPrintVo.TextType rowContent : tipsRowList) {
            if (rowContent == null || isEmpty(rowContent.getContent())) {
                continue;
            }
            printRowContent(rowContent, false);
            addPrintAndLineFeed();
        }
    }

    /**
     * 打印条形码
     */
    private void printTemplateBarcode() {
        List<OrderPrintVo.TextType> barcodeRowList = vo.getBarcode();
        if (barcodeRowList == null || barcodeRowList.isEmpty()) {
            return;
        }
        for (OrderPrintVo.TextType rowContent : barcodeRowList) {
            if (rowContent != null && !isEmpty(rowContent.getContent())) {
                // Each non-empty string becomes its own CODE128 barcode using code set B, 60 dots
                // high, module width 1, with its readable text printed below.
                for (String s : rowContent.getContent()) {
                    if (!TextUtils.isEmpty(s)) {
                        escCommand.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
                        escCommand.addSetBarcodeHeight((byte) 60);
                        escCommand.addSetBarcodeWidth((byte) 1);
                        escCommand.addCODE128(escCommand.genCodeB(s)); //打印Code128码
                        addPrintAndLineFeed();
                    }
                }
            }
        }
    }

    /**
     * 功能如下： 二维码
     *
     * @param qrCode 第一项为上方文字，第二项为二维码数据，第三项为下方文字
     */
    private void printTemplateQrCode(List<String> qrCode) {
        // Entry 0 is the text above, 1 the QR data, 2 the text below; text lines are centered at
        // the document font size. A divider follows the QR code only, not the text lines.
        if (qrCode == null || qrCode.isEmpty())
            return;

        int fontSize = "large".equals(vo.getFontSize()) ? 2 : ("medium".equals(vo.getFontSize()) ? 1 : 0);

        if (!TextUtils.isEmpty(qrCode.get(0))){//上方文字
            OrderPrintVo.TextType rowContent = new OrderPrintVo.TextType();
            rowContent.setContent(new String[]{qrCode.get(0)});
            rowContent.setGravity("center");
            rowContent.setFontSize(fontSize);
            printRowContent(rowContent, false);
            addPrintAndLineFeed();
        }

        if (qrCode.size() > 1 && !TextUtils.isEmpty(qrCode.get(1))) {//二维码
            String str = qrCode.get(1);
            escCommand.addSelectSizeOfModuleForQRCode((byte) 6);//设置二维码块大小
            escCommand.addSelectErrorCorrectionLevelForQRCode((byte) 49);//设置二维码纠错级别
            escCommand.addStoreQRCodeData(str);//设置二维码数据
            escCommand.addPrintQRCode();//打印二维码
            addPrintAndLineFeed();
            printDividedLine();
            addPrintAndLineFeed();
        }

        if (qrCode.size() > 2 && !TextUtils.isEmpty(qrCode.get(2))) {//下方文字
            OrderPrintVo.TextType rowContent = new OrderPrintVo.TextType();
            rowContent.setContent(new String[]{qrCode.get(2)});
            rowContent.setGravity("center");
            rowContent.setFontSize(fontSize);
            printRowContent(rowContent, false);
            addPrintAndLineFeed();
        }
    }

    /**
     * The row is printed at its own integer font size.
     */
    private void printRowContent(OrderPrintVo.TextType textTypeBean, boolean isHighlight) {
        setPrintPreferenceCommand(textTypeBean, isHighlight);
    }


    /**
     * The given document font string sets the size; the row's own font size is ignored.
     */
    private void printRowContent(OrderPrintVo.TextType textTypeBean, boolean isHighlight, String fontSize) {
        setPrintPreferenceCommand(textTypeBean, isHighlight, fontSize);
    }

    /**
     * Font size is applied first, then the text, then an optional split line; the caller adds the
     * line feed that ends the row.
     */
    private void setPrintPreferenceCommand(OrderPrintVo.TextType textTypeBean, boolean isHighlight, String fontSize) {
        String gravity = textTypeBean.getGravity();
        String[] content = textTypeBean.getContent();
        int fontSizeInteger = "large".equals(fontSize) ? 2 : ("medium".equals(fontSize) ? 1 : 0);
        boolean showSplit = textTypeBean.isShowSplit();

        setFontSizeCommand(fontSizeInteger, isHighlight);
        setGravityCommand(gravity, content, fontSizeInteger);
        setShowSplitCommand(showSplit);
    }

    private void setPrintPreferenceCommand(OrderPrintVo.TextType textTypeBean, boolean isHighlight) {
        String gravity = textTypeBean.getGravity();
        String[] content = textTypeBean.getContent();
        int fontSize = textTypeBean.getFontSize();
        boolean showSplit = textTypeBean.isShowSplit();

        setFontSizeCommand(fontSize, isHighlight);
        setGravityCommand(gravity, content, fontSize);
        setShowSplitCommand(showSplit);
    }

    /**
     * Only the first two content strings are used. For LEFT, CENTER and RIGHT they are joined into
     * one text. A gravity matching none of the four values prints nothing.
     */
    private void setGravityCommand(String gravity, String[] content, int fontSize) {
        if (isEmpty(content)) {
            return;
        }
        String itemText0, itemText1;
        itemText0 = getText(content[0]);
        if (content.length > 1) {
            itemText1 = getText(content[1]);
        } else {
            itemText1 = "";
        }

        if ("LEFT".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
            escCommand.addText(itemText0 + itemText1);
        } else if ("CENTER".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            escCommand.addText(itemText0 + itemText1);
        } else if ("RIGHT".equalsIgnoreCase(gravity)) {
            escCommand.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
            escCommand.addText(itemText0 + itemText1);
        } else if ("space-between".equalsIgnoreCase(gravity)) {//左右
            escCommand.addSetHorAndVerMotionUnits((byte) PRINT_UNIT, (byte) 0);
            escCommand.addText(itemText0);
            short offset;
            int itemLength = getTextLength(itemText1);
            int lineCharLength = printPaperSize.lineCharLength;
            if (fontSize == 2){//大字符
                offset = (short) (((lineCharLength-2) - itemLength*(1 + 0.39 * fontSize)) * 3.0);
            }else {//中、小字符
                offset = (short) (((lineCharLength-3) - itemLength*0.8f) * 3);
            }
            escCommand.addSetAbsolutePrintPosition(offset);
            escCommand.addText(itemText1);
        }
    }

    /**
     * Medium doubles height only; large doubles width and height. The same choice is sent both as
     * print-mode flags and as a character size, and highlight turns on emphasis.
     */
    private void setFontSizeCommand(int fontSize, boolean isHighlight) {
        EscCommand.WIDTH_ZOOM widthZoom = EscCommand.WIDTH_ZOOM.MUL_1;
        EscCommand.HEIGHT_ZOOM heightZoom = EscCommand.HEIGHT_ZOOM.MUL_1;
        if (fontSize == 1) {//中
            heightZoom = EscCommand.HEIGHT_ZOOM.MUL_2;
        } else if (fontSize == 2) {//大
            widthZoom = EscCommand.WIDTH_ZOOM.MUL_2;
            heightZoom = EscCommand.HEIGHT_ZOOM.MUL_2;
        }
        escCommand.addSelectPrintModes(EscCommand.FONT.FONTA, isHighlight ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF
                , heightZoom == EscCommand.HEIGHT_ZOOM.MUL_1 ? EscCommand.ENABLE.OFF : EscCommand.ENABLE.ON
                , widthZoom == EscCommand.WIDTH_ZOOM.MUL_1 ? EscCommand.ENABLE.OFF : EscCommand.ENABLE.ON
                , EscCommand.ENABLE.OFF);
        escCommand.addSetCharcterSize(widthZoom, heightZoom);
    }

    /**
     * The one-line feed prints the pending row before the divider, so the divider gets its own
     * line.
     */
    private void setShowSplitCommand(boolean showSplit) {
        if (showSplit) {//打印分割线
            escCommand.addPrintAndFeedLines((byte) 1);
            printDividedLine();
        }
    }

    /**
     * 打印行分割线
     */
    private void printDividedLine() {
        // The divider always uses small font and spacing 40. Afterwards spacing goes back to 60 or
        // 55 for large or medium documents but stays 40 for small. The font stays small until the
        // next size command.
        escCommand.addSetLineSpacing((byte) 40);
        setFontSizeCommand(0, false);
        escCommand.addText(printTemplateConfig.getDividedLineText());
        if ("large".equals(vo.getFontSize())){
            escCommand.addSetLineSpacing((byte) 60);
        } else if ("medium".equals(vo.getFontSize())){
            escCommand.addSetLineSpacing((byte) 55);
        }
    }

    private static boolean isEmpty(String[] strings){
        return strings == null || strings.length == 0;
    }

    /**
     * True when the list's first entry exists and has at least one cell; only that entry is
     * checked.
     */
    private static boolean hasFirstItem(List<OrderPrintVo.TableType> orderList) {
        return orderList != null && !orderList.isEmpty() && orderList.get(0) != null && !isEmpty(orderList.get(0).getItem());
    }

    /**
     * True when any entry, not just the first, is non-null with at least one cell.
     */
    private static boolean hasAnyItem(List<OrderPrintVo.TableType> orderList) {
        if (orderList != null && !orderList.isEmpty()) {
            for (int i = 0; i < orderList.size(); i++) {
                OrderPrintVo.TableType bean = orderList.get(i);
                if (bean == null || isEmpty(bean.getItem())){
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the first cell of the first entry.
     */
    private static boolean startsWithReceivableAmount(List<OrderPrintVo.TableType> orderList) {
        if (orderList != null && !orderList.isEmpty() && orderList.get(0) != null ) {
            String[] item = orderList.get(0).getItem();
            return !isEmpty(item) && item[0] != null && item[0].startsWith("应收金额");
        }
        return false;
    }
}
