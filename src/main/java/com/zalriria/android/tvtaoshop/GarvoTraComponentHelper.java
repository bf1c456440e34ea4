/*
 * Builds a paged, scrollable page of cards from server data, inside an inflated layout that holds
 * a background image, a root container and a TvRecyclerViewB. Callers set the helpers, call
 * initComponent to build a TangramEngine and register those helpers, then call
 * requestComponentData. Each accepted response advances pageNo, applies the background image and
 * color, parses the container JSON into cards, appends them, and enables load-more only while
 * hasNextPage is true. The list's load-more callback repeats the request with the stored page id
 * and seller id, and isRequestIng keeps at most one request in flight. onDestroy tears down the
 * engine and the shared Tangram and VenueProtocol state, then drops the helper references.
 */
package com.zalriria.android.tvtaoshop;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.tvtaoshop.helper.ComponentActionHandleHelper;
import com.zalriria.android.tvtaoshop.model.ComponentMO;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GarvoTraComponentHelper implements TvRecyclerViewB.OnLoadMoreListener {

    private Activity activity;
    private ConstraintLayout componentView;
    private TvRecyclerViewB recyclerView;
    private TangramEngine containerEngine;
    private ActionHandleHelper actionHandleHelper;
    private ImageLoadV2Helper imageLoadHelper;
    private UserManagerHelper userManagerHelper;
    private UriHandleHelper uriHandleHelper;
    private UTHelper utHelper;
    private MtopRequestHelper mtopRequestHelper;
    private ImageView imgShopBg;
    private ConstraintLayout clRootContainer;
    private String pageId;
    private String sellerId;
    /**
     * Sent as "start" and bumped only after an accepted response, so the first call sends start=1
     * and the next sends start=2.
     */
    private int pageNo = 1;
    private int pageSize = 4;
    /**
     * Set before each request and cleared in both callbacks; while it is true, calls such as
     * repeated load-more triggers return without sending anything.
     */
    private boolean isRequestIng = false;
    private RecyclerView.OnScrollListener scrollListener;

    public GarvoTraComponentHelper(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        componentView = (ConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.tvtaoshop_component_layout ,null);
        initView(componentView);
    }

    private void initView(View view) {
        clRootContainer = view.findViewById(R.id.cl_root_container);
        recyclerView = view.findViewById(R.id.recycler_view);
        imgShopBg = view.findViewById(R.id.img_shop_bg);
    }

    public View getComponentView(){
        return componentView;
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper){
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper){
        this.imageLoadHelper = imageLoadHelper;
    }

    public void setUserManagerHelper(UserManagerHelper userManagerHelper){
        this.userManagerHelper = userManagerHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper){
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setUtHelper(UTHelper utHelper){
        this.utHelper = utHelper;
    }

    /**
     * Overwrites any helper passed to setActionHandleHelper with one wrapping this request helper,
     * so call this before initComponent for the wrapper to be registered.
     */
    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper){
        this.mtopRequestHelper = mtopRequestHelper;
        actionHandleHelper = new ComponentActionHandleHelper(mtopRequestHelper);
    }

    public void requestComponentData(String pageId, String sellerId){
        // The ids are stored only when the request actually goes out.
        if(mtopRequestHelper == null || isRequestIng){
            return;
        }

        // Kept so onLoadMore can repeat the request for the same page and seller.
        this.pageId = pageId;
        this.sellerId = sellerId;

        HashMap<String, String> params = new HashMap<>();
        params.put("sellerId", sellerId);
        params.put("pageId",pageId);
        // With the defaults, the first request asks for start=1 and count=4.
        params.put("start", String.valueOf(pageNo));
        params.put("count", String.valueOf(pageSize));

        isRequestIng = true;

        mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.shop.getCustomPage", "1.0", params, true, false, new MtopRequestHelper.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String responseStr) {
                // Cleared before parsing, so a failure below still lets later requests go out.
                isRequestIng = false;

                ComponentMO componentMO = JSONObject.parseObject(responseStr,ComponentMO.class);
                // No engine means initComponent has not run or onDestroy has, so the page is
                // dropped.
                if(componentMO != null && containerEngine != null){
                    // Dropped responses leave pageNo unchanged, so the next request asks for the
                    // same page again.
                    pageNo ++;
                    setPageInfo(componentMO);
                    try {
                        if(componentMO.getContainer() != null){
                            // Cards are appended after those already shown, so the list grows page
                            // by page instead of being replaced.
                            List<Card> list = containerEngine.parseData(new JSONArray(componentMO.getContainer()));

                            containerEngine.appendBatchWith(list);
                        }

                        // A JSONException skips this line, which leaves load-more in its previous
                        // state.
                        recyclerView.setEnableLoadMore(componentMO.isHasNextPage());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onError(int statusCode, String errorCode, String errorMsg) {
                // pageNo is untouched here, so a retry asks for the same page.
                isRequestIng = false;
                return false;
            }
        });
    }

    private void setPageInfo(ComponentMO componentMO){
        // The old background drawable is cleared only when a new image will be loaded.
        if(imageLoadHelper != null && !TextUtils.isEmpty(componentMO.getBgPic())){
            imgShopBg.setBackgroundDrawable(null);
            imageLoadHelper.disPlayImage(componentMO.getBgPic(),imgShopBg);
        }

        // Color.parseColor throws IllegalArgumentException on an unknown color string; catching it
        // leaves the old background in place and lets the cards still be appended.
        try{
            if(!TextUtils.isEmpty(componentMO.getBgColor())){
                int colorValue = Color.parseColor(componentMO.getBgColor());
                clRootContainer.setBackgroundColor(colorValue);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only helpers that are non-null at this moment are registered, so set all of them before
     * calling this.
     */
    public void initComponent(){
        TangramBuilder.init(activity, new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(@Nullable IMAGE view, String url) {
                // Reads the imageLoadHelper field each time an image loads, not when the setter
                // was created.
                imageLoadHelper.disPlayImage(url, view);
            }
        }, ImageView.class);
        TangramBuilder.InnerBuilder builder = TangramBuilder.newInnerBuilder(activity);

        // Cell types are registered on the builder before build, so the engine can parse those
        // types.
        VenueProtocol.getInstance().cellRegister(builder);

        containerEngine = builder.build();

        if(actionHandleHelper != null){
            containerEngine.register(ActionHandleHelper.class, actionHandleHelper);
        }
        if(imageLoadHelper != null){
            containerEngine.register(ImageLoadV2Helper.class,imageLoadHelper);
            // The same object is registered under both helper classes, so a cell that looks up
            // either class gets it.
            containerEngine.register(ImageLoadHelper.class,imageLoadHelper);
        }
        if(userManagerHelper != null){
            containerEngine.register(UserManagerHelper.class,userManagerHelper);
        }
        if(uriHandleHelper != null){
            containerEngine.register(UriHandleHelper.class,uriHandleHelper);
        }
        if(utHelper != null){
            containerEngine.register(UTHelper.class,utHelper);
        }
        if(mtopRequestHelper != null){
            containerEngine.register(MtopRequestHelper.class, mtopRequestHelper);
        }
        // Load-more events from the list come back to onLoadMore.
        recyclerView.setOnLoadMoreListener(this);
        containerEngine.bindView(recyclerView);

        // Held in a field so onDestroy can remove this exact listener instance.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pause image loading while scrolling, resume once idle
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (imageLoadHelper != null) {
                        imageLoadHelper.resumeRequests();
                    }

                } else {
                    if (imageLoadHelper != null) {
                        imageLoadHelper.pauseRequests();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Replaces the engine's whole data set, unlike the append path in the request callback; null
     * input is ignored.
     */
    private void setComponentData(JSONArray data) {
        if(data != null){
            containerEngine.setData(data);
        }
    }

    /**
     * findViewByPosition returns null until item 0 is laid out, and in that case no focus is
     * requested.
     */
    private Runnable requestFocusFirstItemRunnable = new Runnable() {
        @Override
        public void run() {
            if(recyclerView != null){
                View view = recyclerView.getLayoutManager().findViewByPosition(0);
                if(view != null && !view.isFocused()){
                    view.requestFocus();
                }
            }
        }
    };

    /**
     * Returns true when it handles the back press: if the first fully visible item is at position
     * 3, the list scrolls to 0, focus goes to the first item after 50 ms, and the press is
     * consumed. At position 0, or -1 when no item is fully visible, it returns false so the caller
     * handles back.
     */
    public boolean onBackPressed(){
        if(recyclerView != null){
            VirtualLayoutManager layoutManager = (VirtualLayoutManager)recyclerView.getLayoutManager();
            int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            if(firstPosition > 0){
                recyclerView.scrollToPosition(0);
                recyclerView.postDelayed(requestFocusFirstItemRunnable, 50);
                return true;
            }
        }
        return false;
    }

    /**
     * The engine is destroyed and set to null, so a response that arrives later fails the engine
     * check in onSuccess and is dropped.
     */
    public void onDestroy(){
        if(recyclerView != null){
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if(containerEngine != null){
            containerEngine.destroy();
            containerEngine = null;
        }
        TangramBuilder.destory();
        VenueProtocol.getInstance().destroy();

        activity = null;
        actionHandleHelper = null;
        imageLoadHelper = null;
        userManagerHelper = null;
        uriHandleHelper = null;
        utHelper = null;
        mtopRequestHelper = null;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Reuses the ids from the last request; pageNo has already moved past the pages shown.
        requestComponentData(pageId,sellerId);
    }
}
