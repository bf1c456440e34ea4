package com.zalriria.tvtangram.tangram.dataparser.concrete;

import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card renderer (Tangram/vlayout): a card: its cells and the layout helper that places them.
 */
public class Card {
    public String stringType;
    public BaseCell.Style style = new BaseCell.Style();
    public LayoutHelper layoutHelper;
    private final List<BaseCell> cells = new ArrayList<>();

    public List<BaseCell> getCells() {
        return cells;
    }

    /**
     * The helper to lay this card out with, given the one it has.
     */
    public LayoutHelper convertLayoutHelper(LayoutHelper helper) {
        return helper;
    }
}
