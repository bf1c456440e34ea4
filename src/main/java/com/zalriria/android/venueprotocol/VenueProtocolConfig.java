/*
 * Global mutable static settings: two flags and a default animation duration.
 */
package com.zalriria.android.venueprotocol;

public class VenueProtocolConfig {
	public static boolean ISAPK = false;
	public static boolean DEBUG = false;
	public static long animDuration = 300;
}
