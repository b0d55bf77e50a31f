/*
 * Stand-in for the China Merchants Bank pay SDK's reply handler (cmbapi).
 */
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
