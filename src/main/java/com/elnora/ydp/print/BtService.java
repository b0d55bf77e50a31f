/*
 * The connection state lives in mState, mConnectThread and mConnectedThread, and the service lock
 * guards every change to them. The worker threads report back through connected, connectionFailed
 * and connectionLost. Each of these first checks that the calling thread is still the current one,
 * so a stale thread cannot overwrite a newer connection. write reads the current connected thread
 * under the lock, but writes to the stream outside it.
 */
package com.elnora.ydp.print;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.soldevel.logger.log.CommonLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印机的串口（SPP）连接。connect() 在工作线程里建立 RFCOMM 连接后立即返回；连上后状态为 3，
 * mConnectedThread.mmOutStream 为打印数据的输出流，并把 PrintQueue 中排队的数据交回 print() 发出。
 * stop() 或连接断开后状态回到 0，mConnectedThread 为 null。
 */
public class BtService {

    private static final String TAG = "BtService";
    /**
     * Serial Port Profile, the same UUID as PrintEquipmentSetActivity.SPP_UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Only 0, 2 and 3 are used as states.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;

    private final Context mContext;
    private int mState = STATE_NONE;
    private ConnectThread mConnectThread;
    /**
     * Public so other classes can reach the output stream. It is changed only inside synchronized
     * methods.
     */
    public volatile ConnectedThread mConnectedThread;

    public BtService(Context context) {
        mContext = context;
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * 开始连接 device 后立即返回；同一设备正在连接时不重新开始
     */
    public synchronized void connect(BluetoothDevice device) {
        // Devices are compared by address, so a different BluetoothDevice object for the same
        // printer still counts as the same one. A connected state, or any other device, cancels
        // the current threads and restarts.
        if (mState == STATE_CONNECTING && mConnectThread != null
                && mConnectThread.device.getAddress().equals(device.getAddress())) {
            return;
        }
        // Cancelling first keeps at most one connect thread or connected thread alive at a time.
        cancelThreads();
        mConnectThread = new ConnectThread(device);
        mState = STATE_CONNECTING;
        mConnectThread.start();
    }

    /**
     * 未连接时抛出 IOException
     */
    public void write(byte[] bytes) throws IOException {
        ConnectedThread thread;
        synchronized (this) {
            // The thread is captured under the lock, so a concurrent stop cannot null it between
            // the check and the write. If its socket is closed in the meantime, the write fails
            // with an IOException.
            thread = mConnectedThread;
            if (mState != STATE_CONNECTED || thread == null) {
                throw new IOException("printer not connected");
            }
        }
        thread.mmOutStream.write(bytes);
        thread.mmOutStream.flush();
    }

    public synchronized void stop() {
        cancelThreads();
        mState = STATE_NONE;
    }

    /**
     * The caller must hold the lock; every caller is synchronized.
     */
    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    /**
     * Returns false when stop() or a newer connect() has replaced this attempt.
     */
    private synchronized boolean connected(ConnectThread thread, BluetoothSocket socket) throws IOException {
        // A mismatch means stop or a newer connect has taken over, and run then closes this
        // socket.
        if (mConnectThread != thread) {
            return false;
        }
        // The ConnectedThread constructor can throw while opening streams. The exception reaches
        // run's catch, which closes the socket and resets the state through connectionFailed.
        mConnectedThread = new ConnectedThread(socket);
        mConnectThread = null;
        mState = STATE_CONNECTED;
        mConnectedThread.start();
        return true;
    }

    private synchronized void connectionFailed(ConnectThread thread) {
        // Only the current attempt resets the state, so the failure of an attempt that was already
        // replaced leaves the newer one alone.
        if (mConnectThread == thread) {
            mConnectThread = null;
            mState = STATE_NONE;
        }
    }

    private synchronized void connectionLost(ConnectedThread thread) {
        // A thread that was already replaced by a newer connection leaves the state untouched.
        if (mConnectedThread == thread) {
            mConnectedThread = null;
            mState = STATE_NONE;
        }
    }

    private static void close(BluetoothSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            CommonLogger.e(TAG, "close: " + e.getMessage());
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        /**
         * volatile because cancel runs on another thread and must see the socket in order to close
         * it, which aborts a blocking connect.
         */
        private volatile BluetoothSocket socket;
        private volatile boolean canceled;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // Checked before and after the blocking connect, so a cancel during either step
                // prevents the connection from being registered.
                if (!canceled) {
                    socket.connect();
                }
                if (!canceled && connected(this, socket)) {
                    // 连接前排队的数据交回 PrintQueue 发出
                    PrintQueue.getQueue(mContext).print();
                    // Returning here skips the close below, which would tear down the connection
                    // just registered.
                    return;
                }
            } catch (IOException e) {
                CommonLogger.e(TAG, "connect " + device.getAddress() + " failed: " + e.getMessage());
            }
            // Every other path ends here: cancelled, failed or replaced attempts close their
            // socket and report failure.
            close(socket);
            connectionFailed(this);
        }

        void cancel() {
            canceled = true;
            close(socket);
        }
    }

    public class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        public final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) throws IOException {
            mmSocket = socket;
            mmInStream = socket.getInputStream();
            mmOutStream = socket.getOutputStream();
        }

        @Override
        public void run() {
            byte[] buffer = new byte[256];
            try {
                // 打印机回传的字节不使用，读取只为发现连接断开
                while (mmInStream.read(buffer) != -1) {
                    CommonLogger.d(TAG, "printer sent data");
                }
            } catch (IOException e) {
                CommonLogger.d(TAG, "connection lost: " + e.getMessage());
            }
            // Reached when the stream ends with -1 or the read fails, which includes the case
            // where cancel closes the socket.
            close(mmSocket);
            connectionLost(this);
        }

        void cancel() {
            close(mmSocket);
            // Wakes a read that closing the socket does not end.
            interrupt();
        }
    }
}
