/*
 * Lays a card's cells out in a single row that fills from the right edge toward the left, with the
 * row's height set by its tallest child. convertLayoutHelper swaps in the inner
 * HorizontalLayoutHelper. Its layoutViews gathers the children of its range, measures each one,
 * and only when every item was gathered places them right to left and reports the consumed height.
 * Children are visited from the upper end of the range down to the lower, so the last item sits at
 * the right edge.
 */
package com.zalriria.android.venueprotocol.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocolLogger;
import com.zalriria.tvtangram.tangram.structure.card.LinearCard;
import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.LayoutManagerHelper;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;
import com.zalriria.tvtangram.vlayout.layout.AbstractFullFillLayoutHelper;
import com.zalriria.tvtangram.vlayout.layout.LayoutChunkResult;

/**
 * 按钮容器卡片。所有子组件在一行内从右向左依次摆放，高度取子组件中最大的值。
 */
public class BtnsContainerCard extends LinearCard {
    private static final String TAG=BtnsContainerCard.class.getSimpleName();

    /**
     * Reuses the given helper when it is already a HorizontalLayoutHelper; any other helper, null
     * included, is replaced by a new instance.
     */
    @Override
    public LayoutHelper convertLayoutHelper(LayoutHelper helper) {
        LayoutHelper result=helper;
        if(!(helper instanceof HorizontalLayoutHelper)){
            result=new HorizontalLayoutHelper();
        }
        return result;
    }

    /**
     * 针对横向布局
     * */
    class HorizontalLayoutHelper extends AbstractFullFillLayoutHelper {

        public HorizontalLayoutHelper() {

        }

        @Override
        public void layoutViews(RecyclerView.Recycler recycler, RecyclerView.State state,
                                VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result,
                                LayoutManagerHelper helper) {

            VenueProtocolLogger.i(TAG,".layoutViews range:"+getRange().toString());
            VenueProtocolLogger.i(TAG,".layoutViews state:"+state.toString());
            VenueProtocolLogger.i(TAG,".layoutViews layoutState:"+layoutState.toString());
            VenueProtocolLogger.i(TAG,".layoutViews margins:"+getMarginLeft()+","+getMarginTop()+","+getMarginRight()+","+getMarginBottom());


            //判断一下一些范围
            if (isOutOfRange(layoutState.getCurrentPosition())) {
                VenueProtocolLogger.i(TAG,".layoutViews isOutOfRange.");
                // A position outside this helper's range leaves result untouched, so nothing is
                // consumed.
                return;
            }

            // One slot per item; count, the number of views getAllChildren supplied, later decides
            // whether placement happens, while measuring uses the content width less the manager's
            // padding and this helper's margin and padding.
            View[] toFill = new View[getItemCount()];
            int count = getAllChildren(toFill, recycler, layoutState,result, helper);

            //计算子组件大小
            int width = helper.getContentWidth() - helper.getPaddingLeft() - helper.getPaddingRight() - getHorizontalMargin() - getHorizontalPadding();
            int widthSpec;
            int heightSpec;

            // A position whose view cannot be found is skipped, here and again in the placing
            // loop.
            for (int i = (int)getRange().getUpper(); i >= getRange().getLower(); i--) {
                View view = helper.findViewByPosition(i);
                if (view == null) {
                    continue;
                }

                final VirtualLayoutManager.LayoutParams lp = (VirtualLayoutManager.LayoutParams)view.getLayoutParams();

                widthSpec = helper.getChildMeasureSpec(width, lp.width, helper.getOrientation() != VirtualLayoutManager.VERTICAL);

                // The child's own aspect ratio wins over the helper's, each used only when
                // positive and not NaN; width 900 with ratio 1.5 gives an exact height of
                // (int)(600 + 0.5) = 600.
                if (!Float.isNaN(lp.mAspectRatio) && lp.mAspectRatio > 0) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec((int)(width / lp.mAspectRatio + 0.5f), View.MeasureSpec.EXACTLY);
                } else if (!Float.isNaN(getAspectRatio()) && getAspectRatio() > 0) {

                    heightSpec = View.MeasureSpec.makeMeasureSpec((int)(width / getAspectRatio() + 0.5), View.MeasureSpec.EXACTLY);
                } else {
                    heightSpec = helper.getChildMeasureSpec(helper.getContentHeight() - helper.getPaddingTop() - helper.getPaddingBottom() - getVerticalMargin() - getVerticalPadding(),
                            lp.height, helper.getOrientation() == VirtualLayoutManager.VERTICAL);
                }

                helper.measureChild(view, widthSpec, heightSpec);
                VenueProtocolLogger.i(TAG,".layoutViews measure["+i+"] "+view.getMeasuredWidth()+","+view.getMeasuredHeight());
            }

            //所有子组件都取到后，才从右向左依次摆放
            if (count != 0 && count >= getItemCount() ) {

                helper.getMainOrientationHelper();

                int t=0, b=0,l, r ;
                // The right edge is the content width less right padding and the card's right
                // margin: 1000, 20 and 10 give r = 970, so a child 100 wide with margins of 5
                // takes 865..965 and leaves r at 860.
                r= helper.getContentWidth() - helper.getPaddingRight() - getMarginRight();
                int maxHeight = 0;

                for( int i=(int)getRange().getUpper();i>=getRange().getLower();i--){
                    View view=helper.findViewByPosition(i);
                    if(view!=null){

                        final VirtualLayoutManager.LayoutParams lp = (VirtualLayoutManager.LayoutParams) view.getLayoutParams();

                        r -= lp.rightMargin;
                        l = r - view.getMeasuredWidth();
                        // -1：向起始方向布局，1：向末尾方向布局
                        if (layoutState.getLayoutDirection() == -1) {
                            // Direction -1 hangs the child above the offset and 1 stands it below;
                            // any other direction keeps t and b from the previous child, or 0 for
                            // the first.
                            b = layoutState.getOffset() - getMarginBottom() - lp.bottomMargin;
                            t = b - view.getMeasuredHeight();
                        } else if (layoutState.getLayoutDirection() == 1) {
                            t = layoutState.getOffset() + getMarginTop() + lp.topMargin;
                            b = t + view.getMeasuredHeight();
                        }

                        helper.layoutChild(view, l, t, r, b);

                        l=l-lp.leftMargin;
                        r = l;

                        //取子组件中最大的高度
                        maxHeight=Math.max(maxHeight,view.getMeasuredHeight()+lp.topMargin+lp.bottomMargin);

                        VenueProtocolLogger.i(TAG,".layoutViews @"+i+" "+l+","+t+","+r+","+b+" maxHeight:"+maxHeight);
                    }
                }

                // Children 40 and 60 high, each with 5 px top and bottom margins, inside card
                // margins of 10 give 10 + 70 + 10 = 90.
                result.mConsumed=getMarginTop()+maxHeight+getMarginBottom();
                VenueProtocolLogger.i(TAG,".layoutViews all layout mConsumed:"+result.mConsumed);

            }else{
                VenueProtocolLogger.i(TAG,".layoutViews do nothing !");
            }
        }

    }

}
