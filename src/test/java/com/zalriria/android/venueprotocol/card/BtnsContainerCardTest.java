/*
 * Lays out one btns-container card of three fixed-size buttons in a 1000x600 RecyclerView. It
 * checks that the row sits against the card's right margin and that each button keeps its own
 * margins, size and left-to-right position order.
 */
package com.zalriria.android.venueprotocol.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BtnsContainerCardTest {

    /**
     * A bare View registered as the btn cell, so only the card's layout decides where it goes.
     */
    public static class Btn extends View {
        public Btn(Context context) {
            super(context);
        }
    }

    @Test
    public void buttonsInOneRowRightToLeftWithCardMargins() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(1000, 600));
        TangramBuilder.InnerBuilder builder = TangramBuilder.newInnerBuilder(activity);
        builder.registerCell("btn", Btn.class);
        builder.registerCard("btns-container", BtnsContainerCard.class);
        TangramEngine engine = builder.build();
        engine.bindView(recyclerView);
        // Margins are ordered top, right, bottom, left. Each button has 10 on both sides, and the
        // card has 20 on top and 40 on the right.
        String button = "{\"type\":\"btn\",\"style\":{\"width\":200,\"height\":80,\"margin\":[0,10,0,10]}}";
        engine.setData(new JSONArray("[{\"type\":\"btns-container\",\"style\":{\"margin\":[20,40,20,0]},\"items\":["
                + button + "," + button + "," + button.replace("80", "90") + "]}]"));
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 600);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Worked from the right: 1000 - 40 card margin - 10 button margin = 950, and minus width
        // 200 gives 750. Each step left subtracts 20 of margins and 200 of width, giving 530..730
        // and 310..510. The top is the card's top margin, 20.
        int[][] expected = {{310, 510}, {530, 730}, {750, 950}};
        for (int i = 0; i < 3; i++) {
            View view = layoutManager.findViewByPosition(i);
            assertEquals(expected[i][0], view.getLeft());
            assertEquals(expected[i][1], view.getRight());
            assertEquals(20, view.getTop());
        }
        assertEquals(90, layoutManager.findViewByPosition(2).getHeight());
    }
}
