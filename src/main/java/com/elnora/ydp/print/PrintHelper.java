/*
 * The two public entry points differ only in which PrintTemplate builder produces the unit list.
 * Both pass that list to print, which builds the whole job in toBytes and writes it with one call.
 * toBytes resets the printer and renders each unit through the EscCommand builder. The collected
 * commands are then converted to bytes. Column layout is done here as space-padded text, measured
 * in GB2312 bytes against a 32-column line.
 */
package com.elnora.ydp.print;

import android.text.TextUtils;

import com.elnora.ydp.print.templates.PrintTemplateConfig;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.gprinter.command.EscCommand;
import com.gprinter.utils.GpUtils;
import com.soldevel.logger.log.CommonLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 58 纸蓝牙小票：把 PrintTemplate 生成的打印单元转成 ESC/POS 指令，写到给定的输出流。
 * 输出流为 null 或写入失败时通过 listener.onPrintError() 报告。
 */
public class PrintHelper {

    private static final String TAG = "PrintHelper";
    /**
     * 58 纸每行的半角字符数
     */
    private static final int LINE_CHAR_LENGTH_58 = 32;
    /**
     * The printer's text encoding: a character takes as many columns as it has bytes.
     */
    private static final Charset TEXT_CHARSET = Charset.forName("GB2312");

    private PrintHelper() {
    }

    public static void printCustomerOrderTicket58(CustomerOrderReceipts receipts, OutputStream outputStream, HybridPlugin.OnPrintListener listener) {
        print(PrintTemplate.createCustomerOrderTemplate58(receipts), outputStream, listener);
    }

    public static void printSaleOrderTicket58(SaleOrderReceipts receipts, OutputStream outputStream, HybridPlugin.OnPrintListener listener) {
        print(PrintTemplate.createSaleOrderTemplate58(receipts), outputStream, listener);
    }

    /**
     * Success is not reported; only the error callback is used.
     */
    private static void print(List<PrintUnit> units, OutputStream outputStream, HybridPlugin.OnPrintListener listener) {
        if (outputStream == null) {
            listener.onPrintError();
            return;
        }
        try {
            // The job is built fully in memory before writing, so an exception from a template
            // never sends a partial job.
            outputStream.write(toBytes(units, LINE_CHAR_LENGTH_58));
            outputStream.flush();
        } catch (IOException e) {
            CommonLogger.e(TAG, "print failed: " + e.getMessage());
            listener.onPrintError();
        }
    }

    /**
     * Each unit: preWrapNum blank lines, its content (type 0 text, 1 barcode, 2 columns, 3 divider),
     * a divider when hasLine, wrapNum blank lines, then a cut when cutPaper.
     */
    private static byte[] toBytes(List<PrintUnit> units, int lineLength) {
        EscCommand command = new EscCommand();
        // Resets the printer modes, so settings from a previous job do not carry over.
        command.addInitializePrinter();
        // The divider is built once for the line width and reused for type 3 units and for
        // hasLine.
        String divider = new PrintTemplateConfig((short) lineLength).getDividedLineText();
        for (PrintUnit unit : units) {
            feed(command, unit.getPreWrapNum());
            switch (unit.getType()) {
                case 1://条码
                    // An empty or null barcode text prints nothing for the unit itself, but its
                    // feeds, divider and cut still apply.
                    if (!TextUtils.isEmpty(unit.getText())) {
                        command.addSelectJustification(justification(unit.getAlign()));
                        command.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
                        // The barcode uses height 60 and module width 1, with the readable text
                        // printed below the bars.
                        command.addSetBarcodeHeight((byte) 60);
                        command.addSetBarcodeWidth((byte) 1);
                        // genCodeB prepares the text for CODE128 code set B.
                        command.addCODE128(command.genCodeB(unit.getText()));
                        command.addPrintAndLineFeed();
                    }
                    break;
                case 2://多列
                    // A column unit prints left-aligned, because the padding from columns already
                    // places each cell.
                    printLine(command, columns(unit, lineLength), PrintUnit.ALIGN_LEFT, unit.isBold(), false, false);
                    break;
                case 3://分割线
                    printLine(command, divider, PrintUnit.ALIGN_LEFT, false, false, false);
                    break;
                default://文本，null 不打印
                    if (unit.getText() != null) {
                        // An empty string still prints, as a blank line.
                        printLine(command, unit.getText(), unit.getAlign(), unit.isBold(), unit.isDoubleHeight(), unit.isDoubleWidth());
                    }
                    break;
            }
            if (unit.isHasLine()) {
                printLine(command, divider, PrintUnit.ALIGN_LEFT, false, false, false);
            }
            feed(command, unit.getWrapNum());
            if (unit.isCutPaper()) {
                command.addCutPaper();
            }
        }
        // getCommand holds boxed bytes, which ByteTo_byte copies into the plain array written to
        // the stream.
        return GpUtils.ByteTo_byte(command.getCommand());
    }

    private static void printLine(EscCommand command, String text, int align, boolean bold, boolean doubleHeight, boolean doubleWidth) {
        command.addSelectJustification(justification(align));
        // The print mode is set for every line, so bold and double size never carry over from one
        // line to the next.
        command.addSelectPrintModes(EscCommand.FONT.FONTA, bold ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF,
                doubleHeight ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF,
                doubleWidth ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        command.addText(text);
        command.addPrintAndLineFeed();
    }

    private static void feed(EscCommand command, int lines) {
        if (lines > 0) {
            command.addPrintAndFeedLines((byte) lines);
        }
    }

    /**
     * Any value other than center or right, including unknown ones, falls back to left.
     */
    private static EscCommand.JUSTIFICATION justification(int align) {
        if (align == PrintUnit.ALIGN_CENTER) {
            return EscCommand.JUSTIFICATION.CENTER;
        } else if (align == PrintUnit.ALIGN_RIGHT) {
            return EscCommand.JUSTIFICATION.RIGHT;
        }
        return EscCommand.JUSTIFICATION.LEFT;
    }

    /**
     * Lays the cells out on one line: each column gets lineLength × its share of the width weights
     * (1 when missing), and the cell is padded with spaces by its alignment (left when missing). A
     * cell wider than its column pushes the rest right, one space after it.
     */
    private static String columns(PrintUnit unit, int lineLength) {
        String[] texts = unit.getTextArray();
        if (texts == null) {
            // A column unit without texts prints an empty line.
            return "";
        }
        int[] widths = unit.getWidthArray();
        int[] aligns = unit.getAlignArray();
        // The weights must sum to more than zero, since column ends are divided by the total.
        int total = 0;
        // Missing weights count as 1. For example, widths {2,1} with three cells give a total of 2
        // + 1 + 1 = 4.
        for (int i = 0; i < texts.length; i++) {
            total += weight(widths, i);
        }
        StringBuilder line = new StringBuilder();
        int used = 0;
        int weightSum = 0;
        for (int i = 0; i < texts.length; i++) {
            weightSum += weight(widths, i);
            String text = texts[i] == null ? "" : texts[i];
            // The width is measured in bytes, so a Chinese character counts as 2 columns.
            // Characters that GB2312 lacks are replaced by a single byte and count as 1.
            int textWidth = text.getBytes(TEXT_CHARSET).length;
            // Column i ends at lineLength × cumulative weight ÷ total, using integer division.
            // With 32 columns and weights {2,1,1}, column 0 ends at 16, so the 4-byte text "Name"
            // gets 12 spaces; column 1 then ends at 24.
            int space = lineLength * weightSum / total - used - textWidth;
            int left = 0;
            // An overflowing cell gets a single separating space, or none when it is last. Later
            // columns then have less room and may overflow too.
            if (space < 0) {
                space = i < texts.length - 1 ? 1 : 0;
            } else {
                // A null align array, or an index past its end, defaults to left.
                int align = aligns != null && i < aligns.length ? aligns[i] : PrintUnit.ALIGN_LEFT;
                if (align == PrintUnit.ALIGN_RIGHT) {
                    // Right alignment puts all padding before the text. Center splits it, with the
                    // odd extra space after the text, and left puts it all after.
                    left = space;
                } else if (align == PrintUnit.ALIGN_CENTER) {
                    left = space / 2;
                }
            }
            appendSpaces(line, left);
            line.append(text);
            appendSpaces(line, space - left);
            // used counts the columns actually consumed, so an overflow shrinks the space left to
            // the cells that follow.
            used += space + textWidth;
        }
        return line.toString();
    }

    private static int weight(int[] widths, int index) {
        return widths != null && index < widths.length ? widths[index] : 1;
    }

    private static void appendSpaces(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
    }
}
