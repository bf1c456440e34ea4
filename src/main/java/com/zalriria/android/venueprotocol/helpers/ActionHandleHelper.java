package com.zalriria.android.venueprotocol.helpers;

import android.content.Context;
import android.view.View;

import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

/**
 * 事件处理，将事件具象为action后交给实现方处理。
 */
public interface ActionHandleHelper<T extends BaseAction> extends VenueProtocol.ProtocolHelper {

    /**
     * 处理action。
     * @param context 上下文
     * @param cell 模型
     * @param view 事件源view
     * @param action 参数action
     * @return 是否被处理了。
     */
    boolean handleAction(Context context, BaseCell cell, View view, T action);

}
