package com.garvotra.game.dreamcity.core.task;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the city game task SDK: the page's rules for its tasks.
 */
public abstract class TaskProcessor {

    public abstract Map<String, String> getStartTaskParams(ITaskItem task);

    public abstract int topMarginForProgressDisplay();

    public abstract int rightMarginForProgressDisplay();

    /**
     * The tasks this page takes of those the server gives.
     */
    public abstract List<ITaskItem> acceptTasks(List<ITaskItem> tasks);
}
