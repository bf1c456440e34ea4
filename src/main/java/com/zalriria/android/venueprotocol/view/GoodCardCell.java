/*
 * Fills a goods card from a Tangram cell: product image, sales count, name with an optional type
 * icon, price, shop, tags and an extra message, each hidden when its parameter is empty. Both
 * images load through ImageLoadHelper with listeners that compare the cell field with the cell
 * they were started for, so a result from an older bind is dropped. The click listener is rebuilt
 * on every bind around that bind's action, clickUri and tracking values and sits on the inner
 * essence card, not on this view. Focus zoom and the one-time default focus are set up in
 * cellInited.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.R;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venuewares.GoodCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodCardCell extends GoodCard implements ITangramViewLifeCycle {
    private boolean isFirstCellInited = true;
    /**
     * Cell from the latest bind; each load listener compares it with its own baseCell before
     * touching the views.
     */
    private BaseCell cell;

    public GoodCardCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean b, int direction, Rect previouslyFocusedRect, View view) {
                if (b) {
                    // Fixed zoom of 1.1 on focus, back to normal size on focus loss.
                    VMUtil.startScale(GoodCardCell.this, 1.1f);
                } else {
                    VMUtil.startScale(GoodCardCell.this, 1f);
                }
            }
        });
        if (isFirstCellInited) {
            boolean defaultFocused = baseCell.optBoolParam("defaultFocused");
            if (defaultFocused) {
                // Default focus goes to the inner essence card, the same view that holds the click
                // listener.
                getEssenceGoodCard().requestFocus();
            }
            isFirstCellInited = false;
        }
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        this.cell = baseCell;
        if (baseCell != null) {

            // These values are captured by the click listener built at the end of this bind, so a
            // click always uses the values of the bind that made the listener.
            JSONObject action = baseCell.optJsonObjectParam("action");
            String clickUri = baseCell.optStringParam("clickUri");
            String clickId = baseCell.optStringParam("clickId");
            String exposureId = baseCell.optStringParam("exposureId");
            JSONObject sensorParams = baseCell.optJsonObjectParam("sensorParameter");

            String goodImg = baseCell.optStringParam("goodImg");
            String sellCount = baseCell.optStringParam("sellCount");
            String goodType = baseCell.optStringParam("goodType");
            String goodName = baseCell.optStringParam("goodName");
            final JSONArray goodTags = baseCell.optJsonArrayParam("goodTags");
            String goodPrice = baseCell.optStringParam("goodPrice");
            String shopName = baseCell.optStringParam("shopName");
            String goodExtMsg = baseCell.optStringParam("goodExtMsg");

            ImageLoadHelper imgLoadHelper = null;
            if (baseCell.serviceManager != null) {
                imgLoadHelper = baseCell.serviceManager.getService(ImageLoadHelper.class);
            }

            // The placeholder stays visible until the product image arrives; an empty goodImg, a
            // missing helper, a failed or a cancelled load leaves it showing.
            getEssenceGoodCard().getDefaultBg().setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(goodImg) && imgLoadHelper != null) {
                imgLoadHelper.loadImage(goodImg, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    // Nothing to do here: the placeholder set before the load remains in place.
                    @Override
                    public void onLoadingFailed(String s, View view, String failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // A load that finishes after the view is rebound to another cell is
                        // dropped, as is the type icon's below.
                        if (cell != baseCell) {
                            return;
                        }
                        getEssenceGoodCard().getDefaultBg().setVisibility(View.GONE);
                        getEssenceGoodCard().getGoodImg().setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }

            if (TextUtils.isEmpty(sellCount)) {
                getEssenceGoodCard().getSellCount().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getSellCount().setVisibility(View.VISIBLE);
                // A plain number gets the sales format; other text is shown as it is.
                if (sellCount.matches("[0-9]+")) {
                    String sellCountStr = getContext().getResources().getString(R.string.venueprotocol_sell_count_str);
                    getEssenceGoodCard().getSellCount().setText(String.format(sellCountStr, sellCount));
                } else {
                    getEssenceGoodCard().getSellCount().setText(sellCount);
                }
            }

            if (TextUtils.isEmpty(goodName)) {
                getEssenceGoodCard().getGoodName().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getGoodName().setVisibility(View.VISIBLE);
                getEssenceGoodCard().getGoodName().setGravity(Gravity.LEFT);
                getEssenceGoodCard().getGoodName().setText(goodName);
            }

            if (TextUtils.isEmpty(goodPrice)) {
                getEssenceGoodCard().getGoodPrice().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getGoodPrice().setVisibility(View.VISIBLE);
                String rmbSign = getContext().getResources().getString(R.string.venueprotocol_rmb_sign);
                // The sign is prefixed only when missing, so "12.50" with or without the sign ends
                // as the sign followed by 12.5 after subZeroAndDot.
                if (goodPrice.startsWith(rmbSign)) {
                    getEssenceGoodCard().getGoodPrice().setText(subZeroAndDot(goodPrice));
                } else {
                    getEssenceGoodCard().getGoodPrice().setText(subZeroAndDot(rmbSign+goodPrice));
                }
            }

            if (TextUtils.isEmpty(shopName)) {
                getEssenceGoodCard().getShopName().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getShopName().setVisibility(View.VISIBLE);
                getEssenceGoodCard().getShopName().setText(shopName);
            }

            // tags are joined with "-0-" and split again below
            final StringBuffer sbTags = new StringBuffer();
            // Null and empty tags are skipped; for example ["new", "", "hot"] builds
            // "new-0-hot-0-".
            for (int i=0; goodTags != null && i < goodTags.length(); i++) {
                String tag = goodTags.optString(i);
                if (!TextUtils.isEmpty(tag)) {
                    sbTags.append(tag+"-0-");
                }
            }
            String tags = sbTags.toString();
            if (TextUtils.isEmpty(tags)) {
                getEssenceGoodCard().setTags((String[])null);
            } else {
                // String.split drops the trailing empty piece, so that example gives {"new",
                // "hot"}; with no usable tag, null is passed and the cast selects the String[]
                // overload.
                getEssenceGoodCard().setTags(tags.split("-0-"));
            }

            if (TextUtils.isEmpty(goodExtMsg)) {
                getEssenceGoodCard().getGoodExtMsg().setVisibility(View.GONE);
            } else {
                getEssenceGoodCard().getGoodExtMsg().setVisibility(View.VISIBLE);
                getEssenceGoodCard().getGoodExtMsg().setText(goodExtMsg);
            }

            // Until the icon loads, the plain name set above stays; on success the name text is
            // replaced by the icon plus the name.
            if (!TextUtils.isEmpty(goodType) && imgLoadHelper != null) {
                imgLoadHelper.loadImage(goodType, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, String failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (cell != baseCell) {
                            return;
                        }
                        // the leading "[]" is replaced by the type icon, sized to the line height
                        SpannableString spannableString = new SpannableString("[]" + goodName);
                        Drawable drawable = new ScaledBmpDrawable(bitmap);
                        int bmpW = bitmap.getWidth(), bmpH = bitmap.getHeight();
                        float ratio = bmpW * 1.0f / bmpH * 1.0f;
                        int lh = getEssenceGoodCard().getGoodName().getLineHeight();
                        // For example a line height of 30 and a 40x20 bitmap give ratio 2, h 26, w
                        // 52 and t 15 - 13 = 2, so bounds (0, 2, 52, 28): four pixels shorter than
                        // the line and centered in it.
                        int l = 0, h = lh - 4;
                        int w = (int) (h * ratio);
                        int t = lh / 2 - h / 2;
                        drawable.setBounds(l, t, w+l, h+t);
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        // INCLUSIVE_EXCLUSIVE over 0 to 2 covers exactly the two placeholder
                        // characters, so the icon replaces them and goodName follows.
                        spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        getEssenceGoodCard().getGoodName().setText(spannableString);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }

            // Clearing first keeps a reused card from running the previous bind's listener, with
            // its captured cell, when this cell has no serviceManager.
            getEssenceGoodCard().setOnClickListener(null);
            if (baseCell.serviceManager != null) {
                // Final so the click listener below can capture it; a null helper only skips the
                // tracking inside the listener.
                final UTHelper utHelper = baseCell.serviceManager.getService(UTHelper.class);
                if (utHelper != null) {
                    if (!TextUtils.isEmpty(exposureId)) {
                        // Reported on every bind that has an exposureId, so rebinding the same
                        // cell reports it again.
                        utHelper.utExpose(exposureId, sensorParams);
                    }
                }

                // The click listener is set only when a serviceManager exists; otherwise the
                // card has none.
                getEssenceGoodCard().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (utHelper != null) {
                            if (!TextUtils.isEmpty(clickId)) {
                                // The click is tracked only when clickId is non-empty; the action
                                // below runs either way.
                                utHelper.utClick(clickId, sensorParams);
                            }
                        }
                        // handlerClick receives the baseCell captured from this bind, not the cell
                        // field.
                        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, GoodCardCell.this, baseCell);
                    }
                });
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {
    }

    /**
     * Strips trailing zeros after a point and then a dangling point: "12.50" gives "12.5", "12.00"
     * gives "12", and "100" stays as it is because it has no point; a point at index 0, as in
     * ".50", also leaves the string unchanged.
     */
    private String subZeroAndDot(String s){
        return s.indexOf(".") > 0 ? s.replaceAll("0+?$", "").replaceAll("[.]$", "") : s;
    }
}
