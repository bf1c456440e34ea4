/*
 * Hosts a shop home page built by GarvoTraShopHelper and wires that helper and the task frameworks
 * to the app's own networking, Glide image loading, tracking, login and navigation. onCreate first
 * initialises TaskManagerSL with request, user and image delegates, then reads shop and mission
 * ids from the launching intent and starts two task displays. It then configures the helper and
 * asks it to load the shop. Follow and login callbacks finish shop-follow tasks and refresh the
 * follow button. Every outgoing startActivity passes through an override that can attach pending
 * task ids for the detail page.
 */
package com.yunos.tvtaobao.goodlist.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.UserInfoDelegate;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.game.dreamcity.core.task.TaskProcessor;
import com.zalriria.android.tvtaoshop.GarvoTraShopHelper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.TKUtils;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.aqm.ActGloballyUnique;
import com.yunos.tv.core.common.DeviceJudge;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.degrade.ImageShowDegradeManager;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.WeitaoFollowBean;
import com.yunos.tvtaobao.biz.ut.TvTaoUTUtils;
import com.yunos.tvtaobao.biz.util.APKUserInfoDelegate;
import com.yunos.tvtaobao.goodlist.request.CompleteDafuwengMissionRequest;
import com.yunos.tvtaobao.payment.logout.LogoutActivity;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows a single shop page; it listens for sync-login results (to finish a login the
 * shop view asked for) and for shop-follow success (to finish shop-follow tasks).
 */
@ActGloballyUnique
public class NewShopActivity extends BaseFragmentActivity
        implements LoginHelper.SyncLoginListener, GarvoTraShopHelper.ShopFollowListener {
    private static final String TAG = "NewShopActivity";
    private GarvoTraShopHelper garvoTraShopHelper;
    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay;
    /**
     * Tasks that TaskItemLogic.acceptTasks did not take for this page. They are only ever appended
     * to, and their ids are forwarded to detail-page intents in startActivity.
     */
    private List<ITaskItem> pendingTasks = new ArrayList<>();
    private String shopId;
    private String sellerId;
    private String shopType;
    private String shopFrom;
    private String target;
    /**
     * Filled asynchronously by taokeAnalysis and null until that callback runs, so
     * getPageProperties only reports it once the result has arrived.
     */
    private String safeId;

    /**
     * Optional ids from the intent; completeMission sends its request only when both are present.
     */
    private String activityId, missionId;
    /**
     * Read once in onCreate from the "isbackhome" extra, and decides in onBackPressed whether to
     * jump to the home URI or finish normally.
     */
    private boolean isBackHome;

    private com.garvotra.game.dreamcity.core.lego.task.TaskDisplay legoTaskDisplay;

    /**
     * Stored by doLogin and consumed once by onLogin, so each login request made by the shop view
     * is answered at most once.
     */
    private UserManagerHelper.ResultListener loginResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapter that lets the task framework issue requests through BusinessRequest. HTTP-style
        // code 200 maps to onRequestSuccess and every other code to onError with the same code and
        // message. A null callback is tolerated and the response is then dropped.
        RequestDelegateSL requestDelegateSL = new RequestDelegateSL() {
            @Override
            public void requestMtop(String api, String version, Map<String, String> params, final RequestCallback<String> requestCallback) {
                BusinessRequest.getBusinessRequest().requestCustom(api, version, params, false, new RequestListener<String>() {
                    @Override
                    public void onRequestDone(String response, int code, String message) {
                        if (code == 200) {
                            if (requestCallback != null) {
                                requestCallback.onRequestSuccess(response);
                            }
                        } else {
                            if (requestCallback != null) {
                                requestCallback.onError(code, message);
                            }
                        }
                    }
                });
            }
        };
        IImageLoader glideImageLoader = new IImageLoader() {
            @Override
            public void load(Context context, String imgUrl, boolean downSample, boolean cacheResult, final ImgLoadListener imgLoadListener) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    String imageUrl = imgUrl.startsWith("https") || imgUrl.startsWith("http") ? imgUrl : "https:" + imgUrl;
                    // A CustomTarget hands the decoded Bitmap to the listener instead of drawing
                    // it. A clear after success is deliberately not reported.
                    Glide.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (imgLoadListener != null) {
                                imgLoadListener.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (imgLoadListener != null) {
                                imgLoadListener.onFailed();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }
            }

            @Override
            public void loadInto(Context context, String imgUrl, boolean downSample, boolean cacheResult, ImageView imageView) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    String imageUrl = imgUrl.startsWith("https") || imgUrl.startsWith("http") ? imgUrl : "https:" + imgUrl;
                    Glide.with(context).asBitmap().load(imageUrl).into(imageView);
                }
            }
        };
        UserInfoDelegate userInfoDelegate = new APKUserInfoDelegate(this);
        TaskManagerSL tms = TaskManagerSL.newInstance();
        // Must run before the two task displays are created below, because it supplies the
        // request, user and image delegates they rely on.
        tms.initWithDelegates(userInfoDelegate, requestDelegateSL, glideImageLoader);

        GarvoTraShopHelper.isDebug = Config.isDebug();
        // The helper is built before setContentView because the activity's whole content view is
        // the helper's shop view.
        garvoTraShopHelper = new GarvoTraShopHelper(this, true);
        setContentView(garvoTraShopHelper.getShopView());
        Intent intent = getIntent();
        // All intent-driven setup, including task displays, helper wiring and the shop request,
        // happens only when a launching intent exists.
        if (intent != null) {
            shopType = intent.getStringExtra("type");
            sellerId = intent.getStringExtra("sellerId");
            shopId = intent.getStringExtra("shopId");
            target = intent.getStringExtra("target");
            // The older task display feeds accepted tasks through TaskItemLogic, which also fills
            // pendingTasks.
            taskDisplay = new com.garvotra.game.dreamcity.core.task.TaskDisplay();
            taskDisplay.init(this, new TaskItemLogic());
            taskDisplay.start();

            // The second task display uses MissionDataLogic and is resumed, paused and exited
            // alongside the first in the lifecycle methods.
            legoTaskDisplay = new TaskDisplay();
            legoTaskDisplay.init(this, new MissionDataLogic());
            legoTaskDisplay.start();

            shopFrom = intent.getStringExtra("shopFrom");
            // 大富翁活动id和任务id
            activityId = intent.getStringExtra("activityId");
            missionId = intent.getStringExtra("missionId");

            // Evaluated here, after the intent fields are read, and kept for onBackPressed.
            isBackHome = isBackHome();

            // Registers every helper delegate and finally requests the shop data. The follow
            // listener and the follow-free requests below do not depend on that response.
            initGarvotraShopHelper();
            garvoTraShopHelper.setShopFollowListener(this);
            completeMission();
            taokeAnalysis();
        }
    }

    /**
     * Requests a safe id for this seller and shop with the previous page's biz code and "shop".
     * The result only lands in safeId for later page properties and is not awaited.
     */
    private void taokeAnalysis() {
        TKUtils.getTaokeSafeId("", sellerId, shopId, getPreBizCode(), "shop", false, new TKUtils.TaokeSafeCallback() {
            @Override
            public void onTaokeSafeIdResult(String s) {
                safeId = s;
            }
        });
    }

    /**
     * 完成任务
     */
    private void completeMission() {
        // Skipped without an activity id, a mission id or a logged-in user. The response is
        // ignored, so a failure has no visible effect on this page.
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(missionId) || !User.isLogined()) {
            return;
        }
        BusinessRequest.getBusinessRequest().baseRequest(new CompleteDafuwengMissionRequest(activityId, missionId),
                new RequestListener<JSONObject>() {
                    @Override
                    public void onRequestDone(JSONObject jsonObject, int i, String s) {

                    }
                }, true);
    }

    //新版店铺首页
    private void initGarvotraShopHelper() {
        // Delegates are installed before requestShopData at the end of this method, so the helper
        // has its image, request, tracking, URI and user hooks when the data arrives.
        GarvoTraShopHelper.setAppkey(Config.getChannel());
        garvoTraShopHelper.setImageLoadHelper(new ImageLoadV2Helper() {
            @Override
            public void loadImage(String imageUrl, ImageLoadHelper.LoadListener loadListener) {
                // Both loadImage overloads without a size pass 0×0, which makes getOverRideSize
                // return null so Glide keeps its default target size.
                glideLoadImageConfig(imageUrl, 0, 0, loadListener);
            }

            @Override
            public void disPlayImage(String imageUrl, ImageView imageView) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    GlideManager.get().displayImage(NewShopActivity.this, imageUrl, imageView);
                }
            }

            @Override
            public void disPlayImage(String imageUrl, int width, int height, ImageView imageView) {
                boolean isDegrade = false;
                // Either degrade flag shrinks the requested size. The same check is repeated in
                // glideLoadImageConfig so that views and listener loads scale alike.
                if (ImageShowDegradeManager.getInstance().isImageLoaderDegrade() ||
                        ImageShowDegradeManager.getInstance().isImageDegrade()) {
                    isDegrade = true;
                }
                int[] overRideSize = getOverRideSize(width, height, isDegrade);
                if (overRideSize != null) {
                    GlideManager.get().displayImage(NewShopActivity.this, imageUrl, imageView, overRideSize, null);
                } else {
                    GlideManager.get().displayImage(NewShopActivity.this, imageUrl, imageView);
                }
            }

            @Override
            public void loadImage(String imageUrl, SimpleLoadListener loadListener) {
                glideLoadImageConfig(imageUrl, 0, 0, loadListener);
            }

            @Override
            public void loadImage(String imageUrl, int width, int height, SimpleLoadListener loadListener) {
                glideLoadImageConfig(imageUrl, width, height, loadListener);
            }

            @Override
            public void resumeRequests() {
                Glide.with(NewShopActivity.this).resumeRequests();
            }

            @Override
            public void pauseRequests() {
                Glide.with(NewShopActivity.this).pauseRequests();
            }
        });

        // Both overloads go through apkMtopRequest. The short form neither shows a loading dialog
        // nor requires a session.
        garvoTraShopHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String api, String version, Map<String, String> params, MtopRequestListener listener) {
                apkMtopRequest(api, version, params, false, false, listener);
            }

            @Override
            public void mtopRequest(String api, String version, Map<String, String> params, boolean loading, boolean needLogin, MtopRequestListener listener) {
                apkMtopRequest(api, version, params, loading, needLogin, listener);
            }
        });

        garvoTraShopHelper.setUtHelper(new UTHelper() {
            @Override
            public void utClick(String key, JSONObject jsonObject) {
                // The two-argument form forwards with a null page name, which lands in the generic
                // branch unless the key is a coupon button.
                utClick(null, key, jsonObject);
            }

            @Override
            public void utClick(String currentPage, String key, JSONObject jsonObject) {
                try {
                    // A null map from the JSON conversion is replaced by an empty one, so a hit is
                    // still sent without properties. A JSONException skips the hit and only prints
                    // the trace.
                    Map<String, String> params = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }
                    //店铺码动态埋点
                    if (!TextUtils.isEmpty(key) && key.contains("Button_Module_Coupon")) {
                        // Coupon-button clicks go through TKUtils with the seller and shop ids the
                        // helper currently holds (not the intent fields) and biz code "shop".
                        // Every other key uses the generic click hit.
                        TKUtils.utControlHit(getFullPageName(), key, params, "", garvoTraShopHelper.getSellerId(), garvoTraShopHelper.getShopId(), getBizCode(), "shop", false);
                    } else {
                        com.yunos.tv.core.util.Utils.utControlHit(key, com.yunos.tv.core.util.Utils.getProperties(params));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String currentPage, String key, JSONObject jsonObject) {
                try {
                    Map<String, String> params = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }
                    com.yunos.tv.core.util.Utils.utCustomHit(currentPage, key, com.yunos.tv.core.util.Utils.getProperties(params));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String key, JSONObject jsonObject) {
                // Without an explicit page the exposure is attributed to this activity's page
                // name, "Page_Shop".
                utExpose(getFullPageName(), key, jsonObject);
            }

            @Override
            public void utExpose(String currentPage, String key, JSONObject jsonObject) {
                try {
                    Map<String, String> params = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }
                    com.yunos.tv.core.util.Utils.utExposeHit(currentPage, key, com.yunos.tv.core.util.Utils.getProperties(params));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String pageName, JSONObject jsonObject) {
                if (!TextUtils.isEmpty(pageName)) {
                    // The page name is passed both as the page and as its alias. A null or empty
                    // name records nothing, and the JSON payload is not used here.
                    com.yunos.tv.core.util.Utils.utPageAppear(pageName, pageName);
                }
            }

            @Override
            public void utExitPage(String pageName, JSONObject jsonObject) {
                try {
                    if (!TextUtils.isEmpty(pageName)) {
                        Map<String, String> utParams = VenueProtocolUtil.JSONtoMap(jsonObject);
                        if (utParams == null) {
                            utParams = new HashMap<String, String>();
                        }
                        // Properties are applied before the disappear call so that they are
                        // attached to the page visit being closed. An empty page name skips both
                        // steps.
                        com.yunos.tv.core.util.Utils.utUpdatePageProperties(pageName, utParams);
                        com.yunos.tv.core.util.Utils.utPageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String key, JSONObject jsonObject) {
                TvTaoUTUtils.tbdmReport(key, jsonObject);
            }

            @Override
            public void utClick(boolean isPage, String currentPage, String key, JSONObject jsonObject) {
                TvTaoUTUtils.utClickComponentForServer(isPage, currentPage, key, jsonObject);
            }

            @Override
            public void utExpose(boolean isPage, String currentPage, String key, JSONObject jsonObject) {
                TvTaoUTUtils.utExposeComponentForServer(isPage, currentPage, key, jsonObject);
            }

            @Override
            public void handleReportData(String Params, Context context, String requestType) {
                // Only the two request types compared here are dispatched, the first to the
                // exposure handler and the second to the click handler. Any other value is
                // ignored.
                if ("2201".equals(requestType)) {
                    TvTaoUTUtils.handleExpose(Params, context);
                }
                if ("2101".equals(requestType)) {
                    TvTaoUTUtils.handleClick(Params, context);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String controlName, Context context, String bizData) {
                return TvTaoUTUtils.collectParams(controlName, context, bizData);
            }
        });

        garvoTraShopHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                Intent view_to_msg_intent = new Intent();
                view_to_msg_intent.setData(Uri.parse(uri));
                startActivity(view_to_msg_intent);
                return true;
            }
        });

        // Pairs with the removeSyncLoginListener call in onDestroy, and lets onLogin answer a
        // login the shop view started through doLogin.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        garvoTraShopHelper.setUserManagerHelper(new UserManagerHelper() {
            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                // Avatar URL built from the current user id with a fixed 80×80 size.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String account, ResultListener resultListener) {
                setLoginActivityStartShowing();
                CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(NewShopActivity.this, false);
                loginResultListener = resultListener;
            }

            @Override
            public void doLogout(ResultListener resultListener) {
                // Only opens the logout screen; this method does not notify resultListener.
                Intent intent = new Intent(NewShopActivity.this, LogoutActivity.class);
                startActivity(intent);
            }
        });

        // Extra JSON for the helper, holding the channel as appKey and the TV options string with
        // its last character replaced by "1" (for example "0100" becomes "0101").
        JSONObject data = new JSONObject();
        try {
            data.put("appKey", Config.getChannel());
            String options = TvOptionsConfig.getTvOptions();
            options = options.substring(0, options.length() - 1);
            options = options + "1";
            data.put("tvOptions", options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        garvoTraShopHelper.setGarvotraExtra(data.toString());
        garvoTraShopHelper.setTarget(target);
        garvoTraShopHelper.requestShopData(sellerId, shopId);
    }

    /**
     * Shared loader for both listener kinds. The listener is tested against both interfaces, so a
     * listener implementing both is notified through each. A null or empty URL returns at once and
     * no callback fires.
     */
    private void glideLoadImageConfig(String imageUrl, int width, int height, Object listener) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageLoadHelper.LoadListener loadListener = null;
        ImageLoadV2Helper.SimpleLoadListener simpleLoadListener = null;
        if (listener instanceof ImageLoadHelper.LoadListener) {
            loadListener = (ImageLoadHelper.LoadListener) listener;
        }
        if (listener instanceof ImageLoadV2Helper.SimpleLoadListener) {
            simpleLoadListener = (ImageLoadV2Helper.SimpleLoadListener) listener;
        }

        boolean isDegrade = false;
        if (ImageShowDegradeManager.getInstance().isImageLoaderDegrade() ||
                ImageShowDegradeManager.getInstance().isImageDegrade()) {
            isDegrade = true;
        }
        // A null result means no explicit size, so the plain CustomTarget branch below lets Glide
        // choose the size.
        int[] overRideSize = getOverRideSize(width, height, isDegrade);
        final ImageLoadHelper.LoadListener finalLoadListener = loadListener;
        final ImageLoadV2Helper.SimpleLoadListener finalSimpleLoadListener = simpleLoadListener;
        CustomTarget<Bitmap> customTarget;
        if (overRideSize != null) {
            // Fixed-size target that asks Glide to decode at the computed override dimensions.
            customTarget = new CustomTarget<Bitmap>(overRideSize[0], overRideSize[1]) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (finalLoadListener != null) {
                        finalLoadListener.onLoadingComplete(imageUrl, null, resource);
                    }
                    if (finalSimpleLoadListener != null) {
                        finalSimpleLoadListener.onLoadingComplete(imageUrl, null, resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // Failure is routed through onLoadCleared, so both a failed load and a cleared
                    // target reach the listeners as cancelled or failed with null details.
                    onLoadCleared(errorDrawable);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (finalLoadListener != null) {
                        finalLoadListener.onLoadingCancelled(imageUrl, null);
                    }
                    if (finalSimpleLoadListener != null) {
                        finalSimpleLoadListener.onLoadingFailed(imageUrl, null, null);
                    }
                }
            };
        } else {
            customTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (finalLoadListener != null) {
                        finalLoadListener.onLoadingComplete(imageUrl, null, resource);
                    }
                    if (finalSimpleLoadListener != null) {
                        finalSimpleLoadListener.onLoadingComplete(imageUrl, null, resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    onLoadCleared(errorDrawable);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (finalLoadListener != null) {
                        finalLoadListener.onLoadingCancelled(imageUrl, null);
                    }
                    if (finalSimpleLoadListener != null) {
                        finalSimpleLoadListener.onLoadingFailed(imageUrl, null, null);
                    }
                }
            };
        }
        GlideManager.get().loadImage(this, imageUrl, customTarget);
    }

    /**
     * Divisors used by getOverRideSize. With 1.7 a degraded 400×300 request becomes 235×176, and
     * with 1.3 a large 1000×500 request on medium or low memory becomes 769×384.
     */
    double degradeSizeRate = 1.7;
    double degradeHighSizeRate = 1.3;

    /**
     * Returns null unless both sides are positive. The degrade shrink applies only when both sides
     * are at least 80. Otherwise the large-image shrink applies when either side reaches 950 on
     * medium or low memory devices, and every other size is returned unchanged. Casts truncate
     * toward zero.
     */
    private int[] getOverRideSize(int width, int height, boolean isDegrade) {
        int[] size = null;
        if (width > 0 && height > 0) {
            size = new int[2];
            if (width >= 80 && height >= 80 && isDegrade) {
                size[0] = (int) (width / degradeSizeRate);
                size[1] = (int) (height / degradeSizeRate);
            } else if ((width >= 950 || height >= 950) &&
                    (DeviceJudge.isMemTypeMedium() || DeviceJudge.isMemTypeLow())) {
                size[0] = (int) (width / degradeHighSizeRate);
                size[1] = (int) (height / degradeHighSizeRate);
            } else {
                size[0] = width;
                size[1] = height;
            }
        }
        return size;
    }

    private void apkMtopRequest(final String api, String v, Map<String, String> dataMap,
                                final boolean loading, boolean needSession, final MtopRequestHelper.MtopRequestListener listener) {
        // The wait dialog is shown only when requested and is hidden again on both success and
        // error, so it never outlives the request.
        if (loading) {
            OnWaitProgressDialog(true);
        }
        BusinessRequest.getBusinessRequest().requestCustom(api, v, dataMap, needSession, new BizRequestListener2<String>(new WeakReference<>(NewShopActivity.this)) {

            @Override
            public boolean onError(int code, String errorCode, String msg) {
                if (loading) {
                    OnWaitProgressDialog(false);
                }
                // The shop listener's boolean is returned as-is, so it decides how the base error
                // handling proceeds.
                return listener.onError(code, errorCode, msg);
            }

            @Override
            public void onSuccess(String response) {
                if (loading) {
                    OnWaitProgressDialog(false);
                }
                // Success is always reported to the helper with code 200, whatever the transport
                // returned.
                listener.onSuccess(200, response);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }
        });
    }

    /**
     * "true" in any letter case enables back-to-home. A missing, empty or other value yields
     * false. The join URL is read only for logging.
     */
    private boolean isBackHome() {
        boolean isbackhome = false;
        String isBackHomeValue = IntentDataUtil.getString(getIntent(), "isbackhome", null);
        String isJoin = IntentDataUtil.getString(getIntent(), "mmJoinUrl", null);
        ZpLogger.i(TAG, "isBackHome isBackHomeValue  = " + isBackHomeValue + " ,isJoin= " + isJoin);
        if (!TextUtils.isEmpty(isBackHomeValue)) {
            isbackhome = isBackHomeValue.toLowerCase().equals("true");
        }
        ZpLogger.i(TAG, "isBackHome isbackhome = " + isbackhome);
        return isbackhome;
    }

    /**
     * 关注店铺成功
     */
    @Override
    public void shopFollowSuccess() {
        // Only the first accepted SHOP_FOLLOW task in each display is finished, and a null task
        // list is skipped.
        List<ITaskItem> tasks = taskDisplay.getAcceptedTasks();
        if (tasks != null) {
            for (ITaskItem taskItem : tasks) {
                if (taskItem.getType() == ITaskItem.TaskType.SHOP_FOLLOW) {
                    taskDisplay.manualFinishTask(taskItem);
                    break;
                }
            }
        }

        List<MissionData> legoTasks = legoTaskDisplay.getAcceptedTasks();
        if (legoTasks != null) {
            for (MissionData missionData : legoTasks) {
                if (missionData.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                    legoTaskDisplay.manualFinishTask(missionData);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matched by the pause calls in onPause, so both displays track visibility together.
        taskDisplay.resume();
        legoTaskDisplay.activityResume();

        if (garvoTraShopHelper != null) {
            garvoTraShopHelper.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        // The shop view gets first claim on back presses, for example to close its own overlays.
        if (garvoTraShopHelper != null) {
            handled = garvoTraShopHelper.onBackPressed();
        }
        if (!handled) {
            String HOME_URI = "zalriria://home?module=main&from_app=" + getAppName();
            // When launched with back-to-home, back opens the home URI with SINGLE_TOP and
            // CLEAR_TOP instead of finishing. That intent also passes through the overridden
            // startActivity.
            if (isBackHome) {
                Intent intent = new Intent();
                intent.putExtra("inheritflags", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse(HOME_URI));
                startActivity(intent);
                ZpLogger.i(TAG, "onBackPressed isBackHome  = " + isBackHome + "; homeUri = " + HOME_URI + "; intent = " + intent);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        taskDisplay.pause();
        legoTaskDisplay.activityPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first so that no login callback reaches this activity after teardown. The
        // null checks cover an activity created without an intent.
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        if (taskDisplay != null) {
            taskDisplay.exit();
        }
        if (legoTaskDisplay != null) {
            legoTaskDisplay.exit();
        }

        if (garvoTraShopHelper != null) {
            garvoTraShopHelper.onDestroy();
        }
    }

    @Override
    public void onLogin(boolean isSuccess) {
        // Ignores failures and logins not started through doLogin. The listener is cleared before
        // the follow refresh so a second callback cannot answer it again.
        if (isSuccess && loginResultListener != null) {
            loginResultListener.onSuccess();
            loginResultListener = null;
            // The follow state is re-queried only when the page shows the shop as unfollowed,
            // since logging in may reveal an existing follow.
            if (garvoTraShopHelper != null && !garvoTraShopHelper.isShopFollowed()) {
                getFollowStatus();
            }
        }
    }

    private void getFollowStatus() {
        //isFollow  true:关注 false取消关注
        if (TextUtils.isEmpty(sellerId)) {
            // Falls back to the seller id the helper loaded when the intent carried none, and
            // stores it back into the field.
            sellerId = garvoTraShopHelper.getSellerId();
        }
        BusinessRequest.getBusinessRequest().requestWeitaoFollow("1", this.sellerId, new RequestListener<WeitaoFollowBean>() {
            @Override
            public void onRequestDone(WeitaoFollowBean weitaoFollowBean, int i, String s) {
                // A null bean leaves the follow button unchanged.
                if (weitaoFollowBean != null) {
                    if (garvoTraShopHelper != null) {
                        garvoTraShopHelper.refreshFollowStyle(weitaoFollowBean.isFollow());
                    }
                }
            }
        });
    }

    @Override
    public String getFullPageName() {
        return "Page_Shop";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();

        // The ids are added only when non-empty, so a missing intent extra or a pending safe-id
        // callback simply omits that property.
        properties.put("spm-cnt", "a2o0j" + "." + "17689445");
        if (!TextUtils.isEmpty(shopId)) {
            properties.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            properties.put("seller_id", sellerId);
        }
        if (!TextUtils.isEmpty(safeId)) {
            properties.put("tksafeid", safeId);
        }
        return properties;
    }

    @Override
    public void startActivity(Intent intent) {
        // Runs for every launch from this activity. Pending task ids are appended only for
        // detail-page targets, as comma-terminated text: tasks "7" and "9" give "7,9,".
        boolean addTaskId = checkIntent(intent);
        if (addTaskId && !pendingTasks.isEmpty()) {
            StringBuilder taskIds = new StringBuilder();
            for (ITaskItem taskItem : pendingTasks) {
                taskIds.append(taskItem.taskId()).append(",");
            }
            intent.putExtra("xyc_taskId", taskIds.toString());
        }

        if (legoTaskDisplay != null) {
            // Every intent, not only detail-page ones, is offered to the second task display
            // before it is launched.
            legoTaskDisplay.processIntent(intent);
        }

        super.startActivity(intent);
    }

    /**
     * An explicit component counts only when it names the detail activity class. Otherwise a data
     * URI counts when its "module" query parameter is "detail", and an intent with neither is
     * rejected.
     */
    private boolean checkIntent(Intent intent) {
        if (intent.getComponent() != null) {
            return "com.yunos.tvtaobao.detailbundle.activity.NewDetailActivity".equals(intent.getComponent().getClassName());
        } else if (intent.getData() != null) {
            return "detail".equals(intent.getData().getQueryParameter("module"));
        } else {
            return false;
        }

    }

    @Override
    public String getBizCode() {
        return "shop";
    }

    @Override
    public String getPreBizCode() {
        return super.getPreBizCode();
    }

    /**
     * Task rules for the older framework: no extra start parameters, progress display placed 88 dp
     * from the top with no right margin.
     */
    class TaskItemLogic extends TaskProcessor {

        @Override
        public Map<String, String> getStartTaskParams(ITaskItem taskItem) {
            return null;
        }

        @Override
        public int topMarginForProgressDisplay() {
            return UtilsDistance.dp2px(NewShopActivity.this, 88);
        }

        @Override
        public int rightMarginForProgressDisplay() {
            return 0;
        }

        @Override
        public List<ITaskItem> acceptTasks(List<ITaskItem> list) {
            if (list != null) {
                List<ITaskItem> acceptedTasks = new ArrayList<>();
                for (ITaskItem taskItem : list) {
                    // 只接收彩蛋、浏览店铺、关注店铺任务，其余任务留给详情页
                    if (taskItem.getType() != ITaskItem.TaskType.EASTER_EGG &&
                            taskItem.getType() != ITaskItem.TaskType.SHOP_VISIT &&
                            taskItem.getType() != ITaskItem.TaskType.SHOP_FOLLOW) {
                        pendingTasks.add(taskItem);
                        continue;
                    }
                    if (taskItem.getType() == ITaskItem.TaskType.SHOP_FOLLOW || taskItem.getType() == ITaskItem.TaskType.SHOP_VISIT) {
                        if (shopId != null && !shopId.equals(taskItem.getSceneValue())) {
                            ZpLogger.d(TAG, "replace sceneValue:" + taskItem.getSceneValue() + " to " + shopId);
                            taskItem.setCustomSceneValue(shopId);
                        }
                    }
                    acceptedTasks.add(taskItem);
                }
                return acceptedTasks;
            }
            return null;
        }
    }

    /**
     * Task rules for the second framework, mirroring TaskItemLogic with a margin resolved through
     * Utils.resolve720PxSize instead of dp.
     */
    class MissionDataLogic extends com.garvotra.game.dreamcity.core.lego.task.TaskProcessor {

        @Override
        public Map<String, String> getStartTaskParams(MissionData missionData) {
            return null;
        }

        @Override
        public int topMarginForProgressDisplay() {
            return Utils.resolve720PxSize(NewShopActivity.this, 88);
        }

        @Override
        public int rightMarginForProgressDisplay() {
            return 0;
        }

        @Override
        public List<MissionData> acceptTasks(List<MissionData> list) {
            if (list != null) {
                List<MissionData> acceptedTasks = new ArrayList<>();
                for (MissionData missionData : list) {
                    // 只接收浏览店铺、关注店铺任务
                    if (missionData.getTaskType() != MissionData.TaskType.SHOP_VISIT &&
                            missionData.getTaskType() != MissionData.TaskType.SHOP_FOLLOW) {
                        continue;
                    }
                    if (missionData.getTaskType() == MissionData.TaskType.SHOP_FOLLOW ||
                            missionData.getTaskType() == MissionData.TaskType.SHOP_VISIT) {
                        if (shopId != null) {
                            missionData.setSceneValue(shopId);
                        }
                    }
                    acceptedTasks.add(missionData);
                }
                return acceptedTasks;
            }
            return null;
        }
    }
}
