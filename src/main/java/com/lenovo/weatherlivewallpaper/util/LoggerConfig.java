/*
 * Holds one compile-time flag, ON, that gates log output; it is final, so changing it needs a
 * rebuild.
 */
package com.lenovo.weatherlivewallpaper.util;

public class LoggerConfig {
	// 是否打印日志
	public final static boolean ON = true;
}
