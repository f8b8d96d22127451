/*
 * Shows a list of shops fetched over HTTP as a JSON array, with a search box that reruns the fetch
 * with the typed keywords. onCreate injects the annotated views, sizes the header, creates the
 * progress dialog and the list, shows the dialog, and builds the handler before starting the first
 * fetch, because the response callbacks post to that handler. Each successful response is parsed
 * into a fresh list that replaces mData, and message 2 tells the handler to show either the
 * empty-data text or a new adapter over mData. A failed parse sends -1 with the exception. Network
 * failures dismiss the dialog and show a toast directly.
 */
package diy.auto.com.iauto_diy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import diy.auto.com.bean.TaobaoShop;
import diy.auto.com.common.BaseActivity;
import diy.auto.com.global.AppException;
import diy.auto.com.widget.CustomProgressDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuTaobao extends BaseActivity {
    PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private CustomProgressDialog dialog;
    private Handler handler;
    @ViewInject(R.id.tv_no_data)
    private TextView tv_no_data;
    @ViewInject(R.id.llt_header)
    private LinearLayout llt_header;
    @ViewInject(R.id.et_search_centent)
    private EditText et_search_centent;

    /**
     * This is the header height as a share of screen height: on a 1920-pixel-high screen the
     * header gets (int)(0.095 × 1920) = 182 pixels.
     */
    private float headerRate = 0.095f;

    /**
     * This is the display density, used to turn the 10 dp image margin in getView into pixels; it
     * is 2.0 where 1 dp spans 2 pixels.
     */
    private float scale;
    private int screenWidth;
    private int screenHeight;
    /**
     * mData stays null until the first successful parse. It is always replaced whole, never
     * appended to, and the adapter reads it directly.
     */
    private ArrayList<TaobaoShop> mData;
    private CustomAdapter mAdapter;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_taobao);
        ViewUtils.inject(this);
        initView();
        initProperties();
        dialog.show();
        // The handler is created on the main thread with no Looper argument, so it is bound to the
        // main looper and handleMessage may touch views whichever thread posts to it. Every
        // message dismisses the dialog first.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                dialog.dismiss();
                if (msg.what == 1) {
                    showMessage(MenuTaobao.this, msg.obj.toString());
                } else if (msg.what == 2) {// 成功

                    if (mData.size() < 1) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        mPullRefreshListView.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        // A new adapter is set for each non-empty result instead of notifying the
                        // old one.
                        mAdapter = new CustomAdapter(MenuTaobao.this);
                        actualListView .setAdapter(mAdapter);
                    }

                } else if (msg.obj instanceof AppException) {
                    // This branch is reached by the -1 messages from a failed parse: an
                    // AppException shows its own toast, and any other error shows the generic
                    // failure message.
                    AppException e = (AppException) msg.obj;
                    e.makeToast(MenuTaobao.this);
                } else {
                    showMessage(MenuTaobao.this, "获取数据失败！");
                }
            }
        };

        getListViewData();
    }
    private void initView() {
        scale=getBaseContext().getResources().getDisplayMetrics().density;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        LinearLayout.LayoutParams paramsHeader = (LinearLayout.LayoutParams) llt_header
                .getLayoutParams();
        paramsHeader.height = (int) (headerRate * screenHeight);

        et_search_centent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search runs on the keyboard's search action or on an Enter key event, and
                // event may be null for IME actions, hence the null check. Returning true consumes
                // the action, while false lets other keys through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dialog.show();
                    final ArrayList<TaobaoShop> resultList = new ArrayList<TaobaoShop>();
                    // Uri.encode percent-encodes the typed text so that spaces and non-ASCII
                    // keywords survive in the query; only the first page is requested.
                    String url = "http://api.shop-service.example/taobao/?device=ipad&id=&appverion=2.0.1&keys="+Uri.encode(v.getText().toString())+"&tbclass=1&class=wheel&page=1";
                    HttpUtils http = new HttpUtils();
                    //缓存10秒
                    http.configCurrentHttpCacheExpiry(1000 * 10);
                    http.send(HttpRequest.HttpMethod.GET, url,
                            null,
                            new RequestCallBack<String>() {
                                // A failure skips the handler, so this callback dismisses the
                                // dialog itself.
                                public void onFailure(HttpException error, String msg) {
                                    dialog.dismiss();
                                    showMessage(getApplicationContext(), "获取数据失败！");
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                                    Message msg = new Message();
                                    try {
                                        // Each request fills its own resultList and only then
                                        // swaps it into mData, so a failed parse leaves the
                                        // earlier data on screen. If parseArray yields null,
                                        // list.iterator() throws and the catch reports it as -1.
                                        List<TaobaoShop> list = JSONArray.parseArray(
                                                stringResponseInfo.result, TaobaoShop.class);
                                        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                                            TaobaoShop taobaoShop = (TaobaoShop) iterator.next();
                                            resultList.add(taobaoShop);
                                        }
                                        mData = resultList;
                                        msg.what = 2;
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        msg.what = -1;
                                        msg.obj = e;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                    return true;
                }
                return false;
            }
        });

    }

    private void initProperties(){
        dialog = new CustomProgressDialog(MenuTaobao.this);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_list);
        actualListView = mPullRefreshListView.getRefreshableView();

    }
    private void getListViewData() {
        final ArrayList<TaobaoShop> resultList = new ArrayList<TaobaoShop>();
        // The startup request has no keywords; it differs from the search request only in its
        // query parameters.
        String url = "http://api.shop-service.example/taobao/?device=iphone&appversion=1&tbclass=1&page=1";
        HttpUtils http = new HttpUtils();
        //缓存10秒
        http.configCurrentHttpCacheExpiry(1000 * 10);
        http.send(HttpRequest.HttpMethod.GET, url,
                null,
                new RequestCallBack<String>() {
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        showMessage(getApplicationContext(), "获取数据失败！");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        Message msg = new Message();
                        try {
                            // This uses the same parse, swap and report steps as the search path.
                            List<TaobaoShop> list = JSONArray.parseArray(
                                    stringResponseInfo.result, TaobaoShop.class);
                            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                                TaobaoShop taobaoShop = (TaobaoShop) iterator.next();
                                resultList.add(taobaoShop);
                            }
                            mData = resultList;
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            msg.what = -1;
                            msg.obj = e;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * The method is bound by ViewUtils.inject in onCreate. Finishing runs BaseActivity.onDestroy,
     * which calls AppManager.finishActivity.
     */
    @OnClick(R.id.llt_back)
    private void onBackClick(View view){
        finish();
    }


    public class CustomAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        public CustomAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // This is only valid once mData is set, which holds because the adapter is created
            // only after a successful parse.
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
        //创建View方法
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            //convertView为null的时候初始化convertView。
            if (convertView == null) {
                // Sizing runs only when a row is inflated; recycled rows keep their sizes and the
                // holder's view references.
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.menu_taobao_item, parent, false);

                ViewGroup.LayoutParams  layoutParams=convertView.getLayoutParams();
                // Rows are a quarter of the screen height, and the image is a square 10 dp
                // smaller. With a height of 1920 and a density of 2.0 the row is 480, the margin
                // is (int)(20.5) = 20, and the image is 460 × 460.
                layoutParams.height=(int)(screenHeight*0.25f);

                holder.img_shop=(ImageView)convertView.findViewById(R.id.img_shop);
                LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) holder.img_shop
                        .getLayoutParams();
                paramsImg.height=(int)(screenHeight*0.25f)-((int) (10.0f * scale + 0.5f));
                paramsImg.width= (int)(screenHeight*0.25f)-((int) (10.0f * scale + 0.5f));
                holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_taobao_shop_name);
                holder.tv_shop_content= (TextView) convertView.findViewById(R.id.tv_taobao_shop_content);
                holder.btn_visit= (Button) convertView.findViewById(R.id.btn_visit);
                LinearLayout.LayoutParams paramsVisit = (LinearLayout.LayoutParams) holder.btn_visit
                        .getLayoutParams();
                // The visit button is 11.25% of screen height by 20% of width, which gives 216 ×
                // 216 pixels on a 1080 × 1920 screen.
                paramsVisit.height=(int)(0.1125f*screenHeight);
                paramsVisit.width=(int)(0.2f*screenWidth);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Nothing of the row's previous shop stays: its text, logo and visit link go.
            holder.tv_shop_name.setText(null);
            holder.tv_shop_content.setText(null);
            holder.img_shop.setImageDrawable(null);
            holder.btn_visit.setOnClickListener(null);
            //设置listView数据
            try {
                // Names and messages arrive URL-encoded, and URLDecoder also turns '+' into a
                // space. An exception anywhere in this block is swallowed, so the row keeps the
                // cleared state set above.
                holder.tv_shop_name.setText(URLDecoder.decode(mData.get(position).getName(),"UTF-8"));
                holder.tv_shop_content.setText(URLDecoder.decode(mData.get(position).getMessage(),"UTF-8"));
               // The logo path is appended under a path segment holding the shop's id.
               String imageUrl="http://api.shop-service.example/taobao/"+mData.get(position).getShopid()+"/"+mData.get(position).getLogourl().toString();
                imageLoader.displayImage(imageUrl, holder.img_shop);
                holder.btn_visit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured when the row is bound, and mData is read at click
                        // time; the link opens in whichever app handles ACTION_VIEW for that URI.
                        Uri uri = Uri.parse(mData.get(position).getWeburl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                });
            }  catch (Exception e) {
                 }
            return convertView;
        }
    }
    /**
     * Holds one row's child views and is stored as the row's tag, so findViewById runs once per
     * inflated row.
     */
    public final class ViewHolder {
        public ImageView img_shop;
        public TextView tv_shop_name;
        public TextView tv_shop_content;
        public Button btn_visit;

    }
}
