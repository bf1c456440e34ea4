package com.zalriria.tvtangram.vlayout.layout;

/**
 * Stand-in for the card renderer (Tangram/vlayout): the space a layout helper consumed.
 */
public class LayoutChunkResult {
    public int mConsumed;
}
