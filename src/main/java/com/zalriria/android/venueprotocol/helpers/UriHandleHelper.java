/*
 * Protocol helper whose one method takes a URI string and returns a boolean.
 */
package com.zalriria.android.venueprotocol.helpers;

/**
 * 客户端 统一跳转。
 */
import com.zalriria.android.venueprotocol.VenueProtocol;

public interface UriHandleHelper extends VenueProtocol.ProtocolHelper {

    boolean handleUri(String uriStr);

}
