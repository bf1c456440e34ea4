package com.garvotra.game.dreamcity.core.lego.data.model;

/**
 * Stand-in for the city game task SDK: a mission of the game's lego tasks.
 */
public class MissionData {

    public enum TaskType {
        SHOP_VISIT, SHOP_FOLLOW, GOODS_BROWSE, ADD_CART, UNKNOWN
    }

    private final String id;
    private final TaskType taskType;
    private String sceneValue;

    public MissionData(String id, TaskType taskType, String sceneValue) {
        this.id = id;
        this.taskType = taskType;
        this.sceneValue = sceneValue;
    }

    public String getId() {
        return id;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public String getSceneValue() {
        return sceneValue;
    }

    public void setSceneValue(String sceneValue) {
        this.sceneValue = sceneValue;
    }
}
