/*
 * Stand-in for the China Merchants Bank pay SDK's reply (cmbapi): its result code.
 */
package cmbapi;

public class CMBResponse {
    public int respCode;

    @Override
    public String toString() {
        return "CMBResponse{respCode=" + respCode + "}";
    }
}
