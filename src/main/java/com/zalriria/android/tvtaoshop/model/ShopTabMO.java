/*
 * Describes one shop tab: its label and type, the remote API name, version and parameter string
 * used to load its content, and the ShopPageMO for its page. Values are stored as given, and
 * requestParams stays a raw string that nothing here parses.
 */
package com.zalriria.android.tvtaoshop.model;

public class ShopTabMO {

    private String text;
    private String type;
    private String requestApi;//请求的api
    private String requestApiVersion;//请求的版本
    private String requestParams;//请求参数
    /**
     * Null until setPage runs.
     */
    private ShopPageMO page;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public ShopPageMO getPage() {
        return page;
    }

    public void setPage(ShopPageMO page) {
        this.page = page;
    }

}
