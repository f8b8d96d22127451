/*
 * Shows a live camera preview on a SurfaceView and, on shutter press, captures a JPEG, stores it
 * in DataStore and moves to TakePhotoDisplay. The camera is opened in onResume and released in
 * onPause. The preview needs both the open camera and the surface holder, so whichever of
 * openCamera or surfaceCreated happens second starts it. If opening fails without the permission
 * on API 23+, the activity requests it and retries from the permission result.
 */
package diy.auto.com.iauto_diy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import diy.auto.com.common.BaseActivity;
import diy.auto.com.common.DataStore;

import java.io.IOException;

/**
 * Camera preview with a shutter. The JPEG goes to DataStore and TakePhotoDisplay opens on it.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Request code checked in onRequestPermissionsResult so only this request triggers the retry.
     */
    private static final int REQUEST_CAMERA = 1002;

    @ViewInject(R.id.surface_camera)
    private SurfaceView surface_camera;
    @ViewInject(R.id.btn_shutter)
    private Button btn_shutter;

    private Camera camera;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera);
        ViewUtils.inject(this);

        surface_camera.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so no other code can find this activity still holding the
        // camera once it is paused.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // Makes repeated calls harmless while the camera is already open.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // With the permission already granted, or below API 23, execution falls through to the
            // error message below.
            camera = null;
            // Without the permission the camera service refuses; ask once, then try again.
            if (Build.VERSION.SDK_INT >= 23
                    && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                // No message here; the permission callback either retries or finishes the
                // activity.
                return;
            }
        }
        if (camera == null) {
            showMessage(this, "无法打开相机！");
            return;
        }
        startPreview();
    }

    private void startPreview() {
        // Either may be missing: onResume can run before the surface exists, and surfaceCreated
        // before the camera opens.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            showMessage(this, "无法打开相机！");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty results array counts as denied and closes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showMessage(this, "没有相机权限！");
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview from binding to a destroyed surface until
        // surfaceCreated runs again.
        surfaceHolder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @OnClick(R.id.btn_shutter)
    private void onShutterClick(View view) {
        if (camera != null) {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, jpegCallback);
        }
    }

    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The JPEG bytes are handed over through the DataStore singleton, not as an Intent
            // extra.
            DataStore.getInstance().setDisplayPhotoByte(data);
            Intent intent = new Intent(CameraActivity.this, TakePhotoDisplay.class);
            startActivity(intent);
            // Finishing leads to onPause, which releases the camera.
            finish();
        }
    };
}
