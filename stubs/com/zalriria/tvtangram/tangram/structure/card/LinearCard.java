package com.zalriria.tvtangram.tangram.structure.card;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.layout.LinearLayoutHelper;

/**
 * Stand-in for the card renderer (Tangram/vlayout): the default card: one cell per row, each at its style size.
 */
public class LinearCard extends Card {

    @Override
    public LayoutHelper convertLayoutHelper(LayoutHelper helper) {
        return helper instanceof LinearLayoutHelper ? helper : new LinearLayoutHelper();
    }
}
