package com.zalriria.tvtangram.tangram.structure;

import android.widget.ImageView;

import com.zalriria.tvtangram.tangram.ServiceManager;
import com.zalriria.tvtangram.tangram.TangramBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the card renderer (Tangram/vlayout): one cell of a card: its type, style, params (the cell's JSON) and extras (values the
 * cell view stores for later binds).
 */
public class BaseCell {

    /**
     * Sizes in pixels; margin and padding as top, right, bottom, left.
     */
    public static class Style {
        public int width = -2;
        public int height = -2;
        public int[] margin = new int[4];
        public int[] padding = new int[4];

        public static Style parse(JSONObject json) {
            Style style = new Style();
            if (json != null) {
                style.width = json.optInt("width", style.width);
                style.height = json.optInt("height", style.height);
                style.margin = sides(json.optJSONArray("margin"));
                style.padding = sides(json.optJSONArray("padding"));
            }
            return style;
        }

        private static int[] sides(JSONArray array) {
            int[] sides = new int[4];
            for (int i = 0; array != null && i < Math.min(4, array.length()); i++) {
                sides[i] = array.optInt(i);
            }
            return sides;
        }
    }

    public ServiceManager serviceManager;
    public Style style;
    public JSONObject extras = new JSONObject();
    public int pos;
    public String stringType;
    private final JSONObject data;

    public BaseCell(JSONObject data, ServiceManager serviceManager) {
        this.data = data;
        this.serviceManager = serviceManager;
        this.stringType = data.optString("type");
        this.style = Style.parse(data.optJSONObject("style"));
    }

    public String optStringParam(String key) {
        return extras.has(key) ? extras.optString(key) : data.optString(key);
    }

    public boolean optBoolParam(String key) {
        return extras.has(key) ? extras.optBoolean(key) : data.optBoolean(key);
    }

    public JSONObject optJsonObjectParam(String key) {
        return extras.has(key) ? extras.optJSONObject(key) : data.optJSONObject(key);
    }

    public JSONArray optJsonArrayParam(String key) {
        return extras.has(key) ? extras.optJSONArray(key) : data.optJSONArray(key);
    }

    public Object optParam(String key) {
        return extras.has(key) ? extras.opt(key) : data.opt(key);
    }

    public void doLoadImageUrl(ImageView view, String url) {
        if (TangramBuilder.getImageSetter() != null) {
            TangramBuilder.getImageSetter().doLoadImageUrl(view, url);
        }
    }
}
