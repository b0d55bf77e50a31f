/*
 * Stand-in for the scanner device's vendor class android.device.ScanManager (it ships only on
 * those devices' system images). No scanner engine is here: the scanner opens, and each parameter
 * asked for is answered with the device's default value.
 */
package android.device;

public class ScanManager {

    /** Parameter id of the broadcast action that carries a decoded code. */
    public static final int ACTION_DECODE_DATA = 200000;
    /** Parameter id of the extra key under which the decoded text travels. */
    public static final int BARCODE_STRING_TAG = 200002;

    public boolean openScanner() {
        return true;
    }

    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == ACTION_DECODE_DATA) {
                values[i] = "android.intent.ACTION_DECODE_DATA";
            } else if (ids[i] == BARCODE_STRING_TAG) {
                values[i] = "barcode_string";
            } else {
                values[i] = "";
            }
        }
        return values;
    }

    public int[] getParameterInts(int[] ids) {
        return new int[ids.length];
    }
}
