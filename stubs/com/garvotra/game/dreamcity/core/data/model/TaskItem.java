package com.garvotra.game.dreamcity.core.data.model;

import org.json.JSONObject;

/**
 * Stand-in for the city game task SDK: a task from the server's task list.
 */
public class TaskItem implements ITaskItem {
    private final String taskId;
    private final TaskType type;
    private String sceneValue;

    public TaskItem(JSONObject json) {
        taskId = json.optString("taskId");
        TaskType parsed;
        try {
            parsed = TaskType.valueOf(json.optString("type"));
        } catch (IllegalArgumentException e) {
            parsed = TaskType.UNKNOWN;
        }
        type = parsed;
        sceneValue = json.optString("sceneValue");
    }

    @Override
    public TaskType getType() {
        return type;
    }

    @Override
    public String getSceneValue() {
        return sceneValue;
    }

    @Override
    public void setCustomSceneValue(String sceneValue) {
        this.sceneValue = sceneValue;
    }

    @Override
    public String taskId() {
        return taskId;
    }
}
