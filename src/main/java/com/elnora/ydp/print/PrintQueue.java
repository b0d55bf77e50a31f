/*
 * Keeps one shared queue of byte arrays for a Bluetooth printer and sends them through a lazily
 * created BtService. add() appends data and calls print(), which sends the queue in order when the
 * service reports STATE_CONNECTED. If the service is not connected and an address is known,
 * print() instead starts a connection to that address and leaves the data queued. tryConnect()
 * stores the address that print() and write() use later. disconnect() drops the adapter and
 * service, so the next call builds fresh ones from the stored Context.
 */
package com.elnora.ydp.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class PrintQueue {
	
	private static PrintQueue mInstance = null;
	/**
	 * Static and set only while still null, so it holds the first non-null Context passed to
	 * getQueue; later contexts are ignored.
	 */
	private static Context mContext = null;
	private ArrayList<byte[]> mQueue = null;
	
	private BluetoothAdapter mAdapter = null;
	private BtService mBtService = null;
	
	private String macAddress;
	private PrintQueue(){
		
	}
	
	/**
	 * Creates the single instance on the first call; each later call returns that same object.
	 */
	public static PrintQueue getQueue(Context context){
		if (mInstance == null){
			mInstance = new PrintQueue();
		}
		if (mContext == null){
			mContext = context;
		}
		return mInstance;
	}
	
	public synchronized void add(byte[] bytes){
		if (mQueue == null){
			mQueue = new ArrayList<byte[]>();
		}
		if (bytes != null){
			mQueue.add(bytes);
		}
		print();
	}
	
	public synchronized void add(ArrayList<byte[]> list){
		if (mQueue == null){
			mQueue = new ArrayList<byte[]>();
		}
		if (list != null){
			mQueue.addAll(list);
		}
		print();
	}
	
	/**
	 * Returns without sending while disconnected with an address set. With no address stored it
	 * writes whatever the state. Each entry is removed only after its write returns, so if a write
	 * throws, that entry and the ones after it stay queued for the next call.
	 */
	public synchronized void print(){
		try {
			if (mQueue != null && mQueue.size() > 0){
				if (mAdapter == null){
					mAdapter = BluetoothAdapter.getDefaultAdapter();
				}
				if(mBtService == null){
					mBtService = new BtService(mContext);
				}
				int serviceState = mBtService.getState();
				if (serviceState != BtService.STATE_CONNECTED && !TextUtils.isEmpty(macAddress)){
					BluetoothDevice dev = mAdapter.getRemoteDevice(macAddress);
					mBtService.connect(dev);
					return;
				}
				while (mQueue.size()>0){
					mBtService.write(mQueue.get(0));
					mQueue.remove(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Nulling both fields makes the next print, write or tryConnect create a new BtService with
	 * the stored Context.
	 */
	public void disconnect(){
		try {
			if (mBtService != null){
				mBtService.stop();
				mBtService = null;
			}
			if (mAdapter != null){
				mAdapter = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void tryConnect(String address){
		// The address is stored before the empty check, so passing null or "" clears it; print()
		// and write() then send without trying to connect.
		macAddress = address;
		try {
			if (TextUtils.isEmpty(macAddress)){
                return;
            }
			if (mAdapter == null){
				mAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			if (mAdapter == null){
				return;
			}
			if(mBtService == null){
                mBtService = new BtService(mContext);
            }
			int serviceState = mBtService.getState();
	        if (serviceState != BtService.STATE_CONNECTED && !TextUtils.isEmpty(macAddress)){
	        	BluetoothDevice dev = mAdapter.getRemoteDevice(macAddress);
	        	mBtService.connect(dev);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends directly when connected, bypassing the queue, so these bytes can go out ahead of data
	 * still waiting in it. Null or empty arrays are ignored.
	 */
	public void write(byte[] bytes){
		try {
			if (bytes != null && bytes.length > 0){
				if (mAdapter == null){
					mAdapter = BluetoothAdapter.getDefaultAdapter();
				}
				if(mBtService == null){
					mBtService = new BtService(mContext);
				}
				int serviceState = mBtService.getState();
				// As in print(), bytes passed here while disconnected wait in the queue, which the
				// connection sends once it is up.
				if (serviceState != BtService.STATE_CONNECTED && !TextUtils.isEmpty(macAddress)){
					synchronized (this){
						if (mQueue == null){
							mQueue = new ArrayList<byte[]>();
						}
						mQueue.add(bytes);
					}
					BluetoothDevice dev = mAdapter.getRemoteDevice(macAddress);
					mBtService.connect(dev);
					return;
				}
				mBtService.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BtService getBtService() {
		return mBtService;
	}
}
