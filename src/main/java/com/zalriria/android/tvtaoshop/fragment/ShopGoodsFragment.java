/*
 * Shows a shop's goods in a five-column grid whose header rows hold category and sort radio
 * buttons. Goods are fetched page by page through an mtop request, and a fallback list is shown
 * when a query returns nothing. init builds the adapter, grid and spacing and fires the first
 * request. Focusing a category or sort button clears the list and posts a delayed message to
 * DelayHandler, which resets pageNo and calls getGoods. The success callback drops responses whose
 * category or sort no longer match the current selection, and resolveGoods also updates
 * hasNextPage and load-more. onLoadMore advances pageNo, and visibility changes restore focus
 * state or report exposures.
 */
package com.zalriria.android.tvtaoshop.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.zalriria.android.tvtaoshop.adapter.ShopGoodsAdapter;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.widget.ShopRecyclerView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.shop.model.RebateBo;
import com.zalriria.android.venueprotocol.shop.model.ShopGoodsMO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝贝信息
 */

public class ShopGoodsFragment extends ShopBaseFragment implements ShopRecyclerView.OnLoadMoreListener, View.OnFocusChangeListener {
    /**
     * 查询商品请求标记
     */
    private static final int REQUEST_GOODS = 0;
    /**
     * Used whenever setRequestApi or setRequestApiVersion left the value empty; both are read at
     * request time, not once.
     */
    private static final String DEFAULT_API = "mtop.taobao.garvotra.shop.queryShopItem";
    private static final String DEFAULT_API_VERSION = "1.0";
    private ShopGoodsAdapter shopGoodsAdapter;
    /**
     * 请求的pageNo标记
     */
    private int pageNo = 1;
    /**
     * 默认请求的pageSize标记
     */
    private int pageSize = 20;
    /**
     * 默认是否有下一页
     */
    private boolean hasNextPage = false;
    /**
     * 是否请求中
     */
    private boolean isRequestIng;
    /**
     * Debounces the requests triggered by focus changes; created in init, so focus events before
     * init schedule nothing.
     */
    private DelayHandler delayHandler;
    /**
     * 默认分类名称
     */
    private String curCategoryName = "全部";
    /**
     * 默认分类id
     */
    private String curCategoryId = "";
    /**
     * 默认排序名称
     */
    private String curSortKeyName = "综合";
    /**
     * 默认排序id
     */
    private String curSortKey = "";
    /**
     * 当前选中的分类按钮
     */
    private RadioButton curCheckCategoryBtn;
    /**
     * 当前选中的排序按钮
     */
    private RadioButton curCheckSortBtn;
    /**
     * 是否显示默认推荐
     */
    private boolean isShowDefault;
    /**
     * Debounce window in milliseconds: a focus change less than this after the previous one
     * cancels the still-pending request.
     */
    private long focusedDelayTime = 500;
    private long lastFocusedTime = 0;
    private String requestApi;
    private String requestApiVersion;
    /**
     * A JSON object string; when it parses to a non-empty map it replaces the sellerId/shopId base
     * of every request built by getRequestParams.
     */
    private String requestParams;
    /**
     * 默认宝贝信息
     */
    private List<ShopGoodsMO> defaultShopGoodsList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tvtaoshop_fragment_goods_layout, container, false);
        initView(view);
        // init issues the first page request as soon as the view is built, so the request setters
        // only affect that request if called before this.
        init();
        return view;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    private void init() {
        shopGoodsAdapter = new ShopGoodsAdapter(this, false);
        shopGoodsAdapter.setHasStableIds(true);
        // If the condition data has not arrived yet, setShopConditionMO hands it to the adapter
        // later.
        if (shopConditionMO != null) {
            shopGoodsAdapter.setHeaderViewData(shopConditionMO, this);
        }
        recyclerView.setAdapter(shopGoodsAdapter);
        // Set to 5 while real results are shown and to 6 in the fallback view, in step with the
        // extra header row the decoration accounts for in that mode.
        recyclerView.setFirstCenterPosition(5);

        //头部类型的条目占满一行
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer, header and tip rows span the whole row of 5 columns; every other
                // type, goods included, takes one column.
                return shopGoodsAdapter.getItemViewType(position) == ShopGoodsAdapter.VIEW_TYPE_FOOTER || shopGoodsAdapter.getItemViewType(position) == ShopGoodsAdapter.VIEW_TYPE_HEADER || shopGoodsAdapter.getItemViewType(position) == ShopGoodsAdapter.VIEW_TYPE_NO_GOODS_TIP ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        // Adds spacing to goods cells only: 7dp left and right, 28dp above the first goods row,
        // and 14dp (fallback view) or 32dp (normal view) above later rows.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int dp7 = getResources().getDimensionPixelOffset(R.dimen.values_dp_7);
            int dp14 = getResources().getDimensionPixelOffset(R.dimen.values_dp_14);
            int dp28 = getResources().getDimensionPixelOffset(R.dimen.values_dp_28);
            int dp32 = getResources().getDimensionPixelOffset(R.dimen.values_dp_32);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int topPadding;
                if (shopGoodsAdapter.isShowDefault()) {
                    topPadding = dp14;
                } else {
                    topPadding = dp32;
                }
                // Example: in the normal view adapter position 3 becomes goods index 2, which is
                // below 5, so top is 28dp; position 7 becomes index 6, so top is 32dp. In the
                // fallback view position 7 becomes index 5 and gets 14dp.
                if (ShopGoodsAdapter.VIEW_TYPE_GOODS == shopGoodsAdapter.getItemViewType(position)) {
                    int spanCount = gridLayoutManager.getSpanCount();
                    //根据headView的数目判断每个position的范围
                    if (shopGoodsAdapter.isShowDefault()) {
                        position = position - 2;
                    } else {
                        position = position - 1;
                    }
                    outRect.left = dp7;
                    outRect.right = dp7;
                    if (position < spanCount) {
                        //第一行商品
                        outRect.top = dp28;
                    } else {
                        outRect.top = topPadding;
                    }
                }
            }
        });
        delayHandler = new DelayHandler(new WeakReference<ShopGoodsFragment>(this));
        // The first request uses page 1 with an empty category and sort, so getRequestParams
        // leaves both keys out.
        getGoods(sellerId, shopId, curCategoryId, curSortKey, pageNo, pageSize);
    }

    /**
     * 显示指定的排序
     *
     * @param target
     */
    public void showAppointSort(String target) {
        if (shopGoodsAdapter != null) {
            //获取默认的品类按钮
            RadioButton defaultCategoryBtn = shopGoodsAdapter.getDefaultCategoryBtn();
            if (defaultCategoryBtn != null) {
                defaultCategoryBtn.requestFocus();
            }
            RadioButton rbSort = shopGoodsAdapter.getSortBtnForText(target);
            if (rbSort != null) {
                rbSort.requestFocus();
            }
        }
    }


    /**
     * 获取商品
     *
     * @param sellerId   卖家Id
     * @param shopId     店铺id
     * @param categoryId 分类id
     * @param sortKey    排序key
     * @param pageNo     当前页
     * @param pageSize   当前数目
     */
    private void getGoods(String sellerId, String shopId, String categoryId, String sortKey, int pageNo, int pageSize) {
        Map<String, String> params = getRequestParams(sellerId, shopId, categoryId, sortKey, pageNo, pageSize);
        getGoods(params);
    }

    @NonNull
    private Map<String, String> getRequestParams(String sellerId, String shopId, String categoryId, String sortKey, int pageNo, int pageSize) {
        // The base map is either the parsed requestParams (without sellerId/shopId added) or just
        // sellerId and shopId. Empty category or sort keys are left out, and the page keys are
        // always written last. Example: pageNo 3 and pageSize 20 give "3" and "20".
        Map<String, String> params = null;
        if (!TextUtils.isEmpty(requestParams)) {
            try {
                params = VenueProtocolUtil.JSONtoMap(requestParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (params == null || params.size() == 0) {
            params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("shopId", shopId);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("categoryId", categoryId);
        }
        if (!TextUtils.isEmpty(sortKey)) {
            params.put("sortKey", sortKey);
        }
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    /**
     * 获取商品的信息
     *
     * @param params 请求的参数
     */
    private void getGoods(Map<String, String> params) {
        if (mtopRequestHelper != null) {
            // Captured per request so the response can be checked against the selection current
            // when it arrives; either is null when its key was left out.
            final String categoryId = params.get("categoryId");
            final String sortKey = params.get("sortKey");
            String api = TextUtils.isEmpty(requestApi) ? DEFAULT_API : requestApi;
            String version = TextUtils.isEmpty(requestApiVersion) ? DEFAULT_API_VERSION : requestApiVersion;
            mtopRequestHelper.mtopRequest(api, version, params, true, false, new MtopRequestHelper.MtopRequestListener() {
                @Override
                public void onSuccess(int reqType, String data) {
                    isRequestIng = false;
                    // Both values are compared through isEqualsConditions; on a mismatch the
                    // response is dropped without touching the adapter.
                    if (!isEqualsConditions(categoryId, curCategoryId)) {
                        return;
                    }
                    if (!isEqualsConditions(sortKey, curSortKey)) {
                        return;
                    }
                    try {
                        List<ShopGoodsMO> shopGoodsMOList = resolveGoods(data);
                        // Goods are appended when this page has items or the adapter already holds
                        // goods; only an empty result on an empty list falls to the fallback
                        // branch.
                        if ((shopGoodsMOList != null && shopGoodsMOList.size() != 0) || (shopGoodsAdapter.getShopGoodsList() != null && shopGoodsAdapter.getShopGoodsList().size() != 0)) {
                            //设置默认的数据信息
                            if (defaultShopGoodsList == null) {
                                // Set once, from the first response that takes this branch, and
                                // reused as the fallback for every later empty query.
                                defaultShopGoodsList = shopGoodsMOList;
                            }
                            isShowDefault = false;
                            shopGoodsAdapter.setShowDefault(false);
                            recyclerView.setFirstCenterPosition(5);
                            shopGoodsAdapter.addShopGoods(shopGoodsMOList);
                        } else {
                            //无数据默认展示默认的数据信息
                            isShowDefault = true;
                            // Fallback view: paging is switched off and the adapter shows
                            // defaultShopGoodsList, which is still null if no response has filled
                            // it yet.
                            shopGoodsAdapter.setShowDefault(true);
                            shopGoodsAdapter.setHasNextPage(false);
                            recyclerView.setEnableLoadMore(false);
                            recyclerView.setFirstCenterPosition(6);
                            shopGoodsAdapter.setShopGoods(defaultShopGoodsList);
                        }
                    } catch (JSONException e) {
                        // Parse errors leave the adapter as it was; hasNextPage may already have
                        // been updated by resolveGoods.
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean onError(int reqType, String errCode, String errMsg) {
                    isRequestIng = false;
                    // The page that failed is asked for again by the next load-more.
                    pageNo = Math.max(1, pageNo - 1);
                    if (getActivity() != null) {
                        // The toast is only shown while the fragment is attached to an activity.
                        UI3Toast.makeToast(getActivity(), errMsg).show();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void setShopConditionMO(ShopConditionMO shopConditionMO) {
        super.setShopConditionMO(shopConditionMO);
        // Before init the adapter does not exist yet, and init reads shopConditionMO itself.
        if (shopGoodsAdapter != null) {
            shopGoodsAdapter.setHeaderViewData(shopConditionMO, this);
        }
    }

    /**
     * 解析商品信息
     *
     * @param data
     * @return
     * @throws JSONException
     */
    private List<ShopGoodsMO> resolveGoods(String data) throws JSONException {
        List<ShopGoodsMO> shopGoodsMOList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(data);
        hasNextPage = jsonObject.optBoolean("hasNextPage");
        shopGoodsAdapter.setHasNextPage(hasNextPage);
        if (hasNextPage) {
            //有下一页,添加查询操作
            recyclerView.setEnableLoadMore(true);
            // The listener is registered again each time a page reports a next page.
            recyclerView.setOnLoadMoreListener(this);
        } else {
            recyclerView.setEnableLoadMore(false);
        }
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        if (jsonArray == null || jsonArray.length() == 0) {
            return shopGoodsMOList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJsonObject = jsonArray.getJSONObject(i);
            String base = itemJsonObject.optString("base");
            if (TextUtils.isEmpty(base)) {
                continue;
            }
            // fastjson maps the "base" object onto ShopGoodsMO.
            ShopGoodsMO shopGoodsMo = JSON.parseObject(itemJsonObject.getString("base"), ShopGoodsMO.class);
            String cashback = itemJsonObject.optString("cashback");
            if (!TextUtils.isEmpty(cashback)) {
                RebateBo rebateBo = JSON.parseObject(itemJsonObject.getString("cashback"), RebateBo.class);
                shopGoodsMo.setRebateBo(rebateBo);
            }
            shopGoodsMOList.add(shopGoodsMo);
        }
        return shopGoodsMOList;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, exposure tracking restarts from the rows on screen, the container
        // gets the last checked buttons back, and the float text is refreshed.
        if (isVisibleToUser) {
            if (shopGoodsAdapter != null) {
                // The layout manager is the GridLayoutManager set in init, which also created the
                // adapter checked above.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                shopGoodsAdapter.resetExposeData(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            }
            clRootContainer.setLastCategoryFocusView(curCheckCategoryBtn);
            clRootContainer.setLastSortFocusView(curCheckSortBtn);
            showTabFloatText(getTabName() + " / " + curCategoryName + " / " + curSortKeyName);
        } else {
            //界面切换上报逛了多少商品
            if (shopGoodsAdapter == null || utHelper == null
                    || shopGoodsAdapter.getExposeItemIds() == null || shopGoodsAdapter.getExposeShopIds() == null) {
                return;
            }
            String exposedItemIds = shopGoodsAdapter.getExposeItemIds().toString();
            String exposeShopIds = shopGoodsAdapter.getExposeShopIds().toString();
            if (TextUtils.isEmpty(exposedItemIds) || TextUtils.isEmpty(exposeShopIds)) {
                return;
            }
            JSONObject extraArgs = null;
            try {
                extraArgs = new JSONObject();
                extraArgs.put("item_id", exposedItemIds);
                extraArgs.put("shop_id", exposeShopIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            utHelper.utExpose("Expose_ItemList", extraArgs);
        }
    }

    private void showTabFloatText(String text) {
        // The header float view may be absent, in which case nothing is shown.
        if (headerFloatView != null) {
            TextView tvTabFloat = headerFloatView.findViewById(R.id.tv_tab_float);
            tvTabFloat.setText(text);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a request is in flight, on the last page, or while the
        // default list is shown; a failed page steps pageNo back in onError.
        if (!isRequestIng && hasNextPage && !isShowDefault) {
            //正在请求，或者默认展示则不处理
            isRequestIng = true;
            // Example: pageNo 1 becomes 2 and the second page is requested; isRequestIng was set
            // first, so repeated scroll events send no duplicate.
            pageNo++;
            getGoods(sellerId, shopId, curCategoryId, curSortKey, pageNo, pageSize);
        }
    }


    /**
     * 品类选中或者排序选中
     *
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (getActivity() == null) {
            return;
        }
        RadioButton radioButton = (RadioButton) v;
        if (hasFocus) {
            //品类选中和排序选中
            radioButton.setChecked(true);
            // A repeat limit of -1 makes the marquee scroll indefinitely while the button is
            // focused.
            radioButton.setMarqueeRepeatLimit(-1);
            radioButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            View parentView = (View) radioButton.getParent();
            if (parentView.getId() == R.id.rg_category) {
                //点击分类
                curCheckCategoryBtn = radioButton;
                String tag = (String) radioButton.getTag();
                int categoryPosition = (int) radioButton.getTag(R.id.tvtaoshop_goods_category_position);
                // The category name is updated and the click reported before the unchanged-id
                // check, so refocusing the current category still reports.
                curCategoryName = radioButton.getText().toString();
                //品类打点
                utClickCategory(curCategoryName, categoryPosition + 1);
                if (TextUtils.equals(tag, curCategoryId)) {
                    return;
                }
                curCategoryId = tag;
            } else if (parentView.getId() == R.id.rg_sort) {
                curCheckSortBtn = radioButton;
                if (shopGoodsAdapter != null) {
                    shopGoodsAdapter.setLastSortBtn(radioButton);
                }
                String tag = (String) radioButton.getTag();
                utClickSort(tag);
                if (TextUtils.equals(tag, curSortKey)) {
                    return;
                }
                curSortKey = tag;
                // Unlike the category, the sort name only changes when the key changes.
                curSortKeyName = radioButton.getText().toString();
            }
            showTabFloatText("宝贝" + " / " + curCategoryName + " / " + curSortKeyName);
            long curTime = System.currentTimeMillis();
            // Example: a focus at 1000 ms schedules a request for 1500; a focus at 1300 is within
            // 500 ms, so that message is removed and a new one is set for 1800.
            if (curTime - lastFocusedTime < focusedDelayTime) {
                //说明在联系刷新的操作，做的数据移除操作
                if (delayHandler != null) {
                    delayHandler.removeMessages(REQUEST_GOODS);
                }
            }
            //不可继续加载
            recyclerView.setEnableLoadMore(false);
            hasNextPage = false;
            //切换条件后从第一页开始请求
            Map<String, String> requestParams = getRequestParams(sellerId, shopId, curCategoryId, curSortKey, 1, pageSize);
            if (shopGoodsAdapter != null) {
                // Clearing now means the adapter is empty when the response comes, so an empty
                // first page goes to the fallback view rather than being appended.
                shopGoodsAdapter.removeAllGoods();
            }
            //延时0.5秒加载
            if (delayHandler != null) {
                Message message = delayHandler.obtainMessage(REQUEST_GOODS, requestParams);
                delayHandler.sendMessageDelayed(message, focusedDelayTime);
            }
            lastFocusedTime = curTime;
        } else {
            // On losing focus the marquee gives way to middle truncation.
            radioButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
    }

    /**
     * 品类打点
     *
     * @param categoryName
     * @param p
     */
    private void utClickCategory(String categoryName, int p) {
        if (utHelper == null) {
            return;
        }
        JSONObject extraArgs = null;
        try {
            extraArgs = new JSONObject();
            extraArgs.put("shop_id", shopId);
            extraArgs.put("name", categoryName);
            extraArgs.put("P", String.valueOf(p));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utHelper.utClick("Button_Catergory", extraArgs);
    }

    /**
     * 排序打点
     *
     * @param sort
     */
    private void utClickSort(String sort) {
        if (utHelper == null) {
            return;
        }
        JSONObject extraArgs = null;
        try {
            extraArgs = new JSONObject();
            extraArgs.put("shop_id", shopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (sort) {
            case "":
                utHelper.utClick("Button_All", extraArgs);
                break;
            case "hotsell":
                utHelper.utClick("Button_Sale", extraArgs);
                break;
            case "oldstarts":
                utHelper.utClick("Button_New", extraArgs);
                break;
            case "bid":
                utHelper.utClick("Button_PriceDes", extraArgs);
                break;
            case "_bid":
                utHelper.utClick("Button_PriceAsc", extraArgs);
                break;
            case "ordercost":
                utHelper.utClick("Button_Collect", extraArgs);
                break;
            default:
                utHelper.utClick("Button_" + sort, extraArgs);
                break;
        }
    }

    /**
     * Static, holding the fragment only through a weak reference, so a pending delayed message
     * does not keep the fragment alive. It runs on the looper of the thread that created it in
     * init. msg.obj carries the request map built in onFocusChange.
     */
    static class DelayHandler extends Handler {
        private WeakReference<ShopGoodsFragment> shopGoodsFragmentWeakReference;

        public DelayHandler(WeakReference<ShopGoodsFragment> shopGoodsFragmentWeakReference) {
            this.shopGoodsFragmentWeakReference = shopGoodsFragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected the message is dropped.
            if (shopGoodsFragmentWeakReference.get() == null) {
                return;
            }
            ShopGoodsFragment shopGoodsFragment = shopGoodsFragmentWeakReference.get();
            Map<String, String> params = (Map<String, String>) msg.obj;
            // The page counter restarts with each new condition so load-more continues from page
            // 2.
            shopGoodsFragment.pageNo = 1;
            shopGoodsFragmentWeakReference.get().getGoods(params);
        }
    }
}
