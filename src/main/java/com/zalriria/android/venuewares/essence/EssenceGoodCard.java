/*
 * Builds a clickable goods card as one vertical column. The picture area on top takes whatever
 * height the texts leave, and below it come five texts and a tag row, in the order of the text()
 * calls. The picture stacks the product image over a plain background view, so the background
 * shows until the image has content. Callers fill each part through the getters, and the tags
 * through setTags.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;

/**
 * A goods card: picture (over a default background while it loads), name, price, sales, shop
 * name, an extra message and tags.
 */
public class EssenceGoodCard extends BaseFocusFrame {
    private final View defaultBg;
    private final ImageView goodImg;
    private final TextView goodName;
    private final TextView goodPrice;
    private final TextView sellCount;
    private final TextView shopName;
    private final TextView goodExtMsg;
    private final LinearLayout tags;

    public EssenceGoodCard(Context context) {
        super(context);
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams imageLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        defaultBg = new View(context);
        defaultBg.setBackgroundColor(0xff444444);
        goodImg = new ImageView(context);
        goodImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        android.widget.FrameLayout picture = new android.widget.FrameLayout(context);
        picture.addView(defaultBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after defaultBg, so the image draws over it.
        picture.addView(goodImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        column.addView(picture, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        goodName = text(column, Color.WHITE);
        goodName.setMaxLines(2);
        goodName.setEllipsize(TextUtils.TruncateAt.END);
        goodPrice = text(column, 0xffff5000);
        sellCount = text(column, 0xff999999);
        shopName = text(column, 0xff999999);
        goodExtMsg = text(column, 0xffffcc00);
        tags = new LinearLayout(context);
        column.addView(tags);
    }

    /**
     * Appends to the parent, so the call order is the vertical order: name, price, sales, shop,
     * then message.
     */
    private static TextView text(LinearLayout parent, int color) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(color);
        parent.addView(textView);
        return textView;
    }

    public View getDefaultBg() {
        return defaultBg;
    }

    public ImageView getGoodImg() {
        return goodImg;
    }

    public TextView getGoodName() {
        return goodName;
    }

    public TextView getGoodPrice() {
        return goodPrice;
    }

    public TextView getSellCount() {
        return sellCount;
    }

    public TextView getShopName() {
        return shopName;
    }

    public TextView getGoodExtMsg() {
        return goodExtMsg;
    }

    /**
     * Shows one label a tag; null shows none.
     */
    public void setTags(String[] tagTexts) {
        // Clearing first keeps repeated binds from piling up old tags.
        tags.removeAllViews();
        // A null or empty array skips the loop and leaves the row empty, while ["A", "B"] gives
        // two labels in that order.
        for (int i = 0; tagTexts != null && i < tagTexts.length; i++) {
            TextView tag = text(tags, Color.WHITE);
            tag.setBackgroundColor(0xffff5000);
            tag.setPadding(6, 0, 6, 0);
            tag.setText(tagTexts[i]);
        }
    }
}
