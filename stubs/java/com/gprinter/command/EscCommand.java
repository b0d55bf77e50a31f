/*
 * Stand-in for the GPrinter SDK's ESC/POS command builder (the SDK is not served by any public
 * registry): a small working replacement that appends the public ESC/POS command bytes for the
 * members the print templates call. Text goes out in GB2312, as Chinese receipt printers expect.
 */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

    private static final Charset TEXT_CHARSET = Charset.forName("GB2312");

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);
        private final byte value;

        JUSTIFICATION(int value) {
            this.value = (byte) value;
        }
    }

    public enum HRI_POSITION {
        BELOW(2);
        private final byte value;

        HRI_POSITION(int value) {
            this.value = (byte) value;
        }
    }

    public enum WIDTH_ZOOM {MUL_1, MUL_2}

    public enum HEIGHT_ZOOM {MUL_1, MUL_2}

    public enum FONT {FONTA}

    public enum ENABLE {ON, OFF}

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1b, 0x40);
    }

    /** ESC 3 n */
    public void addSetLineSpacing(byte n) {
        add(0x1b, 0x33, n);
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0a);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte n) {
        add(0x1b, 0x64, n);
    }

    /** GS V 0: full cut */
    public void addCutPaper() {
        add(0x1d, 0x56, 0x00);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1b, 0x61, justification.value);
    }

    /** GS P x y */
    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add(0x1d, 0x50, x, y);
    }

    /** ESC $ nL nH */
    public void addSetAbsolutePrintPosition(short n) {
        add(0x1b, 0x24, n & 0xff, (n >> 8) & 0xff);
    }

    public void addText(String text) {
        if (text != null) {
            add(text.getBytes(TEXT_CHARSET));
        }
    }

    /** ESC ! n: bit 3 emphasized, bit 4 double height, bit 5 double width, bit 7 underline. */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int n = 0;
        if (emphasized == ENABLE.ON) {
            n |= 0x08;
        }
        if (doubleHeight == ENABLE.ON) {
            n |= 0x10;
        }
        if (doubleWidth == ENABLE.ON) {
            n |= 0x20;
        }
        if (underline == ENABLE.ON) {
            n |= 0x80;
        }
        add(0x1b, 0x21, n);
    }

    /** GS ! n: width multiplier in the high nibble, height in the low one. */
    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(0x1d, 0x21, (width.ordinal() << 4) | height.ordinal());
    }

    /** GS H n */
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        add(0x1d, 0x48, position.value);
    }

    /** GS h n */
    public void addSetBarcodeHeight(byte height) {
        add(0x1d, 0x68, height);
    }

    /** GS w n */
    public void addSetBarcodeWidth(byte width) {
        add(0x1d, 0x77, width);
    }

    /** CODE128 data starting in code set B ("{B"). */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    /** GS k 73 n data */
    public void addCODE128(String data) {
        byte[] bytes = data.getBytes(TEXT_CHARSET);
        add(0x1d, 0x6b, 73, bytes.length);
        add(bytes);
    }

    /** GS ( k, function 167: module size. */
    public void addSelectSizeOfModuleForQRCode(byte n) {
        add(0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x43, n);
    }

    /** GS ( k, function 169: error correction level (48-51 = L, M, Q, H). */
    public void addSelectErrorCorrectionLevelForQRCode(byte n) {
        add(0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x45, n);
    }

    /** GS ( k, function 180: store the symbol data. */
    public void addStoreQRCodeData(String content) {
        byte[] bytes = content.getBytes(TEXT_CHARSET);
        int len = bytes.length + 3;
        add(0x1d, 0x28, 0x6b, len & 0xff, (len >> 8) & 0xff, 0x31, 0x50, 0x30);
        add(bytes);
    }

    /** GS ( k, function 181: print the stored symbol. */
    public void addPrintQRCode() {
        add(0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x51, 0x30);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
