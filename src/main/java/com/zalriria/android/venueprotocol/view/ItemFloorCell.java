/*
 * Text item in a second-level category floor: cellInited applies fixed text styling and makes the
 * cell itself the focus listener, and postBindView copies the cell's size, text and colour strings
 * onto the view.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zalriria.android.venueprotocol.R;
import com.zalriria.android.venuewares.TxtFloorItem;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

/**
 * 二级分类
 *
 */

public class ItemFloorCell extends TxtFloorItem implements ITangramViewLifeCycle {

    public ItemFloorCell(Context context) {
        super(context);
    }

    public ItemFloorCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemFloorCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell cell) {

        // The cell object receives this view's focus changes, so BaseCell must implement
        // View.OnFocusChangeListener.
        setOnFocusChangeListener(cell);
        // The dimension is already in pixels, so it is applied as PX to avoid scaling it twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_24));
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // A value of -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);

    }

    @Override
    public void postBindView(BaseCell cell) {

        // The size comes from the cell's style when one is present; the existing layout params are
        // edited and must not be null.
        if(cell.style != null){
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = cell.style.height;
            layoutParams.width = cell.style.width;
        }

        setText(cell.optStringParam("text"));
        setNormalTextColor(cell.optStringParam("textColor"));
        setFocusTextColor(cell.optStringParam("focusTextColor"));
        setFocusDrawableColor(cell.optStringParam("focusDrawableColor"));
        setSelectDrawableColor(cell.optStringParam("selectDrawableColor"));
        setDefaultDrawableColor(cell.optStringParam("defaultDrawableColor"));
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
