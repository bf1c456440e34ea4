/*
 * Feeds a RecyclerView with a shop's goods cards in one of two modes fixed at construction,
 * regular goods or pre-sale goods, each backed by its own list. Rows run as a header of category
 * and sort radio buttons at position 0, an optional tip row at 1 while isShowDefault is set, one
 * card per goods item, then a footer. When the list is empty and no tip is shown, a placeholder
 * takes the footer's place. Binding a card fills it, wires its click to send a UT event and open
 * the item's detail URI, and appends its item and shop ids to comma-joined exposure strings, which
 * resetExposeData can rebuild from a visible position range. The hosting fragment supplies the
 * image loader, the UT and URI helpers, and the RecyclerView that receives the default focus
 * views, and the code checks the fragment and each helper for null before use.
 */
package com.zalriria.android.tvtaoshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.fragment.ShopBaseFragment;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.widget.ShopConditionScrollView;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.shop.model.ShopGoodsMO;
import com.zalriria.android.venueprotocol.shop.model.ShopPreGoodsMO;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Taken as the number of cards per row: the first COLUMN_NUM goods send upward focus to the
     * sort button, and click positions are split into row and column by it.
     */
    private static final int COLUMN_NUM = 5;

    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder inflates a layout for each kind,
     * and any type it does not match becomes a goods card.
     */
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_GOODS = 2;
    public static final int VIEW_TYPE_HEADER = 3;
    public static final int VIEW_TYPE_NO_GOODS_TIP = 4;
    public static final int VIEW_TYPE_NO_GOODS_PLACEHOLDER = 5;
    /**
     * Sort buttons of the header most recently filled, searched by getSortBtnForText.
     */
    private List<RadioButton> sortRadioButtonList = new ArrayList<>();
    private ShopBaseFragment fragment;
    /**
     * Taken from the parent in onCreateViewHolder; getShopConditionRadioButton reads resources
     * from it, which works because header buttons are only built while binding, after a holder has
     * been created.
     */
    private Context context;
    /**
     * Set from outside; when present, cards in the first row move focus up to it.
     */
    private RadioButton lastSortBtn;
    /**
     * First category button of the header, checked by default and exposed through
     * getDefaultCategoryBtn.
     */
    private RadioButton defaultCategoryBtn;
    /**
     * Given with the header data and attached to every category and sort button.
     */
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Fixed at construction; it chooses which list, which card fill and which tracking event name
     * are used throughout.
     */
    private boolean isPreSale = false;
    private boolean hasNextPage = true;           //是否有下一页数据
    private boolean isShowDefault = false;        //是否显示默认描述数据(默认商品推荐、猜你喜欢)
    private ShopConditionMO shopConditionMO;
    private List<ShopGoodsMO> shopGoodsList;      //一起购数据集合
    private List<ShopPreGoodsMO> shopPreGoodsList;//预售数据集合

    /**
     * Both builders grow together, so the n-th item id pairs with the n-th shop id.
     */
    private StringBuilder exposeItemIds = new StringBuilder();
    private StringBuilder exposeShopIds = new StringBuilder();

    public ShopGoodsAdapter(ShopBaseFragment fragment, boolean isPreSale) {
        this.fragment = fragment;
        this.isPreSale = isPreSale;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for building header buttons later, during binding.
        context = parent.getContext();
        ShopGoodsAdapter.GoodsViewHolder gvh = null;
        if (viewType == VIEW_TYPE_FOOTER) {
            View viewFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaoshop_goods_footer_view, parent, false);
            return new FooterViewHolder(viewFooter);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaoshop_goods_header_view, parent, false);
            return new HeaderViewHolder(viewHeader, isPreSale);
        } else if (viewType == VIEW_TYPE_NO_GOODS_TIP) {
            View viewTip = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaoshop_no_goods_tip_view, parent, false);
            return new TipViewHolder(viewTip);
        } else if (viewType == VIEW_TYPE_NO_GOODS_PLACEHOLDER) {
            View viewTip = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaoshop_no_goods_placeholder_view, parent, false);
            return new PlaceholderViewHolder(viewTip);
        } else {
            // VIEW_TYPE_GOODS and any unknown type become a card built in code rather than
            // inflated; its holder gives it a fixed size.
            gvh = new ShopGoodsAdapter.GoodsViewHolder(new EssenceGoodsCardV2(parent.getContext()));
        }
        return gvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder matches no branch and is left unbound; the footer text is shown
        // only once hasNextPage is false.
        if (holder instanceof ShopGoodsAdapter.GoodsViewHolder) {
            // Card rows start after the header, and also after the tip row when it is shown; e.g.
            // with the tip shown, position 5 maps to list index 3.
            int firstGoodsPosition = isShowDefault ? 2 : 1;
            int dataPosition = position - firstGoodsPosition;

            if (isPreSale) {
                showPreGoodsView((ShopGoodsAdapter.GoodsViewHolder) holder, shopPreGoodsList.get(dataPosition), dataPosition);
            } else {
                showGoodsView((ShopGoodsAdapter.GoodsViewHolder) holder, shopGoodsList.get(dataPosition), dataPosition);
            }
        } else if (holder instanceof HeaderViewHolder) {
            showHeaderView((HeaderViewHolder) holder);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tvFooter.setVisibility(hasNextPage ? View.INVISIBLE : View.VISIBLE);
        } else if (holder instanceof TipViewHolder) {
            showNoGoodsTip((TipViewHolder) holder);
        }
    }

    private void showNoGoodsTip(TipViewHolder tipViewHolder) {
        // The tip frame shows only while isShowDefault is set, which is also the only case in
        // which this row exists. The no-goods text shows for a null or empty list, otherwise the
        // default-goods text.
        tipViewHolder.flNoGoodsTip.setVisibility(isShowDefault ? View.VISIBLE : View.GONE);
        if (isPreSale) {
            if (shopPreGoodsList == null || shopPreGoodsList.size() == 0) {
                tipViewHolder.tvNoGoodsTip.setVisibility(View.VISIBLE);
                tipViewHolder.tvDefaultGoodsTip.setVisibility(View.GONE);
            } else {
                tipViewHolder.tvNoGoodsTip.setVisibility(View.GONE);
                tipViewHolder.tvDefaultGoodsTip.setVisibility(View.VISIBLE);
            }
        } else {
            if (shopGoodsList == null || shopGoodsList.size() == 0) {
                tipViewHolder.tvNoGoodsTip.setVisibility(View.VISIBLE);
                tipViewHolder.tvDefaultGoodsTip.setVisibility(View.GONE);
            } else {
                tipViewHolder.tvNoGoodsTip.setVisibility(View.GONE);
                tipViewHolder.tvDefaultGoodsTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置头部视图数据
     */
    public void setHeaderViewData(ShopConditionMO shopConditionMO, View.OnFocusChangeListener focusChangeListener) {
        // Row 0 is always the header, so only that row is rebound to build the buttons from the
        // new data.
        this.shopConditionMO = shopConditionMO;
        this.focusChangeListener = focusChangeListener;

        notifyItemChanged(0);
    }

    /**
     * 展示头部视图
     */
    private void showHeaderView(HeaderViewHolder holder) {
        showShopCondition(holder, shopConditionMO, focusChangeListener);
    }

    public void setLastSortBtn(RadioButton lastSortBtn) {
        this.lastSortBtn = lastSortBtn;
    }

    /**
     * 展示分类和排序视图
     */
    private void showShopCondition(HeaderViewHolder holder, ShopConditionMO shopConditionMO, View.OnFocusChangeListener focusChangeListener) {
        // Nothing is built for null data; in pre-sale mode only sorts are used, and the category
        // strip stays hidden as the holder set it.
        if (shopConditionMO != null) {
            List<ShopConditionMO.SortListBean> sortList;
            if (isPreSale) {
                sortList = shopConditionMO.getPreSaleSortList();
            } else {
                sortList = shopConditionMO.getSortList();
                List<ShopConditionMO.CategoryListBean> categoryList = shopConditionMO.getCategoryList();
                if (categoryList != null && categoryList.size() > 0) {
                    holder.hsvCategory.setVisibility(View.VISIBLE);
                    //非预售商品推荐商品分类
                    if (holder.rgCategory.getChildCount() > 0) {
                        // A group that already holds category buttons was filled on an earlier
                        // bind; returning here leaves the whole header, sorts included, unchanged
                        // on rebind.
                        return;
                    }

                    RadioButton lastLeftBtn = null;
                    for (int i = 0; i < categoryList.size(); i++) {
                        ShopConditionMO.CategoryListBean categoryItem = categoryList.get(i);
                        RadioButton btn = getShopConditionRadioButton(categoryItem.getName(), categoryItem.getId(), focusChangeListener);
                        // The list index is stored under its own key so the plain tag keeps the
                        // category id.
                        btn.setTag(R.id.tvtaoshop_goods_category_position, i);
                        holder.rgCategory.addView(btn);

                        // The first category is the default: it is remembered, given to the
                        // RecyclerView as its category focus target, and checked after the loop.
                        if (i == 0) {
                            defaultCategoryBtn = btn;
                            if (fragment != null && fragment.getRecyclerView() != null) {
                                fragment.getRecyclerView().setLastCategoryFocusView(btn);
                            }
                        }

                        // Each button is linked to the one before it so left and right focus move
                        // along the row in list order.
                        if (lastLeftBtn != null) {
                            btn.setNextFocusLeftId(lastLeftBtn.getId());
                            lastLeftBtn.setNextFocusRightId(btn.getId());
                        }

                        lastLeftBtn = btn;
                    }

                    if (defaultCategoryBtn != null) {
                        defaultCategoryBtn.setChecked(true);
                    }
                } else {
                    //如果没有分类则隐藏
                    holder.hsvCategory.setVisibility(View.GONE);
                }
            }

            // Runs in both modes; a sort group that is already filled returns early so rebinding
            // does not add duplicate buttons.
            if (sortList != null && sortList.size() > 0) {
                //一起购和预售商品排序
                if (holder.rgSort.getChildCount() > 0) {
                    return;
                }

                RadioButton defaultBtn = null;
                // Only the buttons of the header being filled are kept; a discarded header's go.
                sortRadioButtonList.clear();
                for (int i = 0; i < sortList.size(); i++) {
                    ShopConditionMO.SortListBean sortItem = sortList.get(i);
                    RadioButton btn = getShopConditionRadioButton(sortItem.getText(), sortItem.getValue(), focusChangeListener);
                    holder.rgSort.addView(btn);

                    // As with categories, the first sort becomes the RecyclerView's sort focus
                    // target and is checked once all buttons are added.
                    if (i == 0) {
                        defaultBtn = btn;
                        if (fragment != null && fragment.getRecyclerView() != null) {
                            fragment.getRecyclerView().setLastSortFocusView(btn);
                        }
                    }
                    // Kept so getSortBtnForText can find a sort button by its value tag.
                    sortRadioButtonList.add(btn);
                }

                if (defaultBtn != null) {
                    defaultBtn.setChecked(true);
                }
            }
        }
    }

    /**
     * 获取筛选RadioButton
     */
    private RadioButton getShopConditionRadioButton(String text, String tag, View.OnFocusChangeListener focusChangeListener) {
        // Dimensions are resolved to pixels for each button; the sp size is then applied as pixels
        // so it is not converted a second time.
        int dp_12 = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
        int dp_20 = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_20);
        int sp_24 = context.getResources().getDimensionPixelOffset(R.dimen.values_sp_24);

        RadioButton tabRadioButton = new RadioButton(context);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, dp_12, 0);
        tabRadioButton.setLayoutParams(lp);
        tabRadioButton.setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.values_dp_232));
        tabRadioButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tabRadioButton.setSingleLine();
        tabRadioButton.setGravity(Gravity.CENTER);

        // A transparent drawable replaces the radio circle, so the button shows only its text over
        // the selector background.
        tabRadioButton.setButtonDrawable(R.color.values_color_transparent);
        tabRadioButton.setTextColor(context.getResources().getColorStateList(R.color.tvtaoshop_goods_header_btn_textcolor));
        tabRadioButton.setText(text);
        tabRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_24);
        tabRadioButton.setPadding(dp_20, 0, dp_20, 0);
        tabRadioButton.setOnFocusChangeListener(focusChangeListener);
        tabRadioButton.setBackgroundResource(R.drawable.tvtaoshop_goods_header_btn_selector);
        // The tag carries the category id or sort value; getSortBtnForText matches sort buttons
        // against it.
        tabRadioButton.setTag(tag);
        tabRadioButton.setSelected(true);
        tabRadioButton.setFocusable(true);
        tabRadioButton.setFocusableInTouchMode(true);
        tabRadioButton.setClickable(true);

        return tabRadioButton;
    }

    /**
     * 展示一起购Goods视图
     */
    private void showGoodsView(GoodsViewHolder holder, ShopGoodsMO shopGoodsMO, int position) {
        //商品标题
        holder.goodsCardV2.getGoodName().setText(shopGoodsMO.getTitle());
        //商品返利
        if (shopGoodsMO.getRebateBo() != null) {
            // The rebate line shows only when a coupon is present, and its text is the full coupon
            // message; otherwise it is cleared and made INVISIBLE, so it still keeps its space in
            // the card.
            if (TextUtils.isEmpty(shopGoodsMO.getRebateBo().getCoupon())) {
                holder.goodsCardV2.getGoodRebate().setTxt("", "");
                holder.goodsCardV2.getGoodRebate().setVisibility(View.INVISIBLE);
            } else {
                holder.goodsCardV2.getGoodRebate().setVisibility(View.VISIBLE);
                holder.goodsCardV2.getGoodRebate().setTxt("电视下单再返", shopGoodsMO.getRebateBo().getCouponFullMessage());
            }
        } else {
            holder.goodsCardV2.getGoodRebate().setTxt("", "");
            holder.goodsCardV2.getGoodRebate().setVisibility(View.INVISIBLE);
        }
        //商品价格
        holder.goodsCardV2.setGoodsPrice(shopGoodsMO.getDisplayStrPrice());
        //商品销量
        holder.goodsCardV2.getGoodsSale().setText("销量" + NumberUtils.formatNumTenThousand(shopGoodsMO.getTotalSold()));
        //加载商品图
        if (fragment != null && fragment.getImageLoadHelper() != null) {
            // A fixed suffix is appended to a non-empty picture URL before loading; images load
            // only when the fragment supplies a loader.
            String itemUrl = shopGoodsMO.getPictureUrl();
            if(!TextUtils.isEmpty(itemUrl)){
                itemUrl += "_300x300.jpg";
                fragment.getImageLoadHelper().disPlayImage(itemUrl, holder.goodsCardV2.getGoodImg());
            }
            //标签
            String tagUrl = shopGoodsMO.getTitleTag();
            if (!TextUtils.isEmpty(tagUrl)) {
                fragment.getImageLoadHelper().disPlayImage(tagUrl, holder.goodsCardV2.getTaobaoTag());
            }
        }
        holder.goodsCardV2.showRealView();
        // Only the first row, data positions 0 to 4, sends upward focus to the last sort button;
        // other cards clear the link, which matters because holders are reused across positions.
        if (position < COLUMN_NUM && lastSortBtn != null) {
            holder.goodsCardV2.setNextFocusUpId(lastSortBtn.getId());
        } else {
            holder.goodsCardV2.setNextFocusUpId(View.NO_ID);
        }

        // The position passed on is the data index, not the adapter position, so the click's row
        // and column count from the first card.
        String itemId = shopGoodsMO.getItemId();
        String shopId = shopGoodsMO.getShopId();

        setGoodsCardV2OnClickListener(holder, itemId, shopId, position);
        // Every bind appends, so a card bound again after scrolling is counted again until
        // resetExposeData rebuilds the strings.
        appendExposeData(itemId, shopId);
    }

    /**
     * 展示预售Goods视图
     */
    private void showPreGoodsView(GoodsViewHolder holder, ShopPreGoodsMO preShopGoodsMO, int position) {
        //商品标题
        holder.goodsCardV2.getGoodName().setText(preShopGoodsMO.getTitle());
        //商品返利
        if (preShopGoodsMO.getRebateBo() != null) {
            // Unlike the regular card, the pre-sale rebate line is shown or hidden on the full
            // coupon message itself.
            if (TextUtils.isEmpty(preShopGoodsMO.getRebateBo().getCouponFullMessage())) {
                holder.goodsCardV2.getGoodRebate().setTxt("", "");
                holder.goodsCardV2.getGoodRebate().setVisibility(View.INVISIBLE);
            } else {
                holder.goodsCardV2.getGoodRebate().setVisibility(View.VISIBLE);
                holder.goodsCardV2.getGoodRebate().setTxt("电视下单再返", preShopGoodsMO.getRebateBo().getCouponFullMessage());
            }
        } else {
            holder.goodsCardV2.getGoodRebate().setTxt("", "");
            holder.goodsCardV2.getGoodRebate().setVisibility(View.INVISIBLE);
        }
        //商品价格
        holder.goodsCardV2.setGoodsPrice(preShopGoodsMO.getPrice());
        //付款人数
        holder.goodsCardV2.getGoodsSale().setText(NumberUtils.formatNumTenThousand(preShopGoodsMO.getPaySold()) + "人付款");
        //加载商品图信息
        if (fragment != null && fragment.getImageLoadHelper() != null) {
            String itemUrl = preShopGoodsMO.getImgUrl();
            if (!TextUtils.isEmpty(itemUrl)) {
                // Pre-sale image URLs are loaded as given, with no suffix.
                fragment.getImageLoadHelper().disPlayImage(itemUrl, holder.goodsCardV2.getGoodImg());
            }
            String tagUrl = preShopGoodsMO.getTagPicUrl();
            if (!TextUtils.isEmpty(tagUrl)) {
                fragment.getImageLoadHelper().disPlayImage(tagUrl, holder.goodsCardV2.getTaobaoTag());
            }
        }
        holder.goodsCardV2.showRealView();
        String itemId = preShopGoodsMO.getItemId();
        String shopId = preShopGoodsMO.getShopId();

        setGoodsCardV2OnClickListener(holder, itemId, shopId, position);
        appendExposeData(itemId, shopId);
    }

    /**
     * 添加曝光数据
     * <p>
     * param itemId   商品ID
     * param shopId   商品对应的店铺ID
     */
    private void appendExposeData(String itemId, String shopId) {
        // A comma is written only when the builder already has content, so ids 11 and 12 give "11"
        // and then "11,12"; StringBuilder writes a null id as the text null.
        if (!TextUtils.isEmpty(exposeItemIds.toString())) {
            exposeItemIds.append(",");
        }
        exposeItemIds.append(itemId);

        if (!TextUtils.isEmpty(exposeShopIds.toString())) {
            exposeShopIds.append(",");
        }
        exposeShopIds.append(shopId);
    }

    /**
     * 监听
     */
    private void setGoodsCardV2OnClickListener(GoodsViewHolder holder, String itemId, String shopId, int position) {
        // Row and column are 1-based and come from the data index; e.g. index 7 gives column 7 % 5
        // + 1 = 3 and row 7 / 5 + 1 = 2, so p is "2_3".
        int column = position % COLUMN_NUM + 1;//获取排在第几列
        int row = (position / COLUMN_NUM) + 1; //排在第几行
        final String p = row + "_" + column;

        holder.goodsCardV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a URI helper a click does nothing, not even the tracking event; tracking
                // is also skipped when there is no UT helper.
                if (fragment != null && fragment.getUriHandleHelper() != null) {
                    //UT
                    UTHelper utHelper = fragment.getUtHelper();
                    if (utHelper != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("item_id", itemId);
                            jsonObject.put("shop_id", shopId);
                            jsonObject.put("P", p);
                            jsonObject.put("spm", "a2o0j.17689445.itemlist." + p);
                        } catch (JSONException e) {
                            // A failed put is only printed; the event is still sent with whatever
                            // fields were added.
                            e.printStackTrace();
                        }
                        // The event name separates pre-sale clicks from regular ones.
                        utHelper.utClick(isPreSale ? "Button_ItemList_Presale" : "Button_ItemList", jsonObject);
                    }

                    //跳转
                    UriHandleHelper uriHandleHelper = fragment.getUriHandleHelper();
                    String jumpUri;
                    // The detail URI form is chosen by VenueProtocolConfig.ISAPK; both forms carry
                    // only the item id.
                    if (VenueProtocolConfig.ISAPK) {
                        jumpUri = "zalriria://home?module=detail" + "&itemId=" + itemId;
                    } else {
                        jumpUri = "zalririaSDK://goodsDetail?id=" + itemId;
                    }
                    uriHandleHelper.handleUri(jumpUri);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed rows are the header and the footer or placeholder, plus the tip row when shown;
        // e.g. 10 regular goods with the tip give 3 + 10 = 13. A null list counts as empty.
        int plusPosition = isShowDefault ? 3 : 2; //位置便宜量
        if (isPreSale) {
            if (shopPreGoodsList != null) {
                return plusPosition + shopPreGoodsList.size();
            }
        } else {
            if (shopGoodsList != null) {
                return plusPosition + shopGoodsList.size();
            }
        }
        return plusPosition;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order, so the header wins at 0 and the tip at 1. With an empty list and no
        // tip, position 1 is also where the footer would fall, but the placeholder is returned, so
        // that state has no footer. E.g. 3 goods without the tip give 0 header, 1 to 3 goods, 4
        // footer.
        int viewType = VIEW_TYPE_GOODS;
        if (position == 0) {
            viewType = VIEW_TYPE_HEADER;
        } else if (position == 1 && isShowDefault) {
            viewType = VIEW_TYPE_NO_GOODS_TIP;
        } else if (position == 1 && getListSize() == 0) {
            viewType = VIEW_TYPE_NO_GOODS_PLACEHOLDER;
        } else if (position == getListSize() + (isShowDefault ? 2 : 1) && getListSize() >= 0) {
            viewType = VIEW_TYPE_FOOTER;
        }
        return viewType;
    }

    /**
     * Size of the list for the current mode, or 0 when that list is null.
     */
    private int getListSize() {
        int listSize = 0;
        if (isPreSale) {
            if (shopPreGoodsList != null) {
                listSize = shopPreGoodsList.size();
            }
        } else {
            if (shopGoodsList != null) {
                listSize = shopGoodsList.size();
            }
        }
        return listSize;
    }

    /**
     * 清空曝光数据
     */
    public void clearExposeData() {
        // Both builders are emptied in place, so builders obtained earlier from the getters show
        // the cleared content.
        if (exposeItemIds != null && exposeShopIds != null) {
            exposeItemIds.delete(0, exposeItemIds.length());
            exposeShopIds.delete(0, exposeShopIds.length());
        }
    }

    /**
     * 更新曝光ID集合
     */
    public void resetExposeData(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        // Rebuilds exposure from scratch for a visible range, both ends inclusive; header, tip,
        // placeholder and footer rows are skipped by view type. E.g. without the tip, positions 0
        // to 6 over 10 goods add list indexes 0 to 5. The range must lie within getItemCount,
        // since goods rows are read from the list directly.
        clearExposeData();
        int firstGoodsPosition = isShowDefault ? 2 : 1;

        String itemId;
        String shopId;
        if (isPreSale) {
            // A null or empty list leaves both strings empty after the clear above.
            if (shopPreGoodsList != null && shopPreGoodsList.size() != 0) {
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    if (getItemViewType(i) == VIEW_TYPE_GOODS) {
                        ShopPreGoodsMO shopPreGoodsMO = shopPreGoodsList.get(i - firstGoodsPosition);
                        itemId = shopPreGoodsMO.getItemId();
                        shopId = shopPreGoodsMO.getShopId();

                        appendExposeData(itemId, shopId);
                    }
                }
            }
        } else {
            if (shopGoodsList != null && shopGoodsList.size() != 0) {
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    if (getItemViewType(i) == VIEW_TYPE_GOODS) {
                        ShopGoodsMO shopGoodsMO = shopGoodsList.get(i - firstGoodsPosition);
                        itemId = shopGoodsMO.getItemId();
                        shopId = shopGoodsMO.getShopId();

                        appendExposeData(itemId, shopId);
                    }
                }
            }
        }
    }

    /**
     * Returns the builder held here, so later binds keep changing what the caller holds.
     */
    public StringBuilder getExposeItemIds() {
        return exposeItemIds;
    }

    public StringBuilder getExposeShopIds() {
        return exposeShopIds;
    }

    /**
     * Only stores the flag; no notify is sent here, so rows shift at the next refresh the caller
     * triggers.
     */
    public void setShowDefault(boolean showDefault) {
        isShowDefault = showDefault;
    }

    public boolean isShowDefault() {
        return isShowDefault;
    }

    /**
     * Also sends no notify; the footer text follows on its next bind, such as the footer refresh
     * in addShopGoods.
     */
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setShopGoods(List<ShopGoodsMO> shopGoodsList) {
        // Replaces the regular list with the one passed in and rebinds every row.
        this.shopGoodsList = shopGoodsList;
        notifyDataSetChanged();
    }

    public void setShopPreGoods(List<ShopPreGoodsMO> shopPreGoodsList) {
        this.shopPreGoodsList = shopPreGoodsList;
        notifyDataSetChanged();
    }

    public List<ShopGoodsMO> getShopGoodsList() {
        return shopGoodsList;
    }

    public List<ShopPreGoodsMO> getShopPreGoodsList() {
        return shopPreGoodsList;
    }

    public void addShopGoods(List<ShopGoodsMO> shopGoodsList) {
        // The new goods go in at the last row (the footer, or the placeholder of an empty list).
        int positionStart = getItemCount() - 1;
        // E.g. 10 goods without the tip: the start is 11, the old footer row; adding 5 reports
        // rows 11 to 15 inserted and refreshes row 16. The argument must not be null, since its
        // size is read below.
        if (this.shopGoodsList == null) {
            this.shopGoodsList = shopGoodsList;
        } else {
            this.shopGoodsList.addAll(shopGoodsList);
        }
        // The rows are reported inserted, and the last row is refreshed as the footer. The
        // argument list is adopted directly when nothing was held yet, so later appends also
        // write into the caller's list.
        notifyItemRangeInserted(positionStart, shopGoodsList.size());
        notifyItemChanged(getItemCount() - 1);
    }

    public void addShopPreGoods(List<ShopPreGoodsMO> shopPreGoodsList) {
        // From an empty list without the tip the start is 1, the placeholder row, which ends up
        // below the new cards and is refreshed as the footer.
        int positionStart = getItemCount() - 1;
        if (this.shopPreGoodsList == null) {
            this.shopPreGoodsList = shopPreGoodsList;
        } else {
            this.shopPreGoodsList.addAll(shopPreGoodsList);
        }
        // Same insert and footer refresh as addShopGoods, for pre-sale goods.
        notifyItemRangeInserted(positionStart, shopPreGoodsList.size());
        notifyItemChanged(getItemCount() - 1);
    }

    public void removeAllGoods() {
        // Count is taken while the tip row and the list still exist, so every row after the
        // header that was showing is accounted for.
        int count = getItemCount();
        // Resets to the state with no tip row and more pages expected.
        isShowDefault = false;
        hasNextPage = true;

        // Only the list of the current mode is dropped.
        if (isPreSale){
            shopPreGoodsList = null;
        } else {
            shopGoodsList = null;
        }
        // Of the rows after the header, one stays as the empty list's placeholder.
        notifyItemRangeRemoved(2, count - 2);
        // E.g. 10 goods with the tip: the count is 13, rows 2 to 12 are removed, and row 1,
        // formerly the tip, is rebound as the placeholder, leaving 2 rows.
        notifyItemChanged(1);
    }

    public RadioButton getDefaultCategoryBtn() {
        return defaultCategoryBtn;
    }

    /**
     * 根据排序值找到对应的排序按钮
     */
    public RadioButton getSortBtnForText(String target) {
        // Compares against the value tag set on each sort button; TextUtils.equals lets a null
        // target match a null tag. Returns null when the header has not been filled or no value
        // matches.
        if (sortRadioButtonList != null) {
            for (RadioButton btn : sortRadioButtonList) {
                String tag = (String) btn.getTag();
                if (TextUtils.equals(target, tag)) {
                    return btn;
                }
            }
        }

        return null;
    }

    /**
     * Holder for goods rows, wrapping a card built in code.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        EssenceGoodsCardV2 goodsCardV2;

        GoodsViewHolder(EssenceGoodsCardV2 itemView) {
            super(itemView);
            goodsCardV2 = itemView;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The initial MATCH_PARENT and WRAP_CONTENT are overwritten, so the card's size comes
            // only from these two dimensions.
            lp.width = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_216);
            lp.height = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_320);
            goodsCardV2.setLayoutParams(lp);
        }
    }

    /**
     * Header holder; the category strip is hidden from the start in pre-sale mode, and
     * showShopCondition fills the two radio groups.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ShopConditionScrollView hsvCategory;
        ShopConditionScrollView hsvSort;
        RadioGroup rgCategory;
        RadioGroup rgSort;

        HeaderViewHolder(View view, boolean isPreSale) {
            super(view);
            hsvCategory = view.findViewById(R.id.hsv_category);
            hsvSort = view.findViewById(R.id.hsv_sort);
            rgCategory = view.findViewById(R.id.rg_category);
            rgSort = view.findViewById(R.id.rg_sort);
            hsvCategory.setVisibility(isPreSale ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Footer holder; its text visibility follows hasNextPage.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvFooter;

        FooterViewHolder(View view) {
            super(view);
            tvFooter = view.findViewById(R.id.tv_footer);
        }
    }

    /**
     * Tip holder; showNoGoodsTip picks which of its two texts is visible.
     */
    static class TipViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flNoGoodsTip;
        TextView tvDefaultGoodsTip;
        TextView tvNoGoodsTip;

        TipViewHolder(View view) {
            super(view);
            flNoGoodsTip = view.findViewById(R.id.fl_no_goods_tip);
            tvDefaultGoodsTip = view.findViewById(R.id.tv_default_goods_tip);
            tvNoGoodsTip = view.findViewById(R.id.tv_no_goods_tip);
        }
    }

    /**
     * Placeholder for an empty list; it has no views to bind and onBindViewHolder skips it.
     */
    static class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        PlaceholderViewHolder(View view) {
            super(view);
        }
    }
}
