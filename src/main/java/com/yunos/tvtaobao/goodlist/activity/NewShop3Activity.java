/*
 * Hosts a shop home page for a TV storefront, whose content and layout come from a helper object,
 * while this activity supplies the platform services that helper needs. onCreate first initializes
 * a shared task manager with login, network and image-loading delegates, then builds the helper
 * and takes its view. It then plugs in adapters for images, network calls, tracking, URI
 * navigation and account handling, and feeds in the shop identifiers from the launching intent.
 * Home page data is requested only after all of that wiring is done. Login results come back
 * through the sync-login listener callback, and back presses are offered to the helper first.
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
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.UserInfoDelegate;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.tvtaoshop.NewGarvoTraShopHelper;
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
import com.yunos.tv.core.aqm.ActGlobalCount;
import com.yunos.tv.core.common.DeviceJudge;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.degrade.ImageShowDegradeManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.ut.TvTaoUTUtils;
import com.yunos.tvtaobao.biz.util.APKUserInfoDelegate;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop home page Activity
 */
@ActGlobalCount(getCount = 4)
public class NewShop3Activity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener {

    private String activityId;
    private boolean isBackHome;
    private String shopFrom;
    private String missionId;
    /**
     * Holds the callback from the most recent doLogin until onLogin reports a success, at which
     * point it is called once and cleared.
     */
    private UserManagerHelper.ResultListener loginResultListener;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns a fixed false here.
     */
    protected boolean isTbs() {
        return false;
    }

    /**
     * Created in onCreate and then used by every adapter, callback and lifecycle method below, so
     * it must exist before any of them runs.
     */
    private NewGarvoTraShopHelper garvoTraSuperLegoHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Network delegate for the task manager: it sends the call without requiring login, treats
        // only result code 200 as success and passes any other code and message to onError.
        RequestDelegateSL requestDelegateSL = new RequestDelegateSL() {
            @Override
            public void requestMtop(String api, String ver, Map<String, String> params, final RequestCallback<String> rc) {
                BusinessRequest.getBusinessRequest().requestCustom(api, ver, params, false, new RequestListener<String>() {
                    @Override
                    public void onRequestDone(String data, int code, String msg) {
                        if (code == 200) {
                            if (rc != null)
                                rc.onRequestSuccess(data);
                        } else {
                            if (rc != null)
                                rc.onError(code, msg);
                        }
                    }
                });
            }
        };
        //图片加载
        IImageLoader imageLoader = new IImageLoader() {
            @Override
            public void load(Context context, String url, boolean isLoadGif, boolean isAutoPlayAnimate, final ImgLoadListener imgLoadListener) {
                // An empty or null url is skipped without calling the listener, so callers get
                // neither onSuccess nor onFailed for it.
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("https") && !url.startsWith("http")) {
                        url = "https:" + url;
                    }
                    Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (imgLoadListener != null)
                                imgLoadListener.onSuccess(resource);
                        }

                        // A load error is reported; Glide clearing the target is not a failure.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (imgLoadListener != null)
                                imgLoadListener.onFailed();
                        }

                        // Left empty so that Glide releasing the target does not trigger a second
                        // callback.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }
            }

            @Override
            public void loadInto(Context context, String url, boolean isLoadGif, boolean isAutoPlay, ImageView imageView) {
                if (!TextUtils.isEmpty(url)) {
                    // Uses the same scheme rule as load: a url with no http or https prefix gets
                    // "https:" in front.
                    if (!url.startsWith("https") && !url.startsWith("http")) {
                        url = "https:" + url;
                    }
                    Glide.with(context).asBitmap().load(url).into(imageView);
                }
            }
        };
        //登录信息
        UserInfoDelegate apkuserInfoDelegate = new APKUserInfoDelegate(this);

        // 初始化
        TaskManagerSL taskManagerSL = TaskManagerSL.newInstance();
        // The task manager is initialized with its delegates before the shop helper is built, so
        // anything the helper asks of the task layer already has login, network and image support.
        taskManagerSL.initWithDelegates(
                apkuserInfoDelegate,
                requestDelegateSL,
                imageLoader);

        // The helper owns the whole view tree, so setContentView must come after it is
        // constructed.
        garvoTraSuperLegoHelper = new NewGarvoTraShopHelper(this);
        setContentView(garvoTraSuperLegoHelper.getSuperView());
        final Intent intent = getIntent();
        // Without a launching intent no adapters are installed and no data is requested, which
        // leaves the page as the helper's bare view.
        if (intent != null) {
            shopType = intent.getStringExtra("type");
            sellerId = intent.getStringExtra("sellerId");
            shopId = intent.getStringExtra("shopId");
            target = intent.getStringExtra("target");
            position = intent.getStringExtra("position");
            // Adapters are installed before the identifiers are set and before the home page
            // request, so the helper has network, image and tracking support when it starts
            // loading.
            initGarvotraShopHelper();
            // Needs sellerId and shopId to be read first, because those fields are passed into the
            // lookup.
            taokeAnalysis();
            garvoTraSuperLegoHelper.setSellerId(sellerId);
            garvoTraSuperLegoHelper.setShopId(shopId);
            garvoTraSuperLegoHelper.setAppkey(Config.getChannel());
            if (!TextUtils.isEmpty(position)) {
                // The tab index comes straight from the intent extra; parseInt expects a plain
                // decimal string such as "2".
                garvoTraSuperLegoHelper.setDefaultFocusTabIndex(Integer.parseInt(position));
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appKey", Config.getChannel());
                String tvOption = TvOptionsConfig.getTvOptions();
                // Replaces the last character of the options string with "1"; for example "0010"
                // becomes "0011". An empty string makes substring throw, which the catch absorbs,
                // so "tvOptions" is then left out of the object.
                jsonObject.put("tvOptions", tvOption.substring(0,tvOption.length()-1) + "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            garvoTraSuperLegoHelper.setGarvotraExtra(jsonObject.toString());
            garvoTraSuperLegoHelper.setTarget(target);
            // Runs last, once the seller, shop, app key, extra data and target are all set on the
            // helper.
            garvoTraSuperLegoHelper.getHomePageData();
        }
    }

    /**
     * Launch parameters read from the intent in onCreate; each one is null when its extra is
     * missing.
     */
    private String shopType;
    private String sellerId;
    private String shopId;
    private String target;
    private String position;

    /**
     * Looks up a safe id for this seller and shop with an empty first argument and the "shop"
     * type; the result arrives asynchronously and is stored on the helper only if the helper still
     * exists.
     */
    private void taokeAnalysis() {
        TKUtils.getTaokeSafeId("", sellerId, shopId, getPreBizCode(), "shop", false, new TKUtils.TaokeSafeCallback() {
            @Override
            public void onTaokeSafeIdResult(String safeId) {
                if (garvoTraSuperLegoHelper != null)
                    garvoTraSuperLegoHelper.setSafeId(safeId);
            }
        });
    }

    /**
     * Shared implementation of both MtopRequestHelper overloads: it optionally shows the wait
     * dialog and sends the call, with needLogin forwarded. It hides the dialog again on both
     * outcomes before forwarding to the listener. Success is always reported with code 200, and
     * onError returns whatever the listener returns.
     */
    private void apkMtopRequest(String api,
                                String ver,
                                Map<String, String> params,
                                final boolean showTip,
                                boolean needLogin,
                                final MtopRequestHelper.MtopRequestListener listener) {
        if (showTip) {
            OnWaitProgressDialog(true);
        }
        // The listener holds the activity only through a WeakReference, so a pending request does
        // not keep the activity reachable on its own.
        BusinessRequest.getBusinessRequest().requestCustom(api, ver, params, needLogin, new BizRequestListener2<String>(new WeakReference<Context>(this)) {
            @Override
            public boolean onError(int errCode, String errorCode, String errMessage) {
                if (showTip) {
                    OnWaitProgressDialog(false);
                }
                return listener.onError(errCode, errorCode, errMessage);
            }

            @Override
            public void onSuccess(String data) {
                if (showTip) {
                    OnWaitProgressDialog(false);
                }
                listener.onSuccess(200, data);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }
        });
    }

    /**
     * Divisors that shrink requested image sizes: the first applies when image degradation is on,
     * the second when a large image is requested on a medium or low memory device.
     */
    double degradeSizeRate = 1.7;
    double degradeHighSizeRate = 1.3;

    /**
     * Returns the decode size to request from Glide, or null when width or height is zero or
     * negative, which tells callers to load at natural size. Degradation takes precedence: 400x200
     * with isDegrede true gives 235x117, because each value is divided by 1.7 and truncated.
     * Without degradation, 1000x500 on a medium or low memory device gives 769x384 (divided by
     * 1.3), and on other devices it stays 1000x500. Sizes below 950 in both dimensions are
     * returned unchanged.
     */
    private int[] getOverRideSize(int width, int height, boolean isDegrede) {
        if (width > 0 && height > 0) {//需要的尺寸做降级处理
            int[] size = new int[2];
            // Both dimensions must be at least 80 to be shrunk, so a 60x300 request with
            // degradation on falls through to the large-size check.
            if (width >= 80 && height >= 80 && isDegrede) {
                size[0] = (int) (width / degradeSizeRate);
                size[1] = (int) (height / degradeSizeRate);
            } else if (width >= 950 || height >= 950) {//需要的尺寸太大,则降级
                if (DeviceJudge.isMemTypeMedium() || DeviceJudge.isMemTypeLow()) {
                    size[0] = (int) (width / degradeHighSizeRate);
                    size[1] = (int) (height / degradeHighSizeRate);
                } else {
                    size[0] = width;
                    size[1] = height;
                }
            } else {
                size[0] = width;
                size[1] = height;
            }
            return size;
        }
        return null;
    }

    /**
     * Loads a bitmap and reports it to whichever listener type the untyped object turns out to be.
     * Each instanceof check is done separately, so an object implementing both interfaces gets
     * both sets of callbacks, and an object implementing neither gets none. Nothing is loaded for
     * an empty url.
     */
    private void glideLoadImageConfig(final String url,
                                      int width, int height, Object object) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoadHelper.LoadListener loadListener = null;
            ImageLoadV2Helper.SimpleLoadListener loadListener2 = null;
            if (object instanceof ImageLoadHelper.LoadListener) {
                loadListener = (ImageLoadHelper.LoadListener) object;
            }
            if (object instanceof ImageLoadV2Helper.SimpleLoadListener) {
                loadListener2 = (ImageLoadV2Helper.SimpleLoadListener) object;
            }
            final ImageLoadHelper.LoadListener finalLoadListener = loadListener;
            final ImageLoadV2Helper.SimpleLoadListener finalLoadListener2 = loadListener2;
            // Degradation applies when either of the two degrade switches is on.
            boolean isDegrade = ImageShowDegradeManager.getInstance().isImageLoaderDegrade() || ImageShowDegradeManager.getInstance().isImageDegrade();
            CustomTarget<Bitmap> imageLoadingTarget;
            // A non-null size fixes the target's dimensions so Glide decodes at the reduced size;
            // the three loadImage overloads that pass 0,0 always take the unsized branch.
            int[] size = getOverRideSize(width, height, isDegrade);
            if (size != null) {
                imageLoadingTarget = new CustomTarget<Bitmap>(size[0], size[1]) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (finalLoadListener != null)
                            finalLoadListener.onLoadingComplete(url, null, resource);
                        if (finalLoadListener2 != null)
                            finalLoadListener2.onLoadingComplete(url, null, resource);
                    }

                    // When the load fails or the target is cleared, the first listener type is told
                    // it was cancelled and the second that it failed, with no reason.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        onLoadCleared(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (finalLoadListener != null)
                            finalLoadListener.onLoadingCancelled(url, null);
                        if (finalLoadListener2 != null)
                            finalLoadListener2.onLoadingFailed(url, null, null);
                    }

                };
            } else {
                // Same callbacks as the sized target above, but without size arguments, so the
                // decoded dimensions are left to Glide and GlideManager.
                imageLoadingTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (finalLoadListener != null)
                            finalLoadListener.onLoadingComplete(url, null, resource);
                        if (finalLoadListener2 != null)
                            finalLoadListener2.onLoadingComplete(url, null, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        onLoadCleared(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (finalLoadListener != null)
                            finalLoadListener.onLoadingCancelled(url, null);
                        if (finalLoadListener2 != null)
                            finalLoadListener2.onLoadingFailed(url, null, null);
                    }
                };
            }
            GlideManager.get().loadImage(this, url, imageLoadingTarget);
        }
    }

    /**
     * Installs every adapter the shop helper calls back into and registers this activity for login
     * sync. It is called only from onCreate, after the helper exists and the shop extras are read.
     */
    private void initGarvotraShopHelper() {
        // A fresh exposure support object is created per helper, so exposure tracking is not
        // shared with other pages.
        garvoTraSuperLegoHelper.setExposureSupport(new DuplicateExposureSupport());
        garvoTraSuperLegoHelper.setImageLoadHelper(new ImageLoadV2Helper() {

            @Override
            public void loadImage(String url, LoadListener listener) {
                glideLoadImageConfig(url, 0, 0, listener);
            }

            @Override
            public void disPlayImage(String url, ImageView imageView) {
                if (!TextUtils.isEmpty(url)) {
                    GlideManager.get().displayImage(NewShop3Activity.this, url, imageView);
                }
            }

            @Override
            public void disPlayImage(String url, int width, int height, ImageView imageView) {
                // Uses the same degrade decision and size rule as glideLoadImageConfig, falling
                // back to an unsized display when getOverRideSize returns null.
                boolean isDegrade = ImageShowDegradeManager.getInstance().isImageLoaderDegrade() || ImageShowDegradeManager.getInstance().isImageDegrade();
                int[] size = getOverRideSize(width, height, isDegrade);
                if (size != null) {
                    GlideManager.get().displayImage(NewShop3Activity.this, url, imageView, size, null);
                } else {
                    GlideManager.get().displayImage(NewShop3Activity.this, url, imageView);
                }
            }

            @Override
            public void loadImage(String imgUrl, SimpleLoadListener simpleLoadListener) {
                glideLoadImageConfig(imgUrl, 0, 0, simpleLoadListener);
            }

            @Override
            public void loadImage(String imgUrl, int width, int height, SimpleLoadListener loadListener) {
                glideLoadImageConfig(imgUrl, width, height, loadListener);
            }

            @Override
            public void resumeRequests() {
                // Pausing and resuming act on Glide's request manager for this activity, so only
                // loads started with this activity as context are affected.
                Glide.with(NewShop3Activity.this).resumeRequests();
            }

            @Override
            public void pauseRequests() {
                Glide.with(NewShop3Activity.this).pauseRequests();
            }

        });
        garvoTraSuperLegoHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String api,
                                    String ver,
                                    Map<String, String> params,
                                    MtopRequestListener listener) {
                // The short overload never shows a wait dialog and never requires login.
                apkMtopRequest(api, ver, params, false, false, listener);
            }

            @Override
            public void mtopRequest(String api,
                                    String ver,
                                    Map<String, String> params,
                                    boolean showTip,
                                    boolean needLogin,
                                    MtopRequestListener listener) {
                apkMtopRequest(api, ver, params, showTip, needLogin, listener);
            }
        });
        garvoTraSuperLegoHelper.setUtHelper(new UTHelper() {
            @Override
            public void utClick(String trackId, JSONObject params) {
                // Passing a null spm routes through the three-argument overload below.
                utClick(null, trackId, params);
            }
            @Override
            public void utClick(String spm, String trackId, JSONObject params) {
                try {
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(params);
                    // A null conversion result becomes an empty map, so the tracking call still
                    // happens with no properties.
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    // Track ids containing "Button_Module_Coupon" are sent through the affiliate
                    // utility with this page's full name, the seller and shop ids and the biz
                    // code. Every other click goes through the generic hit with the supplied spm.
                    if (!TextUtils.isEmpty(trackId) && trackId.contains("Button_Module_Coupon"))
                        TKUtils.utControlHit(getFullPageName(), trackId, map, "", sellerId, shopId, getBizCode(), "shop", false);
                    else
                        Utils.utControlHit(spm, trackId, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String spm, String trackId, JSONObject params) {
                try {
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(params);
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    Utils.utCustomHit(spm, trackId, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String trackId, JSONObject params) {
                // Without an spm, exposures are attributed to this page's full name rather than to
                // null as utClick does.
                utExpose(getFullPageName(), trackId, params);
            }

            @Override
            public void utExpose(String spm, String trackId, JSONObject params) {
                try {
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(params);
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    Utils.utExposeHit(spm, trackId, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String spm, JSONObject params) {
                if (!TextUtils.isEmpty(spm)) {
                    // The spm is passed as both arguments, and params are not used for page entry.
                    Utils.utPageAppear(spm, spm);
                }
            }

            @Override
            public void utExitPage(String spm, JSONObject params) {
                try {
                    if (!TextUtils.isEmpty(spm)) {
                        Map<String, String> map = VenueProtocolUtil.JSONtoMap(params);
                        if (map == null) {
                            map = new HashMap<>();
                        }
                        // Properties are updated before the disappear call so they are attached to
                        // the page that is ending; an empty spm skips both calls.
                        Utils.utUpdatePageProperties(spm, map);
                        Utils.utPageDisAppear(spm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 埋点上报
             * @param actionType 埋点类型
             * @param params 点位信息
             */
            @Override
            public void tbdm(String actionType, JSONObject params) {
                TvTaoUTUtils.tbdmReport(actionType, params);
            }

            /**
             * 跟踪点击事件
             * @param clickKey  按键名称
             * @param params 扩展参数
             */
            public void utClick(boolean isFrontCategoryTab, String trackId, String clickKey, JSONObject params){
                // Not marked with @Override; it forwards the component flag, track id and key
                // unchanged to the server-side click report.
                TvTaoUTUtils.utClickComponentForServer(isFrontCategoryTab,trackId, clickKey, params);
            }
            /**
             * 跟踪曝光事件
             * @param exposeKey  曝光key
             * @param params 扩展参数
             */
            public void utExpose(boolean isFrontCategoryTab, String trackId, String exposeKey, JSONObject params){
                TvTaoUTUtils.utExposeComponentForServer(isFrontCategoryTab,trackId, exposeKey, params);
            }

            /**
             * 数据埋点处理: 2201 为曝光, 2101 为点击
             */
            @Override
            public void handleReportData(String clickReportData, Context context,String bizdata) {
                // Both checks run independently, and any other bizdata value reports nothing.
                if("2201".equals(bizdata)){
                    TvTaoUTUtils.handleExpose(clickReportData,context);
                }
                if("2101".equals(bizdata)){
                    TvTaoUTUtils.handleClick(clickReportData,context);
                }

            }
            // Builds the report parameters without sending anything.
            public Map<String,String> getParamsFromReportData(String clickReportData, Context context, String bizdata){
                return TvTaoUTUtils.collectParams(clickReportData,context,bizdata);
            }


        });

        garvoTraSuperLegoHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                // The intent carries only the parsed URI and no component, so the system resolves
                // the target activity from the data.
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                if (garvoTraSuperLegoHelper.getTaskDisplay() != null) {
                    // The first task display may inspect or alter the intent before navigation.
                    garvoTraSuperLegoHelper.getTaskDisplay().processIntent(intent);
                }
                //判断是不是跳转详情页,如果跳转详情页,则把待完成任务的id附加到intent
                if (garvoTraSuperLegoHelper.getTaskDisplay2() != null) {
                    boolean isGoShop = checkIntent(intent);
                    // For a detail-page target with pending tasks, their ids are joined with
                    // commas, each followed by one, so tasks "a" and "b" give "a,b,".
                    if (isGoShop && !garvoTraSuperLegoHelper.getPendingTasks().isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        for (ITaskItem task : garvoTraSuperLegoHelper.getPendingTasks()) {
                            sb.append(task.taskId());
                            sb.append(",");
                        }

                        intent.putExtra("xyc_taskId", sb.toString());
                    }
                }
                // Always starts the activity and returns true, so the helper treats every URI as
                // handled here.
                startActivity(intent);
                return true;
            }
        });
        // Registered here and removed in onDestroy; onLogin then receives the login outcome that
        // doLogin waits for.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);

        garvoTraSuperLegoHelper.setUserManagerHelper(new UserManagerHelper() {
            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId="
                        + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String url, ResultListener resultListener) {
                // Marks a login screen as showing, opens the account activity and keeps the
                // listener for onLogin. A later doLogin replaces any listener still waiting.
                setLoginActivityStartShowing();
                CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(NewShop3Activity.this, false);
                loginResultListener = resultListener;
            }

            @Override
            public void doLogout(ResultListener resultListener) {
                logout(resultListener);
            }

            private void logout(final ResultListener resultListener) {
                // Local credentials are cleared and the logging-out flag is set before the
                // asynchronous logout starts; both callbacks reset the flag.
                CredentialManager.INSTANCE.logout();
                LoginService service = MemberSDK.getService(LoginService.class);
                MemberSDKLoginStatus.setLoggingOut(true);
                service.logout(new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (resultListener != null)
                            resultListener.onSuccess();
                        Toast.makeText(getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                        BroadcastLogin.sendBroadcastLogin(getApplicationContext(), false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (resultListener != null)
                            resultListener.onError(i, s);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });
                // Account info is cleared and listeners are notified right after the logout is
                // started, without waiting for either callback, so this happens even when
                // onFailure follows.
                AccountUtil.clearAccountInfo(getApplicationContext());
                AccountUtil.notifyListener(getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }
        });

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", Config.getChannel());
            String tvOption = TvOptionsConfig.getTvOptions();
            jsonObject.put("tvOptions", tvOption.substring(0,tvOption.length()-1) + "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否是详情页
     * com.yunos.tvtaobao.detailbundle.activity.NewDetailActivity
     */
    private boolean checkIntent(Intent intent){
        // A component, when present, decides the result on its own: the class name must equal the
        // detail activity, and the data URI is not consulted.
        if(intent.getComponent() != null){
            String clazz = intent.getComponent().getClassName();
            return "com.yunos.tvtaobao.detailbundle.activity.NewDetailActivity".equals(clazz);
        }
        if(intent.getData() != null){
            // Otherwise a URI with the query parameter module=detail, such as
            // "?module=detail&id=1", counts as a detail page.
            String module = intent.getData().getQueryParameter("module");
            if("detail".equals(module)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLogin(boolean isSuccess) {
        // Only a successful login calls and clears the stored listener; a failed login leaves it
        // stored and uncalled.
        if (isSuccess&&loginResultListener!=null){
            loginResultListener.onSuccess();
            loginResultListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initGarvotraShopHelper, then lets the helper release
        // its own resources.
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        garvoTraSuperLegoHelper.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The helper gets the first chance at the key; super runs only when it returns false, that
        // is, when it did not consume the press.
        if (!garvoTraSuperLegoHelper.onBackPressed())
            super.onBackPressed();
    }
}
