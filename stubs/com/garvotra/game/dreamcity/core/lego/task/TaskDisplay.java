package com.garvotra.game.dreamcity.core.lego.task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotra.game.dreamcity.core.TaskClient;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the city game task SDK: the lego missions of a page; start fetches the user's missions and keeps those the page's
 * processor accepts; processIntent puts their ids on the page's intents.
 */
public class TaskDisplay {
    public static final String EXTRA_MISSION_IDS = "lego_missionIds";

    private final List<MissionData> acceptedTasks = new ArrayList<>();
    private TaskProcessor processor;
    private boolean resumed;
    private boolean exited;

    public void init(Activity activity, TaskProcessor processor) {
        this.processor = processor;
    }

    public void start() {
        TaskClient.fetch("lego", new TaskClient.Callback() {
            @Override
            public void onTasks(JSONArray tasks) {
                if (exited) {
                    return;
                }
                List<MissionData> missions = new ArrayList<>();
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject task = tasks.optJSONObject(i);
                    MissionData.TaskType type;
                    try {
                        type = MissionData.TaskType.valueOf(task.optString("type"));
                    } catch (IllegalArgumentException e) {
                        type = MissionData.TaskType.UNKNOWN;
                    }
                    missions.add(new MissionData(task.optString("taskId"), type, task.optString("sceneValue")));
                }
                List<MissionData> accepted = processor.acceptTasks(missions);
                if (accepted != null) {
                    acceptedTasks.addAll(accepted);
                }
            }
        });
    }

    public List<MissionData> getAcceptedTasks() {
        return acceptedTasks;
    }

    public void manualFinishTask(MissionData missionData) {
        acceptedTasks.remove(missionData);
        TaskClient.finish(missionData.getId());
    }

    public void processIntent(Intent intent) {
        if (intent == null || acceptedTasks.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (MissionData missionData : acceptedTasks) {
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
        exited = true;
        resumed = false;
        acceptedTasks.clear();
    }
}
