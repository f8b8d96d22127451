// Stand-in for the search SDK's POI search listener. PoiSearch calls onGetPoiResult on the main
// thread; it makes no detail searches.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
