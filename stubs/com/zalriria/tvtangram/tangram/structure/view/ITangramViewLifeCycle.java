package com.zalriria.tvtangram.tangram.structure.view;

import com.zalriria.tvtangram.tangram.structure.BaseCell;

/**
 * Stand-in for the card renderer (Tangram/vlayout): the hooks of a cell view; each bind calls cellInited then postBindView, a recycle
 * postUnBindView.
 */
public interface ITangramViewLifeCycle {
    void cellInited(BaseCell cell);

    void postBindView(BaseCell cell);

    void postUnBindView(BaseCell cell);
}
