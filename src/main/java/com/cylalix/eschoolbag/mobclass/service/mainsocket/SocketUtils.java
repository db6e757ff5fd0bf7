/*
 * Helpers for the socket layer: a version check that decides whether the teacher side gets
 * DES-encrypted traffic, a little-endian byte-to-int conversion, and DES encryption in CBC mode
 * with PKCS5 padding.
 */
package com.cylalix.eschoolbag.mobclass.service.mainsocket;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SocketUtils {

	/**
	 * Compares the teacher version part by part with 1.7.0 over the shorter length. "1.8.2"
	 * returns true at the 8 and "1.6.9" returns false at the 6. Null, a failing getter or exactly
	 * "1.7.0" give false, and a non-numeric part throws NumberFormatException.
	 */
	public static boolean isAppDESVersion(ClassSuperBean currentClassInfo) {
		boolean isCompatible = true;
		String version = null;
		try {
			Log.i("xxx","version。。。"+ currentClassInfo.getTeacherSoftwareVersion());
			version = currentClassInfo.getTeacherSoftwareVersion();
		} catch (Exception e) {
		}
		String tmpVersion = "1.7.0";
		if (version == null || version.equals(tmpVersion))
			return false;
		String[] nativeVeraion = tmpVersion.split("\\.");
		String[] onLineVersion = version.split("\\.");
		int length = nativeVeraion.length < onLineVersion.length ? nativeVeraion.length
				: onLineVersion.length;
		for (int i = 0; i < length; i++) {
			if (Integer.parseInt(onLineVersion[i]) > Integer
					.parseInt(nativeVeraion[i])) {
				break;
			}
			if (Integer.parseInt(onLineVersion[i]) < Integer
					.parseInt(nativeVeraion[i])) {
				return false;
			}
		}
		return isCompatible;
	}

	/**
	 * Same little-endian reading as ScanConnectThread.toInt, e.g. {0x00, 0x02, 0x00, 0x00} gives
	 * 512.
	 */
	public static int toInt(byte[] bRefArr) {
		int iOutcome = 0;
		byte bLoop;

		for (int i = 0; i < bRefArr.length; i++) {
			bLoop = bRefArr[i];
			iOutcome += (bLoop & 0xFF) << (8 * i);
		}
		return iOutcome;
	}

	/**
	 * Returns null on any failure. DESKeySpec uses the first 8 bytes of the password and needs at
	 * least 8, and CBC needs the IV bytes to be exactly 8 long.
	 */
	public static byte[] desCrypto(byte[] datasource, String password, String iv) {
		byte[] result = null;
		try {

			SecureRandom random = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);// 生成密钥
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			AlgorithmParameterSpec dps = new IvParameterSpec(iv.getBytes());// 指定向量
			cipher.init(Cipher.ENCRYPT_MODE, securekey, dps);
			result = cipher.doFinal(datasource);
		} catch (Exception e) {
		}
		return result;

	}
}
