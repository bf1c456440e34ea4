package com.garvotra.game.dreamcity.core.task;

import android.app.Activity;

import com.garvotra.game.dreamcity.core.TaskClient;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.TaskItem;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the city game task SDK: the tasks of a page; start fetches the user's tasks and keeps those the page's processor
 * accepts.
 */
public class TaskDisplay {
    private final List<ITaskItem> acceptedTasks = new ArrayList<>();
    private TaskProcessor processor;
    private boolean resumed;
    private boolean exited;

    public void init(Activity activity, TaskProcessor processor) {
        this.processor = processor;
    }

    public void start() {
        TaskClient.fetch("task", new TaskClient.Callback() {
            @Override
            public void onTasks(JSONArray tasks) {
                if (exited) {
                    return;
                }
                List<ITaskItem> items = new ArrayList<>();
                for (int i = 0; i < tasks.length(); i++) {
                    items.add(new TaskItem(tasks.optJSONObject(i)));
                }
                List<ITaskItem> accepted = processor.acceptTasks(items);
                if (accepted != null) {
                    acceptedTasks.addAll(accepted);
                }
            }
        });
    }

    public List<ITaskItem> getAcceptedTasks() {
        return acceptedTasks;
    }

    public void manualFinishTask(ITaskItem task) {
        acceptedTasks.remove(task);
        TaskClient.finish(task.taskId());
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void exit() {
        exited = true;
        resumed = false;
        acceptedTasks.clear();
    }
}
