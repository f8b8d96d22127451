/*
 * HomeActivity is a car customisation editor. It shows a car photo with two wheel overlays fitted
 * onto it, a sliding footer list of wheel, sticker, spirit and effect thumbnails that can be
 * dragged onto the picture, and popups that zoom, fade, rotate and recolour the focused overlay.
 * onCreate loads resource arrays and measures the screen. It then picks a random background, which
 * also fixes the wheel geometry and colour scheme, and builds the popups. Touching an overlay
 * stores it in viewFocused, which every operation popup and button reads. mImageViewList holds
 * every overlay for border and visibility sweeps. Shop broadcasts and shop-list clicks fetch
 * remote wheel URLs, and isExperienced then switches the wheel list to those URLs.
 */
package diy.auto.com.iauto_diy;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.nostra13.universalimageloader.core.ImageLoader;

import diy.auto.com.bean.CarShop;
import diy.auto.com.bean.HorizontalListViewItem;
import diy.auto.com.common.BaseActivity;
import diy.auto.com.common.DataStore;
import diy.auto.com.common.OperiationType;
import diy.auto.com.custom.ColorAdjuster;
import diy.auto.com.custom.CustomImageView;
import diy.auto.com.global.AppManager;
import diy.auto.com.widget.HorizontalListView;
import diy.auto.com.widget.ItemAdapter;
import diy.auto.com.widget.OneItem;
import diy.auto.com.widget.PopupActionItem;
import diy.auto.com.widget.PopupQuickActionHorizontal;
import diy.auto.com.widget.PopupQuickActionMenu;
import diy.auto.com.widget.PopupQuickActionVertical;
import diy.auto.com.widget.TouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One activity holds all editor state in fields. Listeners, popups, receivers and HTTP callbacks
 * all read and write these fields on the main thread, except the exit timer.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Root frame: dropped overlays are added to it as children, and the save, share and scan
     * actions capture it as a bitmap.
     */
    @ViewInject(R.id.llt_main)
    private FrameLayout llt_main;
    /**
     * Car photo behind the overlays. initBackground sets it to a random resource, and the photo
     * picker or the CHANGE_PHOTO receiver can replace it with a decoded bitmap.
     */
    @ViewInject(R.id.img_background)
    private ImageView img_background;
    @ViewInject(R.id.llt_header)
    private LinearLayout llt_header;
    @ViewInject(R.id.llt_footer)
    private LinearLayout llt_footer;
    @ViewInject(R.id.img_next_button)
    private ImageView img_next_button;
    @ViewInject(R.id.img_pre_button)
    private ImageView img_pre_button;
    @ViewInject(R.id.tv_centre)
    private TextView tv_centre;
    @ViewInject(R.id.img_menu_left)
    private ImageView img_menu_left;
    @ViewInject(R.id.img_menu_right)
    private ImageView img_menu_right;
    @ViewInject(R.id.img_action_one)
    private ImageView img_action_one;
    @ViewInject(R.id.img_action_two)
    private ImageView img_action_two;
    @ViewInject(R.id.img_action_three)
    private ImageView img_action_three;
    @ViewInject(R.id.img_action_four)
    private ImageView img_action_four;
    @ViewInject(R.id.img_menu_taobao)
    private ImageView img_menu_taobao;
    @ViewInject(R.id.img_menu_map)
    private ImageView img_menu_map;
    @ViewInject(R.id.img_menu_pin)
    private ImageView img_menu_pin;
    /**
     * Floating bar of per-overlay operations. Touching an overlay shows it, and dispatchTouchEvent
     * hides it when a touch lands outside the editor chrome.
     */
    @ViewInject(R.id.llt_operation)
    private LinearLayout llt_operation;
    /**
     * Wheel overlays: the pair is positioned together, restyled together and deleted together.
     */
    @ViewInject(R.id.img_wheel_one)
    private CustomImageView wheel_one;
    @ViewInject(R.id.img_wheel_two)
    private CustomImageView wheel_two;
    /**
     * Shows the captured screenshot while scan mode is on; llt_header_scan is its header, and the
     * close button hides both.
     */
    @ViewInject(R.id.img_scan)
    private TouchImageView img_scan;
    @ViewInject(R.id.llt_header_scan)
    private LinearLayout llt_header_scan;

    /**
     * Footer thumbnail strip; generateHorizontalListView rebuilds its adapter for the current
     * category.
     */
    @ViewInject(R.id.hListView)
    private HorizontalListView listView;
    /**
     * Items built by getData during onCreate.
     */
    private List<HorizontalListViewItem> mData;

    /**
     * Pixel size of phone_car_1, read in initViewPosition without decoding pixels. All wheel
     * layout maths treats this as the size of every background image.
     */
    private int phoneCarWidth;
    private int phoneCarHeight;
    /**
     * Display density, used to turn dp into px with rounding, e.g. 5dp at density 3 gives (int)(15
     * + 0.5) = 15.
     */
    private float scale;
    /**
     * screenHeight includes the status bar, see initViewPosition. Most sizes in this class are
     * fractions of these two values.
     */
    private int screenWidth;
    private int screenHeight;
    private OneItem oneItemSelected;
    /**
     * Floating copy of the selected thumbnail that follows the finger while dragging from the
     * footer list.
     */
    private ImageView imageDrag;
    private boolean isViewFocusedNew;
    /**
     * True from ACTION_DOWN until ACTION_UP on an overlay. dispatchTouchEvent checks it so that a
     * drag does not clear the selection border.
     */
    private boolean isViewFocusedMoving;
    /**
     * Popups built once in initAction3d. Their content is rebound by the matching initPopup method
     * each time they are opened.
     */
    private PopupQuickActionVertical popupQuickActionAlpha;
    private PopupQuickActionVertical popupQuickActionZoom;
    private PopupQuickActionHorizontal popupQuickActionSetting;
    private PopupQuickActionMenu popupQuickActionMenuLeft;
    private PopupQuickActionMenu popupQuickActionMenuRight;
    private PopupQuickActionMenu popupQuickActionMenuCentre;
    private ListView lv_list;
    /**
     * Shop entries for the centre menu. The first entry is the default item made by
     * initCarShopData, and the map and shop broadcasts append further shops.
     */
    private List<CarShop> mCarShopData;
    private HomeAdapter mAdapter;
    /**
     * Static, so it is shared by every instance. The exit timer resets it from its own thread two
     * seconds after the first back press.
     */
    private static Boolean isExit = false;
    /**
     * Every overlay that takes part in border and visibility sweeps: the two wheels plus each
     * overlay dropped from the footer list.
     */
    private ArrayList<CustomImageView> mImageViewList;
    private Animation bottomUp;
    private Animation bottomDown;

    /**
     * Header height as a fraction of screenHeight, e.g. 0.095 of 1920 gives 182 px. It also sizes
     * the menu icons, the operation bar and the arrow buttons.
     */
    private float headerRate = 0.095f;
    /**
     * Footer height as a fraction of screenHeight, e.g. 0.12 of 1920 gives 230 px. Footer action
     * icons and the dragged thumbnail share this size.
     */
    private float footerRate = 0.12f;
    /**
     * Reused by the flip action; setScale there replaces any earlier transform each time.
     */
    private Matrix matrix = new Matrix();

    private ItemAdapter itemAdapter;
    private Context context;

    /**
     * Chooses what a drop does: WHEEL replaces both wheel images, and every other category creates
     * a new overlay.
     */
    private FootClickType CurrentFootClickType;

    /**
     * Resource ids listed in the footer strip when not in remote wheel mode.
     */
    private int[] horizontalListImages;
    private int[] wheelImages;
    private int[] stickerImages;
    private int[] spiritImages;
    private int[] effectImages;
    private int[] phoneCarImages;
    /**
     * Position in the current wheel list for the next and previous arrows. Shop selection and
     * remote wheel loading reset it to 0.
     */
    private int wheelIndex = 0;
    /**
     * Remote wheel image URLs built from the shop query response. When isExperienced is true they
     * are used instead of wheelImages for the WHEEL category.
     */
    private String[] experiencedImages;
    private boolean isExperienced = false;

    /**
     * The index initBackground draws from this array also selects the colour set and the
     * initWheels variant, so the four entries must stay in the same order as the switch cases.
     */
    private int[] backgroundImages = new int[]{R.mipmap.phone_car_1, R.mipmap.phone_car_2, R.mipmap.phone_car_3, R.mipmap.phone_car_4};

    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private String LOG_TAG = "MainActivity";
    /**
     * Last raw touch point used to centre a dragged wheel.
     */
    private int mWheelOneX;
    private int mWheelOneY;
    private int mWheelTwoX;
    private int mWheelTwoY;
    /**
     * Overlay that the operation popups and buttons act on. It is null until the first overlay
     * touch, and most operations dereference it directly.
     */
    private CustomImageView viewFocused;
    /**
     * Wheel geometry for each background, in pixels of the unscaled car image: wheel diameter,
     * centre of the first wheel and horizontal distance to the second wheel's centre.
     * initWheelPosition fills these, and they are multiplied by scaleRate at layout time.
     */
    private int wheelOriginalHeightOne = 0;
    private int centrePointLeftMarginOne = 0;
    private int centrePointTopMarginOne = 0;
    private int wheelCentrePointDistanceOne = 0;

    private int wheelOriginalHeightTwo = 0;
    private int centrePointLeftMarginTwo = 0;
    private int centrePointTopMarginTwo = 0;
    private int wheelCentrePointDistanceTwo = 0;

    private int wheelOriginalHeightThree = 0;
    private int centrePointLeftMarginThree = 0;
    private int centrePointTopMarginThree = 0;
    private int wheelCentrePointDistanceThree = 0;

    private int wheelOriginalHeightFour = 0;
    private int centrePointLeftMarginFour = 0;
    private int centrePointTopMarginFour = 0;
    private int wheelCentrePointDistanceFour = 0;
    /**
     * Factor from car image pixels to screen pixels; isHeightScale records whether it came from
     * fitting the height or the width.
     */
    private double scaleRate = 0;
    private boolean isHeightScale = false;
    private boolean isWheelOneMoved;
    private boolean isWheelTwoMoved;

    /**
     * Setup order matters. ViewUtils.inject must fill the view fields before anything touches
     * them, and initViewPosition must compute screen size, density and scaleRate before
     * initWheelPosition, initBackground and initAction3d use them. context and the animations must
     * be set before initListView, because generateHorizontalListView passes context to the adapter
     * and starts bottomUp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Binds every @ViewInject field and the @OnClick and @OnTouch methods to this layout; any
        // view access before this line would hit null.
        ViewUtils.inject(this);

        // Reads the five resource-id arrays first, because initListView and the arrow buttons
        // index wheelImages.
        initWheelImages();
        initStickerImages();
        initSpiritImages();
        initEffectImages();
        initPhoneImages();
        mData = getData();
        initView();
        initViewPosition();
        // Must come after initViewPosition, since it chooses constant sets by screenHeight, and
        // before initBackground, which lays out the wheels from these constants.
        initWheelPosition();
        initBackground();
        context = this;
        initImageViewList();
        initAction3d();
        initAnimations();
        initCarShopData();
        initListView();
    }

    /**
     * Opens the footer list on the wheel category at start-up.
     */
    private void initListView() {
        CurrentFootClickType = FootClickType.WHEEL;
        horizontalListImages = wheelImages;
        generateHorizontalListView();
    }

    /**
     * Request 1001 comes from the select-photo menu item. The chosen image is decoded at full size
     * into the background. Any failure, such as missing intent data or an unreadable stream, is
     * logged and the previous background stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri selectedImage = imageReturnedIntent.getData();
                        InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                        Bitmap mySelectedImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        img_background.setImageBitmap(mySelectedImage);
                    } catch (Exception e) {
                        Log.w("select phote", e.getMessage());
                    }
                }
        }
    }

    /**
     * The back key goes to the double-press exit logic; every key returns false here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByDoubleClick();
        }
        return false;
    }

    /**
     * The first press sets isExit and shows a prompt, and a Timer clears the flag after 2000 ms. A
     * second press inside that window asks AppManager to exit the whole app. Each first press
     * creates a new Timer thread.
     */
    private void exitByDoubleClick() {
        if (isExit == false) {
            isExit = true; // 准备退出
            showMessage(this, "再按一次退出程序！");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            AppManager.getAppManager().AppExit(getApplicationContext());
        }
    }

    /**
     * Slide animations for the footer list: bottomUp when it appears, bottomDown when a drop hides
     * it.
     */
    private void initAnimations() {
        bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
    }

    /**
     * Creates the six popups once. The menu popups take the density so they can size themselves.
     * Each gets the same single action item, and their item listeners do nothing; the actual
     * controls are wired by the initPopup methods each time a popup is opened.
     */
    private void initAction3d() {
        PopupActionItem nextItem1 = new PopupActionItem(1, "Next", getResources().getDrawable(
                R.mipmap.menu_down_arrow));

        popupQuickActionAlpha = new PopupQuickActionVertical(this, 1, OperiationType.ALPHA);
        popupQuickActionZoom = new PopupQuickActionVertical(this, 1, OperiationType.ZOOM);
        popupQuickActionSetting = new PopupQuickActionHorizontal(this, 1);
        popupQuickActionMenuLeft = new PopupQuickActionMenu(this, 1, OperiationType.LEFT, scale);
        popupQuickActionMenuRight = new PopupQuickActionMenu(this, 1, OperiationType.RIGHT, scale);
        popupQuickActionMenuCentre = new PopupQuickActionMenu(this, 1, OperiationType.CENTRE, scale);

        popupQuickActionAlpha.addActionItem(nextItem1);
        popupQuickActionZoom.addActionItem(nextItem1);
        popupQuickActionMenuLeft.addActionItem(nextItem1);
        popupQuickActionMenuRight.addActionItem(nextItem1);
        popupQuickActionSetting.addActionItem(nextItem1);
        popupQuickActionMenuCentre.addActionItem(nextItem1);

        popupQuickActionAlpha.setOnActionItemClickListener(new PopupQuickActionVertical.OnActionItemClickListener() {
            @Override
            public void onItemClick(PopupQuickActionVertical source, int pos, int actionId) {
            }
        });

        popupQuickActionZoom.setOnActionItemClickListener(new PopupQuickActionVertical.OnActionItemClickListener() {
            @Override
            public void onItemClick(PopupQuickActionVertical source, int pos, int actionId) {
            }
        });

        popupQuickActionSetting.setOnActionItemClickListener(new PopupQuickActionHorizontal.OnActionItemClickListener() {
            @Override
            public void onItemClick(PopupQuickActionHorizontal source, int pos, int actionId) {
            }
        });
    }

    /**
     * 缩放设置
     */
    private void initPopupZoomEvent(View container) {
        // The popup content is 35% of screen width by 9% of height, e.g. 378 x 172 px on a 1080 x
        // 1920 screen.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = (int) (0.35f * screenWidth);
        params.height = (int) (0.09f * screenHeight);

        final SeekBar seekBar = (SeekBar) container.findViewById(R.id.seekBar);
        final TextView tv_zoom_value = (TextView) container.findViewById(R.id.tv_zoom_value);

        // The bar position is a zoom percentage, and the label shows it as a factor, e.g. 150
        // shows "1.5". viewFocused must already be set when this popup opens.
        seekBar.setProgress(viewFocused.getZoomValue());
        tv_zoom_value.setText(String.format("%.1f", ((float) viewFocused.getZoomValue()) / 100));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_zoom_value.setText(String.format("%.1f", ((float) progress) / 100));

                // This takes the view's current size before initViewFocusedForOperation runs; the
                // width and height are overwritten below in every branch.
                FrameLayout.LayoutParams paramsTwo = new FrameLayout.LayoutParams(viewFocused.getWidth(), viewFocused.getHeight());
                // On the first operation on a view, this records its original size, centre and
                // bitmap; the resize arithmetic below scales and recentres from those stored
                // values.
                initViewFocusedForOperation();

                // A focused wheel resizes both wheels together, each about its own centre; any
                // other overlay resizes alone.
                if (viewFocused != wheel_one && viewFocused != wheel_two) {
                    // Below 20% the view is pinned at 20 x 20 px around its stored centre, so it
                    // cannot shrink to nothing, e.g. a centre of (300, 400) gives margins (290,
                    // 390).
                    if (progress < 20) {
                        viewFocused.setZoomValue(progress);
                        int newWidth = 20;
                        int newHeight = 20;
                        paramsTwo.width = newWidth;
                        paramsTwo.height = newHeight;
                        paramsTwo.leftMargin = viewFocused.getCenterX() - 10;
                        paramsTwo.topMargin = viewFocused.getCenterY() - 10;
                        viewFocused.setLayoutParams(paramsTwo);
                    } else {
                        viewFocused.setZoomValue(progress);
                        // Example: progress 150 on an original 200 x 200 view gives 300 x 300 with
                        // margins at centre minus 150, so the view grows about its recorded centre
                        // instead of its top-left corner.
                        int newWidth = (int) (((float) progress / 100) * viewFocused.getOriginalWidth());
                        int newHeight = (int) (((float) progress / 100) * viewFocused.getOriginalHeight());
                        paramsTwo.width = newWidth;
                        paramsTwo.height = newHeight;
                        paramsTwo.leftMargin = viewFocused.getCenterX() - newWidth / 2;
                        paramsTwo.topMargin = viewFocused.getCenterY() - newHeight / 2;
                        viewFocused.setLayoutParams(paramsTwo);
                    }
                } else {
                    // The wheel branch applies the same 20 px floor and percentage scaling to
                    // wheel_one and wheel_two one after the other.
                    if (progress < 20) {
                        FrameLayout.LayoutParams paramsWheelOne = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
                        wheel_one.setZoomValue(progress);
                        int newWidth = 20;
                        int newHeight = 20;
                        paramsWheelOne.width = newWidth;
                        paramsWheelOne.height = newHeight;
                        paramsWheelOne.leftMargin = wheel_one.getCenterX() - 10;
                        paramsWheelOne.topMargin = wheel_one.getCenterY() - 10;
                        wheel_one.setLayoutParams(paramsWheelOne);

                        FrameLayout.LayoutParams paramsWheelTwo = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
                        wheel_two.setZoomValue(progress);
                        newWidth = 20;
                        newHeight = 20;
                        paramsWheelTwo.width = newWidth;
                        paramsWheelTwo.height = newHeight;
                        paramsWheelTwo.leftMargin = wheel_two.getCenterX() - 10;
                        paramsWheelTwo.topMargin = wheel_two.getCenterY() - 10;
                        wheel_two.setLayoutParams(paramsWheelTwo);
                    } else {
                        FrameLayout.LayoutParams paramsWheelOne = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
                        wheel_one.setZoomValue(progress);
                        int newWidth = (int) (((float) progress / 100) * wheel_one.getOriginalWidth());
                        int newHeight = (int) (((float) progress / 100) * wheel_one.getOriginalHeight());
                        paramsWheelOne.width = newWidth;
                        paramsWheelOne.height = newHeight;
                        paramsWheelOne.leftMargin = wheel_one.getCenterX() - newWidth / 2;
                        paramsWheelOne.topMargin = wheel_one.getCenterY() - newHeight / 2;
                        wheel_one.setLayoutParams(paramsWheelOne);

                        FrameLayout.LayoutParams paramsWheelTwo = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
                        wheel_two.setZoomValue(progress);
                        newWidth = (int) (((float) progress / 100) * wheel_two.getOriginalWidth());
                        newHeight = (int) (((float) progress / 100) * wheel_two.getOriginalHeight());
                        paramsWheelTwo.width = newWidth;
                        paramsWheelTwo.height = newHeight;
                        paramsWheelTwo.leftMargin = wheel_two.getCenterX() - newWidth / 2;
                        paramsWheelTwo.topMargin = wheel_two.getCenterY() - newHeight / 2;
                        wheel_two.setLayoutParams(paramsWheelTwo);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 透明度设置
     */
    private void initPopupAlphaEvent(View container) {
        // Same 35% by 9% sizing as the zoom popup.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = (int) (0.35f * screenWidth);
        params.height = (int) (0.09f * screenHeight);

        final SeekBar seekBar = (SeekBar) container.findViewById(R.id.seekBar);
        final TextView tv_alpha_value = (TextView) container.findViewById(R.id.tv_alpha_value);

        // With a focused view, the bar and label start from its stored alpha value; the label
        // divides by 255, e.g. 51 shows "0.2".
        if (viewFocused != null) {
            seekBar.setProgress(viewFocused.getAlphaValue());
            tv_alpha_value.setText(String.format("%.1f", ((float) viewFocused.getAlphaValue()) / 255));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_alpha_value.setText(String.format("%.1f", ((float) progress) / 255));
                // The view gets 255 minus progress, so the bar measures transparency: 0 leaves the
                // view opaque and 255 makes it invisible. The raw progress is stored so reopening
                // the popup restores the bar position.
                viewFocused.setAlpha(255 - progress);
                viewFocused.setAlphaValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 图片滤镜设置
     */
    private void initPopupSettingEvent(View rootView, View container) {
        // The scrolling area is 35% of screen height inside a container of 30% width by 50%
        // height, e.g. 576 px inside 324 x 960 on a 1080 x 1920 screen.
        View scroller = rootView.findViewById(R.id.scroller);
        LinearLayout.LayoutParams scrollerParams = (LinearLayout.LayoutParams) scroller.getLayoutParams();
        scrollerParams.height = (int) (0.35f * screenHeight);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = (int) (0.3f * screenWidth);
        params.height = (int) (0.5f * screenHeight);

        final SeekBar seekBar_zoom = (SeekBar) container.findViewById(R.id.seekBar_zoom);
        final TextView tv_zoom_value = (TextView) container.findViewById(R.id.tv_zoom_value);
        final SeekBar seekBar_turn = (SeekBar) container.findViewById(R.id.seekBar_turn);
        final TextView tv_turn_value = (TextView) container.findViewById(R.id.tv_turn_value);
        final SeekBar seekBar_light = (SeekBar) container.findViewById(R.id.seekBar_light);
        final TextView tv_light_value = (TextView) container.findViewById(R.id.tv_light_value);
        final SeekBar seekBar_red = (SeekBar) container.findViewById(R.id.seekBar_red);
        final TextView tv_red_value = (TextView) container.findViewById(R.id.tv_red_value);
        final SeekBar seekBar_green = (SeekBar) container.findViewById(R.id.seekBar_green);
        final TextView tv_green_value = (TextView) container.findViewById(R.id.tv_green_value);
        final SeekBar seekBar_blue = (SeekBar) container.findViewById(R.id.seekBar_blue);
        final TextView tv_blue_value = (TextView) container.findViewById(R.id.tv_blue_value);

        // Each bar starts from the value stored on the focused view, so reopening the popup shows
        // earlier edits.
        seekBar_zoom.setProgress(viewFocused.getZoomValue());
        seekBar_turn.setProgress(viewFocused.getTurnValue());
        seekBar_light.setProgress(viewFocused.getLightValue());
        seekBar_red.setProgress(viewFocused.getRedValue());
        seekBar_green.setProgress(viewFocused.getGreenValue());
        seekBar_blue.setProgress(viewFocused.getBlueValue());

        // Zoom is shown as percent / 100. The other labels divide by their bar's max, e.g. 127 on
        // a bar with max 255 prints "0.5".
        tv_zoom_value.setText(String.format("%.1f", ((float) viewFocused.getZoomValue()) / 100));
        tv_turn_value.setText(String.format("%.1f", ((float) viewFocused.getTurnValue()) / seekBar_turn.getMax()));
        tv_light_value.setText(String.format("%.1f", ((float) viewFocused.getLightValue()) / seekBar_light.getMax()));
        tv_red_value.setText(String.format("%.1f", ((float) viewFocused.getRedValue()) / seekBar_red.getMax()));
        tv_green_value.setText(String.format("%.1f", ((float) viewFocused.getGreenValue()) / seekBar_green.getMax()));
        tv_blue_value.setText(String.format("%.1f", ((float) viewFocused.getBlueValue()) / seekBar_blue.getMax()));

        Button btn_reset = (Button) rootView.findViewById(R.id.btn_reset);

        // Reset restores zoom to 100% (original size, recentred), rotation to 0 and brightness and
        // the three colour levels to 127, then moves the bars and labels to match.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The original size and centre must be recorded before they are used to restore
                // the size.
                initViewFocusedForOperation();
                if (viewFocused != wheel_one && viewFocused != wheel_two) {
                    viewFocused.setZoomValue(100);
                    // Unlike the zoom listeners, reset edits the existing layout params in place.
                    FrameLayout.LayoutParams paramsTwo = (FrameLayout.LayoutParams) viewFocused.getLayoutParams();
                    int newWidth = viewFocused.getOriginalWidth();
                    int newHeight = viewFocused.getOriginalHeight();
                    paramsTwo.width = newWidth;
                    paramsTwo.height = newHeight;
                    paramsTwo.leftMargin = viewFocused.getCenterX() - newWidth / 2;
                    paramsTwo.topMargin = viewFocused.getCenterY() - newHeight / 2;
                    viewFocused.setLayoutParams(paramsTwo);
                } else {
                    wheel_one.setZoomValue(100);
                    FrameLayout.LayoutParams paramsWheelOne = (FrameLayout.LayoutParams) wheel_one.getLayoutParams();
                    int newWidth = wheel_one.getOriginalWidth();
                    int newHeight = wheel_one.getOriginalHeight();
                    paramsWheelOne.width = newWidth;
                    paramsWheelOne.height = newHeight;
                    paramsWheelOne.leftMargin = wheel_one.getCenterX() - newWidth / 2;
                    paramsWheelOne.topMargin = wheel_one.getCenterY() - newHeight / 2;
                    wheel_one.setLayoutParams(paramsWheelOne);

                    wheel_two.setZoomValue(100);
                    FrameLayout.LayoutParams paramsWheelTwo = (FrameLayout.LayoutParams) wheel_two.getLayoutParams();
                    newWidth = wheel_two.getOriginalWidth();
                    newHeight = wheel_two.getOriginalHeight();
                    paramsWheelTwo.width = newWidth;
                    paramsWheelTwo.height = newHeight;
                    paramsWheelTwo.leftMargin = wheel_two.getCenterX() - newWidth / 2;
                    paramsWheelTwo.topMargin = wheel_two.getCenterY() - newHeight / 2;
                    wheel_two.setLayoutParams(paramsWheelTwo);
                }

                // The rotation and colour resets below act on viewFocused itself.
                viewFocused.setTurnValue(0);
                viewFocused.setRotation(0);
                viewFocused.setLightValue(127);
                // The setter on the adjuster must run before IncreaseProcessing, which renders the
                // saved bitmap with the current level into a new image for the view.
                viewFocused.getIncreaseProcess().SetLum(127);
                viewFocused.setImageBitmap(viewFocused.getIncreaseProcess().IncreaseProcessing(viewFocused.getBitmap(), ColorAdjuster.FLAG_LUM));
                viewFocused.setRedValue(127);
                viewFocused.getIncreaseProcess().SetHue(127);
                viewFocused.setImageBitmap(viewFocused.getIncreaseProcess().IncreaseProcessing(viewFocused.getBitmap(), ColorAdjuster.FLAG_RED));
                viewFocused.setGreenValue(127);
                viewFocused.getIncreaseProcess().SetHue(127);
                viewFocused.setImageBitmap(viewFocused.getIncreaseProcess().IncreaseProcessing(viewFocused.getBitmap(), ColorAdjuster.FLAG_GREEN));
                viewFocused.setBlueValue(127);
                viewFocused.getIncreaseProcess().SetHue(127);
                viewFocused.setImageBitmap(viewFocused.getIncreaseProcess().IncreaseProcessing(viewFocused.getBitmap(), ColorAdjuster.FLAG_BLUE));

                // Moving the bars fires their change listeners again when a value actually
                // changes, so the resize and colour passes repeat with the same reset values.
                seekBar_zoom.setProgress(100);
                seekBar_turn.setProgress(0);
                seekBar_light.setProgress(127);
                seekBar_red.setProgress(127);
                seekBar_green.setProgress(127);
                seekBar_blue.setProgress(127);

                tv_zoom_value.setText(String.format("%.1f", ((float) viewFocused.getZoomValue()) / 100));
                tv_turn_value.setText(String.format("%.1f", ((float) viewFocused.getTurnValue()) / seekBar_turn.getMax()));
                tv_light_value.setText(String.format("%.1f", ((float) viewFocused.getLightValue()) / seekBar_light.getMax()));
                tv_red_value.setText(String.format("%.1f", ((float) viewFocused.getRedValue()) / seekBar_red.getMax()));
                tv_green_value.setText(String.format("%.1f", ((float) viewFocused.getGreenValue()) / seekBar_green.getMax()));
                tv_blue_value.setText(String.format("%.1f", ((float) viewFocused.getBlueValue()) / seekBar_blue.getMax()));
            }
        });

        // Same resize rules as the standalone zoom popup: a 20 px floor below 20%, wheels
        // together, others alone.
        seekBar_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_zoom_value.setText(String.format("%.1f", ((float) progress) / 100));
                FrameLayout.LayoutParams paramsTwo = new FrameLayout.LayoutParams(viewFocused.getWidth(), viewFocused.getHeight());
                initViewFocusedForOperation();
                if (viewFocused != wheel_one && viewFocused != wheel_two) {
                    if (progress < 20) {
                        viewFocused.setZoomValue(progress);
                        int newWidth = 20;
                        int newHeight = 20;
                        paramsTwo.width = newWidth;
                        paramsTwo.height = newHeight;
                        paramsTwo.leftMargin = viewFocused.getCenterX() - 10;
                        paramsTwo.topMargin = viewFocused.getCenterY() - 10;
                        viewFocused.setLayoutParams(paramsTwo);
                    } else {
                        viewFocused.setZoomValue(progress);
                        int newWidth = (int) (((float) progress / 100) * viewFocused.getOriginalWidth());
                        int newHeight = (int) (((float) progress / 100) * viewFocused.getOriginalHeight());
                        paramsTwo.width = newWidth;
                        paramsTwo.height = newHeight;
                        paramsTwo.leftMargin = viewFocused.getCenterX() - newWidth / 2;
                        paramsTwo.topMargin = viewFocused.getCenterY() - newHeight / 2;
                        viewFocused.setLayoutParams(paramsTwo);
                    }
                } else {
                    if (progress < 20) {
                        FrameLayout.LayoutParams paramsWheelOne = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
                        wheel_one.setZoomValue(progress);
                        int newWidth = 20;
                        int newHeight = 20;
                        paramsWheelOne.width = newWidth;
                        paramsWheelOne.height = newHeight;
                        paramsWheelOne.leftMargin = wheel_one.getCenterX() - 10;
                        paramsWheelOne.topMargin = wheel_one.getCenterY() - 10;
                        wheel_one.setLayoutParams(paramsWheelOne);

                        FrameLayout.LayoutParams paramsWheelTwo = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
                        wheel_two.setZoomValue(progress);
                        newWidth = 20;
                        newHeight = 20;
                        paramsWheelTwo.width = newWidth;
                        paramsWheelTwo.height = newHeight;
                        paramsWheelTwo.leftMargin = wheel_two.getCenterX() - 10;
                        paramsWheelTwo.topMargin = wheel_two.getCenterY() - 10;
                        wheel_two.setLayoutParams(paramsWheelTwo);
                    } else {
                        FrameLayout.LayoutParams paramsWheelOne = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
                        wheel_one.setZoomValue(progress);
                        int newWidth = (int) (((float) progress / 100) * wheel_one.getOriginalWidth());
                        int newHeight = (int) (((float) progress / 100) * wheel_one.getOriginalHeight());
                        paramsWheelOne.width = newWidth;
                        paramsWheelOne.height = newHeight;
                        paramsWheelOne.leftMargin = wheel_one.getCenterX() - newWidth / 2;
                        paramsWheelOne.topMargin = wheel_one.getCenterY() - newHeight / 2;
                        wheel_one.setLayoutParams(paramsWheelOne);

                        FrameLayout.LayoutParams paramsWheelTwo = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
                        wheel_two.setZoomValue(progress);
                        newWidth = (int) (((float) progress / 100) * wheel_two.getOriginalWidth());
                        newHeight = (int) (((float) progress / 100) * wheel_two.getOriginalHeight());
                        paramsWheelTwo.width = newWidth;
                        paramsWheelTwo.height = newHeight;
                        paramsWheelTwo.leftMargin = wheel_two.getCenterX() - newWidth / 2;
                        paramsWheelTwo.topMargin = wheel_two.getCenterY() - newHeight / 2;
                        wheel_two.setLayoutParams(paramsWheelTwo);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The bar value is used directly as degrees for setRotation. A focused wheel turns both
        // wheels by the same angle.
        seekBar_turn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            Bitmap bitmap;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shown as a fraction of the bar's max, e.g. 90 on a max of 360 prints "0.3".
                tv_turn_value.setText(String.format("%.1f", ((float) progress) / seekBar.getMax()));

                if (viewFocused != wheel_one && viewFocused != wheel_two) {
                    viewFocused.setTurnValue(progress);
                    viewFocused.setRotation(progress);
                } else {
                    wheel_one.setTurnValue(progress);
                    wheel_one.setRotation(progress);

                    wheel_two.setTurnValue(progress);
                    wheel_two.setRotation(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Stores the level, makes sure the source bitmap is recorded, sets the brightness level on
        // the view's adjuster and renders a new image from the saved bitmap.
        seekBar_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_light_value.setText(String.format("%.1f", ((float) progress) / seekBar.getMax()));
                viewFocused.setLightValue(progress);
                initViewFocusedForOperation();
                viewFocused.getIncreaseProcess().SetLum(progress);
                viewFocused.setImageBitmap(viewFocused.getIncreaseProcess().IncreaseProcessing(viewFocused.getBitmap(), ColorAdjuster.FLAG_LUM));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The red, green and blue bars all go through SetHue; the flag passed to
        // IncreaseProcessing is the only difference between the three handlers.
        seekBar_red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_red_value.setText(String.format("%.1f", ((float) progress) / seekBar.getMax()));
                viewFocused.setRedValue(progress);
                initViewFocusedForOperation();
                viewFocused.getIncreaseProcess().SetHue(progress);
                viewFocused.setImageBitmap(viewFocused.getIncreaseProcess().IncreaseProcessing(viewFocused.getBitmap(), ColorAdjuster.FLAG_RED));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_green_value.setText(String.format("%.1f", ((float) progress) / seekBar.getMax()));
                viewFocused.setGreenValue(progress);
                initViewFocusedForOperation();
                viewFocused.getIncreaseProcess().SetHue(progress);
                viewFocused.setImageBitmap(viewFocused.getIncreaseProcess().IncreaseProcessing(viewFocused.getBitmap(), ColorAdjuster.FLAG_GREEN));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_blue_value.setText(String.format("%.1f", ((float) progress) / seekBar.getMax()));
                viewFocused.setBlueValue(progress);
                initViewFocusedForOperation();
                viewFocused.getIncreaseProcess().SetHue(progress);
                viewFocused.setImageBitmap(viewFocused.getIncreaseProcess().IncreaseProcessing(viewFocused.getBitmap(), ColorAdjuster.FLAG_BLUE));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 分享设置
     */
    private void initPopupMenuRight(View container) {
        // The right menu is 18% of screen width by 65% of height, e.g. 194 x 1248 px on 1080 x
        // 1920.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = (int) (0.18f * screenWidth);
        params.height = (int) (0.65f * screenHeight);

        // Scan mode: header, footer, operation bar, list and arrows are hidden before capturing
        // llt_main, so the snapshot has none of them. The live overlays and background are then
        // hidden so that only img_scan and its header show.
        TextView tv_right_scan = (TextView) container.findViewById(R.id.tv_right_scan);
        tv_right_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQuickActionMenuRight.dismiss();
                hideAttachment();
                img_scan.setImageBitmap(loadBitmapFromView(llt_main));
                hideAllImageView();
                img_background.setVisibility(View.GONE);
                llt_header_scan.setVisibility(View.VISIBLE);
                img_scan.setVisibility(View.VISIBLE);
            }
        });

        // Saves a snapshot of the editor without its chrome to a file named with a 14-digit
        // timestamp plus .jpg, then reports success or failure in a dialog.
        TextView tv_right_save = (TextView) container.findViewById(R.id.tv_right_save);
        tv_right_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQuickActionMenuRight.dismiss();
                hideAttachment();
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(Calendar.getInstance().getTime()) + ".jpg";
                // saveImage returns false on any IO failure, which picks the failure dialog below.
                boolean isSuccessed = saveImage(loadBitmapFromView(llt_main), fileName);

                if (isSuccessed) {
                    AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this)
                            .setTitle("iAuto DIY")
                            .setMessage("图片已经保存到相册中.")
                            .setPositiveButton("好的", null)
                            .show();

                    // Text sizes are changed after show(), because the dialog's views exist only
                    // then. The title id is looked up by name in the android package and is
                    // skipped when the lookup returns 0 or the view is null.
                    int alert_title_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
                    int alert_detail_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);

                    TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
                    message.setTextSize(alert_detail_text_size);

                    int titleId = getResources().getIdentifier("alertTitle", "id", "android");
                    if (titleId > 0) {
                        TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);
                        if (dialogTitle != null) {
                            dialogTitle.setTextSize(alert_title_text_size);
                        }
                    }

                    Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn_positive.setTextSize(alert_detail_text_size);
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this)
                            .setTitle("iAuto DIY")
                            .setMessage("图片保存失败.")
                            .setPositiveButton("好的", null)
                            .show();

                    int alert_title_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
                    int alert_detail_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);

                    TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
                    message.setTextSize(alert_detail_text_size);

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

                // Restores background, header, footer and overlays, and closes scan mode if it was
                // open; the operation bar, list and arrows come back on the next touch or category
                // click.
                showAttachment();
                showAllImageView();
                llt_header_scan.setVisibility(View.GONE);
                img_scan.setVisibility(View.GONE);
            }
        });

        // Clearing resets the shop list to the default entry alone. When the dialog button is
        // pressed, the title and the footer list go back to the local wheel images.
        TextView tv_right_clean = (TextView) container.findViewById(R.id.tv_right_clean);
        tv_right_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQuickActionMenuRight.dismiss();
                initCarShopData();
                AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this)
                        .setMessage("清理成功！")
                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Index 0 is the default entry that initCarShopData just created.
                                CarShop item = mCarShopData.get(0);
                                tv_centre.setText(item.getName());

                                CurrentFootClickType = FootClickType.WHEEL;
                                horizontalListImages = wheelImages;
                                isExperienced = false;
                                generateHorizontalListView();
                            }
                        })
                        .show();

                int alert_title_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
                int alert_detail_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);

                TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
                message.setTextSize(alert_detail_text_size);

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

        // The login and shop items each close the popup and open their activity.
        TextView tv_shop_login = (TextView) container.findViewById(R.id.tv_shop_login);
        tv_shop_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQuickActionMenuRight.dismiss();
                Intent intent = new Intent(HomeActivity.this, ShopLogin.class);
                startActivity(intent);
            }
        });

        TextView tv_shop_activity = (TextView) container.findViewById(R.id.tv_shop_activity);
        tv_shop_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQuickActionMenuRight.dismiss();
                Intent intent = new Intent(HomeActivity.this, ShopAcitivity.class);
                startActivity(intent);
            }
        });

        // Saves a snapshot the same way as the save item, restores the chrome, then opens the
        // ShareSDK one-key share panel.
        TextView tv_shop_share = (TextView) container.findViewById(R.id.tv_shop_share);
        tv_shop_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQuickActionMenuRight.dismiss();
                ShareSDK.initSDK(HomeActivity.this);
                hideAttachment();
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(Calendar.getInstance().getTime()) + ".jpg";
                boolean isSuccessed = saveImage(loadBitmapFromView(llt_main), fileName);
                showAttachment();
                showAllImageView();
                llt_header_scan.setVisibility(View.GONE);
                img_scan.setVisibility(View.GONE);

                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                View bgView = oks.bgView;
                oks.disableSSOWhenAuthorize();
                oks.setTitle("分享来自于<iAutoDIY>APP");
                oks.setText("分享来自于iAuto DIY");
                // The saved file is attached only when the save succeeded; otherwise the share
                // carries text and links alone.
                if (isSuccessed) {
                    oks.setImagePath(getSDPath() + "/" + fileName);
                }
                oks.setUrl("http://sharesdk.cn");
                oks.setTitleUrl("http://www.baidu.com");
                oks.show(HomeActivity.this);
            }
        });
    }

    /**
     * 拍照或选择背景图片
     */
    private void initPopupMenuLeft(View container) {
        // The left menu is a square whose side is 20% of screen height, e.g. 384 px on a 1920 px
        // tall screen.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = (int) (screenHeight * 0.2f);
        params.height = (int) (screenHeight * 0.2f);

        TextView tv_take_photo = (TextView) container.findViewById(R.id.tv_take_photo);
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQuickActionMenuLeft.dismiss();
                // Opens the in-app camera screen without waiting for a result.
                Intent startCustomCameraIntent = new Intent(HomeActivity.this, CameraActivity.class);
                startActivity(startCustomCameraIntent);

            }
        });

        TextView tv_select_photo = (TextView) container.findViewById(R.id.tv_select_photo);
        tv_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupQuickActionMenuLeft.dismiss();
                // The system picker returns under request code 1001, which onActivityResult
                // decodes into the background.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 1001);
            }
        });
    }

    /**
     * 菜单设置
     */
    private void initPopupMenuCentre(View container) {
        // Height grows by 10% of the screen per shop, matching the row height set in HomeAdapter,
        // e.g. 3 shops on 1920 px gives 576 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = (int) (0.18f * screenWidth);
        params.height = (int) (0.1f * mCarShopData.size() * screenHeight);
        lv_list = (ListView) container.findViewById(R.id.lv_list);
        // A new adapter on each opening reads the current mCarShopData, so shops added by
        // broadcasts appear.
        mAdapter = new HomeAdapter(this);
        lv_list.setAdapter(mAdapter);
    }

    /**
     * Replaces the shop list with a single default entry. HomeAdapter detects that entry by
     * comparing its name string.
     */
    private void initCarShopData() {
        mCarShopData = new ArrayList<CarShop>();
        CarShop defaultItem = new CarShop();
        defaultItem.setName("系统默认");
        mCarShopData.add(defaultItem);
    }

    /**
     * Runs once per view, guarded by its first-time flag. It records the on-screen size, a centre
     * computed from getLeft and getTop, and the displayed bitmap, which zoom, reset and colour
     * edits work from. Example: left 100 and width 200 give centreX 200. It must run after layout,
     * and the drawable must be a BitmapDrawable for the cast.
     */
    private void initViewFocusedForOperation() {
        if (viewFocused.isFirstTime()) {
            if (viewFocused != wheel_one && viewFocused != wheel_two) {
                viewFocused.setOriginalWidth(viewFocused.getWidth());
                viewFocused.setOriginalHeight(viewFocused.getHeight());
                int top = viewFocused.getTop();
                int left = viewFocused.getLeft();
                viewFocused.setCenterX(viewFocused.getWidth() / 2 + left);
                viewFocused.setCenterY(viewFocused.getHeight() / 2 + top);
                viewFocused.setBitmap(((BitmapDrawable) viewFocused.getDrawable()).getBitmap());
                viewFocused.setIsFirstTime(false);
            } else {
                wheel_one.setOriginalWidth(wheel_one.getWidth());
                wheel_one.setOriginalHeight(wheel_one.getHeight());
                int top = wheel_one.getTop();
                int left = wheel_one.getLeft();
                wheel_one.setCenterX(wheel_one.getWidth() / 2 + left);
                wheel_one.setCenterY(wheel_one.getHeight() / 2 + top);
                wheel_one.setBitmap(((BitmapDrawable) wheel_one.getDrawable()).getBitmap());
                wheel_one.setIsFirstTime(false);

                wheel_two.setOriginalWidth(wheel_two.getWidth());
                wheel_two.setOriginalHeight(wheel_two.getHeight());
                top = wheel_two.getTop();
                left = wheel_two.getLeft();
                wheel_two.setCenterX(wheel_two.getWidth() / 2 + left);
                wheel_two.setCenterY(wheel_two.getHeight() / 2 + top);
                wheel_two.setBitmap(((BitmapDrawable) wheel_two.getDrawable()).getBitmap());
                wheel_two.setIsFirstTime(false);
            }
        }
    }

    /**
     * Starts with the two wheels; drops from the footer list append overlays and deletion removes
     * them.
     */
    private void initImageViewList() {
        mImageViewList = new ArrayList<CustomImageView>();
        mImageViewList.add(wheel_one);
        mImageViewList.add(wheel_two);
    }

    /**
     * Runs before any child sees the touch. When the raw point lies outside the list, header,
     * footer, operation bar and both arrows, it hides the bar and arrows, clears the borders
     * unless the touch is on the focused overlay or a drag is under way, and on ACTION_UP hides
     * the list. The event is always passed on to super, so children still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listView != null) {
            Rect viewRect = new Rect();
            listView.getGlobalVisibleRect(viewRect);
            Rect headerRect = new Rect();
            llt_header.getGlobalVisibleRect(headerRect);
            Rect footerRect = new Rect();
            llt_footer.getGlobalVisibleRect(footerRect);
            Rect operationRect = new Rect();
            llt_operation.getGlobalVisibleRect(operationRect);
            Rect preButtonRect = new Rect();
            img_pre_button.getGlobalVisibleRect(preButtonRect);
            Rect nextButtonRect = new Rect();
            img_next_button.getGlobalVisibleRect(nextButtonRect);
            Rect viewFocusedRect = new Rect();
            // With no focused view the rectangle stays empty.
            if (viewFocused != null)
                viewFocused.getGlobalVisibleRect(viewFocusedRect);

            if (!viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())
                    && !headerRect.contains((int) ev.getRawX(), (int) ev.getRawY())
                    && !footerRect.contains((int) ev.getRawX(), (int) ev.getRawY())
                    && !operationRect.contains((int) ev.getRawX(), (int) ev.getRawY())
                    && !preButtonRect.contains((int) ev.getRawX(), (int) ev.getRawY())
                    && !nextButtonRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                llt_operation.setVisibility(View.INVISIBLE);
                img_next_button.setVisibility(View.INVISIBLE);
                img_pre_button.setVisibility(View.INVISIBLE);

                if (viewFocused != null) {
                    if (!viewFocusedRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        if (!isViewFocusedMoving) {
                            clearAllImageViewBorder();
                        }
                    }
                }

                // The list is hidden on release only, so a press and drag that starts outside it
                // does not close it mid-gesture.
                if (ev.getAction() == MotionEvent.ACTION_UP && listView.getVisibility() == View.VISIBLE)
                    listView.setVisibility(View.INVISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the operation bar and arrows until an overlay is touched, and clears the focus and
     * drag flags.
     */
    private void initView() {
        img_pre_button.setVisibility(View.INVISIBLE);
        img_next_button.setVisibility(View.INVISIBLE);
        llt_operation.setVisibility(View.INVISIBLE);
        isViewFocusedNew = false;
        isViewFocusedMoving = false;
        wheelIndex = 0;
    }

    private void initViewPosition() {
        // 动态计算元件位置
        scale = getBaseContext().getResources().getDisplayMetrics().density;
        // screenHeight is the reported display height plus the status bar height, and every later
        // fraction is taken of this sum.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels + getStatusBarHeight();

        FrameLayout.LayoutParams paramsHeader = (FrameLayout.LayoutParams) llt_header.getLayoutParams();
        // The header and the scan header share one height, e.g. 182 px on 1920.
        paramsHeader.height = (int) (headerRate * screenHeight);

        FrameLayout.LayoutParams paramsHeaderScan = (FrameLayout.LayoutParams) llt_header_scan.getLayoutParams();
        paramsHeaderScan.height = (int) (headerRate * screenHeight);

        FrameLayout.LayoutParams paramsFooter = (FrameLayout.LayoutParams) llt_footer.getLayoutParams();
        // The footer is the footer fraction plus 5dp, e.g. 230 + 15 = 245 px at 1920 px and
        // density 3.
        paramsFooter.height = (int) (footerRate * screenHeight) + (int) (5 * scale + 0.5f);

        LinearLayout.LayoutParams paramsTaobao = (LinearLayout.LayoutParams) img_menu_taobao.getLayoutParams();
        paramsTaobao.height = (int) (headerRate * screenHeight);
        paramsTaobao.width = (int) (headerRate * screenHeight);
        paramsTaobao.leftMargin = (int) (10 * scale + 0.5f);
        paramsTaobao.rightMargin = (int) (10 * scale + 0.5f);
        // The same params object is handed to img_menu_map, so both icons share size and margins.
        img_menu_map.setLayoutParams(paramsTaobao);

        LinearLayout.LayoutParams paramsPin = (LinearLayout.LayoutParams) img_menu_pin.getLayoutParams();
        // The pin icon is 10dp smaller on each side than the other header icons.
        paramsPin.height = (int) (headerRate * screenHeight) - (int) (10 * scale + 0.5f);
        paramsPin.width = (int) (headerRate * screenHeight) - (int) (10 * scale + 0.5f);

        LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) img_menu_left.getLayoutParams();
        paramsLeft.height = (int) (headerRate * screenHeight);
        paramsLeft.width = (int) (headerRate * screenHeight);
        paramsLeft.leftMargin = (int) (20 * scale + 0.5f);
        paramsLeft.rightMargin = (int) (10 * scale + 0.5f);
        img_menu_left.setLayoutParams(paramsLeft);

        LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) img_menu_right.getLayoutParams();
        paramsRight.height = (int) (headerRate * screenHeight);
        paramsRight.width = (int) (headerRate * screenHeight);
        paramsRight.leftMargin = (int) (10 * scale + 0.5f);
        paramsRight.rightMargin = (int) (20 * scale + 0.5f);
        img_menu_right.setLayoutParams(paramsRight);

        LinearLayout.LayoutParams paramsAction = (LinearLayout.LayoutParams) img_action_one.getLayoutParams();
        paramsAction.height = (int) (footerRate * screenHeight);
        paramsAction.width = (int) (footerRate * screenHeight);
        paramsAction.leftMargin = (int) (5 * scale + 0.5f);
        paramsAction.rightMargin = (int) (5 * scale + 0.5f);
        // One params object is shared by all four footer action icons, so any change here applies
        // to all of them.
        img_action_one.setLayoutParams(paramsAction);
        img_action_two.setLayoutParams(paramsAction);
        img_action_three.setLayoutParams(paramsAction);
        img_action_four.setLayoutParams(paramsAction);

        FrameLayout.LayoutParams paramsListView = (FrameLayout.LayoutParams) listView.getLayoutParams();
        paramsListView.height = (int) (footerRate * screenHeight) + (int) (10 * scale + 0.5f);
        // The list sits directly on top of the footer: its bottom margin equals the footer height,
        // and it is 10dp taller than the footer fraction.
        paramsListView.bottomMargin = (int) (footerRate * screenHeight) + (int) (5 * scale + 0.5f);

        FrameLayout.LayoutParams paramsPre = (FrameLayout.LayoutParams) img_pre_button.getLayoutParams();
        paramsPre.height = (int) (screenHeight * headerRate * 2);

        FrameLayout.LayoutParams paramNext = (FrameLayout.LayoutParams) img_next_button.getLayoutParams();
        paramNext.height = (int) (screenHeight * headerRate * 2);

        // inJustDecodeBounds reads only the image dimensions without allocating pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.phone_car_1, opts);
        phoneCarWidth = opts.outWidth;//获取图片的宽
        phoneCarHeight = opts.outHeight;//获取图片的高

        // If the image is relatively taller than the screen, it is fitted to the screen width and
        // overflows vertically; otherwise it is fitted to the height and overflows horizontally.
        // Example: image 1000 x 2000 (ratio 2.0) on a 1080 x 1920 screen (1.78) gives scaleRate
        // 1.08 with isHeightScale false, and 240 px of overflow split top and bottom.
        if ((float) phoneCarHeight / phoneCarWidth > (float) screenHeight / screenWidth) {
            scaleRate = (float) screenWidth / phoneCarWidth;
            isHeightScale = false;
        } else {
            scaleRate = (float) screenHeight / phoneCarHeight;
            isHeightScale = true;
        }

        // The operation bar is one header tall and 40% of the width, centred horizontally, with
        // its top at two header heights minus 10dp.
        FrameLayout.LayoutParams operParams = (FrameLayout.LayoutParams) llt_operation.getLayoutParams();
        operParams.height = (int) (headerRate * screenHeight);
        operParams.width = (int) (screenWidth * 0.4f);
        operParams.topMargin = (int) (headerRate * screenHeight * 2) - (int) (10 * scale + 0.5f);
        operParams.gravity = Gravity.CENTER_HORIZONTAL;
        llt_operation.bringToFront();
    }

    // 获取状态栏高度
    public int getStatusBarHeight() {
        int result = 0;
        // The platform dimen is looked up by name; when it is absent the result stays 0 and
        // screenHeight is the bare display height.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * One random index per creation picks the car image, the header, footer and operation-bar
     * colours, and the initWheels variant holding that image's wheel positions.
     */
    private void initBackground() {
        Random random = new Random();
        int n = random.nextInt(backgroundImages.length);
        img_background.setImageResource(backgroundImages[n]);

        // Rounded rectangle used as the operation bar background, with a border and fill from the
        // chosen colour set.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(getResources().getDimension(R.dimen.operation_corners));

        switch (n) {
            case 0:
                llt_header.setBackgroundColor(getResources().getColor(R.color.header_bg_one));
                llt_footer.setBackgroundColor(getResources().getColor(R.color.footer_bg_one));
                gd.setStroke(getResources().getDimensionPixelSize(R.dimen.operation_border), getResources().getColor(R.color.oper_border_one));
                gd.setColor(getResources().getColor(R.color.oper_bg_one));
                llt_operation.setBackgroundDrawable(gd);
                initWheelsOne();
                break;
            case 1:
                llt_header.setBackgroundColor(getResources().getColor(R.color.header_bg_two));
                llt_footer.setBackgroundColor(getResources().getColor(R.color.footer_bg_two));
                gd.setStroke(getResources().getDimensionPixelSize(R.dimen.operation_border), getResources().getColor(R.color.oper_border_two));
                gd.setColor(getResources().getColor(R.color.oper_bg_two));
                llt_operation.setBackgroundDrawable(gd);
                initWheelsTwo();
                break;
            case 2:
                llt_header.setBackgroundColor(getResources().getColor(R.color.header_bg_three));
                llt_footer.setBackgroundColor(getResources().getColor(R.color.footer_bg_three));
                gd.setStroke(getResources().getDimensionPixelSize(R.dimen.operation_border), getResources().getColor(R.color.oper_border_three));
                gd.setColor(getResources().getColor(R.color.oper_bg_three));
                llt_operation.setBackgroundDrawable(gd);
                initWheelsThree();
                break;
            case 3:
                llt_header.setBackgroundColor(getResources().getColor(R.color.header_bg_four));
                llt_footer.setBackgroundColor(getResources().getColor(R.color.footer_bg_four));
                gd.setStroke(getResources().getDimensionPixelSize(R.dimen.operation_border), getResources().getColor(R.color.oper_border_four));
                gd.setColor(getResources().getColor(R.color.oper_bg_four));
                llt_operation.setBackgroundDrawable(gd);
                initWheelsFour();
                break;
            default:
                break;
        }
    }

    /**
     * Footer categories. Each selects its own thumbnail array, and the drop handler branches on
     * WHEEL versus everything else.
     */
    private enum FootClickType {
        WHEEL, STICKER, SPIRIT, EFFECT
    }

    /**
     * Two constant sets, chosen by whether screenHeight exceeds 700 px. Each gives, per
     * background, the wheel diameter, the centre of the first wheel and the horizontal distance to
     * the second wheel's centre, in unscaled image pixels.
     */
    private void initWheelPosition() {
        if (screenHeight > 700) {
            wheelOriginalHeightOne = 230;
            centrePointLeftMarginOne = 430;
            centrePointTopMarginOne = 885;
            wheelCentrePointDistanceOne = 1140;

            wheelOriginalHeightTwo = 230;
            centrePointLeftMarginTwo = 480;
            centrePointTopMarginTwo = 910;
            wheelCentrePointDistanceTwo = 1250;

            wheelOriginalHeightThree = 250;
            centrePointLeftMarginThree = 465;
            centrePointTopMarginThree = 875;
            wheelCentrePointDistanceThree = 1175;

            wheelOriginalHeightFour = 240;
            centrePointLeftMarginFour = 450;
            centrePointTopMarginFour = 870;
            wheelCentrePointDistanceFour = 1190;
        } else {
            wheelOriginalHeightOne = 118;
            centrePointLeftMarginOne = 180;
            centrePointTopMarginOne = 350;
            wheelCentrePointDistanceOne = 600;

            wheelOriginalHeightTwo = 118;
            centrePointLeftMarginTwo = 220;
            centrePointTopMarginTwo = 355;
            wheelCentrePointDistanceTwo = 610;

            wheelOriginalHeightThree = 118;
            centrePointLeftMarginThree = 236;
            centrePointTopMarginThree = 360;
            wheelCentrePointDistanceThree = 575;

            wheelOriginalHeightFour = 118;
            centrePointLeftMarginFour = 204;
            centrePointTopMarginFour = 352;
            wheelCentrePointDistanceFour = 588;
        }
    }

    /**
     * Both wheels become squares of diameter times scaleRate, each placed by its centre minus half
     * the diameter, with half the cropped overflow subtracted on the overflowing axis. Example: a
     * 1920 x 1080 screen and a 2000 x 1000 image give scaleRate 1.08 fitted to height and 120 px
     * of horizontal overflow. A diameter of 230 gives 248 px, and a centre at (430, 885) gives
     * left 464.4 − 120 − 124.2 = 220 and top 955.8 − 124.2 = 831. The constructor sizes are
     * overwritten at once.
     */
    private void initWheelsOne() {
        FrameLayout.LayoutParams paramsOne = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
        paramsOne.width = (int) (wheelOriginalHeightOne * scaleRate);
        paramsOne.height = (int) (wheelOriginalHeightOne * scaleRate);
        if (isHeightScale) {
            paramsOne.leftMargin = (int) (centrePointLeftMarginOne * scaleRate - (phoneCarWidth * scaleRate - screenWidth) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightOne);
            paramsOne.topMargin = (int) (centrePointTopMarginOne * scaleRate - scaleRate * 0.5 * wheelOriginalHeightOne);
        } else {
            paramsOne.leftMargin = (int) (centrePointLeftMarginOne * scaleRate - scaleRate * 0.5 * wheelOriginalHeightOne);
            paramsOne.topMargin = (int) (centrePointTopMarginOne * scaleRate - (phoneCarHeight * scaleRate - screenHeight) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightOne);
        }
        wheel_one.setLayoutParams(paramsOne);

        // The second wheel shares the first wheel's top; only its left adds the centre-to-centre
        // distance, e.g. (430 + 1140) × 1.08 − 120 − 124.2 = 1451.
        FrameLayout.LayoutParams paramsTwo = new FrameLayout.LayoutParams(wheel_two.getWidth(), wheel_two.getHeight());
        paramsTwo.width = (int) (wheelOriginalHeightOne * scaleRate);
        paramsTwo.height = (int) (wheelOriginalHeightOne * scaleRate);
        if (isHeightScale) {
            paramsTwo.leftMargin = (int) ((centrePointLeftMarginOne + wheelCentrePointDistanceOne) * scaleRate - (phoneCarWidth * scaleRate - screenWidth) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightOne);
            paramsTwo.topMargin = (int) (centrePointTopMarginOne * scaleRate - scaleRate * 0.5 * wheelOriginalHeightOne);
        } else {
            paramsTwo.leftMargin = (int) ((centrePointLeftMarginOne + wheelCentrePointDistanceOne) * scaleRate - scaleRate * 0.5 * wheelOriginalHeightOne);
            paramsTwo.topMargin = (int) (centrePointTopMarginOne * scaleRate - (phoneCarHeight * scaleRate - screenHeight) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightOne);
        }
        wheel_two.setLayoutParams(paramsTwo);
    }

    /**
     * Same placement formula as initWheelsOne, using the second background's constants.
     */
    private void initWheelsTwo() {
        FrameLayout.LayoutParams paramsOne = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
        paramsOne.width = (int) (wheelOriginalHeightTwo * scaleRate);
        paramsOne.height = (int) (wheelOriginalHeightTwo * scaleRate);
        if (isHeightScale) {
            paramsOne.leftMargin = (int) (centrePointLeftMarginTwo * scaleRate - (phoneCarWidth * scaleRate - screenWidth) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightTwo);
            paramsOne.topMargin = (int) (centrePointTopMarginTwo * scaleRate - scaleRate * 0.5 * wheelOriginalHeightTwo);
        } else {
            paramsOne.leftMargin = (int) (centrePointLeftMarginTwo * scaleRate - scaleRate * 0.5 * wheelOriginalHeightTwo);
            paramsOne.topMargin = (int) (centrePointTopMarginTwo * scaleRate - (phoneCarHeight * scaleRate - screenHeight) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightTwo);
        }
        wheel_one.setLayoutParams(paramsOne);

        FrameLayout.LayoutParams paramsTwo = new FrameLayout.LayoutParams(wheel_two.getWidth(), wheel_two.getHeight());
        paramsTwo.width = (int) (wheelOriginalHeightTwo * scaleRate);
        paramsTwo.height = (int) (wheelOriginalHeightTwo * scaleRate);
        if (isHeightScale) {
            paramsTwo.leftMargin = (int) ((centrePointLeftMarginTwo + wheelCentrePointDistanceTwo) * scaleRate - (phoneCarWidth * scaleRate - screenWidth) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightTwo);
            paramsTwo.topMargin = (int) (centrePointTopMarginTwo * scaleRate - scaleRate * 0.5 * wheelOriginalHeightTwo);
        } else {
            paramsTwo.leftMargin = (int) ((centrePointLeftMarginTwo + wheelCentrePointDistanceTwo) * scaleRate - scaleRate * 0.5 * wheelOriginalHeightTwo);
            paramsTwo.topMargin = (int) (centrePointTopMarginTwo * scaleRate - (phoneCarHeight * scaleRate - screenHeight) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightTwo);
        }
        wheel_two.setLayoutParams(paramsTwo);
    }

    /**
     * Same placement formula, using the third background's constants.
     */
    private void initWheelsThree() {
        FrameLayout.LayoutParams paramsOne = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
        paramsOne.width = (int) (wheelOriginalHeightThree * scaleRate);
        paramsOne.height = (int) (wheelOriginalHeightThree * scaleRate);
        if (isHeightScale) {
            paramsOne.leftMargin = (int) (centrePointLeftMarginThree * scaleRate - (phoneCarWidth * scaleRate - screenWidth) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightThree);
            paramsOne.topMargin = (int) (centrePointTopMarginThree * scaleRate - scaleRate * 0.5 * wheelOriginalHeightThree);
        } else {
            paramsOne.leftMargin = (int) (centrePointLeftMarginThree * scaleRate - scaleRate * 0.5 * wheelOriginalHeightThree);
            paramsOne.topMargin = (int) (centrePointTopMarginThree * scaleRate - (phoneCarHeight * scaleRate - screenHeight) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightThree);
        }
        wheel_one.setLayoutParams(paramsOne);

        FrameLayout.LayoutParams paramsTwo = new FrameLayout.LayoutParams(wheel_two.getWidth(), wheel_two.getHeight());
        paramsTwo.width = (int) (wheelOriginalHeightThree * scaleRate);
        paramsTwo.height = (int) (wheelOriginalHeightThree * scaleRate);
        if (isHeightScale) {
            paramsTwo.leftMargin = (int) ((centrePointLeftMarginThree + wheelCentrePointDistanceThree) * scaleRate - (phoneCarWidth * scaleRate - screenWidth) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightThree);
            paramsTwo.topMargin = (int) (centrePointTopMarginThree * scaleRate - scaleRate * 0.5 * wheelOriginalHeightThree);
        } else {
            paramsTwo.leftMargin = (int) ((centrePointLeftMarginThree + wheelCentrePointDistanceThree) * scaleRate - scaleRate * 0.5 * wheelOriginalHeightThree);
            paramsTwo.topMargin = (int) (centrePointTopMarginThree * scaleRate - (phoneCarHeight * scaleRate - screenHeight) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightThree);
        }
        wheel_two.setLayoutParams(paramsTwo);
    }

    /**
     * Same placement formula, using the fourth background's constants.
     */
    private void initWheelsFour() {
        FrameLayout.LayoutParams paramsOne = new FrameLayout.LayoutParams(wheel_one.getWidth(), wheel_one.getHeight());
        paramsOne.width = (int) (wheelOriginalHeightFour * scaleRate);
        paramsOne.height = (int) (wheelOriginalHeightFour * scaleRate);
        if (isHeightScale) {
            paramsOne.leftMargin = (int) (centrePointLeftMarginFour * scaleRate - (phoneCarWidth * scaleRate - screenWidth) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightFour);
            paramsOne.topMargin = (int) (centrePointTopMarginFour * scaleRate - scaleRate * 0.5 * wheelOriginalHeightFour);
        } else {
            paramsOne.leftMargin = (int) (centrePointLeftMarginFour * scaleRate - scaleRate * 0.5 * wheelOriginalHeightFour);
            paramsOne.topMargin = (int) (centrePointTopMarginFour * scaleRate - (phoneCarHeight * scaleRate - screenHeight) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightFour);
        }
        wheel_one.setLayoutParams(paramsOne);

        FrameLayout.LayoutParams paramsTwo = new FrameLayout.LayoutParams(wheel_two.getWidth(), wheel_two.getHeight());
        paramsTwo.width = (int) (wheelOriginalHeightFour * scaleRate);
        paramsTwo.height = (int) (wheelOriginalHeightFour * scaleRate);
        if (isHeightScale) {
            paramsTwo.leftMargin = (int) ((centrePointLeftMarginFour + wheelCentrePointDistanceFour) * scaleRate - (phoneCarWidth * scaleRate - screenWidth) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightFour);
            paramsTwo.topMargin = (int) (centrePointTopMarginFour * scaleRate - scaleRate * 0.5 * wheelOriginalHeightFour);
        } else {
            paramsTwo.leftMargin = (int) ((centrePointLeftMarginFour + wheelCentrePointDistanceFour) * scaleRate - scaleRate * 0.5 * wheelOriginalHeightFour);
            paramsTwo.topMargin = (int) (centrePointTopMarginFour * scaleRate - (phoneCarHeight * scaleRate - screenHeight) * 0.5 - scaleRate * 0.5 * wheelOriginalHeightFour);
        }
        wheel_two.setLayoutParams(paramsTwo);
    }

    /**
     * Copies the drawable ids from a typed array resource; entries that are not resources become
     * 0. The array is recycled so the platform can reuse it. The next four methods do the same for
     * their arrays.
     */
    private void initWheelImages() {
        TypedArray ar = getApplicationContext().getResources().obtainTypedArray(R.array.car_wheel_imgs);
        int len = ar.length();
        wheelImages = new int[len];
        for (int i = 0; i < len; i++) {
            wheelImages[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
    }

    private void initStickerImages() {
        TypedArray ar = getApplicationContext().getResources().obtainTypedArray(R.array.sticker_imgs);
        int len = ar.length();
        stickerImages = new int[len];
        for (int i = 0; i < len; i++) {
            stickerImages[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
    }

    private void initSpiritImages() {
        TypedArray ar = getApplicationContext().getResources().obtainTypedArray(R.array.spirit_imgs);
        int len = ar.length();
        spiritImages = new int[len];
        for (int i = 0; i < len; i++) {
            spiritImages[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
    }

    private void initEffectImages() {
        TypedArray ar = getApplicationContext().getResources().obtainTypedArray(R.array.effect_imgs);
        int len = ar.length();
        effectImages = new int[len];
        for (int i = 0; i < len; i++) {
            effectImages[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
    }

    private void initPhoneImages() {
        TypedArray ar = getApplicationContext().getResources().obtainTypedArray(R.array.phone_car_imgs);
        int len = ar.length();
        phoneCarImages = new int[len];
        for (int i = 0; i < len; i++) {
            phoneCarImages[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
    }

    /**
     * 轮毂
     */
    @OnClick(R.id.img_action_one)
    public void onWheelsClick(View view) {
        // Switches the footer to wheels and rebuilds the list; in remote wheel mode constructList
        // lists the downloaded URLs instead of this array.
        CurrentFootClickType = FootClickType.WHEEL;
        horizontalListImages = wheelImages;
        generateHorizontalListView();
    }

    /**
     * 贴图
     */
    @OnClick(R.id.img_action_two)
    public void onStickersClick(View view) {
        // Sticker, spirit and effect each select their own array, and a drop from them creates a
        // new overlay.
        CurrentFootClickType = FootClickType.STICKER;
        horizontalListImages = stickerImages;
        generateHorizontalListView();
    }

    /**
     * 精灵
     */
    @OnClick(R.id.img_action_three)
    public void onSpiritClick(View view) {
        CurrentFootClickType = FootClickType.SPIRIT;
        horizontalListImages = spiritImages;
        generateHorizontalListView();
    }

    /**
     * 特效
     */
    @OnClick(R.id.img_action_four)
    public void onEffectClick(View view) {
        CurrentFootClickType = FootClickType.EFFECT;
        horizontalListImages = effectImages;
        generateHorizontalListView();
    }

    /**
     * 载入实验性数据
     */
    private List<HorizontalListViewItem> getData() {
        // Builds 27 items with ids 1 to 27, each with an image URL carrying its number.
        List<HorizontalListViewItem> list = new ArrayList<>();
        for (int i = 1; i < 28; i++) {
            HorizontalListViewItem item = new HorizontalListViewItem();
            item.setItemId(i);
            item.setItemImageUrl("http://192.168.1.238:10001/images/icon%20(" + i + ").png");
            list.add(item);
        }
        return list;
    }

    public void generateHorizontalListView() {
        // imageDrag is looked up again on each rebuild and sized below to one footer-height
        // square.
        imageDrag = (ImageView) this.findViewById(R.id.img_target);

        // The slide-up plays only when the list was hidden, so repeated category clicks do not
        // replay it.
        if (listView.getVisibility() == View.INVISIBLE || listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
            listView.startAnimation(bottomUp);
        }

        // A new ItemAdapter per call takes the list constructList gives for the current category
        // and mode.
        if (isExperienced) {
            itemAdapter = new ItemAdapter(context, constructList(), screenWidth, screenHeight);
            listView.setAdapter(itemAdapter);
        } else {
            itemAdapter = new ItemAdapter(context, constructList(), screenWidth, screenHeight);
            listView.setAdapter(itemAdapter);
        }

        itemAdapter.getView(0, null, listView);

        FrameLayout.LayoutParams imageDrageParams = (FrameLayout.LayoutParams) imageDrag.getLayoutParams();
        imageDrageParams.height = (int) (footerRate * screenHeight);
        imageDrageParams.width = (int) (footerRate * screenHeight);

        // Selection copies the thumbnail into imageDrag, and the move listener drives the drag and
        // the drop.
        listView.setOnItemSelectedListener(mOnItemSelectedListener);
        listView.setOnItemMoveListener(mOnItemMoveListener);
    }

    /**
     * A long press adds a 100 x 100 ImageView of the item's resource to llt_main at the pressed
     * cell's window position. Its touch listener recentres it on the finger during ACTION_MOVE.
     * Returning false leaves the long press unconsumed.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
            oneItemSelected = (OneItem) parent.getItemAtPosition(position);
            int[] location = new int[2];
            final ImageView createdImageView = new ImageView(getBaseContext());
            isViewFocusedNew = true;
            createdImageView.setImageResource(oneItemSelected.getId());
            createdImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            int mRawX = (int) event.getRawX();
                            int mRawY = (int) event.getRawY();
                            view.layout(mRawX - (createdImageView.getWidth() / 2), mRawY - (createdImageView.getHeight() / 2),
                                    mRawX + (createdImageView.getWidth() / 2), mRawY + (createdImageView.getHeight() / 2));
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
                            params.leftMargin = mRawX - (createdImageView.getWidth() / 2);
                            params.topMargin = mRawY - (createdImageView.getHeight() / 2);
                            createdImageView.setLayoutParams(params);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });

            view.getLocationInWindow(location);
            int windowX = location[0];
            int windowY = location[1];

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.leftMargin = windowX;
            params.topMargin = windowY;
            llt_main.addView(createdImageView, params);
            return false;
        }
    };

    /**
     * Copies the selected row's thumbnail into imageDrag, so the next drag carries that picture;
     * the row layout must contain imageView1.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener =
            new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
                    imageDrag.setImageDrawable(iv.getDrawable());
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

    /**
     * Drag-and-drop from the footer list. DOWN shows imageDrag above the finger, MOVE follows the
     * finger, and UP drops it according to CurrentFootClickType. Every handled event returns true
     * so the list keeps sending the rest of the gesture.
     */
    private View.OnTouchListener mOnItemMoveListener =
            new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent ev) {
                    // While imageDrag shows an AnimationDrawable, the touch is not consumed and no
                    // drag starts.
                    if (imageDrag.getDrawable() instanceof AnimationDrawable) {
                        return false;
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageDrag.getLayoutParams();
                    imageDrag.setVisibility(View.VISIBLE);

                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        imageDrag.bringToFront();
                        params.leftMargin = imageDrag.getLeft();
                        params.topMargin = imageDrag.getTop();
                        // The thumbnail is centred horizontally on the finger and raised one
                        // footer height, so its bottom edge sits at the finger, e.g. rawY 1700
                        // with a 230 px footer gives top 1470.
                        params.leftMargin = (int) ev.getRawX() - imageDrag.getWidth() / 2;
                        params.topMargin = (int) ev.getRawY() - (int) (footerRate * screenHeight);
                        imageDrag.setLayoutParams(params);
                    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                        params.leftMargin = (int) ev.getRawX() - imageDrag.getWidth() / 2;
                        params.topMargin = (int) ev.getRawY() - (int) (footerRate * screenHeight);
                        imageDrag.setLayoutParams(params);


                        // Keeps the list visible while dragging, in case an outside touch hid it.
                        if (listView.getVisibility() == View.INVISIBLE || listView.getVisibility() == View.GONE) {
                            listView.setVisibility(View.VISIBLE);
                            listView.startAnimation(bottomUp);
                        }
                    }

                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        imageDrag.setVisibility(View.GONE);
                        switch (CurrentFootClickType) {
                            // A wheel drop restyles both wheels and refreshes their saved bitmaps,
                            // which the colour and reset operations render from; the drawable must
                            // be a BitmapDrawable.
                            case WHEEL:

                                if (listView.getVisibility() == View.INVISIBLE || listView.getVisibility() == View.GONE) {
                                    listView.setVisibility(View.VISIBLE);
                                }

                                wheel_one.setImageDrawable(imageDrag.getDrawable());
                                wheel_two.setImageDrawable(imageDrag.getDrawable());
                                wheel_one.setBitmap(((BitmapDrawable) wheel_one.getDrawable()).getBitmap());
                                wheel_two.setBitmap(((BitmapDrawable) wheel_two.getDrawable()).getBitmap());
                                break;
                            default:
                                // Every other category hides the list and creates a new overlay
                                // with its own touch handling.
                                listView.setVisibility(View.INVISIBLE);
                                listView.startAnimation(bottomDown);

                                final CustomImageView createdImageView = new CustomImageView(getBaseContext());
                                isViewFocusedNew = true;

                                createdImageView.setImageDrawable(imageDrag.getDrawable());
                                createdImageView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent event) {
                                        // Any touch on the overlay shows the operation bar. DOWN
                                        // makes it the focus with a selected border; UP ends the
                                        // moving state.
                                        llt_operation.setVisibility(View.VISIBLE);

                                        switch (event.getAction()) {
                                            case MotionEvent.ACTION_DOWN:

                                                isViewFocusedMoving = true;
                                                llt_operation.setVisibility(View.VISIBLE);
                                                clearAllImageViewBorder();
                                                createdImageView.setBackgroundResource(R.drawable.selected_imageview_shape);
                                                isViewFocusedNew = true;
                                                viewFocused = createdImageView;
                                                break;
                                            case MotionEvent.ACTION_UP:
                                                isViewFocusedMoving = false;
                                                break;
                                            case MotionEvent.ACTION_MOVE:
                                                isViewFocusedMoving = true;
                                                int mRawX = (int) event.getRawX();
                                                int mRawY = (int) event.getRawY();
                                                // layout() moves the view at once, and the new
                                                // margins keep it there on the next layout pass; the
                                                // stored centre is then updated so that later zooms
                                                // recentre at the new spot.
                                                view.layout(mRawX - (createdImageView.getWidth() / 2), mRawY - (createdImageView.getHeight() / 2),
                                                        mRawX + (createdImageView.getWidth() / 2), mRawY + (createdImageView.getHeight() / 2));
                                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(createdImageView.getWidth(), createdImageView.getHeight());
                                                params.leftMargin = mRawX - (createdImageView.getWidth() / 2);
                                                params.topMargin = mRawY - (createdImageView.getHeight() / 2);
                                                createdImageView.setLayoutParams(params);
                                                setChangedCenterPosition(createdImageView);

                                                break;
                                            default:
                                                break;
                                        }

                                        return true;
                                    }
                                });

                                // The new overlay is a square of 20% of screen height, e.g. 384 px
                                // on 1920.
                                FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams((int) (screenHeight * 0.2f), (int) (screenHeight * 0.2f));
                                newParams.gravity = Gravity.TOP | Gravity.LEFT;
                                newParams.leftMargin = (int) ev.getRawX() - imageDrag.getWidth() / 2;
                                // ev.getY is relative to the list, so the list's Y is added to
                                // reach parent coordinates, then half the drag image height is
                                // taken off to centre it on the drop point.
                                newParams.topMargin = (int) ev.getY() + (int) listView.getY() - imageDrag.getHeight() / 2;
                                // Registering the overlay in mImageViewList puts it in border
                                // clearing, scan hiding and deletion.
                                mImageViewList.add(createdImageView);
                                llt_main.addView(createdImageView, newParams);
                                break;
                        }
                    }
                    return true;
                }
            };

    /**
     * Recomputes the stored centre from the current bounds, e.g. left 300 and width 120 give
     * centreX 360.
     */
    private void setChangedCenterPosition(CustomImageView view) {
        int top = view.getTop();
        int left = view.getLeft();
        view.setCenterX(view.getWidth() / 2 + left);
        view.setCenterY(view.getHeight() / 2 + top);
    }

    /**
     * Every event on wheel one shows the operation bar and arrows. DOWN clears other borders,
     * marks wheel one as focused and draws its border only if it has an image. MOVE drags wheel
     * one alone, centred on the finger. Returning true keeps the rest of the gesture coming here.
     */
    @OnTouch(R.id.img_wheel_one)
    public boolean onWheelOneTouch(View v, MotionEvent event) {
        llt_operation.setVisibility(View.VISIBLE);
        img_next_button.setVisibility(View.VISIBLE);
        img_pre_button.setVisibility(View.VISIBLE);
        isWheelOneMoved = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                isViewFocusedMoving = true;
                if (!isWheelOneMoved) {
                    llt_operation.setVisibility(View.VISIBLE);
                    clearAllImageViewBorder();
                    if (wheel_one.getDrawable() != null) {
                        wheel_one.setBackgroundResource(R.drawable.selected_imageview_shape);
                        isViewFocusedNew = true;
                    }
                    img_next_button.setVisibility(View.VISIBLE);
                    img_pre_button.setVisibility(View.VISIBLE);
                    viewFocused = wheel_one;
                }
                isWheelOneMoved = false;
                break;
            case MotionEvent.ACTION_UP:
                isViewFocusedMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isViewFocusedMoving = true;
                isWheelOneMoved = true;
                mWheelOneX = (int) event.getRawX();
                mWheelOneY = (int) event.getRawY();
                v.layout(mWheelOneX - (wheel_one.getWidth() / 2), mWheelOneY - (wheel_one.getHeight() / 2),
                        mWheelOneX + (wheel_one.getWidth() / 2), mWheelOneY + (wheel_one.getHeight() / 2));
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                params.leftMargin = mWheelOneX - (wheel_one.getWidth() / 2);
                params.topMargin = mWheelOneY - (wheel_one.getHeight() / 2);
                wheel_one.setLayoutParams(params);
                setChangedCenterPosition(wheel_one);
            default:
                break;
        }

        return true;
    }

    /**
     * Mirrors onWheelOneTouch for wheel two.
     */
    @OnTouch(R.id.img_wheel_two)
    public boolean onWheelTwoTouch(View v, MotionEvent event) {
        llt_operation.setVisibility(View.VISIBLE);
        img_next_button.setVisibility(View.VISIBLE);
        img_pre_button.setVisibility(View.VISIBLE);
        isWheelTwoMoved = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                isViewFocusedMoving = true;
                if (!isWheelTwoMoved) {
                    llt_operation.setVisibility(View.VISIBLE);
                    clearAllImageViewBorder();
                    if (wheel_two.getDrawable() != null) {
                        wheel_two.setBackgroundResource(R.drawable.selected_imageview_shape);
                        isViewFocusedNew = true;
                    }
                    img_next_button.setVisibility(View.VISIBLE);
                    img_pre_button.setVisibility(View.VISIBLE);
                    viewFocused = wheel_two;
                }
                isWheelTwoMoved = false;
                break;
            case MotionEvent.ACTION_UP:
                isViewFocusedMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isViewFocusedMoving = true;
                isWheelTwoMoved = true;
                mWheelTwoX = (int) event.getRawX();
                mWheelTwoY = (int) event.getRawY();
                v.layout(mWheelTwoX - (wheel_two.getWidth() / 2), mWheelTwoY - (wheel_two.getHeight() / 2),
                        mWheelTwoX + (wheel_two.getWidth() / 2), mWheelTwoY + (wheel_two.getHeight() / 2));
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                params.leftMargin = mWheelTwoX - (wheel_two.getWidth() / 2);
                params.topMargin = mWheelTwoY - (wheel_two.getHeight() / 2);
                wheel_two.setLayoutParams(params);
                setChangedCenterPosition(wheel_two);
            default:
                break;
        }

        return true;
    }

    /**
     * The popup content is rebound to the current focus before each showing, so the bar reflects
     * that view.
     */
    @OnClick(R.id.img_oper_zoom)
    private void onZoomInClick(View view) {
        initPopupZoomEvent(popupQuickActionZoom.container);
        popupQuickActionZoom.show(view);
    }

    /**
     * Same pattern as zoom, for transparency.
     */
    @OnClick(R.id.img_oper_alpha)
    protected void onAlphaClick(View view) {
        initPopupAlphaEvent(popupQuickActionAlpha.container);
        popupQuickActionAlpha.show(view);
    }

    /**
     * A dropped overlay is removed from the frame and from mImageViewList. A wheel clears both
     * wheel images but keeps both views in place, then hides the border, arrows and bar.
     */
    @OnClick(R.id.img_oper_delete)
    private void onDeleteClick(View view) {
        if (!viewFocused.equals(wheel_one) && !viewFocused.equals(wheel_two)) {
            llt_main.removeView(viewFocused);
            mImageViewList.remove(viewFocused);
        } else {
            wheel_one.setImageDrawable(null);
            wheel_two.setImageDrawable(null);
            clearAllImageViewBorder();
            img_pre_button.setVisibility(View.INVISIBLE);
            img_next_button.setVisibility(View.INVISIBLE);
            llt_operation.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.img_oper_flip)
    private void onFliphorizontalClick(View view) {
        // Mirrors the displayed bitmap horizontally into a new bitmap with a scale of (-1, 1);
        // flipping twice restores the original orientation.
        Bitmap bitmap = ((BitmapDrawable) viewFocused.getDrawable()).getBitmap();
        matrix.setScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        viewFocused.setImageBitmap(bitmap);
    }

    /**
     * The colour and geometry popup is anchored on the focused overlay itself.
     */
    @OnClick(R.id.img_oper_setting)
    private void onSettingClick(View view) {
        initPopupSettingEvent(popupQuickActionSetting.rootView, popupQuickActionSetting.container);
        popupQuickActionSetting.show(viewFocused);
    }

    /**
     * The header menus rebind their content before showing under their icons.
     */
    @OnClick(R.id.img_menu_right)
    private void onMenuRightClick(View view) {
        initPopupMenuRight(popupQuickActionMenuRight.container);
        popupQuickActionMenuRight.show(img_menu_right);
    }

    @OnClick(R.id.img_menu_left)
    private void onMenuleftClick(View view) {
        initPopupMenuLeft(popupQuickActionMenuLeft.container);
        popupQuickActionMenuLeft.show(img_menu_left);
    }

    /**
     * Header icons that open their own screens.
     */
    @OnClick(R.id.img_menu_taobao)
    private void onMenuTaobaoClick(View view) {
        Intent intent = new Intent(this, MenuTaobao.class);
        startActivity(intent);
    }

    @OnClick(R.id.img_menu_map)
    private void onMenuMapClick(View view) {
        Intent intent = new Intent(this, MenuMap.class);
        startActivity(intent);
    }

    /**
     * Steps forward through the active wheel list with wrap-around, e.g. index 4 in a list of 5
     * becomes 0. Remote URLs load asynchronously into both wheels through ImageLoader; local
     * resources are set directly and the saved bitmaps refreshed. Any exception, such as a missing
     * remote list, is printed and ignored.
     */
    @OnClick(R.id.img_next_button)
    private void onNextButtonClick(View v) {
        try {
            wheelIndex++;
            if (isExperienced && CurrentFootClickType == FootClickType.WHEEL) {
                if (wheelIndex > experiencedImages.length - 1)
                    wheelIndex = 0;
            } else {
                if (wheelIndex > wheelImages.length - 1)
                    wheelIndex = 0;
            }

            if (isExperienced && CurrentFootClickType == FootClickType.WHEEL) {
                ImageLoader.getInstance().displayImage(experiencedImages[wheelIndex], wheel_one);
                ImageLoader.getInstance().displayImage(experiencedImages[wheelIndex], wheel_two);
            } else {
                wheel_one.setImageResource(wheelImages[wheelIndex]);
                wheel_two.setImageResource(wheelImages[wheelIndex]);

                wheel_one.setBitmap(((BitmapDrawable) wheel_one.getDrawable()).getBitmap());
                wheel_two.setBitmap(((BitmapDrawable) wheel_two.getDrawable()).getBitmap());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Steps backwards with wrap-around, e.g. index 0 becomes length − 1.
     */
    @OnClick(R.id.img_pre_button)
    private void onPrevButtonClick(View v) {
        try {
            wheelIndex--;
            if (isExperienced && CurrentFootClickType == FootClickType.WHEEL) {
                if (wheelIndex < 0)
                    wheelIndex = experiencedImages.length - 1;
            } else {
                if (wheelIndex < 0)
                    wheelIndex = wheelImages.length - 1;
            }

            if (isExperienced && CurrentFootClickType == FootClickType.WHEEL) {
                ImageLoader.getInstance().displayImage(experiencedImages[wheelIndex], wheel_one);
                ImageLoader.getInstance().displayImage(experiencedImages[wheelIndex], wheel_two);
            } else {
                wheel_one.setImageResource(wheelImages[wheelIndex]);
                wheel_two.setImageResource(wheelImages[wheelIndex]);
                wheel_one.setBitmap(((BitmapDrawable) wheel_one.getDrawable()).getBitmap());
                wheel_two.setBitmap(((BitmapDrawable) wheel_two.getDrawable()).getBitmap());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves scan mode and restores background, header, footer and overlays.
     */
    @OnClick(R.id.btn_scan_close)
    private void onRightScanClick(View v) {
        llt_header_scan.setVisibility(View.GONE);
        img_scan.setVisibility(View.GONE);
        showAttachment();
        showAllImageView();
    }

    /**
     * The shop menu opens only when at least one shop besides the default entry exists.
     */
    @OnClick(R.id.tv_centre)
    private void onCentreClick(View view) {
        if (mCarShopData.size() > 1) {
            initPopupMenuCentre(popupQuickActionMenuCentre.container);
            popupQuickActionMenuCentre.show(tv_centre);
        }
    }

    /**
     * Starts location updates with GPS enabled, coordinates of type bd09ll and a scan span of 5000
     * ms; each fix goes to myListener.
     */
    private void initLocation() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.requestLocation();
    }

    /**
     * A null location is ignored; otherwise latitude and longitude are stored in DataStore as
     * strings.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                DataStore.getInstance().setLatitude(String.valueOf(location.getLatitude()));
                DataStore.getInstance().setLongitude(String.valueOf(location.getLongitude()));
            }
        }
    }

    /**
     * One row per shop entry, reading mCarShopData live through getCount and getView. Items and
     * ids are not used, so getItem returns null and getItemId returns 0.
     */
    public class HomeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public HomeAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mCarShopData.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and reused through the ViewHolder tag. Each row is 10% of the
            // screen high, matching the popup height in initPopupMenuCentre.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.popup_action_item_vertical_centre_item, parent, false);

                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = (int) (0.1f * screenHeight);
                params.width = (int) (0.18f * screenWidth);

                holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_shop_name.setText(mCarShopData.get(position).getName());

            // A new listener on each bind captures the row's current position.
            holder.tv_shop_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wheelIndex = 0;

                    // The default entry is recognised by its name and goes back to local wheel
                    // images.
                    if (mCarShopData.get(position).getName().equals("系统默认")) {
                        popupQuickActionMenuCentre.dismiss();
                        CarShop item = mCarShopData.get(position);
                        tv_centre.setText(item.getName());

                        CurrentFootClickType = FootClickType.WHEEL;
                        horizontalListImages = wheelImages;
                        isExperienced = false;
                        generateHorizontalListView();
                    } else {
                        popupQuickActionMenuCentre.dismiss();
                        CarShop item = mCarShopData.get(position);
                        tv_centre.setText(item.getName());
                        // The wheel query carries the shop's locations value and the URL-encoded
                        // name and address.
                        String url = "http://api.rimservice.example/china/?class=wheel&location=" + item.getLocations() +
                                "&name=" + Uri.encode(item.getName()) + "&address=" + Uri.encode(item.getAddress()) + "&countrycode=";

                        HttpUtils http = new HttpUtils();
                        // Identical GET responses may be served from the HTTP cache for 10 seconds
                        // (1000 × 10 ms).
                        http.configCurrentHttpCacheExpiry(1000 * 10);
                        http.send(HttpRequest.HttpMethod.GET, url, null,
                                new RequestCallBack<String>() {
                                    public void onFailure(HttpException error, String msg) {
                                        showMessage(getApplicationContext(), "获取数据失败！");
                                    }

                                    // Expects JSON with an images array and a location string, and
                                    // builds one full URL per file name. Any parse error shows a
                                    // message. On success remote mode is switched on and the list
                                    // is rebuilt from these URLs.
                                    public void onSuccess(ResponseInfo<String> info) {
                                        try {
                                            String result = info.result;
                                            JSONObject jsonObj = JSON.parseObject(result);
                                            JSONArray images = jsonObj.getJSONArray("images");
                                            String location = jsonObj.getString("location");
                                            experiencedImages = new String[images.size()];

                                            for (int i = 0; i < images.size(); i++) {
                                                experiencedImages[i] = "http://api.rimservice.example/china/" + location + "/wheel/" + images.getString(i);
                                            }

                                            isExperienced = true;
                                            CurrentFootClickType = FootClickType.WHEEL;
                                            horizontalListImages = wheelImages;
                                            generateHorizontalListView();
                                        } catch (Exception e) {
                                            showMessage(HomeActivity.this, "数据格式错误！");
                                        }
                                    }
                                }
                        );
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the row's name view to avoid findViewById on reuse.
     */
    public final class ViewHolder {
        public TextView tv_shop_name;
    }

    /**
     * Gives every overlay in mImageViewList, wheels included, the unselected background.
     */
    private void clearAllImageViewBorder() {
        for (int i = 0; i < mImageViewList.size(); i++) {
            mImageViewList.get(i).setBackgroundResource(R.drawable.unselected_imageview_shape);
        }
    }

    /**
     * Used by scan mode; showAllImageView below undoes it.
     */
    private void hideAllImageView() {
        for (int i = 0; i < mImageViewList.size(); i++) {
            mImageViewList.get(i).setVisibility(View.GONE);
        }
    }

    private void showAllImageView() {
        for (int i = 0; i < mImageViewList.size(); i++) {
            mImageViewList.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the editor chrome so snapshots contain only the picture; the background is left as it
     * is.
     */
    private void hideAttachment() {
        llt_header.setVisibility(View.GONE);
        llt_footer.setVisibility(View.GONE);
        llt_operation.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        img_pre_button.setVisibility(View.GONE);
        img_next_button.setVisibility(View.GONE);
    }

    /**
     * Restores the background, header and footer. The operation bar, list and arrows reappear
     * through later touches and clicks.
     */
    private void showAttachment() {
        img_background.setVisibility(View.VISIBLE);
        llt_header.setVisibility(View.VISIBLE);
        llt_footer.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its measured size, e.g. 1080 x 1920 x 4 bytes,
     * about 7.9 MB. A zero measured size makes createBitmap throw.
     */
    public Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * 获取图片保存目录
     */
    public String getSDPath() {
        // Uses a pictures folder on external storage when it is mounted; otherwise it falls back
        // to a fixed path inside the app's data directory.
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            return Environment.getExternalStorageDirectory().toString() + "/pictures";
        }
        return "/data/data/diy.auto.com.iauto_diy/pictures";
    }

    /**
     * 保存图片到SD卡
     *
     * @param strFileName:新图片文件名
     */
    public boolean saveImage(Bitmap bitmap, String strFileName) {
        String strPath = getSDPath();
        try {
            File destDir = new File(strPath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            File imageFile = new File(strPath + "/" + strFileName);
            // createNewFile does nothing if the file already exists; the output stream then
            // overwrites it.
            imageFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(imageFile);
            intent.setData(uri);
            context.sendBroadcast(intent);

            fos.flush();
            fos.close();
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * In remote wheel mode each item is (index, URL); otherwise each is (resource id, ""), e.g.
     * ids {a, b} give items (a, "") and (b, "").
     */
    private ArrayList<OneItem> constructList() {
        ArrayList<OneItem> al = new ArrayList<OneItem>();

        if (isExperienced && CurrentFootClickType == FootClickType.WHEEL) {
            for (int i = 0; i < experiencedImages.length; i++) {
                OneItem op = new OneItem(i, experiencedImages[i]);
                al.add(op);
            }
        } else {
            for (int i = 0; i < horizontalListImages.length; i++) {
                OneItem op = new OneItem(horizontalListImages[i], "");
                al.add(op);
            }
        }

        return al;
    }



    /**
     * Registers the three receivers on every resume, each requiring BROADCAST_PERMISSION from
     * senders. Each receiver unregisters itself on its first delivery, so it handles one broadcast
     * per registration.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("CHANGE_PHOTO");
        registerReceiver(broadcastReceiver, filter, BROADCAST_PERMISSION, null);

        IntentFilter filterTwo = new IntentFilter();
        filterTwo.addAction("EXPERIENCE_MAP");
        registerReceiver(broadcastReceiverExperienceMap, filterTwo, BROADCAST_PERMISSION, null);

        IntentFilter filterThree = new IntentFilter();
        filterThree.addAction("EXPERIENCE_SHOP");
        registerReceiver(broadcastReceiverExperienceShop, filterThree, BROADCAST_PERMISSION, null);
    }

    /**
     * 注册change_photo广播
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // CHANGE_PHOTO decodes the photo bytes held in DataStore into the background; missing or
        // undecodable data is silently ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            try {
                byte[] data = DataStore.getInstance().getDisplayPhotoByte();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                img_background.setImageBitmap(bitmap);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * 注册体验地图广播
     */
    private BroadcastReceiver broadcastReceiverExperienceMap = new BroadcastReceiver() {
        // EXPERIENCE_MAP carries a serialized shop. It is added when the list does not already
        // contain it by equals, shown as the title, and its remote wheel list is fetched. Success
        // resets wheelIndex and rebuilds the footer with the remote URLs.
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            CarShop item = (CarShop) intent.getSerializableExtra("CAR_SHOP_ITEM");

            if (!mCarShopData.contains(item))
                mCarShopData.add(item);

            tv_centre.setText(item.getName());
            String url = "http://api.rimservice.example/china/?class=wheel&location=" + item.getLocations() +
                    "&name=" + Uri.encode(item.getName()) + "&address=" + Uri.encode(item.getAddress()) + "&countrycode=";

            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000 * 10);
            http.send(HttpRequest.HttpMethod.GET, url, null,
                    new RequestCallBack<String>() {
                        public void onFailure(HttpException error, String msg) {
                            showMessage(getApplicationContext(), "获取数据失败！");
                        }

                        public void onSuccess(ResponseInfo<String> info) {
                            try {
                                String result = info.result;
                                JSONObject jsonObj = JSON.parseObject(result);
                                JSONArray images = jsonObj.getJSONArray("images");
                                String location = jsonObj.getString("location");
                                experiencedImages = new String[images.size()];

                                for (int i = 0; i < images.size(); i++) {
                                    experiencedImages[i] = "http://api.rimservice.example/china/" + location + "/wheel/" + images.getString(i);
                                }

                                isExperienced = true;
                                wheelIndex = 0;

                                CurrentFootClickType = FootClickType.WHEEL;
                                horizontalListImages = wheelImages;
                                generateHorizontalListView();
                            } catch (Exception e) {
                                showMessage(HomeActivity.this, "数据格式错误！");
                            }
                        }
                    }
            );
        }
    };

    /**
     * 注册体验商城广播
     */
    private BroadcastReceiver broadcastReceiverExperienceShop = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXPERIENCE_SHOP follows the same steps as the map receiver: add the shop, show its
            // name and load its remote wheels.
            unregisterReceiver(this);
            CarShop item = (CarShop) intent.getSerializableExtra("CAR_SHOP_ITEM");

            if (!mCarShopData.contains(item))
                mCarShopData.add(item);

            tv_centre.setText(item.getName());
            String url = "http://api.rimservice.example/china/?class=wheel&location=" + item.getLocations() +
                    "&name=" + Uri.encode(item.getName()) + "&address=" + Uri.encode(item.getAddress()) + "&countrycode=";

            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000 * 10);
            http.send(HttpRequest.HttpMethod.GET, url, null,
                    new RequestCallBack<String>() {
                        public void onFailure(HttpException error, String msg) {
                            showMessage(getApplicationContext(), "获取数据失败！");
                        }

                        public void onSuccess(ResponseInfo<String> info) {
                            try {
                                String result = info.result;
                                JSONObject jsonObj = JSON.parseObject(result);
                                JSONArray images = jsonObj.getJSONArray("images");
                                String location = jsonObj.getString("location");
                                experiencedImages = new String[images.size()];

                                for (int i = 0; i < images.size(); i++) {
                                    experiencedImages[i] = "http://api.rimservice.example/china/" + location + "/wheel/" + images.getString(i);
                                }

                                isExperienced = true;
                                wheelIndex = 0;
                                CurrentFootClickType = FootClickType.WHEEL;
                                horizontalListImages = wheelImages;
                                generateHorizontalListView();
                            } catch (Exception e) {
                                showMessage(HomeActivity.this, "数据格式错误！");
                            }
                        }
                    }
            );
        }
    };

}
