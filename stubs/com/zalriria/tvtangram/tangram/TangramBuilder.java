package com.zalriria.tvtangram.tangram;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.util.IInnerImageSetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the card renderer (Tangram/vlayout): holds the image setter and builds engines with registered cell and card types.
 */
public class TangramBuilder {
    private static IInnerImageSetter imageSetter;

    public static void init(Context context, IInnerImageSetter innerImageSetter, Class<? extends ImageView> imageClass) {
        imageSetter = innerImageSetter;
    }

    public static IInnerImageSetter getImageSetter() {
        return imageSetter;
    }

    public static InnerBuilder newInnerBuilder(Context context) {
        return new InnerBuilder(context);
    }

    public static void destory() {
        imageSetter = null;
    }

    public static class InnerBuilder {
        private final Context context;
        private final Map<String, Class<? extends View>> cells = new HashMap<>();
        private final Map<String, Class<? extends Card>> cards = new HashMap<>();

        InnerBuilder(Context context) {
            this.context = context;
        }

        public void registerCell(String type, Class<? extends View> viewClass) {
            cells.put(type, viewClass);
        }

        public void registerCard(String type, Class<? extends Card> cardClass) {
            cards.put(type, cardClass);
        }

        public TangramEngine build() {
            return new TangramEngine(context, cells, cards);
        }
    }
}
