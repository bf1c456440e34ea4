/*
 * Cell action contract: parse fills the action's fields from a JSON object, then handleAction runs
 * the action for a cell and its view.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.tvtangram.tangram.structure.BaseCell;

import org.json.JSONObject;

public interface BaseAction {

    void parse(JSONObject jsonAction);

    boolean handleAction(Context context, BaseCell cell, View view);
}
