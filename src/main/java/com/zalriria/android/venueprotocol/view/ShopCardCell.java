/*
 * A focusable shop card cell that shows a logo and a name in a row. Through the focus dispatcher
 * of BaseFocusFrame, it scales itself to 1.1 on focus and back to 1 when focus leaves. On binding
 * it fills the logo and the name from the cell params and reports the exposure. It also sets a
 * click that reports itself and then opens the card through VenueProtocolUtil.handlerClick with
 * the click URI.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

/**
 * 店铺卡片：店铺logo和店铺名，点击跳转。
 */
public class ShopCardCell extends BaseFocusFrame implements ITangramViewLifeCycle {
    private final ImageView shopLogo;
    private final TextView shopName;

    public ShopCardCell(Context context) {
        super(context);
        setClickable(true);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        shopLogo = new ImageView(context);
        // A fixed 120 by 120 px logo; the name follows with 20 px of left padding.
        row.addView(shopLogo, new LinearLayout.LayoutParams(120, 120));
        shopName = new TextView(context);
        shopName.setTextColor(Color.WHITE);
        shopName.setPadding(20, 0, 0, 0);
        row.addView(shopName);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Set in cellInited rather than on bind, so one listener serves every binding.
        getFocusChangeDispatcher().setListener(new ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, @Nullable Rect rect, View view) {
                VMUtil.startScale(ShopCardCell.this, hasFocus ? 1.1f : 1f);
            }
        });
    }

    @Override
    public void postBindView(final BaseCell cell) {
        if (cell == null) {
            return;
        }
        final String clickUri = cell.optStringParam("clickUri");
        final String clickId = cell.optStringParam("clickId");
        final String exposureId = cell.optStringParam("exposureId");
        final JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
        String logo = cell.optStringParam("shopLogo");
        // Cleared first, so a reused view does not show the previous shop's logo while loading or
        // when this card has none.
        shopLogo.setImageDrawable(null);
        if (!TextUtils.isEmpty(logo)) {
            cell.doLoadImageUrl(shopLogo, logo);
        }
        shopName.setText(cell.optStringParam("shopName"));
        // Tracking is optional; a cell without a service manager still binds and can still be
        // clicked.
        final UTHelper utHelper = cell.serviceManager != null ? cell.serviceManager.getService(UTHelper.class) : null;
        if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
            utHelper.utExpose(exposureId, sensorParams);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utHelper != null && !TextUtils.isEmpty(clickId)) {
                    utHelper.utClick(clickId, sensorParams);
                }
                // No action object is passed, so the result depends on parseAction of null. When
                // that yields nothing, the click URI is opened through the cell's UriHandleHelper
                // if both are present.
                VenueProtocolUtil.handlerClick(getContext(), clickUri, null, ShopCardCell.this, cell);
            }
        });
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
