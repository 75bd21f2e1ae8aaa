package com.belvevex.ega.childwatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.widget.Toast;

import com.belvevex.ega.childwatch.activity.RootActivity;

/**
 * 蓝牙跟随: 扫描手表并保持BLE连接
 */
public class BleConnectionActivity extends RootActivity {

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mGatt;
	private boolean scanning;

	private BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (scanning) {
						stopScan();
						mGatt = device.connectGatt(BleConnectionActivity.this, true, mGattCallback);
					}
				}
			});
		}
	};

	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
	};

	protected void startConnecDevice() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			Toast.makeText(this, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
			return;
		}
		disconnectDevice();
		scanning = mBluetoothAdapter.startLeScan(mScanCallback);
	}

	protected void disconnectDevice() {
		stopScan();
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}
	}

	private void stopScan() {
		if (scanning) {
			scanning = false;
			mBluetoothAdapter.stopLeScan(mScanCallback);
		}
	}
}
