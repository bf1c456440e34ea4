package com.garvotra.game.dreamcity.core;

import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the city game task SDK: the tasks of one SDK part ("task" or "lego") on a page. fetch asks the game's server,
 * through the app's request delegate, for the signed-in user's open tasks and keeps those the
 * page accepts; finish reports a task finished.
 */
public abstract class TaskClient<T> {
    public static final String LIST_API = "mtop.garvotra.dreamcity.task.list";
    public static final String FINISH_API = "mtop.garvotra.dreamcity.task.finish";

    private final String sdk;
    private final List<T> acceptedTasks = new ArrayList<>();
    private boolean exited;

    protected TaskClient(String sdk) {
        this.sdk = sdk;
    }

    protected abstract T parse(JSONObject task);

    protected abstract List<T> accept(List<T> tasks);

    protected abstract String idOf(T task);

    /**
     * Nothing when nobody is signed in.
     */
    public void fetch() {
        TaskManagerSL manager = TaskManagerSL.current();
        if (manager == null || manager.getUserInfoDelegate() == null || !manager.getUserInfoDelegate().isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sdk", sdk);
        manager.getRequestDelegate().requestMtop(LIST_API, "1.0", params, new RequestDelegateSL.RequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data) {
                if (exited) {
                    return;
                }
                List<T> tasks = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(data).getJSONArray("tasks");
                    for (int i = 0; i < array.length(); i++) {
                        tasks.add(parse(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                List<T> accepted = accept(tasks);
                if (accepted != null) {
                    acceptedTasks.addAll(accepted);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public List<T> getAcceptedTasks() {
        return acceptedTasks;
    }

    public void finish(T task) {
        acceptedTasks.remove(task);
        TaskManagerSL manager = TaskManagerSL.current();
        if (manager == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("taskId", idOf(task));
        manager.getRequestDelegate().requestMtop(FINISH_API, "1.0", params, new RequestDelegateSL.RequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public void exit() {
        exited = true;
        acceptedTasks.clear();
    }
}
