/*
 * Shows nearby car shops in two views, a pull-to-refresh list sorted by distance and a Baidu map
 * with one pin per shop, switched by a segmented radio group. The location client's first fix
 * stores the position in DataStore, centers the map and starts one HTTP GET for shops around that
 * position. The request callbacks pass results to the handler with code 1 (error text), 2 (list
 * ready) or -1 (AppException). On code 2 each shop gets a distance, the list is sorted nearest
 * first and bound to CustomAdapter, and pins are rebuilt if the map tab is showing. mData is
 * shared by the handler, the adapter, the row click listener and the marker code, and stays null
 * until a load succeeds.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.util.TypedValue;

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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import java.util.List;

/**
 * The activity forwards onPause, onResume and onDestroy to the MapView, and the SDK receiver
 * registered in initBaiduMap is unregistered in onDestroy.
 */
public class ShopAcitivity extends BaseActivity {
    //商家
    @ViewInject(R.id.srg_type)
    private SegmentedRadioGroup srg_type;
    /**
     * Its height is set in initView to headerRate of the screen height.
     */
    @ViewInject(R.id.llt_header)
    private LinearLayout llt_header;
    //地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor pinIcon;
    private SDKReceiver mReceiver;
    /**
     * Holds the shop of the most recently tapped marker; the info window's experience listener
     * reads it, and each marker tap overwrites it.
     */
    private CarShop item;
    private BitmapDescriptor mCurrentMarker;
    /**
     * Created when the field is initialized, so it already exists when initLocation registers it
     * with the location client.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * True until the first fix arrives. The client reports every 5 s, but only the first report
     * triggers getListViewData.
     */
    private boolean isFirstLoc = true; // 是否首次定位

    private CustomAdapter mAdapter;
    /**
     * Null until the first successful response; after that it is replaced by the parsed list and
     * sorted in place by distance.
     */
    private ArrayList<CarShop> mData;
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private DisplayImageOptions options;
    private CustomProgressDialog dialog;
    private Handler handler;
    /**
     * Screen density, used to turn 10 dp into pixels with rounding: 10 * 3.0 + 0.5 = 30.5,
     * truncated to 30 px.
     */
    private float scale;
    private int screenWidth;
    private int screenHeight;
    /**
     * Fallback origin for distances when DataStore has no latitude yet.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Fraction of the screen height given to the header: on a 1920 px tall screen, 0.095 * 1920 =
     * 182.4, truncated to 182 px.
     */
    private float headerRate = 0.095f;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.menu_shop_activity);
        // Fills the @ViewInject fields and binds the @OnClick and @OnRadioGroupCheckedChange
        // methods. It must follow setContentView and precede initView, which reads srg_type and
        // llt_header.
        ViewUtils.inject(this);
        initView();
        initBaiduMap();
        // Creates the progress dialog, so dialog.show() must come after it. It also starts the
        // location client, which later triggers the data load.
        initProperties();
        dialog.show();
        // Every message first dismisses the progress dialog. Code 1 shows msg.obj as text, code 2
        // means mData is filled, and any other code treats msg.obj as an AppException and shows it
        // as a toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                if (msg.what == 1) {
                    showMessage(ShopAcitivity.this, msg.obj.toString());
                } else if (msg.what == 2) {
                    // A shop's location string is split on the comma, with index 0 used as
                    // longitude and index 1 as latitude: "116.40,39.91" gives LatLng(39.91,
                    // 116.40).
                    for(CarShop item : mData){
                        String [] location = item.getLocations().split(",");
                        LatLng from = null;
                        // Prefers the position the location listener saved as strings in
                        // DataStore, and otherwise uses the last coordinates kept in the fields.
                        if(DataStore.getInstance().getLatitude() != null){
                            from = new LatLng(Double.valueOf(DataStore.getInstance().getLatitude()),Double.valueOf(DataStore.getInstance().getLongitude()));
                        }else{
                            from = new LatLng(currentLatitude,currentLongitude);
                        }
                        LatLng to = new LatLng(Double.valueOf(location[1]),Double.valueOf(location[0]));
                        // The distance is in meters, because the adapter divides it by 1000 to
                        // show kilometers.
                        Double distance = DistanceUtil.getDistance(from,to);
                        item.setDistance(distance);
                    }
                    // Sorts nearest first; Double.compare gives equal distances a result of 0.
                    Collections.sort(mData, new Comparator<CarShop>() {
                        @Override
                        public int compare(CarShop lhs, CarShop rhs) {
                            return Double.compare(lhs.getDistance(), rhs.getDistance());
                        }
                    });
                    // A new adapter is built on every load instead of being notified, and it reads
                    // mData directly, so its row count follows the list just sorted.
                    mAdapter = new CustomAdapter(ShopAcitivity.this);
                    actualListView.setAdapter(mAdapter);
                    // Shops that arrive while the map tab shows become its markers at once.
                    if (srg_type.getCheckedRadioButtonId() == R.id.rd_map) {
                        onCheckedChanged(srg_type, R.id.rd_map);
                    }
                } else {
                    ((AppException) msg.obj).makeToast(ShopAcitivity.this);
                }
            }
        };
    }
    private void initView(){
        // Density is read here for the 10 dp margins subtracted from image sizes in the adapter
        // and in the info window.
        scale = getBaseContext().getResources().getDisplayMetrics().density;
        //得到屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The layout params are changed in place during onCreate, before the first layout pass, so
        // the new sizes apply without calling setLayoutParams again.
        LinearLayout.LayoutParams paramsHeader = (LinearLayout.LayoutParams)llt_header.getLayoutParams();
        paramsHeader.height = (int)(headerRate*screenHeight);

        LinearLayout.LayoutParams paramsSrgType = (LinearLayout.LayoutParams)srg_type.getLayoutParams();
        // The tab switch takes 40% of the screen width: 0.4 * 1080 = 432 px.
        paramsSrgType.width = (int)(0.4*screenWidth);
    }
    private void initProperties() {
        // The map image stands in while a logo loads, for an empty URI and on failure. Loaded
        // logos are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.map) // resource or drawable
                .showImageForEmptyUri(R.mipmap.map) // resource or drawable
                .showImageOnFail(R.mipmap.map) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        dialog = new CustomProgressDialog(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Starts at zoom 13; the first location fix later centers the map without changing the
        // zoom.
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(13)  //地图缩放级别
                .build();
        //地图状态更新
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // 开启定位图层
        initLocation();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_list);
        // Row positions are offset by one against mData, so row 1 opens mData.get(0).
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopAcitivity.this, ShopExperience.class);
                // The shop travels as a Serializable extra, the same way the markers carry it in
                // their bundles.
                intent.putExtra("CAR_SHOP", mData.get(position-1));
                intent.putExtra("TYPE_NAME", "SHOP");
                startActivity(intent);
            }
        });
    }
    private void initBaiduMap() {
        // One pin bitmap descriptor is shared by every marker added in onCheckedChanged.
        pinIcon = BitmapDescriptorFactory.fromResource(R.mipmap.pin);
        //注册地图 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        mReceiver = new SDKReceiver();
        // Listens for the map SDK's permission-check and network-error broadcasts until onDestroy
        // unregisters it.
        registerReceiver(mReceiver, iFilter);
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
            } else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The fix is saved both in the fields and as strings in DataStore; the handler and the
            // request URL read the DataStore copy.
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            DataStore.getInstance().setLatitude(String.valueOf(location.getLatitude()));
            DataStore.getInstance().setLongitude(String.valueOf(location.getLongitude()));
            // The accuracy circle uses the fix radius, while the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // On the first fix only, shops are fetched and the map is centered. The fetch comes
            // after the DataStore writes above, so the URL carries this fix's coordinates.
            if (isFirstLoc) {
                getListViewData();
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 定位初始化
     */
    private void initLocation() {
        //定位图层显示方式
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //定位初始化
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Requests Baidu's bd09ll latitude/longitude, the coordinate type the map overlays here
        // are placed in.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 5000 ms. Each fix moves the location dot and updates DataStore, but
        // only the first starts a fetch.
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void getListViewData() {
        // Filled inside the success callback and then published as mData.
        final ArrayList<CarShop> resultList = new ArrayList<CarShop>();
        // The query puts longitude before latitude, the same order as the shops' location strings.
        final String url = "http://api.shop-data.example/china/?range=1&location=" + DataStore.getInstance().getLongitude() + ","
                + DataStore.getInstance().getLatitude() + "&device=iphone&appversion=1";
        HttpUtils http = new HttpUtils();
        // Sets the cached-response expiry for this HttpUtils to 10 000 ms.
        http.configCurrentHttpCacheExpiry(1000 * 10);
        http.send(HttpRequest.HttpMethod.GET, url, null,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String errorMsg) {
                        // Any transport failure becomes code 1 with a fixed message; the library's
                        // error text is not shown.
                        handler.sendMessage(handler.obtainMessage(1, "获取数据失败,请检查网络是否打开！"));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Message msg = new Message();
                        try {
                            // Any exception while parsing or copying sends code -1 with the
                            // exception wrapped in an AppException, and mData keeps its previous
                            // value. An empty JSON array yields an empty list and code 2.
                            List<CarShop> list = JSONArray.parseArray(info.result, CarShop.class);
                            for (CarShop carShop : list) {
                                resultList.add(carShop);
                            }
                            // mData is assigned before the message is sent, so the handler sees
                            // the new list when it runs.
                            mData = resultList;
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            msg.what = -1;
                            msg.obj = new AppException(e);
                            handler.sendMessage(msg);
                        }
                    }
                }
        );
    }

    public class CustomAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public CustomAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The adapter is built only after mData is set, so the size read here comes from the
            // loaded list.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a newly inflated row is sized and has its views looked up; a recycled row
            // reuses the ViewHolder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.menu_shop_activity_item, parent, false);
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                // Rows are 24% of the screen height and the logo is a square 10 dp smaller. At
                // 1920 px and density 3, the row is 460 px and the logo is 460 - 30 = 430 px.
                params.height = (int)(0.24f*screenHeight);
                holder.img_shop = (ImageView) convertView.findViewById(R.id.img_shop);
                LinearLayout.LayoutParams imgShopParams = (LinearLayout.LayoutParams) holder.img_shop.getLayoutParams();
                imgShopParams.height = (int)(0.24f*screenHeight)-(int) (10 * scale + 0.5f);
                imgShopParams.width = (int)(0.24f*screenHeight)-(int) (10 * scale + 0.5f);

                holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);

                holder.tv_shop_address = (TextView) convertView.findViewById(R.id.tv_shop_address);

                holder.tv_shop_content = (TextView) convertView.findViewById(R.id.tv_shop_content);

                holder.tv_shop_distance = (TextView) convertView.findViewById(R.id.tv_shop_distance);

                holder.img_shop_detail = (ImageView) convertView.findViewById(R.id.img_shop_detail);
                LinearLayout.LayoutParams btnVisitParams = (LinearLayout.LayoutParams) holder.img_shop_detail.getLayoutParams();
                // The detail image is 8.8% by 2.904% of the screen height: at 1920 px it is 168 px
                // tall and 55 px wide.
                btnVisitParams.height = (int)(0.088f*screenHeight);
                btnVisitParams.width = (int)(0.02904f*screenHeight);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With no logo URL a fixed placeholder is shown. Otherwise the relative URL is
            // appended to logoUrl, and load failures fall back to the map image set in options.
            String url = mData.get(position).getLogourl();
            if(url != null){
                ImageLoader.getInstance().displayImage(logoUrl+url, holder.img_shop, options);
            }else{
                holder.img_shop.setImageResource(R.mipmap.map);
            }

            holder.tv_shop_name.setText(mData.get(position).getName());
            holder.tv_shop_address.setText(mData.get(position).getAddress());
            holder.tv_shop_name.setText(mData.get(position).getName());
            // Meters are shown as kilometers with one decimal and at least one integer digit: 1234
            // m shows "1.2公里" and 300 m shows "0.3公里".
            Double formatResult = mData.get(position).getDistance()/1000;
            DecimalFormat df = new DecimalFormat("######0.0");
            holder.tv_shop_distance.setText(df.format(formatResult) + "公里");
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView skips findViewById on recycled rows.
     */
    public final class ViewHolder {
        public ImageView img_shop;
        public TextView tv_shop_name;
        public TextView tv_shop_address;
        public TextView tv_shop_content;
        public TextView tv_shop_distance;
        public ImageView img_shop_detail;
    }

    @OnClick(R.id.llt_back)
    private void onBackClick(View v) {
        finish();
    }

    @OnRadioGroupCheckedChange(R.id.srg_type)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rd_list) {
            mMapView.setVisibility(View.GONE);
            mPullRefreshListView.setVisibility(View.VISIBLE);
        }
        if (checkedId == R.id.rd_map) {
            mMapView.setVisibility(View.VISIBLE);
            mPullRefreshListView.setVisibility(View.GONE);
            // A new click listener replaces the old one each time the map tab is chosen.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){
                public boolean onMarkerClick(Marker marker) {
                    Bundle bundle = marker.getExtraInfo();
                    // Reads the shop stored in the marker's bundle when the pins were added.
                    item = (CarShop) bundle.getSerializable("CAR_SHOP");
                    View convertView = LayoutInflater.from(ShopAcitivity.this).inflate(R.layout.menu_shop_activity_infowindow,null);
                    LinearLayout llt_content = (LinearLayout)convertView.findViewById(R.id.llt_content);
                    LinearLayout llt_arrow = (LinearLayout)convertView.findViewById(R.id.llt_arrow);
                    ImageView img_shop = (ImageView)convertView.findViewById(R.id.img_shop);
                    ImageLoader.getInstance().displayImage(logoUrl+item.getLogourl(), img_shop, options);
                    final TextView tv_experience = (TextView)convertView.findViewById(R.id.tv_experience);
                    // With a non-empty logo URL, tapping "experience" broadcasts EXPERIENCE_SHOP
                    // with the shop, and this activity's own receiver then finishes it. Otherwise
                    // the tap opens a notice dialog.
                    if(item.getLogourl()!= null && !item.getLogourl().equals("")){
                        tv_experience.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent local = new Intent();
                                local.putExtra("CAR_SHOP_ITEM",item);
                                local.setAction("EXPERIENCE_SHOP");
                                sendBroadcast(local);
                            }
                        });
                    }else{
                        tv_experience.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog alertDialog = new AlertDialog
                                        .Builder(ShopAcitivity.this)
                                        .setTitle("温馨提示")
                                        .setMessage("暂无商家信息哦")
                                        .setPositiveButton("好的", new AlertDialog.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                                // Text sizes are applied after show(), when the dialog's message,
                                // title and button views exist. The dimension values are used as
                                // raw pixels.
                                int alert_title_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
                                int alert_detail_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);
                                TextView message = (TextView)alertDialog.findViewById(android.R.id.message);
                                message.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
                                // Looks up the platform's title view by name. A result of 0 means
                                // it was not found, so the title keeps its default size.
                                int titleId = getResources().getIdentifier( "alertTitle", "id", "android");
                                if (titleId > 0) {
                                    TextView dialogTitle = (TextView)alertDialog.findViewById(titleId);
                                    if (dialogTitle != null) {
                                        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_title_text_size);
                                    }
                                }
                                Button btn_positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
                            }
                        });
                    }
                    // The info window is 45% of the screen width and 23% of the height, for
                    // example 486 x 441 px on 1080 x 1920. Its logo is 0.1125 * 1080 = 121 px,
                    // less 30 px at density 3, giving 91 px.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)llt_content.getLayoutParams();
                    params.height = (int)(0.23f*screenHeight);
                    params.width = (int)(0.45f*screenWidth);
                    LinearLayout.LayoutParams paramsArrow = (LinearLayout.LayoutParams)llt_arrow.getLayoutParams();
                    paramsArrow.width = (int)(0.45f*screenWidth);
                    LinearLayout.LayoutParams imgShopParams = (LinearLayout.LayoutParams)img_shop.getLayoutParams();
                    imgShopParams.height = (int)(0.1125f*screenWidth)-(int) (10 * scale + 0.5f);
                    imgShopParams.width = (int)(0.1125f*screenWidth)-(int) (10 * scale + 0.5f);

                    TextView tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_name);
                    tv_shop_name.setText(item.getName());
 
                    TextView tv_shop_address = (TextView)convertView.findViewById(R.id.tv_shop_address);
                    tv_shop_address.setText(item.getAddress());

                    LatLng ll = marker.getPosition();
                    //构造InfoWindow
                    InfoWindow mInfoWindow = new InfoWindow(convertView, ll, -80);
                    //显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    // Returning true marks the click as handled by this listener.
                    return true;
                }
            });

            // Before the first load there are no pins to draw. clear() removes the previous pins
            // first, so switching tabs again does not stack duplicates.
            if(mData!=null){
                mBaiduMap.clear();
                for(CarShop item : mData){
                    String [] locations = item.getLocations().split(",");
                    LatLng ll = new LatLng(Float.valueOf(locations[1]), Float.valueOf(locations[0]));
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions ooB = new MarkerOptions().position(ll).icon(pinIcon)
                            .zIndex(12);
                    //在地图上添加Marker，并显示
                    Marker mMarkerB =(Marker) mBaiduMap.addOverlay(ooB);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CAR_SHOP", item);
                    mMarkerB.setExtraInfo(bundle);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("EXPERIENCE_SHOP");
        // Registered with BROADCAST_PERMISSION on every resume; the receiver unregisters itself
        // when it fires.
        registerReceiver(broadcastReceiver,filter,BROADCAST_PERMISSION, null);
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself before finishing, so the registration made in onResume is
            // released.
            unregisterReceiver(this);// 不需要时注销
            finish();
        }
    };
    @Override
    protected void onDestroy() {
        //退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView.onDestroy();
        // A null map view makes the location listener ignore fixes that arrive after the map is
        // destroyed.
        mMapView = null;
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Measures the view with no size limits, lays it out at its measured size, and returns a copy
     * of its drawing cache as a new Bitmap.
     */
    private Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        return bitmap;
    }
    /**
     * Geocoding callbacks; a successful forward geocode animates the map to the found coordinates.
     */
    OnGetGeoCoderResultListener listener  = new OnGetGeoCoderResultListener() {
        // 反地理编码查询结果回调函数
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            double latitude = result.getLocation().latitude;
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }
        // 地理编码查询结果回调函数
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // A null result or any error code leaves the map where it is.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            LatLng ll = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
    };
}
