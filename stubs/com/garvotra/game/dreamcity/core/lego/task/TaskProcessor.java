package com.garvotra.game.dreamcity.core.lego.task;

import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the city game task SDK: the page's rules for its tasks.
 */
public abstract class TaskProcessor {

    public abstract Map<String, String> getStartTaskParams(MissionData task);

    public abstract int topMarginForProgressDisplay();

    public abstract int rightMarginForProgressDisplay();

    /**
     * The tasks this page takes of those the server gives.
     */
    public abstract List<MissionData> acceptTasks(List<MissionData> tasks);
}
