package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A focusable button of an image and/or a text, with colours for its normal and focused states.
 */
public class EssenceImgAndTxtBtn extends TextView {

    public EssenceImgAndTxtBtn(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
    }

    private boolean willNotDrawBackground;

    /**
     * With true the state colours are not drawn, only the image.
     */
    public void setWillNotDrawBackground(boolean willNotDrawBackground) {
        this.willNotDrawBackground = willNotDrawBackground;
        // A BitmapDrawable background, such as an image from setImgAndTxt, is kept; only state
        // colours are removed.
        if (willNotDrawBackground && !(getBackground() instanceof BitmapDrawable)) {
            setBackground(null);
        }
    }

    public void setBgColorState(int normalColor, int focusedColor) {
        // Nothing is set while the flag is on. Turning the flag on later clears colours already
        // set.
        if (willNotDrawBackground) {
            return;
        }
        StateListDrawable background = new StateListDrawable();
        // The focused state goes first: the first matching state wins, and the empty set matches
        // every state.
        background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(focusedColor));
        background.addState(new int[0], new ColorDrawable(normalColor));
        setBackground(background);
    }

    public void setTxtColorState(int normalColor, int focusedColor) {
        // Same rule: the focused row comes before the catch-all {}.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_focused}, {}}, new int[]{focusedColor, normalColor}));
    }

    /**
     * The image fills the button's background when given; the text is shown over it.
     */
    public void setImgAndTxt(Drawable img, String txt) {
        // A null image keeps the current background. An image replaces any state colours and is
        // drawn even with the flag on.
        if (img != null) {
            setBackground(img);
        }
        setText(txt);
    }
}
