package com.zalriria.android.tvtaoshop.model;

/**
 * One page of a shop's custom page: its cards (card JSON as a string), background and whether
 * another page follows.
 */
public class ComponentMO {
    /**
     * The cards stay as raw JSON text. Nothing here parses it, so each reader must parse it.
     */
    private String container;
    private boolean hasNextPage;
    private String bgPic;
    private String bgColor;

    public String getContainer() {
        return container;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public String getBgPic() {
        return bgPic;
    }

    public String getBgColor() {
        return bgColor;
    }
}
