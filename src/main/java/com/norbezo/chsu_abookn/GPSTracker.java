/*
 * Reads the device's last known position once, in the constructor, and keeps it in plain fields.
 * Callers should check canGetLocation before trusting the coordinates, and can call
 * showSettingsAlert to offer the system location settings.
 */
package com.norbezo.chsu_abookn;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

// 마지막으로 알려진 GPS/네트워크 위치
public class GPSTracker {
	private final Context mContext;
	/**
	 * Becomes true as soon as either provider is enabled, even when no fix is cached, so latitude
	 * and longitude can still read 0.
	 */
	boolean canGetLocation = false;
	double latitude = 0;
	double longitude = 0;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	private void getLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) return;
		// Either the fine or the coarse permission is enough to continue; the method returns only
		// when both are missing.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		boolean gpson = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean neton = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpson && !neton) return;
		canGetLocation = true;
		Location location = null;
		// GPS is tried first, and the network provider is used only when GPS gave no cached fix.
		if (gpson) location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null && neton) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("위치 설정");
		alertDialog.setMessage("위치 정보를 사용할 수 없습니다. 설정 화면으로 이동하시겠습니까?");
		alertDialog.setPositiveButton("설정", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The positive button opens the system location source settings screen; the
				// negative button only cancels the dialog.
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
