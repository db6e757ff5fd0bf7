/*
 * delta takes a GCJ-02 point, computes the offset the GCJ transform would add at that same point,
 * and subtracts it. transformLat and transformLon give the offset in metres around the reference
 * point 105°E, 35°N. delta converts those metres to degrees with the ellipsoid radii at the input
 * latitude. The result is a new map keyed "lat" and "lon".
 */
package net.cylalix.app.eyu.utils;

import java.util.HashMap;

/** Converts Chinese map coordinates (GCJ-02) to GPS (WGS-84), the usual one-step inverse of the offset. */
public class GCJ2WGS {
	/**
	 * Semi-major axis of the Krasovsky 1940 ellipsoid in metres, as GCJ-02 uses; EE below is its
	 * first eccentricity squared.
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** {"lat": ..., "lon": ...} in WGS-84; outside China the input is returned. */
	public static HashMap<String, Double> delta(double lat, double lon) {
		HashMap<String, Double> out = new HashMap<String, Double>();
		// A rectangle around China; points outside it come back unchanged in a new map.
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			out.put("lat", lat);
			out.put("lon", lon);
			return out;
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// magic*sqrtMagic is W³, with W = sqrt(1 - e² sin²lat), so the divisor uses the meridian
		// radius a(1-e²)/W³ and turns metres north into degrees.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		// The prime vertical radius a/W times cos(lat) is the radius of the parallel, which turns
		// metres east into degrees.
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		// Subtracting assumes the offset at the GCJ point equals the offset at the true point; the
		// residual error is the difference between those two offsets.
		out.put("lat", lat - dLat);
		out.put("lon", lon - dLon);
		return out;
	}

	private static double transformLat(double x, double y) {
		// A polynomial in x (degrees from 105°E) and y (degrees from 35°N) plus sine terms; abs
		// keeps the sqrt term real for points west of 105°E.
		double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return r;
	}

	private static double transformLon(double x, double y) {
		double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return r;
	}
}
