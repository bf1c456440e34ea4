package com.zalriria.tvtangram.tangram;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.card.LinearCard;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the card renderer (Tangram/vlayout): parses card JSON ({"type", "style", "items": [cells]}) into cards, creates each
 * registered cell view with (Context), binds it through ITangramViewLifeCycle and lays the cards
 * out with a VirtualLayoutManager. Cells of unregistered types are left out.
 */
public class TangramEngine implements ServiceManager {
    private final Context context;
    private final Map<String, Class<? extends View>> cellTypes;
    private final Map<String, Class<? extends Card>> cardTypes;
    private final List<String> viewTypes = new ArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final GroupBasicAdapter adapter = new GroupBasicAdapter();
    private VirtualLayoutManager layoutManager;

    TangramEngine(Context context, Map<String, Class<? extends View>> cellTypes, Map<String, Class<? extends Card>> cardTypes) {
        this.context = context;
        this.cellTypes = cellTypes;
        this.cardTypes = cardTypes;
        viewTypes.addAll(cellTypes.keySet());
        services.put(BusSupport.class, new BusSupport());
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    @Override
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public void bindView(RecyclerView recyclerView) {
        layoutManager = new VirtualLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setData(JSONArray data) {
        adapter.cards.clear();
        adapter.cards.addAll(parseData(data));
        adapter.rebuild();
        adapter.notifyDataSetChanged();
    }

    public List<Card> parseData(JSONArray data) {
        List<Card> cards = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            if (json == null) {
                continue;
            }
            Card card;
            try {
                Class<? extends Card> cardClass = cardTypes.get(json.optString("type"));
                card = cardClass != null ? cardClass.newInstance() : new LinearCard();
            } catch (Exception e) {
                card = new LinearCard();
            }
            card.stringType = json.optString("type");
            card.style = BaseCell.Style.parse(json.optJSONObject("style"));
            JSONArray items = json.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                if (item != null && cellTypes.containsKey(item.optString("type"))) {
                    card.getCells().add(new BaseCell(item, this));
                }
            }
            cards.add(card);
        }
        return cards;
    }

    /**
     * Appends the cards; the cells already bound stay as they are.
     */
    public void appendBatchWith(List<Card> cards) {
        int start = adapter.getItemCount();
        adapter.cards.addAll(cards);
        adapter.rebuild();
        adapter.notifyItemRangeInserted(start, adapter.getItemCount() - start);
    }

    public GroupBasicAdapter getGroupBasicAdapter() {
        return adapter;
    }

    public void destroy() {
        adapter.cards.clear();
        adapter.rebuild();
        adapter.notifyDataSetChanged();
        services.clear();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        BaseCell cell;

        CellHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The adapter of all cells of all cards, in order.
     */
    public class GroupBasicAdapter extends RecyclerView.Adapter<CellHolder> {
        final List<Card> cards = new ArrayList<>();
        private final List<BaseCell> cells = new ArrayList<>();

        public List<Card> getGroups() {
            return cards;
        }

        void rebuild() {
            cells.clear();
            List<LayoutHelper> helpers = new ArrayList<>();
            for (Card card : cards) {
                if (card.getCells().isEmpty()) {
                    continue;
                }
                card.layoutHelper = card.convertLayoutHelper(card.layoutHelper);
                card.layoutHelper.setRange(cells.size(), cells.size() + card.getCells().size() - 1);
                int[] margin = card.style.margin;
                card.layoutHelper.setMargin(margin[3], margin[0], margin[1], margin[2]);
                helpers.add(card.layoutHelper);
                for (BaseCell cell : card.getCells()) {
                    cell.pos = cells.size();
                    cells.add(cell);
                }
            }
            if (layoutManager != null) {
                layoutManager.setLayoutHelpers(helpers);
            }
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }

        @Override
        public int getItemViewType(int position) {
            return viewTypes.indexOf(cells.get(position).stringType);
        }

        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            try {
                return new CellHolder(cellTypes.get(viewTypes.get(viewType)).getConstructor(Context.class).newInstance(context));
            } catch (Exception e) {
                throw new IllegalStateException("cannot create cell " + viewTypes.get(viewType), e);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int position) {
            BaseCell cell = cells.get(position);
            holder.cell = cell;
            VirtualLayoutManager.LayoutParams lp = new VirtualLayoutManager.LayoutParams(cell.style.width, cell.style.height);
            lp.setMargins(cell.style.margin[3], cell.style.margin[0], cell.style.margin[1], cell.style.margin[2]);
            holder.itemView.setLayoutParams(lp);
            if (holder.itemView instanceof ITangramViewLifeCycle) {
                ((ITangramViewLifeCycle) holder.itemView).cellInited(cell);
                ((ITangramViewLifeCycle) holder.itemView).postBindView(cell);
            }
        }

        @Override
        public void onViewRecycled(@NonNull CellHolder holder) {
            if (holder.cell != null && holder.itemView instanceof ITangramViewLifeCycle) {
                ((ITangramViewLifeCycle) holder.itemView).postUnBindView(holder.cell);
            }
        }
    }
}
