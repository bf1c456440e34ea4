/*
 * Holds a shop's goods filter options: categories with an id and a name, and sorts with a display
 * text and a value. There are two sort lists, a general one and one for the pre-sale tab.
 */
package com.zalriria.android.tvtaoshop.model;

import java.util.List;

/**
 * A shop's goods conditions: categories and sorts, and the fixed sorts of the pre-sale tab.
 */
public class ShopConditionMO {
    /**
     * Category and general sort lists have only getters here.
     */
    private List<CategoryListBean> categoryList;
    private List<SortListBean> sortList;
    /**
     * The only list with a setter, so the pre-sale sorts can be filled apart from the other lists.
     */
    private List<SortListBean> preSaleSortList;

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    public List<SortListBean> getSortList() {
        return sortList;
    }

    public List<SortListBean> getPreSaleSortList() {
        return preSaleSortList;
    }

    public void setPreSaleSortList(List<SortListBean> preSaleSortList) {
        this.preSaleSortList = preSaleSortList;
    }

    /**
     * A category filter: its id and its display name.
     */
    public static class CategoryListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A sort option: the text to show and the value behind it.
     */
    public static class SortListBean {
        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
