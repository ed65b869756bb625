/*
 * Static helpers that read device and app details from Build, Settings and the package manager.
 * Each method works alone with no shared state, and those taking a Context use it only for
 * resources, the content resolver or package lookup.
 */
package org.apache.cordova.ydext;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * 1.判断是否为平板设备
	 */
	public static boolean isTabletDevice(Context context) {
		// Masking keeps only the size bits, and the size constants rise from small to xlarge, so
		// both large and xlarge screens count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 2.获取手机品牌
	 */
	public static String getPhoneBrand() {
		return android.os.Build.BRAND;// 厂商
	}

	/**
	 * 3.获取手机型号
	 */
	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 4.获取当前系统
	 */
	public static int getBuildLevel() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 5.获取当前系统版本
	 */
	public static String getBuildVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 6.获取设备唯一标识
	 * 
	 * @param context
	 */
	public static String getDeviceId(Context context) {
		return Settings.System.getString(
				context.getContentResolver(), Settings.System.ANDROID_ID);
	}

	/*
	 * 返回软件版本
	 */
	public static String getVersionName(Context ctx) {
		// Stays empty when the package lookup fails, so callers get an empty string rather than an
		// exception.
		String versionName = "";
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 7.获取设备固有信息
	 */
	public static String getDeviceInfo() {
		// Entries are appended with no separator, so each label and value directly follow the
		// previous value in one string.
		StringBuffer data = new StringBuffer();
		data.append("主板：" + android.os.Build.BOARD);
		data.append("系统启动程序版本号：" + android.os.Build.BOOTLOADER);
		data.append("系统定制商：" + android.os.Build.BRAND);
		data.append("cpu指令集：" + android.os.Build.CPU_ABI);
		data.append("cpu指令集2：" + android.os.Build.CPU_ABI2);
		data.append("设置参数：" + android.os.Build.DEVICE);// 设备参数
		data.append("显示屏参数：" + android.os.Build.DISPLAY);
		data.append("无线电固件版本：" + android.os.Build.getRadioVersion());
		data.append("硬件识别码：" + android.os.Build.FINGERPRINT);
		data.append("硬件名称：" + android.os.Build.HARDWARE);

		data.append("HOST:" + android.os.Build.HOST);
		data.append("修订版本列表：" + android.os.Build.ID);
		data.append("硬件制造商：" + android.os.Build.MANUFACTURER);
		data.append("版本：" + android.os.Build.MODEL);
		data.append("硬件序列号：" + android.os.Build.SERIAL);
		data.append("手机制造商：" + android.os.Build.PRODUCT);
		data.append("描述Build的标签：" + android.os.Build.TAGS);
		data.append("TIME:" + android.os.Build.TIME);
		data.append("builder类型：" + android.os.Build.TYPE);
		data.append("USER:" + android.os.Build.USER);

		return data.toString();
	}

	/**
	 * 7-2.获取设备固有信息
	 */
	public static String getDeviceInfo2() {
		JSONObject json = new JSONObject();
		// Every field declared on Build, including private ones made accessible below, is read
		// statically with a null object.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			try {
				// Values go in as their toString text. A null value throws NullPointerException,
				// which is caught below, so that field is left out and the loop goes on.
				json.put(field.getName(), field.get(null).toString());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// An instance field, or a null value, read with no object.
				e.printStackTrace();
			}
		}
		return json.toString();
	}
}
