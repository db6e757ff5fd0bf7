/*
 * Picks the most accurate last known fix among the enabled providers and looks its address up once
 * with Geocoder in the Chinese locale. The listener is called synchronously on the calling thread.
 * No new fix is requested, so the position can be old. With no fix or no permission the listener
 * gets null.
 */
package net.cylalix.app.eyu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/** One position fix from the system's last known location, with its address when the geocoder knows it. */
public class MapLocationUtils {

	/**
	 * An immutable result; address is "" when the geocoder gave none.
	 */
	public static class Location {
		private final double latitude;
		private final double longitude;
		private final String address;

		Location(double latitude, double longitude, String address) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.address = address;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public String getAddress() {
			return address;
		}
	}

	public interface OnLocationListener {
		/** The fix, or null when no position is known or permission is missing. */
		void onLocation(Location location);
	}

	@SuppressLint("MissingPermission")
	public static void location(Context context, OnLocationListener listener) {
		android.location.Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				// getProviders(true) lists only the enabled providers.
				for (String p : lm.getProviders(true)) {
					android.location.Location l = lm.getLastKnownLocation(p);
					// getAccuracy is an error radius in metres, so the smaller value wins.
					if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) best = l;
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		if (best == null) {
			listener.onLocation(null);
			return;
		}
		String address = "";
		try {
			// getFromLocation is a blocking call. Any exception leaves address as "" and the
			// position is still reported.
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			// A maximum line index of -1 means the address has no lines.
			if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
				address = list.get(0).getAddressLine(0);
			}
		} catch (Exception ignored) {
		}
		listener.onLocation(new Location(best.getLatitude(), best.getLongitude(), address));
	}
}
