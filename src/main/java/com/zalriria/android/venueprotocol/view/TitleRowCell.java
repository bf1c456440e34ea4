/*
 * A white, vertically centred text row used as an ITangramViewLifeCycle view: its style is fixed
 * once in the constructor, and each bind sets its text from the cell's "title" parameter.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zalriria.android.venueprotocol.R;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

/**
 * 标题行
 */
public class TitleRowCell extends TextView implements ITangramViewLifeCycle {

    public TitleRowCell(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER_VERTICAL);
        // getDimensionPixelSize already returns scaled pixels, so the unit is COMPLEX_UNIT_PX to
        // keep the size from being scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_24));
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        // A null cell leaves the previous text in place, and neither unbind hook clears it.
        if (cell != null) {
            setText(cell.optStringParam("title"));
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
