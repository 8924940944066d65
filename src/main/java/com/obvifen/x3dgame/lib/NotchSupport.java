/*
 * Estimates the screen notch height, in pixels, for the running device. notchsupport lowercases
 * Build.BRAND and picks one of four vendor probes, then returns that vendor's height. Any other
 * brand, or a probe that finds no notch, yields 0. The probes reach vendor or hidden platform
 * classes through reflection and turn every lookup failure into a negative answer, so the method
 * can be called on any device.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchSupport {
	
	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and JVM
	 * class initialization makes that happen once and thread-safely.
	 */
	private static class NotchSupportHolder {
		private static NotchSupport instance = new NotchSupport();
	}
	
	public static NotchSupport getInstance() {
		return NotchSupportHolder.instance;
	}
	
	public float notchsupport(Context ctx) {
		String phoneManufacturer = Build.BRAND.toLowerCase();
		if("huawei".equals(phoneManufacturer)) {
			
			if (hasNotchInScreenEMUI(ctx)) {
				// the queried size is {width, height}
				return getNotchSizeEMUI(ctx)[1];
			}
		}
		else if ("xiaomi".equals(phoneManufacturer)) {
			// Reads a system property through getNotchMIUI; the default 0 means a missing property
			// or a failed lookup counts as no notch.
			if (getNotchMIUI("ro.miui.notch", 0) == 1) {
				int result = 0;
				int resourceId = ctx.getResources().getIdentifier("notch_height", "dimen", "android");
				// getIdentifier returns 0 when the resource does not exist, which leaves the
				// result at 0.
				if (resourceId > 0) {
					result = ctx.getResources().getDimensionPixelSize(resourceId);
				}
				return result;
			}
		}
		else if ("vivo".equals(phoneManufacturer)) {
			if(hasNotchAtVivo(ctx)){
				// Scaled by screen density, unlike the fixed value in the next branch: at density
				// 3.0, 27 dp gives 27 * 3 + 0.5 = 81.5, truncated to 81 px.
				return dp2px(ctx, 27);
			}
		}
		else if ("oppo".equals(phoneManufacturer)) {
			if(ctx.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
				return 80;
			}
		}
		return 0;
	}

	public  boolean hasNotchInScreenEMUI(Context ctx) {
		boolean ret = false;
		try {
			ClassLoader cl = ctx.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (Boolean) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		} finally {
			// Returning from finally discards any throwable still pending, so the method returns
			// ret on every path.
			return ret;
		}
	}

	public int[] getNotchSizeEMUI(Context ctx) {
		int[] ret = new int[]{0, 0};
		try {
			ClassLoader cl = ctx.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "getNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "getNotchSize Exception");
		} finally {
			return ret;
		}
	}

	public int getNotchMIUI(String key, int def) {
		try {
			Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
			// A null receiver works because getInt is static; the Integer result is unboxed before
			// returning.
			return (Integer) getInt.invoke(null, key, def);
		} catch (Exception e) {
			Log.e("MainActivity", "Platform error: "+e.toString());
		}
		return def;
	}

	public  boolean hasNotchAtVivo(Context ctx) {
		boolean ret = false;
		try {
			ClassLoader cl = ctx.getClassLoader();
			Class FtFeature = cl.loadClass("android.util.FtFeature");
			Method method = FtFeature.getMethod("isFeatureSupport", int.class);
			// The class object passed as receiver is ignored because isFeatureSupport is invoked
			// as a static method.
			ret = (Boolean) method.invoke(FtFeature,0x00000020);
		} catch (ClassNotFoundException e) {
			Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
		} catch (Exception e) {
			Log.e("Notch", "hasNotchAtVivo Exception");
		} finally {
			return ret;
		}
	}

	private int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 27 dp at density 2.625 is 70.875 + 0.5
		// = 71.375, giving 71.
		return (int) (dp * scale + 0.5f);
	}
}
