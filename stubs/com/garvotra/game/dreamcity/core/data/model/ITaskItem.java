package com.garvotra.game.dreamcity.core.data.model;

/**
 * Stand-in for the city game task SDK: a task of the game.
 */
public interface ITaskItem {

    enum TaskType {
        EASTER_EGG, SHOP_VISIT, SHOP_FOLLOW, GOODS_BROWSE, ADD_CART, UNKNOWN
    }

    TaskType getType();

    String getSceneValue();

    /**
     * The scene (a shop id, say) the task is done in, instead of the server's.
     */
    void setCustomSceneValue(String sceneValue);

    String taskId();
}
