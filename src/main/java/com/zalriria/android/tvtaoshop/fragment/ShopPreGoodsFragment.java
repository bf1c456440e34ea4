/*
 * Shows a shop's presale goods in a five-column grid and loads them page by page from an mtop
 * search API, appending each parsed page to ShopGoodsAdapter. Paging state lives in pageNo,
 * hasNextPage and isRequestIng: init requests page 1, and onLoadMore asks for the next page while
 * the last response reported one. Focusing a sort button in the header clears the list, resets to
 * page 1 and posts a delayed request through DelayHandler, so fast focus moves send only the last
 * choice. Responses whose sort key no longer matches curSortKey are dropped, and visibility
 * changes reset or report item exposure.
 */
package com.zalriria.android.tvtaoshop.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.GarvoTraShopHelper;
import com.zalriria.android.tvtaoshop.adapter.ShopGoodsAdapter;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.widget.ShopRecyclerView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.shop.model.RebateBo;
import com.zalriria.android.venueprotocol.shop.model.ShopPreGoodsMO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺预售商品tab页面
 */
public class ShopPreGoodsFragment extends ShopBaseFragment implements ShopRecyclerView.OnLoadMoreListener, View.OnFocusChangeListener {
    private static final String shopPreGoodsApi = "mtop.taobao.garvotra.tvtaosearchservice.getbyq2";
    private static final String shopGoodsApiVersion = "1.0";
    /**
     * Message code for the delayed sort request; onFocusChange removes pending messages with this
     * code before posting a new one.
     */
    private static final int REQUEST_GOODS = 0;
    private ShopGoodsAdapter shopGoodsAdapter;
    private String curSortKeyName = "综合";
    /**
     * Sort value sent to the API; empty means sortexts carries no "sort" field, which utClickSort
     * reports as Button_All.
     */
    private String curSortKey = "";
    private int pageNo = 1;//当前第几页
    private int pageSize = 20;//每页多少个
    private boolean hasNextPage = false;//是否有下一页
    private boolean isRequestIng;//是否正在请求接口
    private RadioButton curCheckSortBtn;//当前选中的
    /**
     * Milliseconds a sort request waits before it is sent, and also the window within which a
     * newer focus change cancels the pending one.
     */
    private long focusedDelayTime = 500;
    private ShopPreGoodsFragment.DelayHandler delayHandler;
    private long lastFocusedTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tvtaoshop_fragment_pre_goods_layout, container, false);
        initView(view);
        init();
        return view;
    }

    private void init() {
        // The handler holds the fragment only through a weak reference, so a queued delayed
        // message does not keep the fragment reachable.
        delayHandler = new ShopPreGoodsFragment.DelayHandler(new WeakReference<>(this));
        shopGoodsAdapter = new ShopGoodsAdapter(this,true);
        shopGoodsAdapter.setHasStableIds(true);
        // Header data is set here only if the condition model already arrived; otherwise
        // setShopConditionMO passes it to the adapter later.
        if(shopConditionMO!=null){
            shopGoodsAdapter.setHeaderViewData(shopConditionMO,this);
        }
        recyclerView.setAdapter(shopGoodsAdapter);
        recyclerView.setFirstCenterPosition(5);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Footer, header and no-goods tip rows span all five columns, and each goods item takes
        // one column, giving five goods per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型1、3、4占满整行
                return (shopGoodsAdapter.getItemViewType(position) == ShopGoodsAdapter.VIEW_TYPE_FOOTER
                        || shopGoodsAdapter.getItemViewType(position) == ShopGoodsAdapter.VIEW_TYPE_HEADER
                        || shopGoodsAdapter.getItemViewType(position) == ShopGoodsAdapter.VIEW_TYPE_NO_GOODS_TIP) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int dp7 = getResources().getDimensionPixelOffset(R.dimen.values_dp_7);
            int dp14 = getResources().getDimensionPixelOffset(R.dimen.values_dp_14);
            int dp28 = getResources().getDimensionPixelOffset(R.dimen.values_dp_28);
            int dp32 = getResources().getDimensionPixelOffset(R.dimen.values_dp_32);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only goods items get offsets; header, footer and tip rows keep the default zero
                // offsets.
                int position = parent.getChildAdapterPosition(view);
                int topPadding;
                if (shopGoodsAdapter.isShowDefault()) {
                    topPadding = dp14;
                } else {
                    topPadding = dp32;
                }

                if (ShopGoodsAdapter.VIEW_TYPE_GOODS == shopGoodsAdapter.getItemViewType(position)) {
                    int spanCount = gridLayoutManager.getSpanCount();
                    // Subtracts one for the header row, so the first five goods (adapter positions
                    // 1 to 5) become 0 to 4 and get the dp28 top gap. Position 6 becomes 5, which
                    // is not below spanCount 5, so it gets topPadding.
                    position = position - 1;
                    outRect.left = dp7;
                    outRect.right = dp7;
                    if (position < spanCount) {
                        outRect.top = dp28;
                    } else {
                        outRect.top = topPadding;
                    }
                }
            }
        });
        // The first load always asks for page 1 with the default empty sort key.
        getGoods(sellerId, curSortKey, pageNo, pageSize);
    }

    /**
     * Builds the request map: sortexts is a JSON string holding sellerId, the fixed auction_tag
     * list and, when sortKey is non-empty, "sort". "s" carries the page number and "n" the page
     * size; for example, page 2 with size 20 sends s="2" and n="20".
     */
    private void getGoods(final String sellerId, final String sortKey, final int pageNo, final int pageSize) {
        final Map<String, String> params = new HashMap<>();
        JSONObject sortexts = new JSONObject();
        try {
            if (!TextUtils.isEmpty(sortKey)) {
                sortexts.put("sort", sortKey);
            }
            sortexts.put("sellerId", sellerId);
            sortexts.put("auction_tag", "8130,300020548,12482,68546,2507");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("appKey", GarvoTraShopHelper.getAppkey());//获取appkey
        params.put("q", "");
        params.put("sortexts", sortexts.toString());
        params.put("s", String.valueOf(pageNo));
        params.put("n", String.valueOf(pageSize));
        getGoods(params);
    }

    private void getGoods(Map<String, String> params) {
        // No request is sent when mtopRequestHelper is null.
        if (mtopRequestHelper != null) {
            //请求getbyq2接口
            String sortKey = "";
            // The sort key is read back out of the params so the callback can compare the key this
            // request was sent with against the key selected when the response arrives.
            String sortexts = params.get("sortexts");
            if (sortexts != null) {
                com.alibaba.fastjson.JSONObject sortObject = com.alibaba.fastjson.JSONObject.parseObject(sortexts);
                sortKey = sortObject.getString("sort");
            }
            String finalSortKey = sortKey;
            mtopRequestHelper.mtopRequest(shopPreGoodsApi, shopGoodsApiVersion, params, true, false, new MtopRequestHelper.MtopRequestListener() {
                @Override
                public void onSuccess(int requestType, String response) {
                    isRequestIng = false;
                    // If the user switched sort while this request was pending, the response
                    // belongs to the old sort and is not added to the list.
                    if (isEqualsConditions(finalSortKey, curSortKey)) {
                        try {
                            // A JSONException while parsing leaves the adapter unchanged for this
                            // response.
                            final List<ShopPreGoodsMO> shopGoodsList = resolvePreSaleGoods(response);
                            shopGoodsAdapter.addShopPreGoods(shopGoodsList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public boolean onError(int requestType, String errorCode, String errorMsg) {
                    // Clears the flag and steps back from the failed page so onLoadMore can retry
                    // it. Returning true reports the error as handled here, after the toast.
                    isRequestIng = false;
                    // Math.max keeps pageNo at 1 or above; for example, a failed page 3 sets
                    // pageNo back to 2, so the next onLoadMore asks for page 3 again.
                    pageNo = Math.max(1, pageNo - 1);
                    if (getActivity() != null) {
                        UI3Toast.makeToast(getActivity(), errorMsg).show();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Moves focus to the header sort button whose text equals selectedTabName; nothing happens if
     * the adapter is not created yet or no button has that text.
     */
    public void showAppointSort(String selectedTabName) {
        if (shopGoodsAdapter != null) {
            RadioButton appointSortBtn = shopGoodsAdapter.getSortBtnForText(selectedTabName);
            if (appointSortBtn != null) {
                appointSortBtn.requestFocus();
            }
        }
    }

    private List<ShopPreGoodsMO> resolvePreSaleGoods(String response) throws JSONException {
        //json解析
        JSONObject obj = new JSONObject(response);
        // optBoolean gives false when the field is missing, which disables load more for this
        // list.
        hasNextPage = obj.optBoolean("hasNextPage");//是否有下一页
        //设置正在加载中底布局是否展示
        shopGoodsAdapter.setHasNextPage(hasNextPage);
        if (hasNextPage) {
            recyclerView.setEnableLoadMore(true);
            // The listener is set again on each response that reports a next page.
            recyclerView.setOnLoadMoreListener(this);//加载更多商品
        } else {
            recyclerView.setEnableLoadMore(false);
        }
        List<ShopPreGoodsMO> shopGoodsMOList = new ArrayList<>();
        // A null or missing searchAndTagItems, or an empty array, yields an empty list.
        if (!obj.isNull("searchAndTagItems")) {
            JSONArray array = obj.getJSONArray("searchAndTagItems");
            if (array != null && array.length() != 0) {
                // Every array entry yields one list item. An entry without "garvoTraSearchItemDO"
                // still adds an empty ShopPreGoodsMO, so the item count always matches the array
                // length.
                for (int i = 0; i < array.length(); i++) {
                    ShopPreGoodsMO shopGoodsMO = new ShopPreGoodsMO();
                    JSONObject object = array.getJSONObject(i);
                    if (!object.isNull("garvoTraSearchItemDO")) {
                        JSONObject jsonObject = object.getJSONObject("garvoTraSearchItemDO");
                        shopGoodsMO = ShopPreGoodsMO.resolveFromJson(jsonObject);
                    }
                    // itemTagDO is parsed with fastjson into a RebateBo and attached to the item
                    // built from the same array entry.
                    if(!object.isNull("itemTagDO")){
                        JSONObject jsonObject =object.getJSONObject("itemTagDO");
                        RebateBo rebateBo = JSON.parseObject(jsonObject.toString(),RebateBo.class);
                        if(rebateBo != null){
                            shopGoodsMO.setRebateBo(rebateBo);
                        }
                    }
                    shopGoodsMOList.add(shopGoodsMO);
                }
            }
        }
        return shopGoodsMOList;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, exposure tracking restarts from the rows now on screen, the root
        // container remembers this tab's checked sort button and no category view, and the
        // floating text shows "tab name / sort name".
        if (isVisibleToUser) {
            if (shopGoodsAdapter != null) {
                // The cast relies on the GridLayoutManager set in init, which has run whenever
                // shopGoodsAdapter is non-null.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                shopGoodsAdapter.resetExposeData(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            }
            clRootContainer.setLastCategoryFocusView(null);
            clRootContainer.setLastSortFocusView(curCheckSortBtn);
            showTabFloatText(getTabName() + " / " + curSortKeyName);
        } else {
            // On becoming hidden, the exposed item and shop ids are reported once, and only when
            // both strings are non-empty.
            if (shopGoodsAdapter != null && utHelper != null && shopGoodsAdapter.getExposeItemIds() != null && shopGoodsAdapter.getExposeShopIds() != null) {
                String exposedItemIds = shopGoodsAdapter.getExposeItemIds().toString();
                String exposeShopIds = shopGoodsAdapter.getExposeShopIds().toString();
                if(!TextUtils.isEmpty(exposedItemIds)&&!TextUtils.isEmpty(exposeShopIds)){
                    JSONObject args = null;
                    try {
                        args = new JSONObject();
                        args.put("item_id", exposedItemIds);
                        args.put("shop_id", exposeShopIds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    utHelper.utExpose("Expose_ItemList_Presale", args);
                }

            }
        }
    }

    private void showTabFloatText(String textShow) {
        //悬浮tab文字
        if (headerFloatView != null) {
            TextView tvTabFloat = headerFloatView.findViewById(R.id.tv_tab_float);
            tvTabFloat.setText(textShow);
        }
    }

    @Override
    public void setShopConditionMO(ShopConditionMO shopConditionMO) {
        super.setShopConditionMO(shopConditionMO);
        // Keeps the header in step when the condition model arrives after init has already created
        // the adapter.
        if (shopGoodsAdapter != null) {
            shopGoodsAdapter.setHeaderViewData(shopConditionMO,this);
        }
    }

    @Override
    public void onLoadMore() {
        // Allows one page request at a time, and only while a next page exists. pageNo advances
        // before the request is sent, and steps back when it fails.
        if (!isRequestIng && hasNextPage) {
            isRequestIng = true;
            pageNo = pageNo + 1;
            getGoods(sellerId, curSortKey, pageNo, pageSize);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing a button also checks it, so moving focus across the sort group selects each
        // button in turn.
        if (hasFocus && getActivity() != null) {
            RadioButton radioButton = (RadioButton) v;
            radioButton.setChecked(true);
            View parentView = (View) radioButton.getParent();
            // Only buttons in rg_sort change the sort key. Refocusing the current key returns
            // early, after the click is reported, so the list is not reloaded.
            if (parentView.getId() == R.id.rg_sort) {
                //切换排序键值
                curCheckSortBtn = radioButton;
                if (shopGoodsAdapter != null) {
                    shopGoodsAdapter.setLastSortBtn(radioButton);
                }
                String value = (String) radioButton.getTag();
                utClickSort(value);
                if (TextUtils.equals(value, curSortKey)) {
                    return;
                }
                curSortKey = value;
                curSortKeyName = radioButton.getText().toString();
            }
            // Any focused button that reaches this point, inside or outside rg_sort, restarts the
            // list at page 1 with curSortKey.
            showTabFloatText(getTabName() + " / " + curSortKeyName);
            pageNo = 1;
            shopGoodsAdapter.removeAllGoods();
            long curTime = System.currentTimeMillis();
            // Cancels the still-pending request when this focus change comes within 500 ms of the
            // last one. For example, focus moving sales, then new, then price at 0, 300 and 600 ms
            // cancels the first two, and only the price request runs, at 1100 ms.
            if ((curTime - lastFocusedTime) < focusedDelayTime) {
                if (delayHandler != null) {
                    delayHandler.removeMessages(REQUEST_GOODS);
                }
            }

            // Builds the same parameter layout as getGoods(String, String, int, int), but it is
            // posted to the handler instead of being sent at once.
            final Map<String, String> params = new HashMap<>();
            JSONObject sortexts = new JSONObject();
            try {
                if (!TextUtils.isEmpty(curSortKey)) {
                    sortexts.put("sort", curSortKey);
                }
                sortexts.put("sellerId", sellerId);
                sortexts.put("auction_tag", "8130,300020548,12482,68546,2507");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("appKey", GarvoTraShopHelper.getAppkey());//获取appkey
            params.put("q", "");
            params.put("sortexts", sortexts.toString());
            params.put("s", String.valueOf(pageNo));
            params.put("n", String.valueOf(pageSize));

            // With load more disabled and hasNextPage false, onLoadMore sends nothing until the
            // new first page reports a next page.
            recyclerView.setEnableLoadMore(false);
            hasNextPage = false;
            if (shopGoodsAdapter != null) {
                shopGoodsAdapter.removeAllGoods();
            }
            if (delayHandler != null) {
                delayHandler.sendMessageDelayed(delayHandler.obtainMessage(REQUEST_GOODS, params), focusedDelayTime);
            }
            lastFocusedTime = curTime;
        }
    }

    /**
     * Reports a sort click under a fixed event name for the known sort values; any other value is
     * reported as "Button_" followed by the value.
     */
    private void utClickSort(String sortValue) {
        if (utHelper != null) {
            JSONObject args = null;
            try {
                args = new JSONObject();
                args.put("shop_id", shopId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (sortValue) {
                case "":
                    utHelper.utClick("Button_All", args);
                    break;
                case "sales":
                    utHelper.utClick("Button_Sale", args);
                    break;
                case "new":
                    utHelper.utClick("Button_New", args);
                    break;
                case "price:asc":
                    utHelper.utClick("Button_PriceAsc", args);
                    break;
                case "price:des":
                    utHelper.utClick("Button_PriceDes", args);
                    break;
                default:
                    utHelper.utClick("Button_" + sortValue, args);
                    break;
            }
        }
    }

    /**
     * Sends the goods request posted by onFocusChange once its delay ends, or drops it if the
     * fragment has been garbage-collected.
     */
    static class DelayHandler extends Handler {
        private WeakReference<ShopPreGoodsFragment> shopGoodsFragmentWeakReference;

        public DelayHandler(WeakReference<ShopPreGoodsFragment> shopGoodsFragmentWeakReference) {
            this.shopGoodsFragmentWeakReference = shopGoodsFragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            if (shopGoodsFragmentWeakReference.get() != null) {
                ShopPreGoodsFragment shopGoodsFragment = shopGoodsFragmentWeakReference.get();
                // msg.obj is the params map that onFocusChange attached with obtainMessage.
                Map<String, String> params = (Map<String, String>) msg.obj;
                // Resets pageNo to 1 because a sort request always starts from the first page,
                // whatever onLoadMore changed during the delay.
                shopGoodsFragment.pageNo = 1;
                shopGoodsFragmentWeakReference.get().getGoods(params);
            }
        }
    }
}
