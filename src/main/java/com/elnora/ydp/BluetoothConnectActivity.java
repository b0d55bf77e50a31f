/*
 * Shows the paired and discovered Bluetooth devices in one list, pairs a tapped unpaired device
 * and opens an RFCOMM socket to a tapped paired one. init builds the list, then asks for coarse
 * location with request code 103; only that grant runs initBluetooth, which fills the paired rows,
 * registers the receiver and starts discovery. From then on the receiver keeps the adapter's list
 * in step with found devices, bond changes and link events, while connect runs the blocking socket
 * work on an io thread and hands the socket to the main thread. The list is laid out as a first
 * header at index 0, the bonded rows, a second header, then the discovered rows. The fields state,
 * bluetoothSocket and connectThread are shared by connect, stop and the Rx callbacks.
 */
package com.elnora.ydp;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.common.adapter.BaseAdapter;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.util.BluetoothHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Publisher;

/**
 * One connect attempt is held at a time: a new attempt disposes the previous one, and the previous
 * socket is closed before the new one opens.
 */
public class BluetoothConnectActivity extends AppActivity {

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord whenever a paired device is
     * connected.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = "BluetoothConnect";

    RecyclerView recyclerView;
    TextView tvSearch;
    int colorBluetooth;
    int colorWhite;

    private DeviceAdapter deviceAdapter;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Handle of the running connect attempt; closeConnectThread disposes it and sets it to null
     * before each new attempt and on stop.
     */
    private Disposable connectThread = null;
    /**
     * Socket from the last successful attempt, stored by the success callback on the main thread;
     * connectBluetoothDevice checks it to skip reconnecting the device that is already connected.
     */
    BluetoothSocket bluetoothSocket = null;
    /**
     * Moves to CONNECTING when the attempt is subscribed, CONNECTED on success, CONNECT_ERROR on
     * failure, and back to IDLE through stop or closeBluetoothSocket.
     */
    private State state = State.IDLE;

    private boolean isOverTime;

    enum State {
        //空闲
        IDLE,
        //连接失败
        CONNECT_ERROR,
        //连接中
        CONNECTING,
        //已经连接
        CONNECTED,
    }

    /**
     * Opens this screen; the Intent carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BluetoothConnectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.text_printer_settings);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_connect;
    }

    @Override
    protected MvpPresenter initPresenter() {
        // No presenter; the Bluetooth logic lives in this activity and its receiver.
        return null;
    }

    /**
     * The list and its adapter are created before the permission request, so addBondedBluetooth
     * and the receiver, which run only after the grant, find deviceAdapter in place.
     */
    @Override
    public void init(Bundle bundle) {
        setLeftImage(R.drawable.common_ic_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter(this);
        recyclerView.setAdapter(deviceAdapter);
        notifyPermission();
    }

    private void notifyPermission() {
        // Code 103 links this request to the check in onPermissionGranted; Android requires a
        // location permission before discovery delivers ACTION_FOUND results.
        PermissionManager.requestPermission(this, 103, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Other request codes are ignored, so Bluetooth setup starts only from this grant.
        if (requestCode == 103) {
            initBluetooth();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connect attempt and the socket of this screen end with it.
        stop();
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // The receiver field is never null, so unregisterReceiver also runs when initBluetooth
        // never registered it, for example after a denied permission; the Android call then throws
        // IllegalArgumentException, which this catch absorbs.
        try {
            if (bluetoothReceiver != null) {
                //注销搜索广播监听
                unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBluetooth() {
        // A null adapter means the device has no Bluetooth; the list then stays empty and no
        // receiver is registered.
        bluetoothAdapter = BluetoothHelper.getBluetoothAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.toast(R.string.toast_bluetooth_not_supported);
            return;
        }
        boolean enabled = bluetoothAdapter.isEnabled();
        // The enable request is started and not awaited, so the bonded list and discovery below
        // may run while the adapter is still off; ACTION_STATE_CHANGED runs them again once it is on.
        if (!enabled) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30);
            startActivity(discoverableIntent);
        }
        //添加已经匹配的蓝牙
        addBondedBluetooth();
        // The receiver is registered before discovery starts, so the first DISCOVERY_STARTED and
        // ACTION_FOUND broadcasts reach it.
        registerBluetooth();
        BluetoothHelper.startDiscover(bluetoothAdapter);
    }

    /**
     * 添加已经配对的蓝牙设备
     */
    private void addBondedBluetooth() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        List<PrintDevice> list = new ArrayList<>(8);
        if (pairedDevices != null) {
            try {
                PrintDevice device = new PrintDevice();
                for (BluetoothDevice bluetoothDevice : pairedDevices) {
                    // Each row is a shallow clone of one blank PrintDevice, so it starts with
                    // every field at its default before the setters fill it.
                    PrintDevice printDevice = (PrintDevice) device.clone();
                    printDevice.setAddress(bluetoothDevice.getAddress());
                    printDevice.setName(bluetoothDevice.getName());
                    printDevice.setBonded(true);
                    printDevice.setDevice(bluetoothDevice);
                    list.add(printDevice);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        // Both headers carry header=true; the bonded flag only selects the section title in
        // convert.
        PrintDevice header = new PrintDevice();
        header.setHeader(true);
        header.setBonded(true);
        list.add(0, header);
        PrintDevice footer = new PrintDevice();
        footer.setHeader(true);
        footer.setBonded(false);
        list.add(footer);
        deviceAdapter.updateAll(list);
    }

    private void registerBluetooth() {
        //监听蓝牙相关广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Unregistered again in onDestroy.
        registerReceiver(bluetoothReceiver, intentFilter);
    }

    /**
     * Linear search by MAC address over every row, bonded or not. Headers have a null address, so
     * they never match. Returns the first match, or null when the list is null or empty.
     */
    private PrintDevice isContain(BluetoothDevice device, List<PrintDevice> list) {
        if (list != null && list.size() > 0) {
            for (PrintDevice printDevice : list) {
                if (printDevice != null && device.getAddress().equals(printDevice.getAddress())) {
                    return printDevice;
                }
            }
        }
        return null;
    }

    /**
     * Only bonded rows are checked, so a link drop from a discovered-only device returns null and
     * the caller leaves BluetoothHelper as it is.
     */
    private PrintDevice disconnectDevice(BluetoothDevice device, List<PrintDevice> list) {
        PrintDevice matchedDevice = null;
        if (list != null && list.size() > 0) {
            for (PrintDevice printDevice : list) {
                if (printDevice != null && printDevice.isBonded() && device.getAddress().equals(printDevice.getAddress())) {
                    matchedDevice = printDevice;
                    break;
                }
            }
        }
        if (matchedDevice != null) {
            matchedDevice.setConnected(false);
        }
        return matchedDevice;
    }

    /**
     * Clears the connected flag on every bonded row, then sets it on the matching one. For
     * example, if A is marked and the event names B, A becomes false and B true. When nothing
     * matches, null is returned, but the bonded rows have still been cleared.
     */
    private PrintDevice connectDevice(BluetoothDevice device, List<PrintDevice> list) {
        PrintDevice matchedDevice = null;
        if (list != null && list.size() > 0) {
            for (PrintDevice printDevice : list) {
                if (printDevice != null && printDevice.isBonded()) {
                    printDevice.setConnected(false);
                    if (device.getAddress().equals(printDevice.getAddress())) {
                        matchedDevice = printDevice;
                    }
                }
            }
        }
        if (matchedDevice != null) {
            matchedDevice.setConnected(true);
        }
        return matchedDevice;
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. Each branch edits the
     * list returned by deviceAdapter.getData and then calls notifyDataSetChanged.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                    List<PrintDevice> datas = deviceAdapter.getData();
                    //移除已经匹配的
                    if (bondedDevices != null && bondedDevices.size() > 0 && datas != null && datas.size() > 0) {
                        Iterator<PrintDevice> iterator = datas.iterator();
                        while (iterator.hasNext()) {
                            PrintDevice printDevice = iterator.next();
                            if (printDevice.isBonded() && !printDevice.isHeader()) {
                                iterator.remove();
                            }
                        }
                        PrintDevice blankDevice = new PrintDevice();
                        try {
                            List<PrintDevice> bondedRows = new ArrayList<>(bondedDevices.size());
                            for (BluetoothDevice bondedDevice : bondedDevices) {
                                String name = bondedDevice.getName();
                                CommonLogger.d(TAG, "onReceive: bond=" + name);
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                PrintDevice row = (PrintDevice) blankDevice.clone();
                                row.setAddress(bondedDevice.getAddress());
                                row.setName(name);
                                row.setBonded(true);
                                row.setDevice(bondedDevice);
                                bondedRows.add(row);
                            }
                            // Index 1 relies on the first header staying at index 0; addAll keeps
                            // the order of the bonded set.
                            datas.addAll(1, bondedRows);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A found device is added only when no row has its address, which also keeps a
                    // bonded device out of the lower section. Devices without a name are not
                    // added.
                    PrintDevice containDevice = isContain(device, datas);
                    if (containDevice == null) {
                        String name = device.getName();
                        if (!TextUtils.isEmpty(name)) {
                            PrintDevice foundDevice = new PrintDevice();
                            foundDevice.setAddress(device.getAddress());
                            foundDevice.setName(name);
                            CommonLogger.e(TAG, "onReceive: found  add=" + name + ",address=" + device.getAddress());
                            foundDevice.setBonded(false);
                            foundDevice.setDevice(device);
                            if (datas != null) {
                                // Appended after the second header, so discovered devices stay in
                                // the lower section.
                                datas.add(foundDevice);
                            }
                        }
                    }
                    deviceAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only the change to STATE_ON reloads the list and restarts discovery; other
                // adapter states leave the list as it is.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    addBondedBluetooth();
                    BluetoothHelper.startDiscover(bluetoothAdapter);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // DISCOVERY_STARTED makes the button unclickable, so a tap cannot start a second
                // scan while one runs; this branch restores it when the scan ends.
                if (tvSearch != null) {
                    tvSearch.setClickable(true);
                    tvSearch.setText(R.string.text_search);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (tvSearch != null) {
                    tvSearch.setClickable(false);
                    tvSearch.setText(R.string.toast_bluetooth_searching);
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {//配对状态已经改变
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                CommonLogger.d(TAG, "onReceive: 配对状态=" + bondState);
                // Other bond states, such as BOND_BONDING, are only logged. On BOND_BONDED the
                // device's row is removed and a bonded row is inserted at index 1, under the first
                // header. A device without a name is removed and not added back.
                if (bondState == BluetoothDevice.BOND_BONDED) {//配对完成
                    CommonLogger.d(TAG, "onReceive: BOND_BONDED  name=" + device.getName() + ",address=" + device.getAddress());
                    List<PrintDevice> data = deviceAdapter.getData();
                    PrintDevice printDevice = isContain(device, data);
                    if (printDevice != null) {
                        boolean remove = data.remove(printDevice);
                        deviceAdapter.notifyDataSetChanged();
                        CommonLogger.e(TAG, "onReceive: BOND_BONDED  remove=" + device.getName() + ",address=" + device.getAddress() + ",remove=" + remove);
                    }
                    String name = device.getName();
                    if (!TextUtils.isEmpty(name)) {
                        PrintDevice addDevice = new PrintDevice();
                        addDevice.setAddress(device.getAddress());
                        addDevice.setName(name);
                        addDevice.setBonded(true);
                        addDevice.setDevice(device);
                        data.add(1, addDevice);
                        deviceAdapter.notifyDataSetChanged();
                        ToastUtil.toast(R.string.toast_bluetooth_pairing_success);
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {//已经连接上
                // Driven by the system link event rather than by the socket result, so a link made
                // outside this screen also marks its row. The device is recorded in
                // BluetoothHelper, and the toast is shown, only when a bonded row matches.
                isOverTime = false;
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                CommonLogger.e(TAG, "onReceive: CONNECTED  name=" + device.getName() + ",address=" + device.getAddress());
                List<PrintDevice> data = deviceAdapter.getData();
                PrintDevice connectDevice = connectDevice(device, data);
                if (connectDevice != null) {
                    BluetoothHelper.setConnectedDevice(device);
                    deviceAdapter.notifyDataSetChanged();
                    ToastUtil.toast(R.string.toast_bluetooth_connect_success);
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {//已经断开链接
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                CommonLogger.e(TAG, "onReceive: DISCONNECTED  name=" + device.getName() + ",address=" + device.getAddress());
                List<PrintDevice> data = deviceAdapter.getData();
                // On a bonded match the recorded connected device is cleared, so convert no longer
                // marks any row from BluetoothHelper.
                PrintDevice disconnectDevice = disconnectDevice(device, data);
                if (disconnectDevice != null) {
                    BluetoothHelper.setConnectedDevice(null);
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    public void onViewClicked(View view) {
        // Without the permission a tap asks again, and the grant then repeats the whole
        // initBluetooth setup rather than only a scan.
        if (view.getId() == R.id.tv_search) {
            if (PermissionManager.hasPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                BluetoothHelper.startDiscover(bluetoothAdapter);
            } else {
                notifyPermission();
            }
        }
    }

    /**
     * 连接
     *
     * @param device 设备信息
     */
    public synchronized void connect(PrintDevice device) {
        // synchronized with stop on the activity, so starting an attempt and tearing one down do
        // not interleave. The socket work itself runs later on an io thread, outside the lock.
        Log.d(TAG, "connect: state=" + state);
        connectBluetoothDevice(device);
    }

    /**
     * 停止连接
     */
    public synchronized void stop() {
        // The pending attempt is disposed first, so a late success no longer reaches the callback
        // that would store a socket after the close.
        closeConnectThread();
        closeBluetoothSocket();
        state = State.IDLE;
    }

    private void closeConnectThread() {
        try {
            // A null handle is skipped, so this can run when no attempt exists; the finally clears
            // the handle even if dispose throws.
            if (connectThread != null) {
                connectThread.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connectThread = null;
        }
    }

    private void closeBluetoothSocket() {
        // Called from stop and, at the start of each attempt, from the io thread inside the
        // emitter, so the previous socket is closed before a new one is opened.
        try {
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bluetoothSocket = null;
            //重新回到空闲状态
            state = State.IDLE;
        }
    }

    private void connectBluetoothDevice(PrintDevice printDevice) {
        // Returns early for rows without a BluetoothDevice, and for a tap on the recorded
        // connected device whose socket is still open. Otherwise any pending attempt is dropped
        // and a new one starts. For example, tapping the connected printer again does nothing,
        // while tapping another printer closes the old socket and connects the new one.
        Log.d(TAG, "connectBluetoothDevice: cancelDiscovery name=" + printDevice.getName() + ",address=" + printDevice.getAddress());
        BluetoothDevice btDevice = printDevice.getDevice();
        if (btDevice == null) {
            return;
        }
        BluetoothDevice connectedDevice = BluetoothHelper.getConnectedDevice();
        if (connectedDevice != null && connectedDevice.getAddress().equals(btDevice.getAddress())) {
            if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                return;
            }
        }
        closeConnectThread();
        //创建线程
        connectThread = Flowable.<BluetoothSocket>create(emitter -> {
            BluetoothSocket btSocket = null;
            try {
                // An ongoing scan slows down RFCOMM connects, so it is cancelled first on every
                // attempt.
                bluetoothAdapter.cancelDiscovery();
                closeBluetoothSocket();
                btSocket = btDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                Log.d(TAG, "connectBluetoothDevice: connecting");
                // Blocks until the link is up; it throws IOException on failure or timeout, and
                // the catch then closes the half-open socket.
                btSocket.connect();
                Log.d(TAG, "connectBluetoothDevice: connected");
                // An attempt disposed while connecting has no subscriber to take the socket.
                if (emitter.isCancelled()) {
                    btSocket.close();
                }
                emitter.onNext(btSocket);
            } catch (Exception e) {
                e.printStackTrace();
                if (btSocket != null) {
                    try {
                        btSocket.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
                Log.d(TAG, "connectBluetoothDevice: tryOnError()");
                // tryOnError does nothing when the emitter is already cancelled; onError would
                // instead pass the exception to the global RxJava error handler.
                emitter.tryOnError(e);
            } finally {
                // After an error the stream is already terminated and this call is ignored, so it
                // only ends the successful path.
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bluetoothSocket -> {//成功回调
                    // The lambda parameter shadows the field; this. selects the field.
                    this.bluetoothSocket = bluetoothSocket;
                    //连接成功
                    state = State.CONNECTED;
                    Log.d(TAG, "connectBluetoothDevice: onWeighConnected");
                }, throwable -> {//失败回调
                    throwable.printStackTrace();
                    state = State.CONNECT_ERROR;
                    // An error ends the stream without the completion callback, so the loading
                    // view is hidden here as well.
                    hideLoading();
                    ToastUtil.toast(R.string.toast_bluetooth_connect_failed);
                    Log.d(TAG, "connectBluetoothDevice: error");
                }, () -> {//结束回调
                    Log.d(TAG, "connectBluetoothDevice: ()");
                    hideLoading();
                }, subscription -> {//开始回调
                    // Passing this fourth consumer replaces the default request, so it must
                    // request items itself or the socket would never be delivered. The loading
                    // view appears before the io work begins.
                    subscription.request(Long.MAX_VALUE);
                    state = State.CONNECTING;
                    showLoading(getString(R.string.toast_bluetooth_connecting));
                    Log.d(TAG, "connectBluetoothDevice: subscription");
                });
    }


    /**
     * Two view types: 1 for header rows and 0 for device rows. data is the list held by
     * BaseAdapter, which the receiver edits directly.
     */
    public class DeviceAdapter extends BaseAdapter<PrintDevice, DeviceAdapter.DeviceHolder> {

        public DeviceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // A null row gets type 0 and is bound with no click listener.
            PrintDevice device = data.get(position);
            if (device != null && device.isHeader()) {
                return 1;
            }
            return 0;
        }

        @Override
        protected DeviceHolder getViewHolder(View view, int viewType) {
            return new DeviceHolder(view, viewType);
        }

        @Override
        protected int getLayoutId(int viewType) {
            if (viewType == 1) {
                return R.layout.item_bluetooth_header;
            }
            return R.layout.item_bluetooth_device;
        }

        @Override
        protected void convert(DeviceHolder holder, int position, PrintDevice device) {
            if (device != null) {
                boolean header = device.isHeader();
                boolean bonded = device.isBonded();
                String name = device.getName();
                String address = device.getAddress();
                if (header) {
                    //蓝牙打印机
                    holder.itemView.setBackgroundColor(colorBluetooth);
                    if (bonded) {
                        holder.tvName.setText(R.string.text_connected_printer);
                    } else {
                        holder.tvName.setText(R.string.text_unconnected_printer);
                    }
                } else {
                    //其他白色
                    holder.itemView.setBackgroundColor(colorWhite);
                    String text = TextUtils.isEmpty(name) ? address : name;
                    holder.tvName.setText(getText(text));
                    // A row whose address matches the device recorded in BluetoothHelper is marked
                    // connected while it is bound, so the mark survives a list rebuild. The flag
                    // is never cleared here; connectDevice and disconnectDevice clear it.
                    BluetoothDevice connectedDevice = BluetoothHelper.getConnectedDevice();
                    if (connectedDevice != null && connectedDevice.getAddress().equals(device.getAddress())) {
                        device.setConnected(true);
                    }
                    if (device.isConnected()) {//已经连接
                        holder.ivConnect.setVisibility(View.VISIBLE);
                    } else {//未连接
                        holder.ivConnect.setVisibility(View.GONE);
                    }
                }
                // The listener keeps the position from bind time; each notifyDataSetChanged after
                // the receiver's edits rebinds the rows and refreshes it.
                DeviceClick deviceClick = new DeviceClick(position);
                holder.itemView.setOnClickListener(deviceClick);
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }

        /**
         * Maps a null or empty value to "" for setText.
         */
        public String getText(String name) {
            return TextUtils.isEmpty(name) ? "" : name;
        }

        class DeviceHolder extends RecyclerView.ViewHolder {
            private TextView tvName;
            private ImageView ivConnect;

            /**
             * The header layout has no connect icon, so ivConnect stays null for type 1; convert
             * only uses it on device rows.
             */
            public DeviceHolder(View itemView, int viewType) {
                super(itemView);
                if (viewType == 1) {
                    tvName = itemView.findViewById(R.id.tv_name);
                } else {
                    tvName = itemView.findViewById(R.id.tv_name);
                    ivConnect = itemView.findViewById(R.id.iv_connect);
                }
            }
        }

        class DeviceClick implements View.OnClickListener {
            private final int pos;

            public DeviceClick(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(View view) {
                // Bonded rows connect. Unbonded rows in BOND_NONE start pairing through
                // createBond, looked up by reflection, and the result arrives later as
                // ACTION_BOND_STATE_CHANGED. Rows already in BOND_BONDING get no action after the
                // scan is cancelled.
                PrintDevice device = data.get(pos);
                if (!device.isHeader()) {
                    if (device.isBonded()) {
                        connect(device);
                    } else {
                        bluetoothAdapter.cancelDiscovery();
                        if (device.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                            CommonLogger.d(TAG, "onClick: 配对中...");
                            Method createBondMethod = null;
                            try {
                                createBondMethod = BluetoothDevice.class.getMethod("createBond");
                                createBondMethod.invoke(device.getDevice());
                                ToastUtil.toast(R.string.toast_bluetooth_pairing);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.toast(R.string.toast_bluetooth_pairing_failed);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 重连接
     */
    public static class RetryFunction implements Function<Flowable<Throwable>, Publisher<?>> {
        //失败后的重试次数
        private static final int retryCount = 2;
        //失败后每隔一段时间重连的时间间隔变量
        private static final Long delaySeconds = 5L;
        //设置tag，没有实际意义，只是在Log时用
        private static final String TAG = "RetryFunction";

        /**
         * Has the shape of a retryWhen handler. Trace with retryCount 2: the first error moves
         * index from 0 to 1, passes takeWhile, sees 1 < 2 and waits delaySeconds before
         * resubscribing. The second error moves index from 1 to 2 and still passes, since 1 < 2,
         * but flatMap sees 2 and emits the error, ending the retries. That gives two attempts in
         * all.
         */
        @Override
        public Publisher<?> apply(Flowable<Throwable> throwableFlowable) throws Exception {
            // Created on each apply call, so every retryWhen subscription counts from zero.
            AtomicInteger index = new AtomicInteger();
            return throwableFlowable.takeWhile(throwable -> index.getAndIncrement() < retryCount)
                    //延迟delaySeconds秒后重试，次数用完则抛出错误
                    .flatMap(throwable -> {
                        if (index.get() < retryCount) {
                            return Flowable.timer(delaySeconds, TimeUnit.SECONDS);
                        } else {
                            return Flowable.error(throwable);
                        }
                    });
        }
    }

    /**
     * Row model for the list. Header rows set only the header and bonded flags, so their device,
     * name and address stay null.
     */
    public class PrintDevice implements Cloneable {
        private BluetoothDevice device;
        private boolean header;
        private boolean bonded;
        private String name;
        private String aliasName;
        private String address;
        private int type;
        /**
         * Shown as the check icon; set by connectDevice, disconnectDevice and convert.
         */
        private boolean connected;

        /**
         * Object.clone copies the fields shallowly, so the BluetoothDevice reference is shared,
         * not copied.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public void setDevice(BluetoothDevice device) {
            this.device = device;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        public boolean isBonded() {
            return bonded;
        }

        public void setBonded(boolean bonded) {
            this.bonded = bonded;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }
    }
}
