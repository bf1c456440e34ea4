/*
 * Renders a JSON array of cards through a Tangram engine bound to the base class's RecyclerView.
 * onCreateView inflates the layout, attaches the base scroll listener, then builds the engine,
 * registers whichever helpers are already set, and loads any data already supplied. Data can be
 * given before the view exists through setDynamicData or pushed later through refreshDynamicData.
 * The tab-change helper is registered either when it is set or when the engine is built. onDestroy
 * destroys the engine, removes the layout listener and tears down the Tangram and VenueProtocol
 * instances.
 */
package com.zalriria.android.tvtaoshop.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvtaoshop.R;
import com.zalriria.android.tvtaoshop.GarvoTraShopHelper;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.OnTabChangeClickHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;

import java.util.List;

import org.json.JSONArray;

public class ShopDynamicFragment extends ShopBaseFragment {
    private TangramEngine containerEngine;
    private JSONArray dynamicData;
    private OnTabChangeClickHelper onTabChangeClickHelper;
    /**
     * Makes the debug timing log in onGlobalLayout fire once per fragment instance.
     */
    private boolean isFirstRecordDraw = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tvtaoshop_fragment_dynamic_layout, container, false);
        initView(view);
        init();
        return view;
    }

    private void init() {
        // Routes every image URL that Tangram cells load to imageLoadHelper, looked up at load
        // time rather than when this setter is created.
        TangramBuilder.init(getActivity(), new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(@Nullable IMAGE view, String url) {
                imageLoadHelper.disPlayImage(url, view);
            }
        }, ImageView.class);

        TangramBuilder.InnerBuilder builder = TangramBuilder.newInnerBuilder(getActivity());
        VenueProtocol.getInstance().cellRegister(builder);
        // A view created again for this fragment gets a new engine; the old one goes with its view.
        if(containerEngine != null){
            containerEngine.destroy();
        }
        // Helpers are registered only if they are non-null at this point; of the helpers set
        // afterwards, only the tab-change helper gets registered, through its own setter.
        containerEngine = builder.build();
        if(actionHandleHelper != null) {
            containerEngine.register(ActionHandleHelper.class, actionHandleHelper);
        }
        if(imageLoadHelper != null) {
            containerEngine.register(ImageLoadV2Helper.class, imageLoadHelper);
            // The same instance is registered under both helper types, so cells that request
            // either type receive it.
            containerEngine.register(ImageLoadHelper.class, imageLoadHelper);
        }
        if(userManagerHelper != null) {
            containerEngine.register(UserManagerHelper.class, userManagerHelper);
        }
        if(uriHandleHelper != null){
            containerEngine.register(UriHandleHelper.class, uriHandleHelper);
        }
        if(utHelper != null){
            containerEngine.register(UTHelper.class, utHelper);
        }
        if(mtopRequestHelper != null){
            containerEngine.register(MtopRequestHelper.class, mtopRequestHelper);
        }
        if(onTabChangeClickHelper != null){
            containerEngine.register(OnTabChangeClickHelper.class, onTabChangeClickHelper);
        }
        containerEngine.bindView(recyclerView);

        if(dynamicData != null) {
            containerEngine.setData(dynamicData);
            // The centre position is zero-based, hence the minus one; e.g. two leading title rows
            // give a size of 3 and a centre position of 2.
            recyclerView.setFirstCenterPosition(getFirstColumnSize() - 1);
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    // Counts leading "title_row" cards plus one; if every card is a title row, uses the first card's cell count; no card gives 0
    private int getFirstColumnSize(){
        int first_column_size = 0;
        if(containerEngine.getGroupBasicAdapter() != null
                && containerEngine.getGroupBasicAdapter().getGroups() != null
                && !containerEngine.getGroupBasicAdapter().getGroups().isEmpty()){
            List<Card> cards = containerEngine.getGroupBasicAdapter().getGroups();
            first_column_size = 1;
            // Example: cards [title_row, title_row, grid] count 1, then 2, then 3, and the third
            // card returns 3. A card with null or empty cells is skipped without counting.
            for (int i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                if(card != null && card.getCells() != null
                        && card.getCells().size() > 0){
                    BaseCell baseCell = (BaseCell) card.getCells().get(0);
                    if(!TextUtils.equals(baseCell.stringType, "title_row")){
                        return first_column_size;
                    }
                    first_column_size ++;
                }
            }
            // Reached only when no card's first cell was a non-title row; the count then becomes
            // the number of cells in the first card.
            first_column_size = cards.get(0).getCells().size();
        }
        return first_column_size;
    }



    public void setDynamicData(JSONArray dynamicData) {
        this.dynamicData = dynamicData;
    }

    /**
     * The array is stored even when there is no activity or engine, so the next onCreateView loads
     * it; a null array replaces the stored one but is not pushed to the engine.
     */
    public void refreshDynamicData(JSONArray dynamicItems) {
        this.dynamicData = dynamicItems;
        if(getActivity() != null) {
            if(containerEngine != null){
                if(dynamicItems != null) {
                    containerEngine.setData(dynamicItems);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(containerEngine != null){
            containerEngine.destroy();
        }
        // API 16 added removeOnGlobalLayoutListener; older versions only have the deprecated
        // removeGlobalOnLayoutListener name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }else{
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
        // Runs after this fragment's engine is destroyed, then clears the shared Tangram builder
        // and VenueProtocol state that init set up.
        TangramBuilder.destory();
        VenueProtocol.getInstance().destroy();
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =  new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // This logs only once, in debug builds, on the first global layout. It uses timestamps
            // that garvoTraShopHelper recorded when the tabs finished drawing and when the page was
            // opened.
            if(garvoTraShopHelper != null
                    && GarvoTraShopHelper.isDebug
                    && !isFirstRecordDraw) {
                isFirstRecordDraw = true;
                long time = System.currentTimeMillis();
                // Both values are milliseconds elapsed since the recorded tab-draw end and
                // page-open start.
                Log.i("GarvoTraShopHelper", "dynamic page draw done time : " + (time - garvoTraShopHelper.endDrawTabsTime));
                Log.i("GarvoTraShopHelper", "shop page draw done time : " + (time - garvoTraShopHelper.startOpenPageTime));
            }

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // headerFloatView must already be set when the fragment becomes visible, because this
            // runs without a null check.
            TextView tvTabFloat = headerFloatView.findViewById(R.id.tv_tab_float);
            tvTabFloat.setText(getTabName());
        }
    }

    /**
     * Registers at once if the engine exists; otherwise the stored helper is registered when init
     * builds the engine.
     */
    public void setOnTabChangeClickListener(OnTabChangeClickHelper onTabChangeClickListener) {
        this.onTabChangeClickHelper = onTabChangeClickListener;
        if(containerEngine != null){
            containerEngine.register(OnTabChangeClickHelper.class, onTabChangeClickListener);
        }
    }

}
