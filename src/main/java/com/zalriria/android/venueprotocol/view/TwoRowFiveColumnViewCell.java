/*
 * Renders a grid of goods cards inside a Tangram cell and fills it either from a list the cell
 * already holds or from a network request. On postBindView the cell's requestApi plus
 * requestParams form a data key. A non-empty list found under that key is drawn at once. Otherwise
 * placeholders are shown and requestDate fetches the data, parses it with the resolver chosen by
 * whether requestApi equals PRE_SALE_API, stores the list in the cell's extras and draws it. The
 * itemIds buffer is shared state: each show or success path rebuilds it from the goods it displays
 * before utExpose attaches it to the exposure event.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.OnTabChangeClickHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.shop.model.RebateBo;
import com.zalriria.android.venueprotocol.shop.model.ShopGoodsMO;
import com.zalriria.android.venueprotocol.shop.model.ShopPreGoodsMO;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.zalriria.android.venuewares.TwoRowFiveColumnView;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 两行五列容器布局
 */
public class TwoRowFiveColumnViewCell extends TwoRowFiveColumnView implements ITangramViewLifeCycle {

    /**
     * Suffix appended to the data key to store and read the response's hasNextPage flag in the
     * cell's extras; for example, key "a{}" stores its flag under "a{}hasNextPage".
     */
    private static final String KEY_HAS_NEXT_PAGE = "hasNextPage";
    public static final String TAG = "TwoRowFiveColumn";
    /**
     * Comma-separated ids of the goods being displayed, sent as item_id with the exposure event;
     * it belongs to the view, so it reflects whichever cell was bound or answered last.
     */
    private StringBuilder itemIds;
    /**
     * When requestApi equals this value, the pre-sale resolver and renderer are used and at most
     * preSaleShowMaxNum cards are filled; any other api takes the regular path.
     */
    private static final String PRE_SALE_API = "mtop.taobao.garvotra.tvtaosearchservice.getbyq2";
    /**
     * These four values, for the gradient colours, label and tips of the "more" card, are reloaded
     * from the cell params on each bind and read by showGoods and showPreSaleGoods.
     */
    private String endBgColor;
    private String startBgColor;
    private String buttonText;
    private String buttonTips;
    /**
     * Caps both the pre-sale cards shown and the ids reported; the pre-sale "more" card sits at
     * index preSaleShowMaxNum - 1, the fifth card.
     */
    private int preSaleShowMaxNum = 5;
    /**
     * The cell most recently passed to postBindView; request callbacks compare against it to
     * ignore answers for a cell this view no longer shows.
     */
    private BaseCell cell;
    public TwoRowFiveColumnViewCell(Context context) {
        super(context);
        // Created here because the show methods and utExpose use it before any request completes.
        itemIds = new StringBuilder();
    }

    @Override
    public void cellInited(final BaseCell baseCell) {
        // Full width and content height remain in effect only when the cell has no style.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (baseCell.style != null) {
            layoutParams.height = baseCell.style.height;
            layoutParams.width = baseCell.style.width;
            // The code reads index 0 as top, 1 as right, 2 as bottom and 3 as left, and reorders
            // them because setMargins and setPadding take left, top, right, bottom.
            layoutParams.setMargins(baseCell.style.margin[3], baseCell.style.margin[0], baseCell.style.margin[1], baseCell.style.margin[2]);
            setPadding(baseCell.style.padding[3], baseCell.style.padding[0], baseCell.style.padding[1], baseCell.style.padding[2]);
        }
        setLayoutParams(layoutParams);
    }

    @Override
    public void postBindView(final BaseCell baseCell) {
        // Stored before any early return, so callbacks from an earlier bind's request see a
        // different cell and drop their result; a null baseCell also clears it.
        this.cell = baseCell;
        if (baseCell != null) {
            final String exposureId = baseCell.optStringParam("exposureId");
            JSONObject sensorParams = baseCell.optJsonObjectParam("sensorParameter");

            MtopRequestHelper mtopRequestHelper = null;
            ImageLoadV2Helper imageLoadV2Helper = null;
            UTHelper utHelper = null;
            if (baseCell.serviceManager != null) {
                mtopRequestHelper = baseCell.serviceManager.getService(MtopRequestHelper.class);
                utHelper = baseCell.serviceManager.getService(UTHelper.class);
                imageLoadV2Helper = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
            }
            endBgColor = baseCell.optStringParam("endBgColor");
            startBgColor = baseCell.optStringParam("startBgColor");
            buttonText = baseCell.optStringParam("buttonText");
            buttonTips = baseCell.optStringParam("buttonTips");

            final String api = baseCell.optStringParam("requestApi");
            String requestParams = baseCell.optStringParam("requestParams");
            // The data key is shared with the request callback: the same api and params text give
            // the same key, so a list stored by an earlier response is found here. Example: api
            // "a" and params "{}" give "a{}".
            final String key = api + requestParams;
            // The two branches mirror each other: pre-sale data uses ShopPreGoodsMO and the
            // preSaleShowMaxNum cap, while other data uses ShopGoodsMO and maxNum.
            if (PRE_SALE_API.equals(api)) {
                List<ShopPreGoodsMO> preShopGoodsList = (List<ShopPreGoodsMO>) baseCell.optParam(key);
                // Only a non-empty list skips the network; a missing or empty one falls through to
                // a new request.
                if (preShopGoodsList != null && preShopGoodsList.size() > 0) {
                    // Placeholders and itemIds are set first, then the cards are filled, and the
                    // exposure is sent last so that it carries the ids.
                    showPreDefaultView(preShopGoodsList.size(), preShopGoodsList);
                    showPreSaleGoods(imageLoadV2Helper, baseCell, preShopGoodsList, key);
                    utExpose(baseCell);
                    return;
                } else {
                    // Without data, preSaleShowMaxNum placeholder cards stay up while the request
                    // runs, and itemIds is left empty.
                    showPreDefaultView(preSaleShowMaxNum, preShopGoodsList);
                }
            } else {
                List<ShopGoodsMO> shopGoodsList = (List<ShopGoodsMO>) baseCell.optParam(key);
                if (shopGoodsList != null && shopGoodsList.size() > 0) {
                    showDefaultView(shopGoodsList.size(), shopGoodsList);
                    showGoods(imageLoadV2Helper, baseCell, shopGoodsList, key);
                    utExpose(baseCell);
                    return;
                } else {
                    // Without data, each of the maxNum cards shows a placeholder until the
                    // response arrives.
                    showDefaultView(maxNum, shopGoodsList);
                }
            }
            // Exposure is reported from the request callbacks, on both success and error, so each
            // bind without cached data reports it once, after the itemIds are filled, unless the
            // view shows another cell by then.
            requestDate(baseCell, mtopRequestHelper, imageLoadV2Helper);

        }

    }

    /**
     * Sends the exposure only when a UTHelper is registered and exposureId is non-empty. item_id
     * is added only when sensorParams exists and itemIds is non-empty, so a bind with no goods
     * reports without ids.
     */
    private void utExpose(BaseCell baseCell) {
        String exposureId = baseCell.optStringParam("exposureId");
        JSONObject sensorParams = baseCell.optJsonObjectParam("sensorParameter");
        UTHelper utHelper = null;
        if (baseCell.serviceManager != null) {
            utHelper = baseCell.serviceManager.getService(UTHelper.class);
        }
        if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
            try {
                if (sensorParams != null) {
                    if (itemIds.length() > 0) {
                        sensorParams.put("item_id", itemIds.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called even when sensorParams is null.
            utHelper.utExpose(exposureId, sensorParams);
        }
    }

    /**
     * Shows placeholders on the first size cards and hides the rest of the maxNum cards. It also
     * rebuilds itemIds from up to preSaleShowMaxNum items of the list, the ones shown, so it must
     * run before utExpose.
     */
    private void showPreDefaultView(int size, List<ShopPreGoodsMO> preShopGoodsList) {
        removeItemIds();
        for (int i = 0; i < maxNum; i++) {
            if (preShopGoodsList != null) {
                if (preShopGoodsList.size() > 0) {
                    if (i < preShopGoodsList.size() && i < preSaleShowMaxNum) {
                        ShopPreGoodsMO preShopGoodsItem = preShopGoodsList.get(i);
                        appendItemIds(preShopGoodsItem.getItemId(), i);
                    }
                }

            }
            // essenceGoodsCardV2s must hold at least maxNum cards, because every index below
            // maxNum is read.
            EssenceGoodsCardV2 goodsCardV2 = essenceGoodsCardV2s.get(i);
            if (i < size) {
                goodsCardV2.setVisibility(View.VISIBLE);
                goodsCardV2.showPlaceholderView();
            } else {
                goodsCardV2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties the builder in place so that the same instance is reused across binds.
     */
    private void removeItemIds() {
        if (itemIds.length() > 0) {
            itemIds.delete(0, itemIds.length());
        }
    }

    /**
     * Regular counterpart of showPreDefaultView: it shows placeholders on the first showSize
     * cards, hides the rest, and rebuilds itemIds from the list's items up to maxNum with no
     * pre-sale cap.
     */
    private void showDefaultView(int showSize, List<ShopGoodsMO> shopGoodsList) {
        removeItemIds();
        for (int i = 0; i < maxNum; i++) {
            if (shopGoodsList != null) {
                if (shopGoodsList.size() > 0) {
                    if (i < shopGoodsList.size()) {
                        ShopGoodsMO shopGoodsItem = shopGoodsList.get(i);
                        appendItemIds(shopGoodsItem.getItemId(), i);
                    }
                }

            }
            EssenceGoodsCardV2 goodsCardV2 = essenceGoodsCardV2s.get(i);
            if (i < showSize) {
                goodsCardV2.setVisibility(View.VISIBLE);
                goodsCardV2.showPlaceholderView();
            } else {
                goodsCardV2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins ids with commas by index: every index above 0 gets a leading comma, so callers must
     * start at 0 and count up. Example: ids 11, 22, 33 at indexes 0, 1, 2 give "11,22,33".
     */
    private void appendItemIds(String itemId, int i) {
        if (i > 0) {
            itemIds.append(",");
        }
        itemIds.append(itemId);
    }

    /**
     * Sends the request for requestApi and requestApiVersion, with requestParams converted to a
     * map. If requestParams is not valid JSON or no MtopRequestHelper is registered, nothing is
     * sent and the cards keep their placeholders.
     */
    private void requestDate(final BaseCell baseCell, MtopRequestHelper mtopRequestHelper, final ImageLoadV2Helper imageLoadV2Helper) {
        final String api = baseCell.optStringParam("requestApi");
        String apiVersion = baseCell.optStringParam("requestApiVersion");
        final String requestParams = baseCell.optStringParam("requestParams");
        try {
            JSONObject requestParamsJson = new JSONObject(requestParams);
            if (mtopRequestHelper != null) {
                mtopRequestHelper.mtopRequest(api, apiVersion, VenueProtocolUtil.JSONtoMap(requestParamsJson), new MtopRequestHelper.MtopRequestListener() {
                    @Override
                    public void onSuccess(int code, String data) {
                        // An answer that comes after the view is rebound to another cell is
                        // dropped; that cell's own bind asked for its goods.
                        if (cell != baseCell) {
                            return;
                        }
                        // Built the same way as in postBindView, so the next bind finds the stored
                        // list.
                        String key = api + requestParams;
                        if (PRE_SALE_API.equals(api)) {
                            try {
                                List<ShopPreGoodsMO> preShopGoodsList = resolvePreSaleGoods(baseCell, key, data);

                                if (preShopGoodsList != null) {
                                    removeItemIds();
                                    int size;
                                    // Reported ids are capped at preSaleShowMaxNum: with 8 goods
                                    // and a cap of 5, size is 5 and the ids of items 0 to 4 are
                                    // joined.
                                    if (preSaleShowMaxNum > preShopGoodsList.size()) {
                                        size = preShopGoodsList.size();
                                    } else {
                                        size = preSaleShowMaxNum;
                                    }
                                    for (int i = 0; i < size; i++) {
                                        ShopPreGoodsMO preShopGoods = preShopGoodsList.get(i);

                                        appendItemIds(preShopGoods.getItemId(), i);
                                    }

                                    // Stored in extras under the data key so that a later bind
                                    // draws the list without a request.
                                    baseCell.extras.put(key, preShopGoodsList);
                                    showPreSaleGoods(imageLoadV2Helper, baseCell, preShopGoodsList, key);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                List<ShopGoodsMO> shopGoodsList = resolveGoods(baseCell, data, key);

                                if (shopGoodsList != null) {
                                    removeItemIds();
                                    int size;
                                    // The regular path caps ids at maxNum, the number of cards,
                                    // instead of preSaleShowMaxNum.
                                    if (maxNum > shopGoodsList.size()) {
                                        size = shopGoodsList.size();
                                    } else {
                                        size = maxNum;
                                    }
                                    for (int i = 0; i < size; i++) {
                                        ShopGoodsMO shopGoods = shopGoodsList.get(i);

                                        appendItemIds(shopGoods.getItemId(), i);
                                    }
                                    baseCell.extras.put(key, shopGoodsList);
                                    showGoods(imageLoadV2Helper, baseCell, shopGoodsList, key);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        final String exposureId = baseCell.optStringParam("exposureId");
                        JSONObject sensorParams = baseCell.optJsonObjectParam("sensorParameter");
                        // Runs after either branch, including a parse failure, so the bound cell
                        // gets one exposure per answer.
                        utExpose(baseCell);
                    }

                    @Override
                    public boolean onError(int code, String msg, String data) {
                        // A failed request still reports the exposure for the current cell, with
                        // whatever itemIds the placeholder step left.
                        if (cell == baseCell) {
                            utExpose(baseCell);
                        }
                        return true;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws regular goods: each of the maxNum cards is reset to a visible placeholder, cards with
     * an item are filled and switched to the real view or the "more" view, and cards past the end
     * of the list are hidden.
     */
    private void showGoods(final ImageLoadV2Helper imageLoadV2Helper, final BaseCell baseCell, List<ShopGoodsMO> shopGoodsList, String key) {
        if (shopGoodsList != null) {
            int size = shopGoodsList.size();
            for (int i = 0; i < maxNum; i++) {
                EssenceGoodsCardV2 goodsCardV2 = essenceGoodsCardV2s.get(i);
                goodsCardV2.setVisibility(View.VISIBLE);
                goodsCardV2.showPlaceholderView();
                if (i < size) {
                    final ShopGoodsMO shopGoodsMO = shopGoodsList.get(i);
                    goodsCardV2.getGoodName().setText(shopGoodsMO.getTitle());

                    // The rebate row shows only when the item has a cashback with a non-empty
                    // coupon; otherwise its text is cleared and it is made INVISIBLE, which keeps
                    // its space in the layout.
                    if (shopGoodsMO.getRebateBo() != null && !TextUtils.isEmpty(shopGoodsMO.getRebateBo().getCoupon())) {
                        goodsCardV2.getGoodRebate().setVisibility(VISIBLE);
                        goodsCardV2.getGoodRebate().setTxt("电视下单再返", shopGoodsMO.getRebateBo().getCouponFullMessage());

                    }else {
                        goodsCardV2.getGoodRebate().setTxt("","");
                        goodsCardV2.getGoodRebate().setVisibility(INVISIBLE);
                    }

                    goodsCardV2.setGoodsPrice(shopGoodsMO.getDisplayStrPrice());

                    goodsCardV2.getGoodsSale().setText("销量" + NumberUtils.formatNumTenThousand(shopGoodsMO.getTotalSold()));

                    if (imageLoadV2Helper != null) {
                        String imgUrl = shopGoodsMO.getPictureUrl();
                        if (!TextUtils.isEmpty(imgUrl)) {
                            // The suffix is added only to a non-empty URL, and no image loads when
                            // imageLoadV2Helper is missing.
                            imgUrl += "_300x300.jpg";
                            imageLoadV2Helper.disPlayImage(imgUrl, goodsCardV2.getGoodImg());
                        }

                        String tagPicUrl = shopGoodsMO.getTitleTag();
                        if (!TextUtils.isEmpty(tagPicUrl)) {
                            imageLoadV2Helper.disPlayImage(tagPicUrl, goodsCardV2.getTaobaoTag());
                        }
                    }
                    // Flag stored by resolveGoods under key + hasNextPage for this cell; it is
                    // false when absent.
                    boolean hasNextPage = baseCell.optBoolParam(key + KEY_HAS_NEXT_PAGE);
                    // The last card becomes the "more" card when buttonText is set and either the
                    // server reported another page or the list holds more than maxNum items.
                    // Example: if maxNum were 10, 12 goods turn index 9 into the ext view, while
                    // 10 goods with no next page show item 9.
                    if (i == maxNum - 1 && !TextUtils.isEmpty(buttonText) && (hasNextPage || size > maxNum)) {
                        goodsCardV2.showExtView(startBgColor, endBgColor, buttonTips, buttonText);
                        String requestParams = baseCell.optStringParam("requestParams");
                        try {
                            JSONObject requestParamsJson = new JSONObject(requestParams);
                            // The tab target is the sortKey of requestParams; if parsing fails,
                            // the ext view is still shown but no listener is set on it.
                            String target = requestParamsJson.optString("sortKey");
                            setExtOClickListener(baseCell, goodsCardV2, shopGoodsMO.getItemId(), target, i);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        goodsCardV2.showRealView();
                        setItemOnClickListener(baseCell, goodsCardV2, shopGoodsMO.getItemId(), i);
                    }
                } else {
                    goodsCardV2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The "more" card's click records its 1-based position P (index 4 reports 5) and item_id, then
     * asks OnTabChangeClickHelper to switch to target. Nothing runs when the cell has no
     * serviceManager, and no item page is opened.
     */
    private void setExtOClickListener(final BaseCell cell, EssenceGoodsCardV2 goodsCardV2, final String itemId, final String target, final int pos) {
        if (cell != null) {
            goodsCardV2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cell.serviceManager != null) {
                        String clickId = cell.optStringParam("clickId");
                        JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
                        if (sensorParams != null) {
                            try {
                                sensorParams.put("P", pos + 1);
                                sensorParams.put("item_id", itemId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
                        OnTabChangeClickHelper onTabChangeClickHelper = cell.serviceManager.getService(OnTabChangeClickHelper.class);
                        if (utHelper != null && !TextUtils.isEmpty(clickId)) {
                            utHelper.utClick(clickId, sensorParams);
                        }
                        if (onTabChangeClickHelper != null) {
                            onTabChangeClickHelper.onClickGoToTab(target);
                        }
                    }

                }
            });
        }
    }

    /**
     * Tracks the click when the cell and its services allow it, then always opens the item's
     * detail URI, so navigation happens even when tracking is skipped.
     */
    private void setItemOnClickListener(final BaseCell cell, EssenceGoodsCardV2 goodsCardV2, final String itemId, final int pos) {
        goodsCardV2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cell != null && cell.serviceManager != null) {
                    String clickId = cell.optStringParam("clickId");
                    JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
                    if (sensorParams != null) {
                        try {
                            sensorParams.put("P",pos+1);
                            sensorParams.put("item_id",itemId);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    UTHelper utHelper =  cell.serviceManager.getService(UTHelper.class);

                    if (utHelper != null && !TextUtils.isEmpty(clickId)) {
                        if(sensorParams!=null){
                            try {
                                sensorParams.put("item_id",itemId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        utHelper.utClick(clickId, sensorParams);
                    }
                }
                String clickUri = "";
                // VenueProtocolConfig.ISAPK picks between two URI schemes, and both carry itemId
                // as a query value.
                if(VenueProtocolConfig.ISAPK){
                    clickUri = "zalriria://home?module=detail&itemId=" + itemId;
                } else {
                    clickUri = "zalririaSDK://goodsDetail?id="+itemId;
                }
                // The URI is handed over together with this view and the bound cell.
                VenueProtocolUtil.handlerClick(getContext(), clickUri, null, TwoRowFiveColumnViewCell.this, cell);
            }
        });
    }

    /**
     * Parses the regular response. It stores hasNextPage (false when absent) in extras, then turns
     * each "list" entry with a non-empty "base" into a ShopGoodsMO through fastjson. Entries
     * without base are skipped, so the result can be shorter than the array; a missing "list"
     * throws JSONException.
     */
    private List<ShopGoodsMO> resolveGoods(BaseCell baseCell, String data, String key) throws JSONException {
        List<ShopGoodsMO> shopGoodsMOList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(data);
        boolean hasNextPage = jsonObject.optBoolean(KEY_HAS_NEXT_PAGE);
        baseCell.extras.put(key + KEY_HAS_NEXT_PAGE, hasNextPage);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJsonObject = jsonArray.getJSONObject(i);
            if (!TextUtils.isEmpty(itemJsonObject.optString("base"))) {
                ShopGoodsMO shopGoodsMo = JSON.parseObject(itemJsonObject.getString("base"), ShopGoodsMO.class);
                String rebateBoData = itemJsonObject.optString("cashback");
                // A non-empty cashback object becomes the item's RebateBo, which showGoods checks
                // for a coupon.
                if (!TextUtils.isEmpty(rebateBoData)) {
                    RebateBo rebateBo = JSON.parseObject(itemJsonObject.getString("cashback"), RebateBo.class);
                    shopGoodsMo.setRebateBo(rebateBo);
                }
                shopGoodsMOList.add(shopGoodsMo);
            }
        }
        return shopGoodsMOList;
    }

    /**
     * Pre-sale counterpart of showGoods: it fills at most preSaleShowMaxNum cards and hides every
     * card from newSize on, even when maxNum is larger. Example: 8 goods give newSize 5, so cards
     * 0 to 4 are filled and the rest are GONE.
     */
    private void showPreSaleGoods(final ImageLoadV2Helper imageLoadV2Helper, final BaseCell baseCell, List<ShopPreGoodsMO> shopGoodsList, String key) {
        if (shopGoodsList != null) {
            int size = shopGoodsList.size();
            int newSize;
            if (size > preSaleShowMaxNum) {
                newSize = preSaleShowMaxNum;
            } else {
                newSize = size;
            }
            for (int i = 0; i < maxNum; i++) {
                EssenceGoodsCardV2 goodsCardV2 = essenceGoodsCardV2s.get(i);
                goodsCardV2.setVisibility(View.VISIBLE);
                goodsCardV2.showPlaceholderView();
                if (i < newSize) {
                    final ShopPreGoodsMO shopGoodsMO = shopGoodsList.get(i);
                    goodsCardV2.getGoodName().setText(shopGoodsMO.getTitle());
                    // Here the rebate row depends on getCouponFullMessage, the same text it
                    // displays, rather than on the coupon.
                    if (shopGoodsMO.getRebateBo() != null && !TextUtils.isEmpty(shopGoodsMO.getRebateBo().getCouponFullMessage())) {
                        goodsCardV2.getGoodRebate().setVisibility(VISIBLE);
                        goodsCardV2.getGoodRebate().setTxt("电视下单再返", shopGoodsMO.getRebateBo().getCouponFullMessage());
                    }else {
                        goodsCardV2.getGoodRebate().setTxt("","");
                        goodsCardV2.getGoodRebate().setVisibility(INVISIBLE);
                    }

                    goodsCardV2.setGoodsPrice(shopGoodsMO.getPrice());

                    goodsCardV2.getGoodsSale().setText(NumberUtils.formatNumTenThousand(shopGoodsMO.getPaySold()) +"人付款");

                    if (imageLoadV2Helper != null) {
                        String imgUrl = shopGoodsMO.getImgUrl();
                        if (!TextUtils.isEmpty(imgUrl)) {
                            imageLoadV2Helper.disPlayImage(imgUrl, goodsCardV2.getGoodImg());
                        }

                        // The tag image is shown or hidden for each item only when a loader is
                        // available; without one, its visibility is left as it was.
                        String tagPicUrl = shopGoodsMO.getTagPicUrl();
                        if (!TextUtils.isEmpty(tagPicUrl)) {
                            goodsCardV2.getTaobaoTag().setVisibility(View.VISIBLE);
                            imageLoadV2Helper.disPlayImage(tagPicUrl, goodsCardV2.getTaobaoTag());
                        }else {
                            goodsCardV2.getTaobaoTag().setVisibility(View.GONE);
                        }
                    }
                    boolean preSaleHasNextPage = baseCell.optBoolParam(key + KEY_HAS_NEXT_PAGE);
                    // The "more" card sits at index preSaleShowMaxNum - 1, and its tab target
                    // comes from the cell's own target param, not from requestParams.
                    if (i == preSaleShowMaxNum - 1 && !TextUtils.isEmpty(buttonText) && (preSaleHasNextPage || size > preSaleShowMaxNum)) {
                        goodsCardV2.showExtView(startBgColor, endBgColor, buttonTips, buttonText);
                        String target = baseCell.optStringParam("target");
                        setExtOClickListener(baseCell, goodsCardV2, shopGoodsMO.getItemId(), target, i);
                    } else {
                        goodsCardV2.showRealView();
                        setItemOnClickListener(baseCell, goodsCardV2, shopGoodsMO.getItemId(), i);
                    }
                } else {
                    goodsCardV2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Parses the pre-sale response. It stores hasNextPage in extras, then builds one
     * ShopPreGoodsMO per element of searchAndTagItems. A missing or null array gives an empty
     * list, which a later postBindView treats as no data.
     */
    private List<ShopPreGoodsMO> resolvePreSaleGoods(BaseCell baseCell, String key, String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        boolean preSaleHasNextPage = obj.optBoolean(KEY_HAS_NEXT_PAGE);
        baseCell.extras.put(key + KEY_HAS_NEXT_PAGE, preSaleHasNextPage);
        List<ShopPreGoodsMO> shopGoodsMOList = new ArrayList<>();
        if (!obj.isNull("searchAndTagItems")) {
            JSONArray array = obj.getJSONArray("searchAndTagItems");
            for (int i = 0; i < array.length(); i++) {
                // An entry without garvoTraSearchItemDO still adds an empty ShopPreGoodsMO, so every
                // array element yields exactly one list entry.
                ShopPreGoodsMO shopGoodsMO = new ShopPreGoodsMO();
                JSONObject object = array.getJSONObject(i);
                if (!object.isNull("garvoTraSearchItemDO")) {
                    JSONObject jsonObject = object.getJSONObject("garvoTraSearchItemDO");
                    shopGoodsMO = ShopPreGoodsMO.resolveFromJson(jsonObject);
                }
                if (!object.isNull("itemTagDO")) {
                    JSONObject jsonObject = object.getJSONObject("itemTagDO");
                    // itemTagDO is converted to a RebateBo by serializing the org.json object to
                    // text and parsing it with fastjson.
                    RebateBo rebateBo = JSON.parseObject(jsonObject.toString(), RebateBo.class);
                    if (rebateBo != null) {
                        shopGoodsMO.setRebateBo(rebateBo);
                    }
                }
                shopGoodsMOList.add(shopGoodsMO);
            }
        }
        return shopGoodsMOList;
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Linear search over the maxNum cards. It returns the card's index, and 0 both for the first
     * card and for a view that is none of them.
     */
    public int getChildPosition(View view) {
        for (int i = 0; i < maxNum; i++) {
            EssenceGoodsCardV2 goodsCardV2 = essenceGoodsCardV2s.get(i);
            if (view == goodsCardV2) {
                return i;
            }
        }
        return 0;
    }

}
