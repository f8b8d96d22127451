/*
 * Second step of a shop registration: it takes a logo picture from the gallery or the camera,
 * uploads it over FTP on a worker thread, and then sends the registration fields to an HTTP
 * endpoint. onCreate copies the form values from the launching intent, and onActivityResult
 * records the chosen picture in filePath. onNextStepClick runs ftpUpload, which sets
 * remoteFileName once the file is stored and then calls login, whose request refers to that name.
 * Results reach the UI thread through handler: what 1 shows a text, what 2 broadcasts
 * GIVE_UP_LOGIN and closes, and any other value treats obj as an AppException.
 */
package diy.auto.com.iauto_diy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import diy.auto.com.common.BaseActivity;
import diy.auto.com.common.DataStore;
import diy.auto.com.global.AppException;
import diy.auto.com.widget.CustomProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.jibble.simpleftp.SimpleFTP;

public class ShopLoginNext extends BaseActivity {

    /**
     * Progress dialog shown by onNextStepClick; every message handled by handler dismisses it
     * first.
     */
    private CustomProgressDialog dialog;
    /**
     * Built in onCreate with no looper argument, so it is bound to the UI thread; the upload
     * thread and the HTTP callbacks post their results here.
     */
    private Handler handler;

    @ViewInject(R.id.llt_header) private LinearLayout llt_header;
    @ViewInject(R.id.img_picture) private ImageView img_picture;
    // 屏幕参数
    private int screenWidth;
    private int screenHeight;
    // 顶部区域
    private float headerRate=0.095f;
    /**
     * Only the value "NET_SHOP" changes behaviour, by also reading SHOP_URL; onCreate calls equals
     * on it, so the launching intent must carry LOGIN_TYPE.
     */
    private String loginType;
    private String phoneEmail;
    private String password;
    private String phone;
    private String shopName;
    private String shopAddress;
    private String shopContent;
    private String shopUrl;
    /**
     * Local path of the picture to upload, set by onActivityResult from either the MediaStore path
     * or getSDPath plus fileName; it stays null until a picture is chosen.
     */
    private String filePath;
    private String fileName;
    /**
     * Assigned by ftpUpload just before storeFile and read by login for the logourl parameter, so
     * login must run after ftpUpload has set it.
     */
    private String remoteFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_shop_login_next);
        ViewUtils.inject(this);
        initView();
        Intent intent = getIntent();
        loginType = intent.getStringExtra("LOGIN_TYPE");
        phoneEmail = intent.getStringExtra("PHONE_EMAIL");
        password = intent.getStringExtra("PASSWORD");
        phone = intent.getStringExtra("PHONE");
        shopName = intent.getStringExtra("SHOP_NAME");
        shopAddress = intent.getStringExtra("SHOP_ADDRESS");
        shopContent = intent.getStringExtra("SHOP_CONTENT");
        // Other login types leave shopUrl null.
        if (loginType.equals("NET_SHOP")) {
            shopUrl = intent.getStringExtra("SHOP_URL");
        }

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                // Message codes: 1 carries a text to show, 2 means the HTTP request succeeded, and
                // anything else carries an exception in obj.
                if (msg.what ==1) {
                    showMessage(ShopLoginNext.this, msg.obj.toString());
                }else if(msg.what == 2){
                    // 注册成功
                    Intent intent = new Intent();
                    // ShopNetLogin listens for this action and finishes, so a successful
                    // registration closes the first form as well as this screen.
                    intent.setAction("GIVE_UP_LOGIN");
                    sendBroadcast(intent);
                    finish();
                    showMessage(ShopLoginNext.this, "注册成功！");
                    finish();
                }else{
                    ((AppException)msg.obj).makeToast(ShopLoginNext.this);
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen at once, without the confirmation that btn_back
        // shows; false is returned for every key, so the event is not consumed.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        try{
            switch(requestCode){
                // Request code 1001 comes from onLocalPicture; every other code, including 1 from
                // onTakePicture, falls into the camera branch below.
                case 1001:
                    // 打开相册
                    if(resultCode == RESULT_OK){
                        Uri selectedImage = imageReturnedIntent.getData();
                        InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                        Bitmap mySelectedImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        //添加缩略图
                        img_picture.setImageBitmap(mySelectedImage);
                        // The content Uri is turned into a file path because ftpUpload opens the
                        // picture with FileInputStream.
                        filePath = getRealPathFromURI(selectedImage);
                    }
                    break;
                default:
                    // 照相,获取的缩略图
                    String strPath = getSDPath();
                    File destDir = new File(strPath);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    // Names the file from the current time, 14 digits from year to second plus
                    // ".jpg", so two captures in the same second get the same name.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    fileName = simpleDateFormat.format(Calendar.getInstance().getTime())+".jpg";
                    // A cancelled capture yields a null bundle, so nothing is written, but the
                    // directory is still created and fileName is still reassigned.
                    Bundle bundle = resultCode == RESULT_OK ? imageReturnedIntent.getExtras() : null;
                    if (bundle != null) {
                        // Without an output Uri, ACTION_IMAGE_CAPTURE returns only a small
                        // thumbnail in the "data" extra; that thumbnail is what gets saved and
                        // uploaded.
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        // 设置文件参数
                        filePath = strPath+fileName;
                        File outFile = new File(destDir, fileName);
                        FileOutputStream os = null;
                        try {
                            // 输出流
                            os = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            img_picture.setImageBitmap(bitmap);
                            // 刷新相册
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(outFile);
                            intent.setData(uri);
                            sendBroadcast(intent);
                            // 写入数据以及关闭流
                            os.flush();
                            os.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
            }
        }catch(Exception e){
            // Any failure in either branch, such as a null returned intent or an unreadable
            // stream, is only logged, and filePath keeps whatever value it had before.
            Log.w("select phote",e.getMessage());
        }
    }

    /**
     * Looks up the DATA column of the given content Uri with an activity-managed cursor and
     * returns that column from the first row as a file path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * The returned directory ends with a slash because callers append the file name directly; if
     * external storage is not mounted, a fixed path under the app's data directory is used.
     */
    public  String getSDPath(){
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();
            return sdDir.toString()+"/pictures/";
        }else{
            return "/data/data/diy.auto.com.iauto_diy/pictures/";
        }
    }


    /**
     * The header height is 9.5% of the screen height, for example (int)(0.095 × 1920) = 182 px.
     */
    private void initView() {
        dialog = new CustomProgressDialog(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 设置顶部高度参数
        LinearLayout.LayoutParams paramsHeader = (LinearLayout.LayoutParams)llt_header.getLayoutParams();
        paramsHeader.height = (int)(headerRate*screenHeight);
    }

    /**
     * 选择本地图片
     * @param view
     */
    @OnClick(R.id.btn_picture)
    private void onLocalPicture(View view){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // The result comes back to onActivityResult under request code 1001.
        startActivityForResult(photoPickerIntent, 1001);
    }

    /**
     * 拍照获取照片
     * @param view
     */
    @OnClick(R.id.btn_take_picture)
    private void onTakePicture(View view){
        Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Code 1 is handled by the default branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 返回按钮
     * @param view
     */
    @OnClick(R.id.btn_back)
    private void onBackClick(View view) {
        // Asks before leaving; confirming broadcasts GIVE_UP_LOGIN so the earlier form closes too,
        // and cancelling just dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("注册")
                .setMessage("是否放弃注册？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("GIVE_UP_LOGIN");
                        sendBroadcast(intent);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        // The sizes are read as pixel dimensions, but the one-argument setTextSize used below
        // takes its value in scaled pixels.
        int alert_title_text_size = this.getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
        int alert_detail_text_size = this.getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);
        TextView message = (TextView)alertDialog.findViewById(android.R.id.message);
        message.setTextSize(alert_detail_text_size);
        // 动态获取title的窗体
        int titleId = getResources().getIdentifier("alertTitle", "id", "android");
        if (titleId > 0) {
            TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);
            if (dialogTitle != null) dialogTitle.setTextSize(alert_title_text_size);
        }
        // The dialog's buttons exist only after show(), which is why the sizes are set afterwards.
        Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btn_negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn_positive.setTextSize(alert_detail_text_size);
        btn_negative.setTextSize(alert_detail_text_size);
    }

    /**
     * 监听单选框变化
     * @param group
     * @param checkedId
     */
    @OnRadioGroupCheckedChange(value = R.id.rg_resource)
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * 注册
     * @param view
     */
    @OnClick(R.id.btn_next_step)
    public void onNextStepClick(View view){
        // The dialog is shown on the UI thread, while the FTP and HTTP work runs on a new thread
        // because Android rejects network calls on the main thread.
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                     // The FTP host and port come from system properties, with defaults. A result
                     // of "1" means the file was stored and login() has already been started, so
                     // its callback will dismiss the dialog. Any other result, or any exception,
                     // including the RuntimeException that ftpUpload throws on I/O errors, falls
                     // through to the failure message.
                     if (ftpUpload(System.getProperty("shop.ftp.host", "203.0.113.10"), System.getProperty("shop.ftp.port", "21"), "www", "FTP_PASSWORD", "/default/_CONSOLE/reg/logourl", filePath).equals("1")) {
                         return;
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 上传失败
                handler.obtainMessage(1, "注册失败！").sendToTarget();
            }
        }).start();
    }

    /**
     * 返回按钮
     * @param view
     */
    @OnClick(R.id.btn_return)
    public void onBackButtonClick(View view){
        this.finish();
    }


    /**
     * Connects with SimpleFTP on port 21 whatever the port argument, switches to binary, changes
     * to serverPath and stores the file under its local name. Errors are only printed, so the
     * caller gets no sign of failure.
     */
    private void uploadImageToFTP(String serverIp, int port, String username, String password, String serverPath, String filePath) {
        SimpleFTP ftp = new SimpleFTP();

        try {
            // Connect to an FTP server on port 21.
            ftp.connect(serverIp, 21, username, password);

            // Set binary mode.
            ftp.bin();

            // Change to a new working directory on the FTP server.
            ftp.cwd(serverPath);

            // Upload the file to the new working directory.
            ftp.stor(new File(filePath));

            // Quit from the FTP server.
            ftp.disconnect();
        }catch(IOException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the form fields as a GET query, adding a fresh random UUID on every call, the app
     * version, the location as "longitude,latitude" from DataStore (filled by ShopNetLogin's
     * location listener) and the logo path built from remoteFileName.
     */
    private void login(){
        String app_ver = getResources().getString(R.string.app_versionName);
        String loginurl = "http://api.example/getRegInfo.php?";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("email", phoneEmail);
        params.addQueryStringParameter("password", password);
        params.addQueryStringParameter("tel", phone);
        params.addQueryStringParameter("name", shopName);
        params.addQueryStringParameter("address", shopAddress);
        params.addQueryStringParameter("uuid", UUID.randomUUID().toString());
        params.addQueryStringParameter("appversion", app_ver);
        params.addQueryStringParameter("location", DataStore.getInstance().getLongitude()+","+DataStore.getInstance().getLatitude());
        params.addQueryStringParameter("logourl", "/reg/logourl/"+remoteFileName);
        // Cached responses for this request expire after 5000 ms.
        http.configCurrentHttpCacheExpiry(5000);
        http.send(HttpRequest.HttpMethod.GET, loginurl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                handler.obtainMessage(1, "注册失败！").sendToTarget();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //以下的代码在UI线程中执行
                Message msg = new Message();
                try {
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
     * Returns "1" only when login succeeded, the working directory could be entered and the file
     * was stored, and "0" otherwise. On success it calls login(), which sends its request
     * asynchronously. Socket and I/O errors are rethrown as RuntimeException. The finally block
     * closes the stream and disconnects in every case, and can itself throw.
     */
    public String ftpUpload(String url, String port, String username,String password,
                            String remotePath,String filePath)  {
        FTPClient ftpClient = new FTPClient();
        FileInputStream fis = null;
        String returnMessage = "0";				//返回结果,初始为0
        try
        {
            ftpClient.setControlEncoding("UTF-8"); 	//中文支持
            ftpClient.connect(url,Integer.parseInt(port));
            boolean loginResult = ftpClient.login(username, password);
            ftpClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);  			// 文件以二进制形式
            int returnCode = ftpClient.getReplyCode();
            // The reply code checked here belongs to the last command sent, setFileType, and the
            // login result is checked separately.
            if (FTPReply.isPositiveCompletion(returnCode) && loginResult)
            {
                // The result of makeDirectory is ignored because the directory may already exist;
                // the upload depends only on changeWorkingDirectory succeeding.
                ftpClient.makeDirectory(remotePath );
                boolean cwdResult = ftpClient.changeWorkingDirectory(remotePath);
                ftpClient.setBufferSize(1024);
                ftpClient.setControlEncoding("UTF-8");
                ftpClient.enterLocalPassiveMode();	 // 使用local passive模式 ,防止20与21 port 的连接时被防火墙拒绝
                fis = new FileInputStream( new File(filePath));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                // The remote name follows the same second-resolution timestamp pattern, so two
                // uploads within one second overwrite each other on the server.
                remoteFileName = simpleDateFormat.format(Calendar.getInstance().getTime())+".jpg";
                if (cwdResult && ftpClient.storeFile(remoteFileName, fis)) {
                    returnMessage = "1";
                    login();
                }
            }

        } catch (SocketException e)
        {
            e.printStackTrace();
            throw new RuntimeException("FTP客户端出错！", e);
        } catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException("FTP客户端出错！", e);
        }
        finally
        {
            try
            {
                if (fis != null) fis.close();
                ftpClient.disconnect();
            } catch (IOException e)
            {
                e.printStackTrace();
                throw new RuntimeException("关闭FTP连接发生异常！", e);
            }
        }
        return returnMessage;
    }
}
