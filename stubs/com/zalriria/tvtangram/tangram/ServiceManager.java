package com.zalriria.tvtangram.tangram;

/**
 * Stand-in for the card renderer (Tangram/vlayout): the services a cell reaches through its engine.
 */
public interface ServiceManager {
    <T> T getService(Class<T> type);
}
