/*
 * Shows a photo stored as bytes in DataStore and lets the user reject it or use it. Cancel just
 * closes the screen; use sends a "CHANGE_PHOTO" broadcast and then closes it. The bottom panel and
 * both buttons are sized as fractions of the screen.
 */
package diy.auto.com.iauto_diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import diy.auto.com.common.BaseActivity;
import diy.auto.com.common.DataStore;

public class TakePhotoDisplay extends BaseActivity {
    @ViewInject(R.id.img_display)
    private ImageView img_display;
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;
    @ViewInject(R.id.btn_use)
    private Button btn_use;
    @ViewInject(R.id.llt_panel)
    private LinearLayout llt_panel;
    private int screenHeight;
    private int screenWidth;

    /**
     * Kept alongside the fixed fractions used in initView.
     */
    private float headerRate = 0.095f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_photo_display);
        ViewUtils.inject(this);

        initView();

        // DataStore must hold the photo bytes before this activity starts. If the bytes cannot be
        // decoded, the bitmap is null and the view shows no image.
        byte[] data = DataStore.getInstance().getDisplayPhotoByte();
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        img_display.setImageBitmap(bmp);
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;       // 屏幕宽（像素，如：480px）
        screenHeight = dm.heightPixels;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llt_panel.getLayoutParams();
        // On a 1080 x 1920 screen, the panel becomes (int)(0.28 * 1920) = 537 px tall.
        params.height = (int) (0.28F * screenHeight);

        LinearLayout.LayoutParams paramsCancel = (LinearLayout.LayoutParams) btn_cancel.getLayoutParams();
        // Each button becomes 10% of the height by 18% of the width; on 1080 x 1920 that is 192 x
        // 194 px.
        paramsCancel.height = (int) (screenHeight*0.1F);
        paramsCancel.width = (int) (screenWidth*0.18F);

        LinearLayout.LayoutParams paramsUse = (LinearLayout.LayoutParams) btn_use.getLayoutParams();
        paramsUse.height = (int) (screenHeight*0.1F);
        paramsUse.width = (int) (screenWidth*0.18F);


    }


    @OnClick(R.id.btn_cancel)
    private void onCancelClick(View view) {
        finish();
    }

    @OnClick(R.id.btn_use)
    private void onUseClick(View view) {
        // The broadcast only carries the action; whoever receives it reads the photo from
        // DataStore itself.
        Intent local = new Intent();
        local.setAction("CHANGE_PHOTO");
        sendBroadcast(local);
        finish();
    }
}
