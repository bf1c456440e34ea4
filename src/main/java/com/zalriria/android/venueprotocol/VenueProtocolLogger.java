/*
 * Sends log calls under a common tag prefix to an installed proxy when one is set, and otherwise
 * to Android Log only while VenueProtocolConfig.DEBUG is true; with neither, messages are dropped.
 */
package com.zalriria.android.venueprotocol;

import android.util.Log;

public class VenueProtocolLogger {
	private final static String TAG_PREFIX = "VenueProtocolLogger_";
	
	/**
	 * Receives the full prefixed tag, despite the parameter being named tagBody; setLogger with
	 * null restores the DEBUG-gated fallback.
	 */
	private static LoggerProxy loggerProxy = null;
	
	public static void i(String tagBody, String content){
		String tag = TAG_PREFIX + tagBody ;
		if(loggerProxy != null){
			loggerProxy.i(tag, content);
		}else if(VenueProtocolConfig.DEBUG){
			Log.i(tag, content);
		}
	}
	public static void d(String tagBody, String content){
		String tag = TAG_PREFIX + tagBody ;
		if(loggerProxy != null){
			loggerProxy.d(tag, content);
		}else if(VenueProtocolConfig.DEBUG){
			Log.d(tag, content);
		}
	}
	public static void e(String tagBody, String content){
		String tag = TAG_PREFIX + tagBody ;
		if(loggerProxy != null){
			loggerProxy.e(tag, content);
		}else if(VenueProtocolConfig.DEBUG){
			Log.e(tag, content);
		}
	}
	
	public interface LoggerProxy{
		void i(String tagBody, String content);
		void d(String tagBody, String content);
		void e(String tagBody, String content);
	}
	
	public static void setLogger(LoggerProxy logger){
		loggerProxy = logger;
	}
}
