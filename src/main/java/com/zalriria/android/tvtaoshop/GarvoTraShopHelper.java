/*
 * Builds and drives a TV shop page: the constructor inflates the layout and binds its views, the
 * host injects helpers through setters, then requestShopData fetches the shop's home page through
 * mtopRequestHelper and parses it with fastjson into a ShopMO. setShopData fills the header, turns
 * each known tab type into a fragment plus a focusable RadioButton in a ViewPager, and then
 * requests the query conditions, which are handed to every fragment before an optional target tab
 * or sort is opened. Tab buttons and the pager stay in step through focus: focusing a button
 * selects its page, and page selection updates currentTabIndex, which back handling and tab jumps
 * read. Helpers must be set before requestShopData, because every request is skipped while
 * mtopRequestHelper is null. The host forwards onResume, onBackPressed and onDestroy, and
 * onDestroy drops the activity and helpers so that later callbacks and requests do nothing.
 */
package com.zalriria.android.tvtaoshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvtaoshop.adapter.ShopPagerAdapter;
import com.zalriria.android.tvtaoshop.fragment.ShopBaseFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopDynamicFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopGoodsFragment;
import com.zalriria.android.tvtaoshop.fragment.ShopPreGoodsFragment;
import com.zalriria.android.tvtaoshop.helper.ComponentActionHandleHelper;
import com.zalriria.android.tvtaoshop.model.ShopConditionMO;
import com.zalriria.android.tvtaoshop.model.ShopInfoMO;
import com.zalriria.android.tvtaoshop.model.ShopMO;
import com.zalriria.android.tvtaoshop.model.ShopTabMO;
import com.zalriria.android.tvtaoshop.widget.ShopConstraintLayout;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ui3.widget.TipView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.OnTabChangeClickHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the focus and click listener for the nav frames, the follow button and
 * every tab button, and as the pager's page-change listener; each callback tells its sender apart
 * by comparing references or by checking for RadioButton.
 */
public class GarvoTraShopHelper implements View.OnFocusChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "GarvoTraShopHelper";
    /**
     * The three tab types this class can build; each is compared with ShopTabMO.getType(), both to
     * pick a fragment and to choose a tracking event name. Tabs of any other type are skipped.
     */
    private static final String TAB_TYPE_TANGRAM_PAGE = "tangram_page";
    private static final String TAB_TYPE_ALL_TYPE = "all_item";
    private static final String TAB_TYPE_PRE_SALE = "pre_sale";
    /**
     * Conditions endpoint called by getShopCondition once the tabs are built; its answer feeds the
     * category and sort lists of every fragment.
     */
    private static final String shopConditionApi = "mtop.taobao.garvotra.shop.getQueryCondition";
    private static final String shopConditionApiVersion = "1.0";
    /**
     * Static, so one value is shared by every instance and set process-wide through setAppkey.
     */
    private static String appkey;

    /**
     * Static switch shared by all instances; when true, init, the home-page answer and setShopData
     * record timestamps, and the gaps between them are logged.
     */
    public static boolean isDebug = false;

    private ShopFollowListener shopFollowListener;
    private UriHandleHelper uriHandleHelper;
    private UserManagerHelper userManagerHelper;
    private UTHelper utHelper;
    private MtopRequestHelper mtopRequestHelper;
    private ImageLoadV2Helper imageLoadHelper;
    /**
     * Replaced by setMtopRequestHelper, so a custom handler passed to setActionHandleHelper
     * survives only if it is set after the mtop helper.
     */
    private ActionHandleHelper actionHandleHelper;

    private Activity shopActivity;

    private ConstraintLayout shopView;
    //header
    private ConstraintLayout clHeader;
    /**
     * Handed to every fragment together with clHeader and clRootContainer, so the fragments can
     * change the header while their content scrolls.
     */
    private ConstraintLayout clHeaderFloat;
    //container
    private RadioGroup rgContainer;
    private ImageView imgShopBg;
    private FrameLayout flCoupon;
    private ImageView imgIconCoupon;
    private FrameLayout flCart;
    private ImageView imgIconCart;
    private FrameLayout flMine;
    private ImageView imgIconMine;
    private TipView tipViewCoupon;
    private TipView tipViewCart;
    private TipView tipViewMine;

    private RoundImageView imgShopLogo;
    private TextView tvShopName;
    private ImageView imgShopTag;
    private LinearLayout llShopRank;
    private TextView tvShopRankTip;
    private ImageView imgShopRank;
    private TextView tvShopFans;
    private LinearLayout llFollow;
    private ImageView imgIconFollow;
    private TextView tvMyFollow;

    private RoundImageView imgShopLogoFloat;
    private TextView tvShopNameFloat;
    //content
    private ViewPager vpContent;

    /**
     * Tab list from the server. A tab button's tag is its index here, which can differ from its
     * pager position when tabs of unknown types are skipped.
     */
    private List<ShopTabMO> shopTabs;
    private ShopPagerAdapter shopPagerAdapter;
    /**
     * Pager order; index i here and index i in radioButtons belong to the same tab, because both
     * lists are appended together in setShopTabs.
     */
    private List<ShopBaseFragment> fragments;
    private List<RadioButton> radioButtons;
    /**
     * The tab button that last gained focus; onBackPressed returns focus to it after the page
     * scrolls back to the top.
     */
    private RadioButton curTabRadioButton;
    private ShopConstraintLayout clRootContainer;
    private DecimalFormat numberDF = new DecimalFormat("#.0");
    private DecimalFormat numberDFNoPoint = new DecimalFormat("#");

    private int currentTabIndex = 0;//当前显示的页面索引
    private boolean isShopFollowed = false;//当前店铺是否已关注 true:已关注 false:关注
    /**
     * When false, the coupon, cart and mine frames are hidden and get no listeners, and
     * getCartCount sends no request.
     */
    private boolean isApk = true;
    /**
     * Set by requestShopData and then replaced by the header's sellerId or shopId when the server
     * sends a non-empty one, so follow requests use the server's ids.
     */
    private String sellerId;
    private String shopId;
    /**
     * Sent only inside the cart-count request's exParams, and only when it is non-empty.
     */
    private String garvotraExtra = "";
    // The tab type or sort to open once the shop's tabs and conditions are shown.
    private String target;

    /**
     * Timing marks filled only while isDebug is true; each logged figure is the gap between two of
     * them.
     */
    public long startOpenPageTime;
    public long endRequestTime;
    public long endDrawTabsTime;

    /**
     * The all-items and pre-sale fragments are kept so tab jumps can apply a sort to them
     * directly; each holds the last fragment of its type that setShopTabs built.
     */
    private ShopGoodsFragment shopGoodsFragment;
    private ShopPreGoodsFragment shopPreGoodsFragment;
    private int shopGoodsFragmentIndex;

    /**
     * Given to dynamic fragments and used to open the intent's target. It first looks for a tab
     * whose type equals the target and focuses its button; if none matches, the target is treated
     * as a sort for the all-items fragment. For example, target "pre_sale" focuses the pre-sale
     * button and clears the pre-sale sort, while target "price:asc" matches no tab type, so
     * showAppointSort("price:asc") runs on the goods fragment and its button is focused.
     */
    private OnTabChangeClickHelper onTabChangeClickHelper = new OnTabChangeClickHelper() {
        @Override
        public void onClickGoToTab(String target) {
            if (!TextUtils.isEmpty(target)) {
                boolean goToTab = false;
                if (shopTabs != null && radioButtons != null) {
                    for (int i = 0; i < radioButtons.size(); i++) {
                        // The tag is an index into shopTabs, not into radioButtons, so the
                        // matching tab is looked up through it.
                        ShopTabMO shopTabMO = shopTabs.get((int) radioButtons.get(i).getTag());
                        if (target.equals(shopTabMO.getType())) {//tab
                            if (radioButtons.get(i) != null) {
                                // currentTabIndex still points at the page shown before the
                                // switch, so it is that page that scrolls back to the top.
                                ShopBaseFragment shopBaseFragment = fragments.get(currentTabIndex);
                                if (shopPreGoodsFragment != null) {
                                    shopPreGoodsFragment.showAppointSort("");
                                }
                                shopBaseFragment.scrollToTop();
                                // Focusing the button calls onFocusChange, which checks it, tracks
                                // the click and moves the pager to this tab's page.
                                radioButtons.get(i).requestFocus();
                                goToTab = true;
                                break;
                            }
                        }
                    }
                }
                if (!goToTab) {
                    if (shopGoodsFragment != null && radioButtons != null) {
                        shopGoodsFragment.showAppointSort(target);
                        ShopBaseFragment shopBaseFragment = fragments.get(currentTabIndex);
                        shopBaseFragment.scrollToTop();
                        // shopGoodsFragmentIndex is the goods fragment's pager position, which
                        // equals its button's index in radioButtons.
                        radioButtons.get(shopGoodsFragmentIndex).requestFocus();
                    }

                }
            }
        }
    };

    /**
     * Inflated without a parent, so the host has to attach getShopView() itself; the start time is
     * taken before inflation so the logged figures include layout building.
     */
    private void init() {
        if (isDebug) {
            startOpenPageTime = System.currentTimeMillis();
        }
        shopView = (ConstraintLayout) LayoutInflater.from(shopActivity).inflate(R.layout.tvtaoshop_activity_layout_shop, null);
        initView(shopView);
    }

    public GarvoTraShopHelper(Activity activity) {
        this.shopActivity = activity;
        init();
    }

    /**
     * Also writes isApk into the static VenueProtocolConfig.ISAPK, which every user of that config
     * sees; the one-argument constructor keeps isApk true and leaves the config alone.
     */
    public GarvoTraShopHelper(Activity activity, boolean isApk) {
        this.shopActivity = activity;
        this.isApk = isApk;
        VenueProtocolConfig.ISAPK = isApk;
        init();
    }

    /**
     * Binds every view once. Only in APK mode do the coupon, cart and mine frames become visible
     * and get click and focus listeners; the follow button gets them in both modes.
     */
    private void initView(View view) {
        clRootContainer = view.findViewById(R.id.cl_root_container);
        clHeader = view.findViewById(R.id.cl_header);
        rgContainer = view.findViewById(R.id.rg_container);
        imgShopBg = view.findViewById(R.id.img_shop_bg);
        flCoupon = view.findViewById(R.id.fl_coupon);
        imgIconCoupon = view.findViewById(R.id.img_icon_coupon);
        flCart = view.findViewById(R.id.fl_cart);
        imgIconCart = view.findViewById(R.id.img_icon_cart);
        flMine = view.findViewById(R.id.fl_mine);
        imgIconMine = view.findViewById(R.id.img_icon_mine);
        tipViewCoupon = view.findViewById(R.id.tip_view_coupon);
        tipViewCart = view.findViewById(R.id.tip_view_cart);
        tipViewMine = view.findViewById(R.id.tip_view_mine);
        if (isApk) {
            flCoupon.setOnClickListener(this);
            flCart.setOnClickListener(this);
            flMine.setOnClickListener(this);
            flCoupon.setOnFocusChangeListener(this);
            flCart.setOnFocusChangeListener(this);
            flMine.setOnFocusChangeListener(this);
            flCoupon.setVisibility(View.VISIBLE);
            flCart.setVisibility(View.VISIBLE);
            flMine.setVisibility(View.VISIBLE);
        } else {
            flCoupon.setVisibility(View.GONE);
            flCart.setVisibility(View.GONE);
            flMine.setVisibility(View.GONE);
        }

        imgShopLogo = view.findViewById(R.id.img_shop_logo);
        tvShopName = view.findViewById(R.id.tv_shop_name);
        imgShopTag = view.findViewById(R.id.img_shop_tag);
        llShopRank = view.findViewById(R.id.ll_shop_rank);
        tvShopRankTip = view.findViewById(R.id.tv_shop_rank_tip);
        imgShopRank = view.findViewById(R.id.img_shop_rank);
        tvShopFans = view.findViewById(R.id.tv_shop_fans);
        llFollow = view.findViewById(R.id.ll_follow);
        imgIconFollow = view.findViewById(R.id.img_icon_follow);
        tvMyFollow = view.findViewById(R.id.tv_my_follow);
        llFollow.setOnClickListener(this);
        llFollow.setOnFocusChangeListener(this);

        clHeaderFloat = view.findViewById(R.id.cl_header_float);
        imgShopLogoFloat = view.findViewById(R.id.img_shop_logo_float);
        tvShopNameFloat = view.findViewById(R.id.tv_shop_name_float);
        vpContent = view.findViewById(R.id.vp_content);
        // Keeps up to two pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their fragments.
        vpContent.setOffscreenPageLimit(2);

        // Stays hidden until setShopData has filled it with the shop's info.
        clHeader.setVisibility(View.GONE);

        tipViewCoupon.setMajorText("红包卡券");
        tipViewCart.setMajorText("购物车");
        // onResume repeats this choice, so the label follows login changes once the user helper
        // has been set.
        if (userManagerHelper != null && userManagerHelper.isLogin()) {
            tipViewMine.setMajorText(userManagerHelper.getNickName());
        } else {
            tipViewMine.setMajorText("我的淘宝");
        }
    }

    public boolean isShopFollowed() {
        return isShopFollowed;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
    }

    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    /**
     * Wraps the same mtop helper in a new ComponentActionHandleHelper, replacing any action
     * handler set earlier.
     */
    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
        this.actionHandleHelper = new ComponentActionHandleHelper(mtopRequestHelper);
    }

    public void setShopFollowListener(ShopFollowListener shopFollowListener) {
        this.shopFollowListener = shopFollowListener;
    }

    public View getShopView() {
        return shopView;
    }

    /**
     * Shared by both logo views so one load fills the header logo and the floating logo together.
     * On success both get a white background behind the bitmap; on failure the colour is cleared
     * and the default logo drawable becomes the background.
     */
    private ImageLoadV2Helper.SimpleLoadListener shopLogoLoadListener = new ImageLoadV2Helper.SimpleLoadListener() {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            int color = Color.parseColor("#ffffff");
            imgShopLogo.setBackgroundColor(color);
            imgShopLogoFloat.setBackgroundColor(color);
            imgShopLogo.setImageBitmap(loadedImage);
            imgShopLogoFloat.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, Bitmap bitmap) {
            imgShopLogo.setBackgroundColor(0);
            imgShopLogoFloat.setBackgroundColor(0);
            imgShopLogo.setBackgroundResource(R.drawable.tvtaoshop_icon_default_logo);
            imgShopLogoFloat.setBackgroundResource(R.drawable.tvtaoshop_icon_default_logo);
        }
    };

    /**
     * The tag holds the tab's index in shopTabs, which names the tab in tracking. The pager
     * position is the button's place in radioButtons, since tabs of unknown types get neither.
     */
    private RadioButton getTabRadioButton(ShopTabMO shopTabMO, int index) {
        int margin12dp = getShopView().getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
        int margin20dp = getShopView().getResources().getDimensionPixelOffset(R.dimen.values_dp_20);
        // The text size is read as a pixel offset, which is why setTextSize below is given
        // COMPLEX_UNIT_PX.
        int textSize24sp = getShopView().getResources().getDimensionPixelOffset(R.dimen.values_sp_24);
        RadioButton tabRadioButton = new RadioButton(getShopView().getContext());
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getShopView().getResources().getDimensionPixelOffset(R.dimen.values_dp_40));
        lp.setMargins(0, 0, margin12dp, 0);
        tabRadioButton.setLayoutParams(lp);
        tabRadioButton.setBackgroundResource(R.drawable.tvtaoshop_header_btn_selector);
        tabRadioButton.setGravity(Gravity.CENTER);
        // A transparent drawable hides the radio circle, so only the selector background shows the
        // tab's state.
        tabRadioButton.setButtonDrawable(R.color.values_color_transparent);
        tabRadioButton.setPadding(margin20dp, 0, margin20dp, 0);
        tabRadioButton.setTextColor(getShopView().getResources().getColor(R.color.values_color_ffffff));
        tabRadioButton.setText(shopTabMO.getText());
        tabRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize24sp);
        tabRadioButton.setOnFocusChangeListener(this);
        tabRadioButton.setTag(index);
        return tabRadioButton;
    }

    /**
     * Focus, not clicking, selects a tab: a focused tab button is checked, tracked, remembered and
     * turns the pager to its position in radioButtons. With tabs [tangram_page, unknown,
     * all_item], the all-items button has tag 2 but pager position 1. Every view then goes on to
     * showNavigationStyle.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v != null && v instanceof RadioButton) {
                ((RadioButton) v).setChecked(true);//设置tab取消获取焦点时，保持选中
                int index = (int) v.getTag();
                utClickTab(index);
                curTabRadioButton = (RadioButton) v;
                // indexOf is used instead of the tag because skipped tabs leave gaps between
                // shopTabs indexes and pager positions.
                vpContent.setCurrentItem(radioButtons.indexOf(v));
            }
        }
        showNavigationStyle(v, hasFocus);
    }

    /**
     * Maps a shopTabs index to a tracking event: the three known types get fixed names, and any
     * other type becomes "Button_" plus the type, so type "x" gives "Button_x". Indexes past the
     * end of shopTabs send nothing.
     */
    private void utClickTab(int index) {
        if (shopTabs != null && index < shopTabs.size()) {
            ShopTabMO shopInfo = shopTabs.get(index);
            String shopType = shopInfo.getType();
            if (TextUtils.equals(shopType, TAB_TYPE_TANGRAM_PAGE)) {
                utClick("Button_Recommend", null);
            } else if (TextUtils.equals(shopType, TAB_TYPE_ALL_TYPE)) {
                utClick("Button_Item", null);
            } else if (TextUtils.equals(shopType, TAB_TYPE_PRE_SALE)) {
                utClick("Button_Presale", null);
            } else {
                utClick("Button_" + shopType, null);
            }
        }
    }

    /**
     * While a nav frame has focus its tip is shown with the focused icon, and both are reverted
     * when focus leaves; the follow button swaps only its icon. Views of any other kind are left
     * unchanged.
     */
    private void showNavigationStyle(View v, boolean hasFocus) {
        if (v == flCart) {
            if (hasFocus) {
                tipViewCart.setVisibility(View.VISIBLE);
                imgIconCart.setBackgroundResource(R.drawable.tvtaoshop_icon_cart_focused);
            } else {
                imgIconCart.setBackgroundResource(R.drawable.tvtaoshop_icon_cart_unfocus);
                tipViewCart.setVisibility(View.GONE);
            }
        } else if (v == flCoupon) {
            if (hasFocus) {
                tipViewCoupon.setVisibility(View.VISIBLE);
                imgIconCoupon.setBackgroundResource(R.drawable.tvtaoshop_icon_coupon_focused);
            } else {
                imgIconCoupon.setBackgroundResource(R.drawable.tvtaoshop_icon_coupon_unfocus);
                tipViewCoupon.setVisibility(View.GONE);
            }

        } else if (v == flMine) {
            if (hasFocus) {
                tipViewMine.setVisibility(View.VISIBLE);
                imgIconMine.setBackgroundResource(R.drawable.tvtaoshop_icon_mine_focused);

            } else {
                imgIconMine.setBackgroundResource(R.drawable.tvtaoshop_icon_mine_unfocus);
                tipViewMine.setVisibility(View.GONE);
            }
        } else if (v == llFollow) {
            if (hasFocus) {
                imgIconFollow.setBackgroundResource(R.drawable.tvtaoshop_icon_follow_focused);
            } else {
                imgIconFollow.setBackgroundResource(R.drawable.tvtaoshop_icon_follow_unfocus);
            }
        }
    }

    /**
     * Dispatches by reference to the four clickable views; tab buttons are not registered for
     * clicks, since they act on focus.
     */
    @Override
    public void onClick(View v) {
        if (v == llFollow) {
            operationFollow();
        } else if (v == flMine) {
            clickMine();
        } else if (v == flCoupon) {
            clickCoupon();
        } else if (v == flCart) {
            clickCart();
        }
    }

    /**
     * Tracks the click with its own spm value, then starts an intent that carries only a data URI
     * and pr_is_first, so the system resolves the target screen from the URI.
     */
    private void clickCart() {
        JSONObject params = new JSONObject();
        try {
            params.put("spm", "a2o0j.17689445.buttonbar.Cart");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utClick("Button_Cart", params);
        Intent intent = new Intent();
        intent.setData(Uri.parse("zalriria://home?module=cart"));
        intent.putExtra("pr_is_first", true);
        shopActivity.startActivity(intent);
    }

    /**
     * Same pattern as clickCart: tracking event and spm first, then an intent built from the
     * module URI.
     */
    private void clickMine() {
        JSONObject params = new JSONObject();
        try {
            params.put("spm", "a2o0j.17689445.buttonbar.MyTb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utClick("Button_MyTb", params);
        Intent intent = new Intent();
        intent.setData(Uri.parse("zalriria://home?module=mytaobao"));
        intent.putExtra("pr_is_first", true);
        shopActivity.startActivity(intent);
    }

    /**
     * Same pattern as clickCart, with the coupon module URI, which carries a page parameter.
     */
    private void clickCoupon() {
        JSONObject params = new JSONObject();
        try {
            params.put("spm", "a2o0j.17689445.buttonbar.Coupon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utClick("Button_Coupon", params);
        Intent intent = new Intent();
        intent.setData(Uri.parse("zalriria://home?module=common&page=https://tvos.taobao.com/wow/yunos/act/ka-quan-bao"));
        intent.putExtra("pr_is_first", true);
        shopActivity.startActivity(intent);
    }

    /**
     * Tracking is skipped entirely when no UTHelper has been set.
     */
    private void utClick(String name, JSONObject jsonObject) {
        if (utHelper != null) {
            utHelper.utClick(name, jsonObject);
        }
    }

    /**
     * 操作关注
     */
    private void operationFollow() {
        // With neither id known there is nothing to follow, so even the tracking event is skipped.
        if (TextUtils.isEmpty(sellerId) && TextUtils.isEmpty(shopId))
            return;
        utClick("Button_Attention", null);
        // isShopFollowed picks the action: a followed shop is unfollowed, any other is followed. A
        // null user helper counts as logged in; otherwise login runs first, and the action follows
        // only on login success, while login errors are ignored.
        if (isShopFollowed) {
            if (userManagerHelper == null || userManagerHelper.isLogin()) {
                cancelFollowShop();
            } else {
                userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        cancelFollowShop();
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
            }
        } else {//可能未登录
            if (userManagerHelper == null || userManagerHelper.isLogin()) {
                followShop();
            } else {
                userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        followShop();
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
            }
        }
    }

    /**
     * Sends sellerId as followedId, falling back to shopId when sellerId is empty. On success the
     * flag is cleared even if the page has closed, but the view and toast change only while the
     * activity is alive. Errors show the server's errMsg as a toast.
     */
    private void cancelFollowShop() {
        if (mtopRequestHelper != null) {
            String api = "mtop.taobao.weitao.follow.remove";
            String apiVersion = "3.2";
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(sellerId)) {
                params.put("followedId", sellerId);
            } else {
                params.put("followedId", shopId);
            }
            params.put("type", "1");
            params.put("originBiz", "zalriria");
            mtopRequestHelper.mtopRequest(api, apiVersion, params, new MtopRequestHelper.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String response) {
                    isShopFollowed = false;
                    if (shopActivity != null && !shopActivity.isFinishing()) {
                        imgIconFollow.setVisibility(View.VISIBLE);
                        tvMyFollow.setText("关注");
                        UI3Toast.makeToast(shopActivity, "已取消关注").show();
                    }

                }

                @Override
                public boolean onError(int code, String errCode, String errMsg) {
                    if (shopActivity != null && !shopActivity.isFinishing()) {
                        Toast.makeText(shopActivity, errMsg, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });

        }
    }

    /**
     * Sends sellerId only. On success the flag is set and the listener is told before the activity
     * check, so the listener hears of the follow even if the page is closing.
     */
    private void followShop() {
        if (mtopRequestHelper != null) {
            String api = "mtop.taobao.garvotra.hermes.follow.autoFollowShop";
            String apiVersion = "1.0";
            Map<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("useFilter", "false");
            params.put("sourcePage", "tvtaoshop");
            mtopRequestHelper.mtopRequest(api, apiVersion, params, new MtopRequestHelper.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String response) {
                    isShopFollowed = true;
                    if (shopFollowListener != null) {
                        shopFollowListener.shopFollowSuccess();
                    }
                    if (shopActivity != null && !shopActivity.isFinishing()) {
                        imgIconFollow.setVisibility(View.GONE);
                        tvMyFollow.setText("已关注");
                        UI3Toast.makeToast(shopActivity, "关注成功").show();
                    }

                }

                @Override
                public boolean onError(int code, String errCode, String errMsg) {
                    if (shopActivity != null && !shopActivity.isFinishing()) {
                        Toast.makeText(shopActivity, errMsg, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 请求店铺数据
     *
     * @param sellerId
     * @param shopId
     */
    public void requestShopData(String sellerId, String shopId) {
        // The ids are stored before the request so that follow actions and the conditions request
        // can use them, even if the home page answer never comes.
        this.sellerId = sellerId;
        this.shopId = shopId;

        if (mtopRequestHelper != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("shopId", shopId);
            // Drives the loading chain: the answer is parsed into ShopMO, setShopData builds the
            // header and tabs and starts the conditions request, and the cart count is fetched
            // after that.
            mtopRequestHelper.mtopRequest("mtop.taobao.garvotra.shop.getHomePage", "1.0", params, true, false, new MtopRequestHelper.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String response) {
                    // A page closed before the answer came (onDestroy dropped the activity) is not
                    // built.
                    if (shopActivity == null) {
                        return;
                    }
                    if (isDebug) {
                        endRequestTime = System.currentTimeMillis();
                        Log.i(TAG, "request shopInfo done time : " + (endRequestTime - startOpenPageTime));
                    }
                    ShopMO shopMO = com.alibaba.fastjson.JSONObject.parseObject(response, ShopMO.class);
                    setShopData(shopMO);
                    getCartCount();
                }

                @Override
                public boolean onError(int code, String errCode, String errMsg) {
                    return false;
                }
            });
        }
    }

    /**
     * 设置店铺数据
     *
     * @param shopMO
     */
    public void setShopData(ShopMO shopMO) {
        // A null ShopMO changes nothing. It is public, so a host can pass a ShopMO it already has;
        // this also starts the conditions request. The header info runs first, so the tab
        // fragments are given the server's ids.
        if (shopMO != null) {
            setShopHeaderInfo(shopMO.getShopInfo());
            clHeader.setVisibility(View.VISIBLE);
            // focusIndex is an index into the server's tab list; setShopTabs converts it to a
            // pager position.
            int focusIndex = shopMO.getFocusTab();
            shopTabs = shopMO.getTabs();
            setShopTabs(shopTabs, focusIndex);
            if (isDebug) {
                endDrawTabsTime = System.currentTimeMillis();
                Log.i(TAG, "draw shop tabs done time : " + (endDrawTabsTime - endRequestTime));
            }
            getShopCondition();
        }
    }

    /**
     * Adjusts the answer before handing it out: a category with an empty id and a default sort
     * with an empty value are put in front, but only when the server's list is non-empty, and the
     * pre-sale sort list is always replaced by a fixed one. The same ShopConditionMO object goes
     * to every fragment, so a change made by one is seen by all.
     */
    private void getShopCondition() {
        if (mtopRequestHelper != null) {
            Map<String, String> params = new HashMap<>();
            params.put("sellerId", sellerId);
            params.put("shopId", shopId);
            mtopRequestHelper.mtopRequest(shopConditionApi, shopConditionApiVersion, params, new MtopRequestHelper.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String response) {
                    ShopConditionMO shopConditionMO = JSON.parseObject(response, ShopConditionMO.class);
                    if (shopConditionMO != null && shopConditionMO.getCategoryList() != null && shopConditionMO.getCategoryList().size() > 0) {
                        ShopConditionMO.CategoryListBean categoryListBean = new ShopConditionMO.CategoryListBean();
                        categoryListBean.setId("");
                        categoryListBean.setName("全部");
                        shopConditionMO.getCategoryList().add(0, categoryListBean);
                    }
                    if (shopConditionMO != null && shopConditionMO.getSortList() != null && shopConditionMO.getSortList().size() > 0) {
                        ShopConditionMO.SortListBean sortListBean = new ShopConditionMO.SortListBean();
                        sortListBean.setText("综合");
                        sortListBean.setValue("");
                        shopConditionMO.getSortList().add(0, sortListBean);
                    }
                    addPreSaleSort(shopConditionMO);
                    // If parsing gave null, each fragment is handed null.
                    if (fragments != null && fragments.size() > 0) {
                        for (ShopBaseFragment shopBaseFragment : fragments) {
                            shopBaseFragment.setShopConditionMO(shopConditionMO);
                        }
                    }
                    // The intent's target is opened once the goods headers are laid out.
                    if (!TextUtils.isEmpty(target)) {
                        // The target is cleared before posting so it opens only once, even if
                        // conditions are fetched again. If this request fails the target is never
                        // opened.
                        final String openTarget = target;
                        target = null;
                        shopView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onTabChangeClickHelper.onClickGoToTab(openTarget);
                            }
                        }, 100);
                    }
                }

                @Override
                public boolean onError(int code, String errCode, String errMsg) {
                    return true;
                }
            });
        }
    }

    /**
     * Builds five fixed sorts whose values are an empty default, "sales", "new", "price:asc" and
     * "price:des", replacing any pre-sale list the server sent.
     */
    private void addPreSaleSort(ShopConditionMO shopConditionMO) {
        if (shopConditionMO != null) {
            List<ShopConditionMO.SortListBean> preSaleSortList = new ArrayList<>();
            ShopConditionMO.SortListBean syntheticallyType = new ShopConditionMO.SortListBean();
            syntheticallyType.setText("综合");
            syntheticallyType.setValue("");
            preSaleSortList.add(syntheticallyType);

            ShopConditionMO.SortListBean salesType = new ShopConditionMO.SortListBean();
            salesType.setText("销量");
            salesType.setValue("sales");
            preSaleSortList.add(salesType);

            ShopConditionMO.SortListBean newType = new ShopConditionMO.SortListBean();
            newType.setText("新品");
            newType.setValue("new");
            preSaleSortList.add(newType);

            ShopConditionMO.SortListBean ascType = new ShopConditionMO.SortListBean();
            ascType.setText("价格低到高");
            ascType.setValue("price:asc");
            preSaleSortList.add(ascType);

            ShopConditionMO.SortListBean desType = new ShopConditionMO.SortListBean();
            desType.setText("价格高到低");
            desType.setValue("price:des");
            preSaleSortList.add(desType);
            shopConditionMO.setPreSaleSortList(preSaleSortList);
        }

    }

    /**
     * A null ShopInfoMO leaves the header as it was. Follow state and ids are copied first; images
     * load only when an image helper is set, while the name and fan count are set in all cases.
     */
    private void setShopHeaderInfo(ShopInfoMO shopInfoMO) {
        if (shopInfoMO != null) {
            isShopFollowed = shopInfoMO.isFollow();
            refreshFollowStyle(isShopFollowed);
            if (!TextUtils.isEmpty(shopInfoMO.getShopId())) {
                shopId = shopInfoMO.getShopId();
            }
            if (!TextUtils.isEmpty(shopInfoMO.getSellerId())) {
                sellerId = shopInfoMO.getSellerId();
            }
            tvShopName.setText(shopInfoMO.getShopName());
            tvShopNameFloat.setText(shopInfoMO.getShopName());
            if (imageLoadHelper != null) {
                // The rank row shows only when both its title and its image are present.
                if (TextUtils.isEmpty(shopInfoMO.getRankTitle()) || TextUtils.isEmpty(shopInfoMO.getRankImage())) {
                    llShopRank.setVisibility(View.GONE);
                } else {
                    llShopRank.setVisibility(View.VISIBLE);
                    tvShopRankTip.setText(shopInfoMO.getRankTitle());
                    imageLoadHelper.disPlayImage(shopInfoMO.getRankImage(), imgShopRank);
                }
                if (TextUtils.isEmpty(shopInfoMO.getBizLogo())) {
                    if (!TextUtils.isEmpty(shopInfoMO.getRankTitle()) || TextUtils.isEmpty(shopInfoMO.getRankImage())) {
                        imgShopTag.setVisibility(View.GONE);
                    } else {
                        imageLoadHelper.disPlayImage(shopInfoMO.getRankImage(), imgShopTag);
                    }
                } else {
                    // A non-empty biz logo always goes into the tag image.
                    imgShopTag.setVisibility(View.VISIBLE);
                    imageLoadHelper.disPlayImage(shopInfoMO.getBizLogo(), imgShopTag);
                }
                // Loads asynchronously; shopLogoLoadListener fills both logo views when the load
                // ends.
                imageLoadHelper.loadImage(shopInfoMO.getShopLogo(), shopLogoLoadListener);
                if (!TextUtils.isEmpty(shopInfoMO.getBgImage())) {
                    imgShopBg.setBackgroundDrawable(null);
                    // The old background is cleared first, and the view's current width and height
                    // are passed to the loader.
                    imageLoadHelper.disPlayImage(shopInfoMO.getBgImage(), imgShopBg.getWidth(), imgShopBg.getHeight(), imgShopBg);
                }
            }
            tvShopFans.setText("粉丝数" + NumberUtils.formatNumOneHundredThousand(shopInfoMO.getFansNum()));
        }
    }

    /**
     * 根据关注状态刷新界面
     *
     * @param isFollowed
     */
    public void refreshFollowStyle(boolean isFollowed) {
        // Changes only the views; isShopFollowed is left as it is, so callers must keep the flag
        // in step themselves.
        if (isFollowed) {
            imgIconFollow.setVisibility(View.GONE);
            tvMyFollow.setText("已关注");
        } else {
            imgIconFollow.setVisibility(View.VISIBLE);
            tvMyFollow.setText("关注");
        }
    }

    /**
     * 设置店铺tabs
     *
     * @param shopTabs
     * @param focusIndex
     */
    private void setShopTabs(List<ShopTabMO> shopTabs, int focusIndex) {
        // An empty or null tab list leaves the tabs untouched. For each known tab type it creates
        // the fragment, wires in the shared helpers, header views and ids, and adds a button whose
        // tag is the shopTabs index. Unknown types get neither, so shopTabs indexes and pager
        // positions can differ.
        if (shopTabs != null && shopTabs.size() != 0) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            // Old buttons are removed from the group before the new ones are added.
            rgContainer.removeAllViews();
            if (radioButtons == null) {
                radioButtons = new ArrayList<>();
            }
            for (int i = 0; i < shopTabs.size(); i++) {
                ShopBaseFragment fragment = null;
                ShopTabMO shopTabMO = shopTabs.get(i);
                String type = shopTabMO.getType();
                if (TAB_TYPE_TANGRAM_PAGE.equals(type)) {
                    // Dynamic tabs receive the tab-jump helper and their page's container JSON; if
                    // that JSON fails to parse, the fragment is still added, without data.
                    fragment = new ShopDynamicFragment();
                    try {
                        ((ShopDynamicFragment) fragment).setOnTabChangeClickListener(onTabChangeClickHelper);
                        ((ShopDynamicFragment) fragment).setDynamicData(new JSONArray(shopTabMO.getPage().getContainer()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (TAB_TYPE_ALL_TYPE.equals(type)) {
                    fragment = new ShopGoodsFragment();
                    shopGoodsFragment = (ShopGoodsFragment) fragment;
                    // The goods fragment loads its items through the API, version and parameters
                    // that the tab itself supplies.
                    shopGoodsFragment.setRequestApi(shopTabMO.getRequestApi());
                    shopGoodsFragment.setRequestApiVersion(shopTabMO.getRequestApiVersion());
                    shopGoodsFragment.setRequestParams(shopTabMO.getRequestParams());
                    // Saved so that onClickGoToTab can focus this tab's button when it applies a
                    // sort; the fragment goes to the pager at this position.
                    shopGoodsFragmentIndex = fragments.size();
                } else if (TAB_TYPE_PRE_SALE.equals(type)) {
                    fragment = new ShopPreGoodsFragment();
                    shopPreGoodsFragment = (ShopPreGoodsFragment) fragment;
                }
                if (fragment == null) continue;
                // Each added fragment shares this helper's injected helpers, so setters called
                // after setShopTabs do not reach fragments that already exist.
                fragment.setGarvoTraShopHelper(this);
                fragment.setHeaderView(clHeader, clHeaderFloat, clRootContainer);
                fragment.setTabName(shopTabMO.getText());
                fragment.setSellerId(sellerId);
                fragment.setShopId(shopId);
                fragment.setActionHandleHelper(actionHandleHelper);
                fragment.setImageLoadHelper(imageLoadHelper);
                fragment.setUriHandleHelper(uriHandleHelper);
                fragment.setUserManagerHelper(userManagerHelper);
                fragment.setUtHelper(utHelper);
                fragment.setMtopRequestHelper(mtopRequestHelper);
                fragment.setActionHandleHelper(actionHandleHelper);

                fragments.add(fragment);
                // i, the shopTabs index, becomes the tag, which utClickTab and onClickGoToTab use
                // to look the tab up.
                RadioButton radioButton = getTabRadioButton(shopTabMO, i);
                rgContainer.addView(radioButton);
                radioButtons.add(radioButton);
                // If focusIndex matches no added tab, currentTabIndex keeps its old value (0 at
                // first). It is the tab's pager position.
                if (i == focusIndex) {
                    currentTabIndex = fragments.size() - 1;
                }
            }
            // The adapter gets the activity's framework FragmentManager and the same list that the
            // focus and back logic index into.
            shopPagerAdapter = new ShopPagerAdapter(shopActivity.getFragmentManager(), fragments);
            vpContent.setAdapter(shopPagerAdapter);
            vpContent.addOnPageChangeListener(this);
            // The initial focus selects the starting page through onFocusChange; with no tab of a
            // known type there is none.
            if (!radioButtons.isEmpty()) {
                radioButtons.get(currentTabIndex).requestFocus();
            }
        }
    }

    public static String getAppkey() {
        return appkey;
    }

    public static void setAppkey(String appkey) {
        GarvoTraShopHelper.appkey = appkey;
    }


    public void setGarvotraExtra(String garvotraExtra) {
        this.garvotraExtra = garvotraExtra;
    }

    /**
     * Must be set before the conditions answer arrives; it is read and cleared there, and then
     * opened through onClickGoToTab after a 100 ms delay.
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Runs only when isApk is true, an MtopRequestHelper is set, and the user is logged in (a null
     * userManagerHelper counts as logged in). garvotraExtra is sent inside exParams only when it is
     * non-empty.
     */
    private void getCartCount() {
        if (isApk) {
            if (userManagerHelper == null || userManagerHelper.isLogin()) {
                if (mtopRequestHelper != null) {
                    String api = "mtop.trade.queryBag";
                    String apiVersion = "5.0";
                    Map<String, String> queryParams = new HashMap<>();
                    queryParams.put("isPage", "true");
                    queryParams.put("extStatus", "0");
                    com.alibaba.fastjson.JSONObject exParams = new com.alibaba.fastjson.JSONObject();
                    exParams.put("version", "1.1.1");
                    exParams.put("globalSell", "1");
                    if (!TextUtils.isEmpty(garvotraExtra)) {
                        exParams.put("garvotraExtra", garvotraExtra);
                    }
                    queryParams.put("exParams", exParams.toString());
                    mtopRequestHelper.mtopRequest(api, apiVersion, queryParams, new MtopRequestHelper.MtopRequestListener() {
                        @Override
                        public void onSuccess(int code, String response) {
                            String totalResults = "";
                            // Reads data.allItemv2_1.fields.value from the answer; if any level is
                            // missing the count stays empty, so the minor text becomes a single
                            // space. A value "3" shows as "3 " before the fixed major label.
                            com.alibaba.fastjson.JSONObject data = JSON.parseObject(response);
                            if (data != null) {
                                com.alibaba.fastjson.JSONObject dataInner = data.getJSONObject("data");
                                if (dataInner != null) {
                                    com.alibaba.fastjson.JSONObject allItem = dataInner.getJSONObject("allItemv2_1");
                                    if (allItem != null) {
                                        com.alibaba.fastjson.JSONObject fields = allItem.getJSONObject("fields");
                                        if (fields != null && fields.getString("value") != null) {
                                            totalResults = fields.getString("value");
                                        }
                                    }
                                }

                            }
                            tipViewCart.setMinorText(totalResults + " ");
                            tipViewCart.setMajorText("件心仪宝贝");
                        }

                        @Override
                        public boolean onError(int code, String errCode, String errMsg) {
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentTabIndex equal to the pager position, swipes included, so onBackPressed and
     * onClickGoToTab act on the visible page.
     */
    @Override
    public void onPageSelected(int position) {
        currentTabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 主界面中按了返回键
     *
     * @return
     */
    public boolean onBackPressed() {
        // currentTabIndex comes from pager positions, so it indexes fragments. When the current
        // fragment reports a scroll back to the top, focus goes back to its tab and the key is
        // consumed; otherwise false lets the host handle Back.
        if (fragments != null && !fragments.isEmpty()) {
            ShopBaseFragment curFragment = fragments.get(currentTabIndex);
            if (curFragment.isBackScrollToTop()) {
                if (curTabRadioButton != null) {
                    curTabRadioButton.requestFocus();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Meant to be called from the activity's onResume; it refreshes the cart count and the mine
     * label, which may have changed on the screens opened from the nav frames.
     */
    public void onResume() {
        getCartCount();
        if (userManagerHelper != null && userManagerHelper.isLogin()) {
            tipViewMine.setMajorText(userManagerHelper.getNickName());
        } else {
            tipViewMine.setMajorText("我的淘宝");
        }
    }

    public void onPause() {
    }

    /**
     * After this, each request method skips its call because mtopRequestHelper is null, and home
     * page, follow and unfollow answers that are still in flight skip their page and UI work
     * because shopActivity is null. The view references are kept.
     */
    public void onDestroy() {
        shopFollowListener = null;
        shopActivity = null;
        vpContent.removeOnPageChangeListener(this);
        actionHandleHelper = null;
        imageLoadHelper = null;
        userManagerHelper = null;
        uriHandleHelper = null;
        utHelper = null;
        mtopRequestHelper = null;
    }

    /**
     * Called only after a follow request succeeds; unfollowing does not notify it.
     */
    public interface ShopFollowListener {
        void shopFollowSuccess();
    }
}
