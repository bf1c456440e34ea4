package com.garvotra.game.dreamcity.core.task;

import android.app.Activity;

import com.garvotra.game.dreamcity.core.TaskClient;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.TaskItem;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the city game task SDK: the tasks of a page; start fetches the user's tasks and keeps those the page's processor
 * accepts.
 */
public class TaskDisplay {
    private TaskProcessor processor;
    private boolean resumed;
    private final TaskClient<ITaskItem> tasks = new TaskClient<ITaskItem>("task") {
        @Override
        protected ITaskItem parse(JSONObject task) {
            return new TaskItem(task);
        }

        @Override
        protected List<ITaskItem> accept(List<ITaskItem> list) {
            return processor.acceptTasks(list);
        }

        @Override
        protected String idOf(ITaskItem task) {
            return task.taskId();
        }
    };

    public void init(Activity activity, TaskProcessor processor) {
        this.processor = processor;
    }

    public void start() {
        tasks.fetch();
    }

    public List<ITaskItem> getAcceptedTasks() {
        return tasks.getAcceptedTasks();
    }

    public void manualFinishTask(ITaskItem task) {
        tasks.finish(task);
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void exit() {
        resumed = false;
        tasks.exit();
    }
}
