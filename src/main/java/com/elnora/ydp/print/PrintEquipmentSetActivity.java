/*
 * Provides the screen for choosing a Bluetooth printer: bonded devices fill one list and named,
 * unbonded devices found by a scan fill another. Tapping an unbonded device asks the system to
 * pair with it, and tapping a bonded device starts a printer connection. The broadcast receiver
 * keeps both lists, the search button and the connected marker in step with system Bluetooth
 * events. init builds the views, lists and adapters first, and initBluetooth only runs once the
 * permission request with code 103 is granted. A 15-second timer reports a timeout unless an
 * ACL-connected event clears isOverTime first.
 */
package com.elnora.ydp.print;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.ToastUtil;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.util.BluetoothHelper;
import com.prt.esc.PrinterHelper;
import com.prt.esc.printer.Printer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PrintEquipmentSetActivity extends AppActivity {

    /**
     * Static, so it outlives this screen. It is set on ACL_CONNECTED and cleared on
     * ACL_DISCONNECTED for a device in connectedList, and onDestroy fills it from a marked list
     * entry when it is null. ConnectedDeviceAdapter reads it to mark rows.
     */
    public static BluetoothDeviceVo mBluetoothDeviceVo;
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB"; //蓝牙规范的UUID

    private static final String TAG = "PrintEquipmentSet";

    private ListViewForScrollView lfsConnected;
    private ListViewForScrollView lfsUnConnected;
    private TextView btnSearchBlue;

    /**
     * Both lists are matched by MAC address: connectedList holds bonded devices, and
     * unConnectedList holds scanned devices that are neither bonded nor already listed.
     */
    private ArrayList<BluetoothDeviceVo> connectedList;
    private ArrayList<BluetoothDeviceVo> unConnectedList;

    private ConnectedDeviceAdapter connectedDeviceAdapter;
    private UnConnectedDeviceAdapter unConnectedDeviceAdapter;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket socket = null;
    private Thread thread = null;

    /**
     * True while a connect attempt waits; any ACL_CONNECTED event sets it false, and the timeout
     * task only acts if it is still true after 15 seconds.
     */
    private boolean isOverTime;
    private Timer timer;
    private static final int INIT_PERMISSION_CODE = 910;

    public static void start(Context context) {
        Intent starter = new Intent(context, PrintEquipmentSetActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The order matters: initPrintEquipment creates the lists and adapters that initBluetooth
        // and the receiver fill. initBluetooth runs later, from onPermissionGranted, not from
        // here.
        initActionBarBackground();
        initPrintEquipment();
        notifyPermission();
    }


    protected void initActionBarBackground() {
        // getSupportActionBar can return null when the theme has no action bar; the resulting
        // exception is caught and logged so the screen still opens.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            Drawable actionBarBg = new ColorDrawable(ContextCompat.getColor(this, R.color.common_color_status_bar));
            getSupportActionBar().setBackgroundDrawable(actionBarBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ***********************初始化权限***********************
    private void notifyPermission() {
        // From Android 12 (S), scanning and connecting need the runtime permissions BLUETOOTH_SCAN
        // and BLUETOOTH_CONNECT; older versions only need location for discovery. Both paths use
        // request code 103, which onPermissionGranted routes to initBluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionManager.requestPermission(this, 103, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            PermissionManager.requestPermission(this, 103, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void onPermissionGranted(int permissionCode) {
        // Only code 103 is handled; any other granted code is ignored.
        switch (permissionCode) {
            case 103://初始化权限
                initBluetooth();
                break;
        }
    }

    // 初始化蓝牙设备
    private void initBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth; the method then returns
        // before registering the receiver, which is why onDestroy guards the unregister call.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 不支持此项功能
            ToastUtil.toast(R.string.toast_bluetooth_not_supported);
            return;
        } else {
            // The enable prompt is fire-and-forget. The code below goes on without waiting for the
            // user's answer; ACTION_STATE_CHANGED lists the bonded devices and searches again once
            // Bluetooth is on.
            if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                startActivity(intent);
            }
        }
        // Every bonded device starts with its connected flag false; the marker is set later by
        // ACL_CONNECTED or from mBluetoothDeviceVo when a row is drawn.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice bondedDevice : bondedDevices) {
                BluetoothDeviceVo bluetoothDeviceVo = new BluetoothDeviceVo(bondedDevice, false);
                connectedList.add(bluetoothDeviceVo);
            }
        }
        // The connected list is attached to its view here rather than in initPrintEquipment, so it
        // only shows once permission is granted.
        connectedDeviceAdapter.setListData(connectedList);
        lfsConnected.setAdapter(connectedDeviceAdapter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // This is the only place the receiver is registered, so Bluetooth events before the
        // permission grant are not seen; onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);
        //查找设备
        bluetoothAdapter.startDiscovery();
    }

    private void initPrintEquipment() {
        lfsConnected = findViewById(R.id.lfsConnected);
        lfsUnConnected = findViewById(R.id.lfsUnConnected);
        btnSearchBlue = findViewById(R.id.btnSearchBlue);
        // The search button only checks location permission; without it, the button runs the full
        // permission request again instead of scanning.
        btnSearchBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.hasPermissionGranted(PrintEquipmentSetActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    BluetoothHelper.startDiscover(bluetoothAdapter);
                } else {
                    notifyPermission();
                }
            }
        });

        lfsConnected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any scan in progress is cancelled before connecting, because discovery competes
                // with a new connection for the Bluetooth radio.
                bluetoothAdapter.cancelDiscovery();
                BluetoothDeviceVo bluetoothDeviceVo = (BluetoothDeviceVo) connectedDeviceAdapter.getItem(position);
                connectBlueEquipment(bluetoothDeviceVo);
			}
        });

        lfsUnConnected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bluetoothAdapter.cancelDiscovery();
                // 配对
                BluetoothDeviceVo bluetoothDeviceVo = (BluetoothDeviceVo) unConnectedDeviceAdapter.getItem(position);
                BluetoothDevice bluetoothDevice = bluetoothDeviceVo.getDevice();
                // Pairing is only started for BOND_NONE, so a tap on a device already bonding does
                // nothing. createBond is called through reflection, and a successful call only
                // means the request began. The outcome arrives as ACTION_BOND_STATE_CHANGED, which
                // moves the device between the lists.
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                        createBondMethod.invoke(bluetoothDeviceVo.getDevice());
                        ToastUtil.toast(R.string.toast_bluetooth_pairing);
                    } catch (Exception e) {
                        ToastUtil.toast(R.string.toast_bluetooth_pairing_failed);
                        e.printStackTrace();
                    }
                }
            }
        });

        // Lists and adapters must exist before initBluetooth or any broadcast runs, since both add
        // to them without null checks.
        connectedList = new ArrayList<>();
        unConnectedList = new ArrayList<>();

        connectedDeviceAdapter = new ConnectedDeviceAdapter();
        unConnectedDeviceAdapter = new UnConnectedDeviceAdapter();
    }

    // 连接打印机
    private void connectBlueEquipment(BluetoothDeviceVo bluetoothDeviceVo) {
        // Connecting has three steps: close any existing link, start a new one by one of two
        // routes, then arm a timeout.
        Log.d(TAG, "blue address: " + bluetoothDeviceVo.getDevice().getAddress());
        Log.d(TAG, "blue name: " + bluetoothDeviceVo.getDevice().getName());

        // The queue is disconnected and any held printer closed first, so the old link is released
        // before a new one opens.
        PrintQueue printQueue = PrintQueue.getQueue(getApplicationContext());
        printQueue.disconnect();
        Printer heldPrinter = BtConnectionHolder.getInstance().getPrinter();
        if (heldPrinter != null) {
            heldPrinter.closeOperator();
        }
        String deviceName = bluetoothDeviceVo.getDevice().getName();
        // A device whose name contains "HM-A300" connects through PrinterHelper.connectBT on a new
        // thread, off the main thread, and the printer is stored only if the call returns
        // non-null. A device with any other name, or with a null name, is handed to the print
        // queue by MAC address.
        if (deviceName != null && deviceName.contains("HM-A300")) {
            new Thread(() -> {
                Printer newPrinter = PrinterHelper.connectBT(bluetoothDeviceVo.getDevice().getAddress());
                if (newPrinter != null) {
                    BtConnectionHolder.getInstance().setPrinter(newPrinter);
                }
            }).start();
        } else {
            printQueue.tryConnect(bluetoothDeviceVo.getDevice().getAddress());
        }

        try {
            // The flag is set before the timer is armed, so an ACL_CONNECTED that arrives early
            // still clears it for the task to see.
            isOverTime = true;
            showLoading("连接中...");
            // Only the latest attempt keeps a timeout.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            if (timer != null) {
                // The Timer runs the task on its own thread after 15 * 1000 = 15000 ms. Example:
                // tap at 0 s and ACL_CONNECTED at 4 s sets isOverTime false, so at 15 s the task
                // does nothing. With no such event, at 15 s the loading view is hidden and the
                // timeout toast is shown.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (isOverTime) {
                            hideLoading();
                            ToastUtil.toast(R.string.toast_bluetooth_connect_timeout);
                            try {
                                if (socket != null) {
                                    socket.close();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }, 15 * 1000);
            }
        } catch (Exception e) {
            // This path is reached if showLoading or scheduling throws; it reports failure and
            // removes the loading view.
            e.printStackTrace();
            ToastUtil.toast(R.string.toast_bluetooth_connect_failed);
            hideLoading();
        }
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each found device first rebuilds the bonded list from the adapter, but only when the
            // bonded set is non-empty, so a bond made outside this screen appears too. The found
            // device is then added to unConnectedList only if its address is in neither list.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {//搜索发现设备
                Log.d(TAG, "onReceive: ACTION_FOUND");
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bluetoothDevice != null) {
                    Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                    if (bondedDevices != null) {
                        if (bondedDevices.size() > 0) {
                            connectedList.clear();
                            for (BluetoothDevice bondedDevice : bondedDevices) {
                                BluetoothDeviceVo bluetoothDeviceVo = new BluetoothDeviceVo(bondedDevice, false);
                                connectedList.add(bluetoothDeviceVo);
                            }
                            connectedDeviceAdapter.setListData(connectedList);
                            lfsConnected.setAdapter(connectedDeviceAdapter);
                            connectedDeviceAdapter.notifyDataSetChanged();
                        }
                    }
                    // 搜索到的不是已经配对的蓝牙设备
                    boolean isConnected = isContains(connectedList, bluetoothDevice);
                    boolean isUnConnected = isContains(unConnectedList, bluetoothDevice);
                    if (!isConnected && !isUnConnected) {
                        // Nameless devices are dropped. A name of spaces passes the first check
                        // but trims to empty and is skipped, for example "  " becomes "".
                        if (!TextUtils.isEmpty(bluetoothDevice.getName())) {
                            if (!TextUtils.isEmpty(bluetoothDevice.getName().trim())) {
                                BluetoothDeviceVo bluetoothDeviceVo = new BluetoothDeviceVo(bluetoothDevice, false);
                                unConnectedList.add(bluetoothDeviceVo);
                            }


                        }
                    }
                }
                // The adapter is reset and refreshed on every ACTION_FOUND, even when nothing was
                // added.
                unConnectedDeviceAdapter.setListData(unConnectedList);
                lfsUnConnected.setAdapter(unConnectedDeviceAdapter);
                unConnectedDeviceAdapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // 蓝牙打开后重新读取已配对设备并查找设备
                Set<BluetoothDevice> bondedDevices = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON
                        ? bluetoothAdapter.getBondedDevices() : null;
                if (bondedDevices != null) {
                    connectedList.clear();
                    for (BluetoothDevice bondedDevice : bondedDevices) {
                        connectedList.add(new BluetoothDeviceVo(bondedDevice, false));
                    }
                    connectedDeviceAdapter.notifyDataSetChanged();
                    bluetoothAdapter.startDiscovery();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.d(TAG, "onReceive: 搜索");
                // STARTED disables the search button and FINISHED enables it again, so no second
                // scan can be started from the button while one is running.
                btnSearchBlue.setClickable(true);
                btnSearchBlue.setText(R.string.text_search);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Log.d(TAG, "onReceive: 搜索中");
                btnSearchBlue.setClickable(false);
                btnSearchBlue.setText(R.string.toast_bluetooth_searching);
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                Log.d(TAG, "onReceive: 配对成功");
                BluetoothDevice bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);// 获取配对的蓝牙设备
                // Only the BOND_BONDED state acts, and BONDING or NONE events are ignored. The new
                // bond is inserted at the top of the connected list, and the matching discovered
                // entry, found by address, is removed.
                if (BluetoothDevice.BOND_BONDED == intent
                        .getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {//已经配对
                    connectedDeviceAdapter.addItem(0, new BluetoothDeviceVo(bluetoothDevice, false));
                    BluetoothDeviceVo foundDevice = getBluetoothDeviceVo(unConnectedList, bluetoothDevice);
                    if (foundDevice != null) {
                        unConnectedDeviceAdapter.deleteItem(foundDevice);
                    }
                    unConnectedDeviceAdapter.notifyDataSetChanged();
                    connectedDeviceAdapter.notifyDataSetChanged();
                    ToastUtil.toast(R.string.toast_bluetooth_pairing_success);
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                Log.d(TAG, "onReceive: ACTION_ACL_CONNECTED");
                // This is cleared for an ACL link to any device, not only the one just tapped, and
                // it stops the pending timeout.
                isOverTime = false;
                BluetoothDevice bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothDeviceVo bluetoothDeviceVo = getBluetoothDeviceVo(connectedList, bluetoothDevice);
                if (bluetoothDeviceVo != null) {
                    // All rows are unmarked before this one is marked, so this path leaves at most
                    // one row showing the connected icon.
                    for (BluetoothDeviceVo deviceVo : connectedDeviceAdapter.getListData()) {
                        deviceVo.setConnected(false);
                    }
                    bluetoothDeviceVo.setConnected(true);
                    connectedDeviceAdapter.replaceItem(bluetoothDeviceVo);
                    connectedDeviceAdapter.notifyDataSetChanged();
                    mBluetoothDeviceVo = bluetoothDeviceVo;
                    ToastUtil.toast(R.string.toast_bluetooth_connect_success);
                }
                // Loading is hidden even when the device is not in connectedList, so the wait ends
                // on any ACL link.
                hideLoading();
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                Log.d(TAG, "onReceive: ACTION_ACL_DISCONNECTED");
                BluetoothDevice bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The static record is cleared whenever a device in connectedList drops its link.
                BluetoothDeviceVo bluetoothDeviceVo = getBluetoothDeviceVo(connectedList, bluetoothDevice);
                if (bluetoothDeviceVo != null) {
                    bluetoothDeviceVo.setConnected(false);
                    connectedDeviceAdapter.replaceItem(bluetoothDeviceVo);
                    connectedDeviceAdapter.notifyDataSetChanged();
                    mBluetoothDeviceVo = null;
                }
            }
        }
    };

    /**
     * Linear search by MAC address that returns the first match. It returns null for a null or
     * empty list or when nothing matches, and device must not be null because its address is read.
     */
    public BluetoothDeviceVo getBluetoothDeviceVo(ArrayList<BluetoothDeviceVo> devices, BluetoothDevice device) {
        if (devices != null && devices.size() > 0) {
            for (BluetoothDeviceVo bluetoothDeviceVo : devices) {
                if (bluetoothDeviceVo.getDevice().getAddress().equals(device.getAddress())) {
                    return bluetoothDeviceVo;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same address match as getBluetoothDeviceVo, but answers true or false.
     */
    public boolean isContains(ArrayList<BluetoothDeviceVo> devices,
                              BluetoothDevice device) {
        if (devices == null || devices.size() == 0) {
            return false;
        }
        for (BluetoothDeviceVo bluetoothDeviceVo : devices) {
            if (bluetoothDeviceVo.getDevice().getAddress().equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    //  设备内置类
    class ConnectedDeviceAdapter extends BaseObjAdapter<BluetoothDeviceVo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PrintEquipmentSetActivity.this.getContext()).inflate(R.layout.item_print_equipment, null);
                viewHolder.tvEquipment = convertView.findViewById(R.id.tvEquipment);
                viewHolder.ivConnected = convertView.findViewById(R.id.ivConnected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BluetoothDeviceVo equipment = (BluetoothDeviceVo) getItem(position);
            String name = equipment.getDevice().getName();
            String address = equipment.getDevice().getAddress();
            if (!TextUtils.isEmpty(name)) {
                viewHolder.tvEquipment.setText(name);
            }
            // A row whose address matches the static mBluetoothDeviceVo is marked connected while
            // it is drawn, so the marker reappears when the screen is reopened. This path only
            // ever sets the flag to true.
            if (mBluetoothDeviceVo != null && mBluetoothDeviceVo.getDevice().getAddress().equals(address)) {
                equipment.setConnected(true);
            }
            if (equipment.isConnected()) {
                viewHolder.ivConnected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivConnected.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Renders discovered devices, showing the MAC address when the name is empty.
     */
    class UnConnectedDeviceAdapter extends BaseObjAdapter<BluetoothDeviceVo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PrintEquipmentSetActivity.this.getContext()).inflate(R.layout.item_print_equipment, null);
                viewHolder.tvEquipment = convertView.findViewById(R.id.tvEquipment);
                viewHolder.ivConnected = convertView.findViewById(R.id.ivConnected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BluetoothDeviceVo equipment = (BluetoothDeviceVo) getItem(position);
            String name = equipment.getDevice().getName();
            if (!TextUtils.isEmpty(name)) {
                viewHolder.tvEquipment.setText(name);
            } else {
                viewHolder.tvEquipment.setText(equipment.getDevice().getAddress());
            }
            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discovery is cancelled so the radio stops scanning after the screen closes.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException if registration never happened,
            // for example when permission was never granted or the device has no Bluetooth. The
            // catch absorbs that, and nulling the field skips the step on any later pass.
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
        // The timer is cancelled so a pending timeout task does not run after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        // When nothing is recorded, the fallback scans the list for an entry flagged connected.
        // The loop does not stop at the first match, so the last flagged entry in list order wins.
        if (mBluetoothDeviceVo == null) {
            if (connectedList != null) {
                if (connectedList.size() > 0) {
                    for (BluetoothDeviceVo deviceVo : connectedList) {
                        if (deviceVo.isConnected()) {
                            mBluetoothDeviceVo = deviceVo;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        onMenuInflater(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The screen is finished on the home arrow, but false is returned rather than true.
        if (itemId == android.R.id.home) {
            finish();

            return false;
        } else if (itemId == R.id.action_save) {
            onSelectedSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save is hidden by default; a subclass enables it by overriding this and onSelectedSave.
     */
    protected boolean isSaveEnable() {
        return false;
    }

    protected void onMenuInflater(Menu menu) {
        getMenuInflater().inflate(R.menu.menus, menu);
        initMenuItem(menu, R.id.action_save, isSaveEnable());
    }

    protected void onSelectedSave() {

    }

    /**
     * The save item is always hidden and disabled together, using the same flag.
     */
    private void initMenuItem(Menu menu, int id, boolean isEnable) {
        MenuItem item = menu.findItem(id);
        item.setVisible(isEnable);
        item.setEnabled(isEnable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_print_equipment_set;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    /**
     * Caches the two row views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvEquipment;
        ImageView ivConnected;
    }
}
