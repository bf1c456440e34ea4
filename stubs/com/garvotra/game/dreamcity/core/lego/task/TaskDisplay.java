package com.garvotra.game.dreamcity.core.lego.task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotra.game.dreamcity.core.TaskClient;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the city game task SDK: the lego missions of a page; start fetches the user's missions and keeps those the page's
 * processor accepts; processIntent puts their ids on the page's intents.
 */
public class TaskDisplay {
    public static final String EXTRA_MISSION_IDS = "lego_missionIds";

    private TaskProcessor processor;
    private boolean resumed;
    private final TaskClient<MissionData> missions = new TaskClient<MissionData>("lego") {
        @Override
        protected MissionData parse(JSONObject task) {
            MissionData.TaskType type;
            try {
                type = MissionData.TaskType.valueOf(task.optString("type"));
            } catch (IllegalArgumentException e) {
                type = MissionData.TaskType.UNKNOWN;
            }
            return new MissionData(task.optString("taskId"), type, task.optString("sceneValue"));
        }

        @Override
        protected List<MissionData> accept(List<MissionData> list) {
            return processor.acceptTasks(list);
        }

        @Override
        protected String idOf(MissionData missionData) {
            return missionData.getId();
        }
    };

    public void init(Activity activity, TaskProcessor processor) {
        this.processor = processor;
    }

    public void start() {
        missions.fetch();
    }

    public List<MissionData> getAcceptedTasks() {
        return missions.getAcceptedTasks();
    }

    public void manualFinishTask(MissionData missionData) {
        missions.finish(missionData);
    }

    public void processIntent(Intent intent) {
        if (intent == null || missions.getAcceptedTasks().isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (MissionData missionData : missions.getAcceptedTasks()) {
            ids.add(missionData.getId());
        }
        intent.putExtra(EXTRA_MISSION_IDS, TextUtils.join(",", ids));
    }

    public void activityResume() {
        resumed = true;
    }

    public void activityPause() {
        resumed = false;
    }

    public void exit() {
        resumed = false;
        missions.exit();
    }
}
