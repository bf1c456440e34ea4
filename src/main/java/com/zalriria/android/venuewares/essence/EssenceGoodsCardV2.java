/*
 * Builds a goods card from three full-size layers in one frame: the real goods view, a placeholder
 * and an ext button, added in that order so each later layer draws over the earlier ones. The
 * three show methods set all three visibilities at once, so only one layer shows at a time, and
 * the constructor ends on the placeholder. Binding code fills the real view through the getters
 * and setGoodsPrice, then calls showRealView. showExtView instead paints a gradient button with
 * its two texts.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.BaseFocusFrame;

/**
 * A goods card (v2): picture with its default image and tag, name, price, sales and rebate. It
 * shows a placeholder until its data is set, or, as an "ext" card, a gradient button with a tip
 * and a text.
 */
public class EssenceGoodsCardV2 extends BaseFocusFrame {
    private final LinearLayout realView;
    private final View placeholderView;
    private final LinearLayout extView;
    private final TextView extTips;
    private final TextView extText;
    private final ImageView goodImg;
    private final ImageView imgGoodsImgDefault;
    private final ImageView taobaoTag;
    private final TextView goodName;
    private final TextView goodsPriceUnit;
    private final TextView goodsPrice;
    private final TextView goodsSale;
    private final GoodsRebateView goodRebate;

    public EssenceGoodsCardV2(Context context) {
        super(context);
        realView = new LinearLayout(context);
        realView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout picture = new FrameLayout(context);
        imgGoodsImgDefault = new ImageView(context);
        imgGoodsImgDefault.setBackgroundColor(0xff444444);
        goodImg = new ImageView(context);
        goodImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        taobaoTag = new ImageView(context);
        picture.addView(imgGoodsImgDefault, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        picture.addView(goodImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The tag image is fixed at 60 by 30 pixels and added last, so it draws over the goods
        // image.
        picture.addView(taobaoTag, new LayoutParams(60, 30));
        // Weight 1 lets the picture take the height left after the name, the price row and the
        // rebate.
        realView.addView(picture, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        goodName = text(realView, Color.WHITE);
        goodName.setMaxLines(1);
        LinearLayout priceRow = new LinearLayout(context);
        goodsPriceUnit = text(priceRow, 0xffff5000);
        // The currency sign is set once here, and setGoodsPrice changes only the number beside it.
        goodsPriceUnit.setText("¥");
        goodsPrice = text(priceRow, 0xffff5000);
        goodsSale = text(priceRow, 0xff999999);
        realView.addView(priceRow);
        goodRebate = new GoodsRebateView(context);
        realView.addView(goodRebate);
        addView(realView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        placeholderView = new View(context);
        placeholderView.setBackgroundColor(0xff2a2a2a);
        addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        extView = new LinearLayout(context);
        extView.setOrientation(LinearLayout.VERTICAL);
        extView.setGravity(Gravity.CENTER);
        extTips = text(extView, Color.WHITE);
        extText = text(extView, Color.WHITE);
        addView(extView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A new card therefore shows the placeholder until one of the other show methods is
        // called.
        showPlaceholderView();
    }

    private static TextView text(LinearLayout parent, int color) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(color);
        parent.addView(textView);
        return textView;
    }

    public ImageView getGoodImg() {
        return goodImg;
    }

    public ImageView getImgGoodsImgDefault() {
        return imgGoodsImgDefault;
    }

    public ImageView getTaobaoTag() {
        return taobaoTag;
    }

    public TextView getGoodName() {
        return goodName;
    }

    public TextView getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    /**
     * The price text has no getter, so this is the only way to change it.
     */
    public void setGoodsPrice(String price) {
        goodsPrice.setText(price);
    }

    public TextView getGoodsSale() {
        return goodsSale;
    }

    public GoodsRebateView getGoodRebate() {
        return goodRebate;
    }

    public void showPlaceholderView() {
        placeholderView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the real view measured and laid out, so it is ready
        // when shown.
        realView.setVisibility(INVISIBLE);
        extView.setVisibility(GONE);
    }

    public void showRealView() {
        placeholderView.setVisibility(GONE);
        realView.setVisibility(VISIBLE);
        extView.setVisibility(GONE);
    }

    /**
     * Shows the card as a button of a gradient from startBgColor to endBgColor (colours that do
     * not parse give the default orange) with tips above text.
     */
    public void showExtView(String startBgColor, String endBgColor, String tips, String text) {
        int start = 0xffff7000;
        int end = 0xffff5000;
        // Both colours parse inside one try. An unparsable start leaves both defaults, while a
        // valid start with an unparsable end keeps the parsed start and the default end. Any
        // exception only prints its trace.
        try {
            start = Color.parseColor(startBgColor);
            end = Color.parseColor(endBgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // LEFT_RIGHT runs the gradient from start at the left edge to end at the right edge.
        extView.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end}));
        extTips.setText(tips);
        extText.setText(text);
        placeholderView.setVisibility(GONE);
        realView.setVisibility(INVISIBLE);
        extView.setVisibility(VISIBLE);
    }
}
