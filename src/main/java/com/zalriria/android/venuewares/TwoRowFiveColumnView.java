/*
 * Builds a grid of goods cards as a vertical stack of horizontal rows, with cards and rows sharing
 * space equally by weight. Every card goes into one list in row-major order, so index 7 is row 1,
 * column 2.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.widget.LinearLayout;

import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Two rows of five goods cards.
 */
public class TwoRowFiveColumnView extends LinearLayout {
    private static final int COLUMN_NUM = 5;
    /**
     * Read only in the constructor, before any subclass initializer has run, so the grid always
     * has 10 / 5 = 2 rows.
     */
    protected int maxNum = 2 * COLUMN_NUM;
    protected List<EssenceGoodsCardV2> essenceGoodsCardV2s = new ArrayList<>();

    public TwoRowFiveColumnView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        for (int row = 0; row < maxNum / COLUMN_NUM; row++) {
            LinearLayout rowView = new LinearLayout(context);
            for (int column = 0; column < COLUMN_NUM; column++) {
                EssenceGoodsCardV2 card = new EssenceGoodsCardV2(context);
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                // 8 px on every side, so neighbouring cards sit 16 px apart.
                lp.setMargins(8, 8, 8, 8);
                rowView.addView(card, lp);
                essenceGoodsCardV2s.add(card);
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public int getColumnNum() {
        return COLUMN_NUM;
    }
}
