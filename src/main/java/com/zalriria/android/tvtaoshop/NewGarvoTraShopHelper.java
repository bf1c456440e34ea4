/*
 * Extends the shop page helper with settings the caller supplies: a start tab that overrides the
 * one in the loaded shop data, and a tracking wrapper. The wrapper adds the taoke safe id to
 * clicks and drops repeated exposures. It also runs two task displays of the city game. Both
 * displays start once, when the first non-null shop data arrives, and exit in onDestroy. Their
 * processors accept shop visit and follow tasks and point them at the current shop; the first also
 * accepts easter eggs and parks every other task in a pending list the caller can read. When the
 * base helper reports a successful follow, the first accepted follow task in each display is
 * finished.
 */
package com.zalriria.android.tvtaoshop;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.game.dreamcity.core.task.TaskProcessor;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.tvtaoshop.model.ShopMO;
import com.zalriria.android.venueprotocol.helpers.UTHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shop page of {@link GarvoTraShopHelper} with the start tab chosen by the caller, the taoke
 * safe id on its click tracking, exposures passed on once, and the city game's task displays
 * (shop visit and follow tasks accepted, other tasks kept pending for the detail page).
 */
public class NewGarvoTraShopHelper extends GarvoTraShopHelper {
    private final Activity activity;
    /**
     * Display for ITaskItem tasks, driven by TaskItemLogic. It starts and exits together with
     * taskDisplay, which is driven by MissionDataLogic.
     */
    private final com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay2 = new com.garvotra.game.dreamcity.core.task.TaskDisplay();
    private final TaskDisplay taskDisplay = new TaskDisplay();
    /**
     * Tasks that TaskItemLogic turned away that are neither shop visit, shop follow nor easter
     * egg. Items are only appended and never removed, and getPendingTasks hands out this same
     * list.
     */
    private final List<ITaskItem> pendingTasks = new ArrayList<>();
    /**
     * Guards the one-time init and start of both displays, so later shop data does not start them
     * again.
     */
    private boolean tasksStarted;
    /**
     * -1 keeps the focus tab from the shop data; any value of 0 or more replaces it.
     */
    private int defaultFocusTabIndex = -1;
    /**
     * Added as "tksafeid" to click params; null leaves clicks unchanged.
     */
    private String safeId;
    /**
     * Filters repeated exposures; null lets every exposure through.
     */
    private DuplicateExposureSupport exposureSupport;

    public NewGarvoTraShopHelper(Activity activity) {
        super(activity);
        this.activity = activity;
        // A follow success finishes the accepted follow task in both displays.
        setShopFollowListener(new ShopFollowListener() {
            @Override
            public void shopFollowSuccess() {
                finishFollowTasks();
            }
        });
    }

    public View getSuperView() {
        return getShopView();
    }

    /**
     * Requests the shop data again with the seller and shop ids held by the base helper.
     */
    public void getHomePageData() {
        requestShopData(getSellerId(), getShopId());
    }

    public void setDefaultFocusTabIndex(int index) {
        this.defaultFocusTabIndex = index;
    }

    public void setSafeId(String safeId) {
        this.safeId = safeId;
    }

    public void setExposureSupport(DuplicateExposureSupport exposureSupport) {
        this.exposureSupport = exposureSupport;
    }

    public TaskDisplay getTaskDisplay() {
        return taskDisplay;
    }

    public com.garvotra.game.dreamcity.core.task.TaskDisplay getTaskDisplay2() {
        return taskDisplay2;
    }

    public List<ITaskItem> getPendingTasks() {
        return pendingTasks;
    }

    /**
     * The caller's start tab replaces the server's; the task displays start with the page data.
     */
    @Override
    public void setShopData(ShopMO shopMO) {
        // The tab is written into the model before the base helper handles it, so an index of 2,
        // for example, becomes the focus tab whatever the server sent.
        if (shopMO != null && defaultFocusTabIndex >= 0) {
            shopMO.setFocusTab(defaultFocusTabIndex);
        }
        super.setShopData(shopMO);
        // Only the first non-null shop data starts the displays, and each display gets its
        // processor through init before start.
        if (shopMO != null && !tasksStarted) {
            tasksStarted = true;
            taskDisplay2.init(activity, new TaskItemLogic());
            taskDisplay2.start();
            taskDisplay.init(activity, new MissionDataLogic());
            taskDisplay.start();
        }
    }

    @Override
    public void setUtHelper(UTHelper utHelper) {
        // Tracking set on the base helper goes through PageUTHelper; null is passed on unwrapped.
        super.setUtHelper(utHelper != null ? new PageUTHelper(utHelper) : null);
    }

    @Override
    public void onDestroy() {
        // Both task displays exit after the base helper's own teardown.
        super.onDestroy();
        taskDisplay2.exit();
        taskDisplay.exit();
    }

    /**
     * Finishes at most one accepted follow task in each display, the first one found. The accepted
     * lists are copied first, so a change to them during manualFinishTask cannot disturb the loop.
     */
    private void finishFollowTasks() {
        for (ITaskItem task : new ArrayList<>(taskDisplay2.getAcceptedTasks())) {
            if (task.getType() == ITaskItem.TaskType.SHOP_FOLLOW) {
                taskDisplay2.manualFinishTask(task);
                break;
            }
        }
        for (MissionData missionData : new ArrayList<>(taskDisplay.getAcceptedTasks())) {
            if (missionData.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                taskDisplay.manualFinishTask(missionData);
                break;
            }
        }
    }

    /**
     * Processor for taskDisplay2: it decides which offered tasks this page shows and where their
     * progress display sits.
     */
    class TaskItemLogic extends TaskProcessor {

        @Override
        public Map<String, String> getStartTaskParams(ITaskItem taskItem) {
            // No extra params are sent when a task starts.
            return null;
        }

        @Override
        public int topMarginForProgressDisplay() {
            // A top margin of 88 in the units of Utils.resolve720PxSize, and no right margin.
            return Utils.resolve720PxSize(activity, 88);
        }

        @Override
        public int rightMarginForProgressDisplay() {
            return 0;
        }

        @Override
        public List<ITaskItem> acceptTasks(List<ITaskItem> list) {
            // A null offer gives null, not an empty list.
            if (list == null) {
                return null;
            }
            List<ITaskItem> acceptedTasks = new ArrayList<>();
            for (ITaskItem taskItem : list) {
                boolean shopTask = taskItem.getType() == ITaskItem.TaskType.SHOP_VISIT || taskItem.getType() == ITaskItem.TaskType.SHOP_FOLLOW;
                // Tasks other than shop visit, shop follow and easter egg go to pendingTasks. For
                // example, of an offer [SHOP_VISIT, other, EASTER_EGG], two are accepted and one
                // is pended.
                if (!shopTask && taskItem.getType() != ITaskItem.TaskType.EASTER_EGG) {
                    pendingTasks.add(taskItem);
                    continue;
                }
                // Shop tasks bound to another scene are pointed at this shop through the custom
                // scene value. Easter eggs keep their own scene, and nothing changes when the shop
                // id is null.
                if (shopTask && getShopId() != null && !getShopId().equals(taskItem.getSceneValue())) {
                    taskItem.setCustomSceneValue(getShopId());
                }
                acceptedTasks.add(taskItem);
            }
            return acceptedTasks;
        }
    }

    /**
     * Processor for taskDisplay: it accepts only shop visit and shop follow missions and drops
     * every other mission without pending it.
     */
    class MissionDataLogic extends com.garvotra.game.dreamcity.core.lego.task.TaskProcessor {

        @Override
        public Map<String, String> getStartTaskParams(MissionData missionData) {
            return null;
        }

        @Override
        public int topMarginForProgressDisplay() {
            return Utils.resolve720PxSize(activity, 88);
        }

        @Override
        public int rightMarginForProgressDisplay() {
            return 0;
        }

        @Override
        public List<MissionData> acceptTasks(List<MissionData> list) {
            if (list == null) {
                return null;
            }
            List<MissionData> acceptedTasks = new ArrayList<>();
            for (MissionData missionData : list) {
                if (missionData.getTaskType() != MissionData.TaskType.SHOP_VISIT && missionData.getTaskType() != MissionData.TaskType.SHOP_FOLLOW) {
                    continue;
                }
                // Unlike TaskItemLogic, it sets the scene value of every accepted mission,
                // skipping this only when the shop id is null.
                if (getShopId() != null) {
                    missionData.setSceneValue(getShopId());
                }
                acceptedTasks.add(missionData);
            }
            return acceptedTasks;
        }
    }

    /**
     * The page's tracking: clicks carry the taoke safe id, exposures pass through the exposure
     * support.
     */
    private class PageUTHelper implements UTHelper {
        /**
         * Tracker that every call is forwarded to.
         */
        private final UTHelper target;

        PageUTHelper(UTHelper target) {
            this.target = target;
        }

        /**
         * Adds tksafeid to a copy made by reparsing the params, so the caller's object is not
         * changed. Null params give an object holding only the id, and if copying fails the
         * original params go on without the id.
         */
        private JSONObject withSafeId(JSONObject params) {
            if (safeId == null) {
                return params;
            }
            try {
                JSONObject copy = params != null ? new JSONObject(params.toString()) : new JSONObject();
                copy.put("tksafeid", safeId);
                return copy;
            } catch (JSONException e) {
                return params;
            }
        }

        /**
         * With no exposure support, every exposure counts as the first. The key is the event name
         * plus the params, so the same event with different params is reported again; currentPage
         * and isPage play no part.
         */
        private boolean firstExposure(String eventName, JSONObject params) {
            return exposureSupport == null || exposureSupport.isFirstExposure(eventName, params);
        }

        @Override
        public void utExpose(String eventName, JSONObject params) {
            if (firstExposure(eventName, params)) {
                target.utExpose(eventName, params);
            }
        }

        @Override
        public void utClick(String eventName, JSONObject params) {
            // Clicks carry the safe id in every overload.
            target.utClick(eventName, withSafeId(params));
        }

        @Override
        public void utClick(String currentPage, String eventName, JSONObject params) {
            target.utClick(currentPage, eventName, withSafeId(params));
        }

        @Override
        public void utCustomHit(String currentPage, String eventName, JSONObject params) {
            // Custom hits, page enter and exit, tbdm and report data pass through unchanged.
            target.utCustomHit(currentPage, eventName, params);
        }

        @Override
        public void utExpose(String currentPage, String eventName, JSONObject params) {
            if (firstExposure(eventName, params)) {
                target.utExpose(currentPage, eventName, params);
            }
        }

        @Override
        public void utEnterPage(String pageName, JSONObject params) {
            target.utEnterPage(pageName, params);
        }

        @Override
        public void utExitPage(String pageName, JSONObject params) {
            target.utExitPage(pageName, params);
        }

        @Override
        public void tbdm(String eventName, JSONObject params) {
            target.tbdm(eventName, params);
        }

        @Override
        public void utClick(boolean isPage, String currentPage, String eventName, JSONObject params) {
            target.utClick(isPage, currentPage, eventName, withSafeId(params));
        }

        @Override
        public void utExpose(boolean isPage, String currentPage, String eventName, JSONObject params) {
            if (firstExposure(eventName, params)) {
                target.utExpose(isPage, currentPage, eventName, params);
            }
        }

        @Override
        public void handleReportData(String reportData, Context context, String requestType) {
            target.handleReportData(reportData, context, requestType);
        }

        @Override
        public Map<String, String> getParamsFromReportData(String reportData, Context context, String bizData) {
            return target.getParamsFromReportData(reportData, context, bizData);
        }
    }
}
