/*
 * Holds a tab page's container value as an unparsed String and a hasFloor flag, both set and read
 * without checks.
 */
package com.zalriria.android.tvtaoshop.model;

public class ShopPageMO {

    private String container;
    private boolean hasFloor;

	public boolean isHasFloor() {
		return hasFloor;
	}

	public void setHasFloor(boolean hasFloor) {
		this.hasFloor = hasFloor;
	}

	public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }
}
