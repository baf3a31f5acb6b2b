/*
 * Starts and stops a non-connectable BLE advertisement carrying an iBeacon-style payload. Both the
 * advertiser and the callback are kept in fields, because stopping needs the same callback that
 * started the advertisement. When the device has no Bluetooth manager, adapter or LE advertiser,
 * startAdvertise only logs and returns.
 */
package com.norbezo.chsu_abookn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.UUID;

// iBeacon 송출 (Apple 0x004C, 0x02 0x15, UUID, major, minor, txPower)
public class XidNAdvertise {
	BluetoothLeAdvertiser advertiser;
	AdvertiseCallback callback;

	public void startAdvertise(Context context, String uuid, int major, int minor) {
		BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
		advertiser = adapter == null ? null : adapter.getBluetoothLeAdvertiser();
		if (advertiser == null) {
			Log.e("xidad", "no advertiser");
			return;
		}
		UUID u = UUID.fromString(uuid);
		// 23 bytes = 2 prefix bytes + 16 UUID bytes + 2 major + 2 minor + 1 power byte.
		ByteBuffer bb = ByteBuffer.allocate(23);
		bb.put((byte) 0x02).put((byte) 0x15);
		bb.putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits());
		// The short casts keep only the low 16 bits, so a major or minor above 65535 wraps around.
		// ByteBuffer writes them big-endian by default.
		bb.putShort((short) major).putShort((short) minor);
		bb.put((byte) -59);
		AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(0x004C, bb.array()).build();
		AdvertiseSettings settings = new AdvertiseSettings.Builder()
				.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
				.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
				.setConnectable(false).build();
		callback = new AdvertiseCallback() {
			@Override
			public void onStartFailure(int errorCode) {
				Log.e("xidad", "start fail " + errorCode);
			}
		};
		try {
			advertiser.startAdvertising(settings, data, callback);
		} catch (SecurityException e) {
			Log.e("xidad", e.toString());
		}
	}

	public void stopAdvertise() {
		try {
			if (advertiser != null && callback != null) advertiser.stopAdvertising(callback);
		} catch (SecurityException e) {
			Log.e("xidad", e.toString());
		}
		// Clearing both fields makes a second stopAdvertise call do nothing.
		advertiser = null;
		callback = null;
	}
}
