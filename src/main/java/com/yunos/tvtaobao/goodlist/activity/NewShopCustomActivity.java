/*
 * Hosts a seller's component page. onCreate builds the helper, uses its view as the screen content
 * and reads sellerId and pageId from the launch intent. It then plugs in callbacks for image
 * loading, network requests, tracking, URI navigation and account actions, and only after that
 * initialises the component and requests its data. Image requests all pass through
 * glideLoadImageConfig and getOverRideSize, and network requests through apkMtopRequest. The
 * activity registers itself as a sync login listener so that a login started by doLogin can report
 * back through loginResultListener, and it unregisters in onDestroy.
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
import com.zalriria.android.tvtaoshop.GarvoTraComponentHelper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.common.DeviceJudge;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.degrade.ImageShowDegradeManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.ut.TvTaoUTUtils;
import com.yunos.tvtaobao.payment.logout.LogoutActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SyncLoginListener so that onLogin receives login results after the login screen
 * started from doLogin closes.
 */
public class NewShopCustomActivity extends BaseActivity implements LoginHelper.SyncLoginListener{

    /**
     * Created in onCreate and kept for the activity's lifetime; onBackPressed and onDestroy still
     * check it for null.
     */
    private GarvoTraComponentHelper garvoTraComponentHelper;
    /**
     * Holds only the listener from the most recent doLogin call, since each call overwrites it;
     * onLogin reads it and never clears it.
     */
    private UserManagerHelper.ResultListener loginResultListener;
    private String sellerId;
    private String pageId;
    /**
     * Divisor used when image degradation is on and both sides are at least 80, for example
     * 400x300 becomes 235x176 after int truncation.
     */
    double degradeSizeRate = 1.7;
    /**
     * Divisor used for images with a side of 950 or more on medium- or low-memory devices, for
     * example 1920x1080 becomes 1476x830.
     */
    double degradeHighSizeRate = 1.3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before setContentView because the content view is taken from it.
        garvoTraComponentHelper = new GarvoTraComponentHelper(this);
        setContentView(garvoTraComponentHelper.getComponentView());
        Intent intent = getIntent();
        // With no intent, nothing is wired and no data is requested. A missing extra only leaves
        // the matching field null, and that null is passed on to requestComponentData.
        if (intent != null) {
            sellerId = intent.getStringExtra("sellerId");
            pageId = intent.getStringExtra("pageId");
            initGarvoTraComponentHelper();
        }
    }

    /**
     * Installs every callback the helper uses and then starts it; initComponent and
     * requestComponentData run last, after all setters.
     */
    private void initGarvoTraComponentHelper() {
        garvoTraComponentHelper.setImageLoadHelper(new ImageLoadV2Helper() {
            @Override
            public void loadImage(String imageUrl, ImageLoadHelper.LoadListener loadListener) {
                // Passing 0x0 makes getOverRideSize return null, so the image loads without a size
                // override.
                glideLoadImageConfig(imageUrl, 0, 0, loadListener);
            }

            @Override
            public void disPlayImage(String s, ImageView imageView) {
                // An empty URL is skipped, so the ImageView keeps whatever it already shows.
                if (!TextUtils.isEmpty(s)) {
                    GlideManager.get().displayImage(NewShopCustomActivity.this, s, imageView);
                }
            }

            @Override
            public void disPlayImage(String imageUrl, int width, int height, ImageView imageView) {
                // Degradation counts as on if either the image-loader check or the image check
                // reports it.
                boolean degrade = ImageShowDegradeManager.getInstance().isImageLoaderDegrade() || ImageShowDegradeManager.getInstance().isImageDegrade();
                int[] size = getOverRideSize(width, height, degrade);
                // A null size means a non-positive width or height was given, so the plain display
                // call is used.
                if (size != null) {
                    GlideManager.get().displayImage(NewShopCustomActivity.this, imageUrl, imageView, size, null);
                } else {
                    GlideManager.get().displayImage(NewShopCustomActivity.this, imageUrl, imageView);
                }
            }

            @Override
            public void loadImage(String imageUrl, ImageLoadV2Helper.SimpleLoadListener simpleLoadListener) {
                glideLoadImageConfig(imageUrl, 0, 0, simpleLoadListener);
            }

            @Override
            public void loadImage(String imageUrl, int width, int height, ImageLoadV2Helper.SimpleLoadListener simpleLoadListener) {
                glideLoadImageConfig(imageUrl, width, height, simpleLoadListener);
            }

            @Override
            public void resumeRequests() {
                // Resumes or pauses the Glide requests tied to this activity, letting the helper
                // throttle loading, for example while scrolling.
                Glide.with(NewShopCustomActivity.this).resumeRequests();
            }

            @Override
            public void pauseRequests() {
                Glide.with(NewShopCustomActivity.this).pauseRequests();
            }
        });
        garvoTraComponentHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> data, MtopRequestListener requestListener) {
                // The short overload defaults to no loading dialog and no login requirement.
                apkMtopRequest(apiName, version, data, false, false, requestListener);
            }

            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> data, boolean isShowLoading, boolean needLogin, MtopRequestListener requestListener) {
                apkMtopRequest(apiName, version, data, isShowLoading, needLogin, requestListener);
            }

        });
        garvoTraComponentHelper.setUtHelper(new UTHelper() {
            @Override
            public void utClick(String s, JSONObject jsonObject) {
                // Forwards with a null page name to the three-argument overload below.
                utClick(null, s, jsonObject);
            }

            @Override
            public void utClick(String pageName, String utId, JSONObject jsonObject) {
                try {
                    // The JSON parameters become a string map; a null map is replaced by an empty
                    // one so the hit is still sent, while a JSONException is only printed and the
                    // hit is dropped.
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    Utils.utControlHit(pageName, utId, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String s, String s1, JSONObject jsonObject) {
                try {
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    Utils.utControlHit(s, s1, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String s, JSONObject jsonObject) {
                utExpose(null, s, jsonObject);
            }

            @Override
            public void utExpose(String page, String utId, JSONObject jsonObject) {
                try {
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    // The page name sent here comes from getFullPageName().
                    Utils.utExposeHit(getFullPageName(), utId, Utils.getProperties(map));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String s, JSONObject jsonObject) {
                // An empty page name sends no page-appear event; otherwise the same name fills
                // both arguments.
                if (!TextUtils.isEmpty(s)) {
                    Utils.utPageAppear(s, s);
                }
            }

            @Override
            public void utExitPage(String s, JSONObject jsonObject) {
                try {
                    // An empty page name returns before any properties are converted or updated.
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    Map<String, String> map = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    // The page properties are updated before the disappear call for the same page
                    // name.
                    Utils.utUpdatePageProperties(s, map);
                    Utils.utPageDisAppear(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String handleEventId, JSONObject jsonObject) {
                TvTaoUTUtils.tbdmReport(handleEventId, jsonObject);
            }

            @Override
            public void utClick(boolean onMainThread, String page, String utId, JSONObject params) {
                TvTaoUTUtils.utClickComponentForServer(onMainThread, page, utId, params);
            }

            @Override
            public void utExpose(boolean onMainThread, String page, String utId, JSONObject params) {
                TvTaoUTUtils.utExposeComponentForServer(onMainThread, page, utId, params);
            }

            @Override
            public void handleReportData(String dataJson, Context ctx, String type) {
                // The type string selects expose or click handling; any other type is ignored. The
                // two checks are independent, but one string cannot match both.
                if ("2201".equals(type)) {
                    TvTaoUTUtils.handleExpose(dataJson, ctx);
                }
                if ("2101".equals(type)) {
                    TvTaoUTUtils.handleClick(dataJson, ctx);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String dataJson, Context ctx, String type) {
                return TvTaoUTUtils.collectParams(dataJson, ctx, type);
            }
        });
        garvoTraComponentHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                // Builds an intent holding only the URI as data, so Android resolves the target
                // activity from the URI. It always reports the URI as handled.
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                startActivity(intent);
                return true;
            }
        });

        LoginHelper loginHelper = CoreApplication.getLoginHelper(this);
        // Registering here is paired with removeSyncLoginListener in onDestroy.
        loginHelper.addSyncLoginListener(this);
        garvoTraComponentHelper.setUserManagerHelper(new UserManagerHelper() {
            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                // The avatar URL is built from the current user id with a fixed 80x80 size.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String from, ResultListener resultListener) {
                //跳转登录
                setLoginActivityStartShowing();
                CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(NewShopCustomActivity.this, false);
                //设置监听器
                loginResultListener = resultListener;
            }

            @Override
            public void doLogout(ResultListener resultListener) {
                // Opens LogoutActivity.
                Intent intent = new Intent(NewShopCustomActivity.this, LogoutActivity.class);
                startActivity(intent);
            }
        });
        garvoTraComponentHelper.initComponent();
        // Uses the pageId and sellerId read from the intent in onCreate.
        garvoTraComponentHelper.requestComponentData(pageId, sellerId);
    }

    /**
     * Accepts either listener type as an Object and casts by instanceof. An object of neither type
     * gets no callbacks, and an empty URL starts no load and sends no callback.
     */
    private void glideLoadImageConfig(String imageUrl, int width, int height, final Object loadListener) {
        if (!TextUtils.isEmpty(imageUrl)) {
            final ImageLoadHelper.LoadListener imageLoadHelper = loadListener instanceof ImageLoadHelper.LoadListener ? (ImageLoadHelper.LoadListener)loadListener : null;
            final ImageLoadV2Helper.SimpleLoadListener simpleLoadListener = loadListener instanceof ImageLoadV2Helper.SimpleLoadListener ? (ImageLoadV2Helper.SimpleLoadListener)loadListener : null;
            boolean degrade = ImageShowDegradeManager.getInstance().isImageLoaderDegrade() || ImageShowDegradeManager.getInstance().isImageDegrade();
            // A null size selects the no-argument CustomTarget, which Glide loads at the image's
            // original size.
            int[] size = getOverRideSize(width, height, degrade);
            CustomTarget<Bitmap> customTarget;
            if (size != null) {
                // The computed width and height become the target's requested decode size.
                customTarget = new CustomTarget<Bitmap>(size[0], size[1]) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (imageLoadHelper != null) {
                            // The second argument is always null because the bitmap is delivered
                            // without a view.
                            imageLoadHelper.onLoadingComplete(imageUrl, null, resource);
                        }
                        if (simpleLoadListener != null) {
                            simpleLoadListener.onLoadingComplete(imageUrl, null, resource);
                        }
                    }

                    // A failed or cleared load reaches the old-style listener as a cancel and the
                    // simple listener as a failure, because that listener has no cancel callback.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        onLoadCleared(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (imageLoadHelper != null) {
                            imageLoadHelper.onLoadingCancelled(imageUrl, null);
                        }
                        if (simpleLoadListener != null) {
                            simpleLoadListener.onLoadingFailed(imageUrl, null, null);
                        }
                    }
                };
            } else {
                customTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (imageLoadHelper != null) {
                            imageLoadHelper.onLoadingComplete(imageUrl, null, resource);
                        }
                        if (simpleLoadListener != null) {
                            simpleLoadListener.onLoadingComplete(imageUrl, null, resource);
                        }

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Same mapping as the sized target above: a failure is treated like a
                        // clear.
                        onLoadCleared(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (imageLoadHelper != null) {
                            imageLoadHelper.onLoadingCancelled(imageUrl, null);
                        }
                        if (simpleLoadListener != null) {
                            simpleLoadListener.onLoadingFailed(imageUrl, null, null);
                        }
                    }
                };
            }
            // The load is started through GlideManager with this activity as its context.
            GlideManager.get().loadImage(NewShopCustomActivity.this, imageUrl, customTarget);
        }
    }
    /**
     * Returns a {width, height} override, or null when either side is zero or negative.
     * Degradation takes priority: 400x300 with degradation on becomes 235x176. Without
     * degradation, 1920x1080 on a medium- or low-memory device becomes 1476x830; on other devices,
     * and for anything under 950 on both sides, the size stays as given.
     */
    private int[] getOverRideSize(int width, int height, boolean degrade) {
        int[] size;
        if (width > 0 && height > 0) {
            size = new int[2];
            // Degraded images smaller than 80 on either side skip this branch and are checked by
            // the 950 rule below, so 60x60 stays 60x60.
            if (width >= 80 && height >= 80 && degrade) {
                size[0] = (int) (width / degradeSizeRate);
                size[1] = (int) (height / degradeSizeRate);
            } else if (width >= 950 || height >= 950){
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
        } else {
            size = null;
        }
        return size;
    }

    /**
     * When isShowLoading is true, the progress dialog is shown before the request and hidden on
     * success and on error. The BizRequestListener gets the activity through a WeakReference.
     */
    private void apkMtopRequest(String mtopApiName, String mtopApiVersion, Map<String, String> params, final boolean isShowLoading, boolean needLogin, final MtopRequestHelper.MtopRequestListener listener) {
        if (isShowLoading) {
            OnWaitProgressDialog(true);
        }
        BusinessRequest.getBusinessRequest().requestCustom(mtopApiName, mtopApiVersion, params, needLogin, new BizRequestListener<String>(new WeakReference<BaseActivity>(this)) {
            @Override
            public boolean onError(int i, String s) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // The numeric error code is passed both as an int and as its string form, and the
                // caller's boolean result is returned unchanged.
                return listener.onError(i, String.valueOf(i), s);
            }

            @Override
            public void onSuccess(String result) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // Success is always reported with the fixed code 200 and the raw result string.
                listener.onSuccess(200, result);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }
        });
    }

    @Override
    public void onLogin(boolean b) {
        // Only a successful login is forwarded; a failure calls nothing, and a login before any
        // doLogin is ignored because the listener is null.
        if (b && loginResultListener != null) {
            loginResultListener.onSuccess();
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds the spm-cnt entry to the base class's page properties.
        Map<String, String>  properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.19600820");
        return properties;
    }

    @Override
    public String getFullPageName() {
        // This fixed name is also the page name utExpose reports under.
        return "Page_Shop_Acitivity";
    }

    @Override
    public void onBackPressed() {
        // The helper handles back first; the activity closes only if the helper is null or returns
        // false.
        if (garvoTraComponentHelper == null || !garvoTraComponentHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginHelper loginHelper = CoreApplication.getLoginHelper(this);
        // Unregisters the login listener added in initGarvoTraComponentHelper, then lets the
        // helper release its resources.
        loginHelper.removeSyncLoginListener(this);
        if (garvoTraComponentHelper != null) {
            garvoTraComponentHelper.onDestroy();
        }
    }
}
