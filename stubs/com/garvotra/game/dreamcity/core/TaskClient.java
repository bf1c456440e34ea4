package com.garvotra.game.dreamcity.core;

import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the city game task SDK: asks the game's server, through the app's request delegate, for the signed-in user's
 * tasks and reports finished ones.
 */
public class TaskClient {
    public static final String LIST_API = "mtop.garvotra.dreamcity.task.list";
    public static final String FINISH_API = "mtop.garvotra.dreamcity.task.finish";

    public interface Callback {
        void onTasks(JSONArray tasks);
    }

    /**
     * The user's open tasks of an SDK part ("task" or "lego"); nothing when nobody is signed in.
     */
    public static void fetch(String sdk, final Callback callback) {
        TaskManagerSL manager = TaskManagerSL.current();
        if (manager == null || manager.getUserInfoDelegate() == null || !manager.getUserInfoDelegate().isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sdk", sdk);
        manager.getRequestDelegate().requestMtop(LIST_API, "1.0", params, new RequestDelegateSL.RequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data) {
                try {
                    callback.onTasks(new JSONObject(data).getJSONArray("tasks"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public static void finish(String taskId) {
        TaskManagerSL manager = TaskManagerSL.current();
        if (manager == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        manager.getRequestDelegate().requestMtop(FINISH_API, "1.0", params, new RequestDelegateSL.RequestCallback<String>() {
            @Override
            public void onRequestSuccess(String data) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
