/*
 * Shows car shops near the device either as pins on a map or as a list sorted by distance,
 * switched by a segmented radio group. The first location fix stores the coordinates in DataStore
 * and fetches shops over HTTP. The parsed result replaces mData, and the handler's what=2 message
 * draws whichever tab is selected. A keyword search through POI search appends its results to the
 * same mData, first removing the previous search batch kept in tempData. Tapping a map pin opens
 * an info window whose button either shows a notice or broadcasts the shop, which closes this
 * activity through the receiver registered in onResume.
 */
package diy.auto.com.iauto_diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import diy.auto.com.bean.CarShop;
import diy.auto.com.common.BaseActivity;
import diy.auto.com.common.DataStore;
import diy.auto.com.global.AppException;
import diy.auto.com.widget.CustomProgressDialog;
import diy.auto.com.widget.SegmentedRadioGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MenuMap extends BaseActivity
        implements OnGetPoiSearchResultListener {
    /**
     * Header bar; initView sets its height from headerRate.
     */
    @ViewInject(R.id.llt_header)
    private LinearLayout llt_header;
    @ViewInject(R.id.et_search_centent)
    private EditText et_search_centent;
    @ViewInject(R.id.srg_type)
    private SegmentedRadioGroup srg_type;
    /**
     * The shop behind the most recently tapped marker, stored as a field so the info window's
     * button listener reads that shop when it is clicked.
     */
    private CarShop item;
    /**
     * Shared data for both map and list views: null until the first fetch or search, replaced
     * wholesale by getListViewData and appended to by onGetPoiResult.
     */
    private ArrayList<CarShop> mData;
    /**
     * Holds the last POI search batch, so the next search can remove exactly those entries from
     * mData before adding new ones.
     */
    private ArrayList<CarShop> tempData;
    private CustomAdapter mAdapter;
    /**
     * Display density, used to turn 10dp into pixels as (int)(10 * scale + 0.5f); at density 3.0
     * that is 30 px.
     */
    private float scale;
    private int screenWidth, screenHeight;
    /**
     * On a screen 1920 px tall the header becomes (int)(0.095 * 1920) = 182 px.
     */
    private float headerRate = 0.095f; //Title栏高度
    private ListView actualListView;
    private Handler handler;
    private CustomProgressDialog dialog;
    /**
     * Latest fix from the location listener; sortData falls back to these only when DataStore has
     * no latitude.
     */
    private double currentLatitude, currentLongitude;
    private DisplayImageOptions options;

    MapView mMapView;
    BaiduMap mBaiduMap;
    LocationClient mLocClient;
    PullToRefreshListView mPullRefreshListView;
    BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor pinIcon;
    private SDKReceiver mReceiver;

    public MyLocationListenner myListener = new MyLocationListenner();



    private PoiSearch mPoiSearch = null;
    /**
     * Gates the one-time work done on the first location fix: the shop fetch and the map
     * centering.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    /**
     * Geocoder callbacks; a forward geocode result moves the map camera to the found coordinates.
     */
    private OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener(){
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // A null result or any search error leaves the map where it is.
            if (geoCodeResult == null
                    || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址检索结果为空
                return;
            }
            //获取经纬度
            LatLng ll = new LatLng(geoCodeResult.getLocation().latitude,
                    geoCodeResult.getLocation().longitude);
            // Builds a centre-only update, so the current zoom level is kept while the camera
            // animates.
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            double lat = reverseGeoCodeResult.getLocation().latitude;
            if (reverseGeoCodeResult == null
                    || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
        }
    };

    // 广播接收器
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Registered in onResume for the EXPERIENCE_MAP action, which the info window button
        // broadcasts, so pressing that button closes this screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself on its first broadcast and finishes this activity.
            unregisterReceiver(this);
            finish();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.menu_map);
        // Fills the @ViewInject fields and binds the @OnClick and @OnRadioGroupCheckedChange
        // methods; it must run before initView, which reads the layout params of llt_header and
        // srg_type.
        ViewUtils.inject(this);
        initView();
        // Loads the pin icon used by setMapData and starts listening for SDK key and network error
        // broadcasts.
        initBaiduMap();
        // Creates the progress dialog, which must exist before the show call that follows, and
        // starts location updates.
        initProperties();
        dialog.show();
        // Created on the main thread, so handleMessage runs there. what=1 carries error text in
        // obj, what=2 means mData is ready, and any other value carries an AppException. Every
        // message dismisses the progress dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                if (msg.what == 1) {
                    showMessage(MenuMap.this, msg.obj.toString());
                } else if (msg.what == 2) {
                    // Renders into whichever tab is checked at the moment the data arrives; the
                    // other tab is rendered later by onCheckedChanged.
                    if (srg_type.getCheckedRadioButtonId() == R.id.rd_map) {
                        setMapData();
                    } else {
                        setListData();
                    }
                } else {
                    ((AppException) msg.obj).makeToast(MenuMap.this);
                }
            }
        };
    }

    /**
     * Sets a marker click listener, which replaces any earlier one, then clears the map and adds
     * one pin per shop. Each pin carries its CarShop in an extra bundle under "CAR_SHOP", which
     * the click listener reads back.
     */
    private void setMapData() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //获得marker中的数据
                Bundle bundle = marker.getExtraInfo();
                // Saved to the field so the button listeners created below act on this shop.
                item = (CarShop) bundle.getSerializable("CAR_SHOP");
                LayoutInflater inflater = LayoutInflater.from(MenuMap.this);
                View convertView = inflater.inflate(R.layout.menu_shop_activity_infowindow, null);
                LinearLayout llt_content = (LinearLayout) convertView.findViewById(R.id.llt_content);
                LinearLayout llt_arrow = (LinearLayout) convertView.findViewById(R.id.llt_arrow);
                ImageView img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
                // The logo path is appended to logoUrl; options shows the map placeholder while
                // loading, on an empty URI and on failure.
                ImageLoader.getInstance().displayImage(logoUrl + item.getLogourl(), img_shop, options);
                TextView tv_experience = (TextView) convertView.findViewById(R.id.tv_experience);
                // A shop with a null or empty logo path gets a notice dialog, and any other shop's
                // button broadcasts the shop.
                if (item.getLogourl() == null || item.getLogourl().equals("")) {
                    tv_experience.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog alertDialog = new AlertDialog.Builder(MenuMap.this)
                                    .setTitle("温馨提示")
                                    .setMessage("暂无商家信息哦")
                                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                            // The title, message and button text sizes are changed after show(),
                            // because the dialog's views can only be found once it is shown.
                            int alert_title_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
                            int alert_detail_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);
                            TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
                            message.setTextSize(alert_detail_text_size);
                            // The title view is found through the platform's internal "alertTitle"
                            // id; getIdentifier returns 0 when no such id exists, hence the guard.
                            int titleId = getResources().getIdentifier("alertTitle", "id", "android");
                            if (titleId > 0) {
                                TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);
                                if (dialogTitle != null) {
                                    dialogTitle.setTextSize(alert_title_text_size);
                                }
                            }
                            Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn_positive.setTextSize(alert_detail_text_size);
                        }
                    });
                }
                else {
                    tv_experience.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the shop under EXPERIENCE_MAP; this activity's
                            // broadcastReceiver listens for that action and finishes the screen.
                            Intent local = new Intent();
                            local.putExtra("CAR_SHOP_ITEM", item);
                            local.setAction("EXPERIENCE_MAP");
                            sendBroadcast(local);
                        }
                    });
                }
                // The window is sized from the screen: on 1080x1920 the content is
                // (int)(0.23*1920) = 441 px tall and (int)(0.45*1080) = 486 px wide, and the arrow
                // row matches that width.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llt_content.getLayoutParams();
                params.height = (int) (0.23f * screenHeight);
                params.width = (int) (0.45f * screenWidth);
                LinearLayout.LayoutParams paramsArrow = (LinearLayout.LayoutParams) llt_arrow.getLayoutParams();
                paramsArrow.width = (int) (0.45f * screenWidth);
                LinearLayout.LayoutParams imgShopParams = (LinearLayout.LayoutParams) img_shop.getLayoutParams();
                // Square logo at 11.25% of screen width minus 10dp: 1080 px at density 3.0 gives
                // 121 - 30 = 91 px per side.
                imgShopParams.height = (int) (0.1125f * screenWidth) - (int) (10 * scale + 0.5f);
                imgShopParams.width = (int) (0.1125f * screenWidth) - (int) (10 * scale + 0.5f);

                TextView tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                tv_shop_name.setText(item.getName());
                TextView tv_shop_address = (TextView) convertView.findViewById(R.id.tv_shop_address);
                tv_shop_address.setText(item.getAddress());
                LatLng ll = marker.getPosition();

                // The -80 y offset raises the window above the pin, so the pin stays visible.
                InfoWindow mInfoWindow = new InfoWindow(convertView, ll, -80);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true consumes the click.
                return true;
            }
        });
        // Nothing is drawn before the first data arrives; clear() also removes the previous pins
        // and any open info window.
        if (mData != null) {
            mBaiduMap.clear();
            for (CarShop item : mData) {
                // locations is stored as "longitude,latitude", so index 1 is passed first as
                // LatLng's latitude. A value without a comma throws here.
                String[] locations = item.getLocations().split(",");
                LatLng ll = new LatLng(Float.valueOf(locations[1]), Float.valueOf(locations[0]));
                OverlayOptions ooB = new MarkerOptions().position(ll).icon(pinIcon)
                        .zIndex(12);
                Marker mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
                //放置数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("CAR_SHOP", item);
                mMarkerB.setExtraInfo(bundle);
            }
        }
    }

    /**
     * Does nothing until data exists; otherwise it sorts mData by distance and sets a fresh
     * adapter that reads mData directly.
     */
    private void setListData() {
        // 数据尚未加载时不显示列表
        if (mData == null) {
            return;
        }
        sortData();
        actualListView.setFastScrollEnabled(true);
        mAdapter = new CustomAdapter(this);
        actualListView.setAdapter(mAdapter);
    }

    private void initView() {
        //屏幕适配
        scale = getBaseContext().getResources().getDisplayMetrics().density;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LinearLayout.LayoutParams paramsHeader = (LinearLayout.LayoutParams) llt_header.getLayoutParams();
        paramsHeader.height = (int) (headerRate * screenHeight);
        LinearLayout.LayoutParams paramsSrgType = (LinearLayout.LayoutParams) srg_type.getLayoutParams();
        // The segmented control takes 40% of the screen width.
        paramsSrgType.width = (int) (0.4 * screenWidth);
    }

    private void initProperties() {
        // One options object is shared by the info window and the list rows; logos are cached in
        // memory and on disk and stretched to fill their views.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.map)
                .showImageForEmptyUri(R.mipmap.map)
                .showImageOnFail(R.mipmap.map)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        dialog = new CustomProgressDialog(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Starts at zoom 13 before any location is known; the first fix only recentres the map.
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(13.0f)
                .build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        // Search results come back to this activity's onGetPoiResult and onGetPoiDetailResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // Runs after mBaiduMap is assigned, because initLocation enables the location layer on it.
        initLocation();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_list);
        actualListView = mPullRefreshListView.getRefreshableView();
        // 设置监听器
        actualListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(MenuMap.this, ShopExperience.class);
                        // The offset skips the header row that the pull-to-refresh list adds, so
                        // position 1 maps to mData index 0. This only lines up because sortData
                        // reorders mData itself, the same list the adapter shows.
                        intent.putExtra("CAR_SHOP", mData.get(position - 1));
                        intent.putExtra("TYPE_NAME", "MAP");
                        startActivity(intent);
                    }
                });
        et_search_centent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on a hardware Enter key; event is null
                // for plain keyboard actions, hence the null check.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        ||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dialog.show();
                    // Drops only the previous search batch, so repeated searches do not pile up
                    // while the fetched shops stay in place.
                    if (tempData != null) {
                        mData.removeAll(tempData);
                    }
                    // Searches a fixed city for the typed keyword, asking for up to 35 results per
                    // page.
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .city("深圳")
                            .keyword(v.getText().toString())
                            .pageCapacity(35));
                    // Returning true consumes the action.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Loads the marker bitmap once for reuse by every pin, and registers mReceiver for SDK
     * key-check and network errors; onDestroy unregisters it.
     */
    private void initBaiduMap() {
        pinIcon = BitmapDescriptorFactory
                .fromResource(R.mipmap.pin);


        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
    }

    /**
     * Handles the search started from the search box. Not found shows a toast. Success converts
     * each POI into a CarShop and appends it to mData. An ambiguous keyword lists the cities
     * suggested instead. Any other error only dismisses the dialog.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        dialog.dismiss();
        if (poiResult == null
                || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(MenuMap.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            tempData = new ArrayList<CarShop>();
            List<PoiInfo> poiInfos = poiResult.getAllPoi();
            CarShop temp;
            for (PoiInfo item : poiInfos) {
                temp = new CarShop();
                temp.setName(item.name);
                temp.setAddress(item.address);
                // Uses the same "longitude,latitude" format as the fetched shops, so setMapData
                // and sortData parse both kinds alike.
                temp.setLocations(item.location.longitude + "," + item.location.latitude);
                tempData.add(temp);
            }
            if (mData == null) {
                mData = new ArrayList<CarShop>();
            }
            mData.addAll(tempData);
            // Routes through the handler's what=2 branch, so search results render in the same way
            // as the fetched data.
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // Each suggested city is followed by a comma; suggestions A and B give "在A,B,找到结果".
            for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(MenuMap.this, strInfo, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Shows the detail's name and address, or an apology toast on any error.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(MenuMap.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(MenuMap.this, poiDetailResult.getName() + ": " + poiDetailResult.getAddress(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Asks for GPS fixes in bd09ll coordinates, which the map uses, every 5000 ms, so myListener
     * keeps receiving updates until onDestroy stops the client.
     */
    private void initLocation() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 监听函数，更新地图的位置
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Each fix updates the fields, DataStore and the location marker, which uses a fixed
         * direction of 100. Only the first fix fetches shops and recentres the map.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            // Written before getListViewData runs below, because the request URL is built from
            // these DataStore values.
            DataStore.getInstance().setLatitude(String.valueOf(location.getLatitude()));
            DataStore.getInstance().setLongitude(String.valueOf(location.getLongitude()));
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                getListViewData();
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        /**
         * Intentionally empty; POI locations are not used here.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Requests shops near the DataStore coordinates, formatted as longitude then latitude, with
     * HTTP caching set to 1000 * 10 ms = 10 seconds. Failure posts what=1 with a message. Success
     * parses a JSON array of CarShop, replaces mData and posts what=2. Any exception while parsing
     * posts what=-1 with an AppException, which the handler shows as a toast.
     */
    private void getListViewData() {
        final ArrayList<CarShop> resultList = new ArrayList<CarShop>();
        String url = "http://api.carshop.example/china/?range=1&location=" + DataStore.getInstance().getLongitude() + ","
                + DataStore.getInstance().getLatitude() + "&device=iphone&appversion=1";
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000 * 10);
        http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                handler.sendMessage(handler.obtainMessage(1, "获取数据失败,请检查网络是否打开！"));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Message msg = new Message();
                try {
                    List<CarShop> list = JSONArray.parseArray(responseInfo.result, CarShop.class);
                    CarShop carShop;
                    for (Iterator<CarShop> li = list.iterator(); li.hasNext(); ) {
                        carShop = li.next();
                        resultList.add(carShop);
                    }
                    // Replaces mData instead of merging, so earlier search results are discarded
                    // too, while tempData still references them.
                    mData = resultList;
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = -1;
                    msg.obj = new AppException(e);
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    public final class ViewHolder {
        public ImageView img_shop;
        public ImageView img_shop_detail;
        public TextView tv_shop_name;
        public TextView tv_shop_address;
        public TextView tv_shop_content;
        public TextView tv_shop_distance;
    }

    /**
     * Reads mData directly, with no copy, so getCount needs mData non-null; setListData checks
     * this before creating the adapter.
     */
    public class CustomAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public CustomAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Sizing happens only when a row is first inflated. On a 1920 px tall screen the row
            // is (int)(0.24*1920) = 460 px, the square logo is 460 - 30 = 430 px at density 3.0,
            // and the detail image is 168 px tall and 55 px wide.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.menu_map_item, parent, false);
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = (int) (0.24f * screenHeight);
                holder.img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
                LinearLayout.LayoutParams imgShopParams = (LinearLayout.LayoutParams) holder.img_shop.getLayoutParams();
                imgShopParams.height = (int) (0.24f * screenHeight) - (int) (10 * scale + 0.5f);
                imgShopParams.width = (int) (0.24f * screenHeight) - (int) (10 * scale + 0.5f);
                holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                holder.tv_shop_address = (TextView) convertView.findViewById(R.id.tv_shop_address);
                holder.tv_shop_content = (TextView) convertView.findViewById(R.id.tv_shop_content);
                holder.tv_shop_distance = (TextView) convertView.findViewById(R.id.tv_shop_distance);
                holder.img_shop_detail = (ImageView) convertView.findViewById(R.id.img_shop_detail);
                LinearLayout.LayoutParams btnVisitParams = (LinearLayout.LayoutParams) holder.img_shop_detail.getLayoutParams();
                btnVisitParams.height = (int) (0.088f * screenHeight);
                btnVisitParams.width = (int) (0.02904f * screenHeight);
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }
            String url = mData.get(position).getLogourl();
            // A null logo path shows the map placeholder directly instead of going through the
            // image loader.
            if (url != null) {
                ImageLoader.getInstance().displayImage(logoUrl + url, holder.img_shop, options);
            } else {
                holder.img_shop.setImageResource(R.mipmap.map);
            }
            holder.tv_shop_name.setText(mData.get(position).getName());
            holder.tv_shop_address.setText(mData.get(position).getAddress());
            holder.tv_shop_name.setText(mData.get(position).getName());
            holder.tv_shop_name.setText(mData.get(position).getName());
            // sortData stores distance in metres, so dividing by 1000 gives kilometres at one
            // decimal: 2345.6 m shows as "2.3公里".
            Double formatResult = mData.get(position).getDistance() / 1000;
            DecimalFormat df = new DecimalFormat("######0.0");
            holder.tv_shop_distance.setText(df.format(formatResult) + "公里");
            return convertView;
        }
    }


    /**
     * Renders a view to a bitmap. The view is measured with no size limits, laid out at its
     * measured size and drawn into its drawing cache, which is then copied.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(android.view.View.MeasureSpec.makeMeasureSpec(0,
                android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec
                .makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());


        addViewContent.buildDrawingCache();

        Bitmap cacheBitmap = addViewContent.getDrawingCache();

        // Copies the drawing-cache bitmap so the result does not depend on the view's cache.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;

    }

    //返回
    @OnClick(R.id.img_back)
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Shows one view and hides the other, then renders the data into the view that is now visible.
     */
    @OnRadioGroupCheckedChange(R.id.srg_type)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rd_map) {
            mMapView.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
            setMapData();
        }
        if (checkedId == R.id.rd_list) {
            mMapView.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.VISIBLE);
            setListData();
        }
    }

    /**
     * Computes each shop's straight-line distance in metres from the stored or current position,
     * then sorts mData ascending in place. The list's item click depends on this in-place order.
     */
    private void sortData() {
        for (CarShop item : mData) {
            String[] location = item.getLocations().split(",");
            LatLng startLatLng, shopLatLng;
            if (DataStore.getInstance().getLatitude() != null) {
                // Uses the DataStore coordinates whenever a latitude string is present, which also
                // requires a longitude string to be there.
                startLatLng = new LatLng(Double.valueOf(DataStore.getInstance().getLatitude()), Double.valueOf(DataStore.getInstance().getLongitude()));
            } else
                startLatLng = new LatLng(currentLatitude, currentLongitude);
            // Index 1 is latitude and index 0 is longitude, matching the "longitude,latitude"
            // format.
            shopLatLng = new LatLng(Double.valueOf(location[1]), Double.valueOf(location[0]));
            Double distance = DistanceUtil.getDistance(startLatLng, shopLatLng);
            item.setDistance(distance);
        }
        Collections.sort(mData, new Comparator<CarShop>() {
            @Override
            public int compare(CarShop lhs, CarShop rhs) {
                // Double.compare orders by distance, nearest first.
                return Double.compare(lhs.getDistance(), rhs.getDistance());
            }
        });
    }

    @Override
    protected void onPause() {
        //MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
        // Registered again on every resume and restricted to senders holding BROADCAST_PERMISSION;
        // the receiver unregisters itself on its first broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("EXPERIENCE_MAP");
        registerReceiver(broadcastReceiver, filter, BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        //MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        // Setting this to null makes any location fix that arrives late return early in
        // onReceiveLocation.
        mMapView = null;
        // 取消监听 SDK 广播
        unregisterReceiver(mReceiver);
        //释放poi检索实例
        mPoiSearch.destroy();
        super.onDestroy();
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        /**
         * Shows a message for the two SDK actions registered in initBaiduMap and ignores any other
         * action.
         */
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                showMessage(getApplicationContext(), "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
                showMessage(getApplicationContext(), "网络出错");
            }
        }
    }


}
