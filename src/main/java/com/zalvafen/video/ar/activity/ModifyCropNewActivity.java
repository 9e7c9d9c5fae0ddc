/*
 * Lets the user choose part of a head image and uploads it. onCreate decodes the image named in
 * the intent extras, scaled against the screen size: a content Uri for type 202, a file path for
 * type 201. It then shows the bitmap in the crop view with a CropHelper, or as a plain result view
 * when a side is 320 pixels or less. The rotate button turns the current bitmap by 90 degrees and
 * makes the same display choice again. Submit Base64-encodes either the 320x320 crop or the whole
 * bitmap and posts it with the file name; an accepted reply returns the raw bytes to the caller
 * before finishing.
 */
package com.zalvafen.video.ar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.okhttplibrary.callback.StringCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.Base64Encoder;
import com.zalvafen.video.ar.utils.BitmapUtils;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.FileNameValidator;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.crop.CropHelper;
import com.zalvafen.video.ar.utils.crop.CropImageView;
import com.zalvafen.video.ar.view.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人头像
 */
public class ModifyCropNewActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Message codes for progressHandler: 2000 shows the centered progress bar and 2001 hides it.
     */
    private static final int MSG_SHOW_PROGRESSBARVIEW = 2000;
    private static final int MSG_CANCEL_PROGRESSBARVIEW = MSG_SHOW_PROGRESSBARVIEW + 1;
    /**
     * Bitmap on screen, replaced on each decode and each rotation; uploadHead sends it whole when
     * no CropHelper exists.
     */
    private Bitmap bitmap;
    private Button submitButton, cancelButton, rotateButton;
    private CropImageView cropView;
    private String TAG = "ModifyCropNewActivity";
    private ImageView resultView;
    private TextView titleView;
    private int screenWidth, screenHeight;// 屏幕的大小，包括刷新区域
    private TextView messageView;
    /**
     * Created only where the crop view is set up, in displayImage or after a rotation; when it is
     * set, uploadHead sends the 320x320 crop instead of the whole bitmap.
     */
    private CropHelper cropHelper;
    private ProgressBar progressBar;
    private TextView titleBackView;
    private LoadingDialog loadingDialog;
    /**
     * Sent as the recept parameter; replaced by the last path segment of the source image only
     * when FileNameValidator accepts that segment.
     */
    private String imageName = "image_name_default.jpg";
    /**
     * The rotate button adds 90 to this on each tap; back, cancel and submit reset it to 0.
     * onCreate passes its starting value of 0 to displayImage.
     */
    private int rotation = 0; // 0-NO Rotation 90- Rotates 90 degrees 180 -
                              // Rotates 180 degrees
    private InputStream inputStream = null;

    /**
     * Handed to each CropHelper so crop work can toggle the progress bar with the codes above; the
     * no-argument Handler binds to the looper of the thread that creates the activity, here the
     * main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_SHOW_PROGRESSBARVIEW :
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                
                case MSG_CANCEL_PROGRESSBARVIEW :
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_headimg_cropper_activity);
        // Views and screen size must be ready before displayImage, which uses both.
        initViews();
        readScreenSize();
        displayImage(rotation);
        initProgressBar();
        bindListeners();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setPresenter(Object presenter)
    {
        
    }

    /**
     * @Description 初始化控件
     */
    private void initViews()
    {
        titleBackView = (TextView) findViewById(R.id.title_back_btn);
        titleView = (TextView) findViewById(R.id.ty_title_tv);
        titleView.setText(this.getResources().getString(R.string.title_modify_headimg));
        submitButton = (Button) findViewById(R.id.bt_headimg_submit);
        cancelButton = (Button) findViewById(R.id.bt_headimg_cancel);
        rotateButton = (Button) findViewById(R.id.bt_headimg_revolve);
        messageView = (TextView) findViewById(R.id.tv_headimg_message);
        resultView = (ImageView) findViewById(R.id.iv_headimg_result);
        cropView = (CropImageView) findViewById(R.id.iv_headimg_crop);
    }

    /**
     * 读取屏幕的宽高
     */
    private void readScreenSize()
    {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * @Description 显示图像
     */
    private void displayImage(int degrees)
    {
        // degrees is the rotation applied after decoding.
        boolean useCrop = decodeHeadImage(degrees);
        // A null bitmap covers each decode failure: missing extras, an unreadable file or a null
        // path all reach decodeHeadImage's catch. A type other than 201 or 202 leaves bitmap at
        // its initial null.
        if(null == bitmap)
        {
            Toast.makeText(this, "没有找到图片,请稍后重试", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if(useCrop)
        {
            messageView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            cropView.setVisibility(View.VISIBLE);
            cropView.clear();
            cropView.setImageBitmap(bitmap);
            cropView.setupImage(bitmap, true);
            // A new CropHelper is built for each bitmap shown; its 320 crop size matches the
            // 320x320 request in uploadHead.
            cropHelper = new CropHelper(this, cropView, progressHandler);
            cropHelper.setCropSize(320);
            cropHelper.setBitmap(bitmap);
        }
        else
        {
            // An image with a side of 320 or less is not cropped; it is shown whole beside the
            // message view, and uploadHead then sends it uncropped.
            messageView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.VISIBLE);
            cropView.setVisibility(View.GONE);
            resultView.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes in two passes: a bounds-only pass reads the size, then inSampleSize is chosen and
     * the pixels are decoded and rotated into bitmap. Returns true only when both sides exceed
     * 320, which selects the crop view. Any exception sets bitmap to null and returns false, and
     * the finally block closes the Uri stream if one was opened.
     */
    private boolean decodeHeadImage(int degrees)
    {
        boolean useCrop = false;
        try
        {
            Bundle bundle = this.getIntent().getExtras();
            int type = bundle.getInt("HeadImageTypeKey");
            BitmapFactory.Options options = new BitmapFactory.Options();
            boolean needCrop = true;
            // While inJustDecodeBounds is set, a decode returns no pixels and only fills outWidth
            // and outHeight. RGB_565 takes two bytes per pixel instead of the four of ARGB_8888.
            options.inJustDecodeBounds = true;
            // 设置生成图片质量为RGB 565
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if(type == 202)
            {
                Uri uri = bundle.getParcelable("HeadImageUriKey");
                // The Uri is resolved to a file path because the pixel decode below reads by path;
                // the stream opened next serves only the bounds pass.
                String mediaPath = getImagePath(uri);
                setImageName(mediaPath);
                inputStream = getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(inputStream, null, options);
                int width = options.outWidth;
                int height = options.outHeight;
                if(width > 320 && height > 320)
                {
                    // 当width,height同时超过屏幕大小,才做缩小模式
                    if(width > screenWidth && height > screenHeight)
                    {
                        // Example with a 1080x1920 screen: a 4000x3000 image exceeds both, and
                        // integer division gives 4000/1080 = 3 and 3000/1920 = 1, so inSampleSize
                        // is 3. A 2000x1000 image fails the height test and decodes at full size.
                        width = width / screenWidth;
                        height = height / screenHeight;
                        options.inSampleSize = Math.max(width, height);
                    }
                    else
                    {
                        // 当屏幕宽,高只要有一个小于设定的宽,高
                        options.inSampleSize = 1;
                    }
                }
                else
                {
                    // A side of 320 or less, as in a 300x800 image, decodes at full size and turns
                    // off cropping.
                    options.inSampleSize = 1;
                    needCrop = false;
                }

                options.inJustDecodeBounds = false;
                Bitmap tempBitmap = BitmapFactory.decodeFile(mediaPath, options);
                bitmap = rotateBitmap(degrees, tempBitmap);
                useCrop = needCrop;
            }
            else if(type == 201)
            {
                // Same sizing rules as the Uri branch, but both passes read the path given in the
                // extras.
                String mediaPath = bundle.getString("HeadImagePathKey");
                setImageName(mediaPath);
                BitmapFactory.decodeFile(mediaPath, options);
                int width = options.outWidth;
                int height = options.outHeight;
                if(width > 320 && height > 320)
                {
                    // 当width,height同时超过屏幕大小,才做缩小模式
                    if(width > screenWidth && height > screenHeight)
                    {
                        width = width / screenWidth;
                        height = height / screenHeight;
                        options.inSampleSize = Math.max(width, height);
                    }
                    else
                    {
                        // 当屏幕宽,高只要有一个小于设定的宽,高
                        options.inSampleSize = 1;
                    }
                }
                else
                {
                    options.inSampleSize = 1;
                    needCrop = false;
                }

                options.inJustDecodeBounds = false;
                Bitmap tempBitmap = BitmapFactory.decodeFile(mediaPath, options);
                bitmap = rotateBitmap(degrees, tempBitmap);
                useCrop = needCrop;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            bitmap = null;
        }
        finally
        {
            try
            {
                if(null != inputStream)
                {
                    inputStream.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return useCrop;

    }

    /**
     * Returns a filtered bitmap turned by the given degrees; at 90 the sides swap, so 400x300
     * becomes 300x400. A null source throws, and in decodeHeadImage the catch turns that into a
     * null bitmap.
     */
    private Bitmap rotateBitmap(int orientationDegree, Bitmap bitmap)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 由Uri取得图片的文件路径
     */
    private String getImagePath(Uri uri) throws Exception
    {
        // A Uri with an authority is looked up in its provider's _data column, taking the first
        // row; a missing column or an empty cursor throws to the caller. A Uri without an
        // authority yields its own path.
        String path = null;
        String[] proj = {"_data"};
        if(!TextUtils.isEmpty(uri.getAuthority()))
        {
            Cursor cursor = this.managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        else
        {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Keeps the text after the last slash, e.g. /sdcard/DCIM/a.jpg gives a.jpg, and keeps the
     * default name when the validator rejects it. A null path throws, which makes the decode end
     * with a null bitmap.
     */
    private void setImageName(String path)throws Exception
    {
        String strs[] = path.split("/");
        String lastSegment = strs[strs.length - 1];
        if(null != lastSegment && !"".equals(lastSegment) && FileNameValidator.isValid(lastSegment))
        {
            imageName = lastSegment;
        }
    }

    /**
     * @Description: 初始化progressbar
     */
    private void initProgressBar()
    {
        // Added on top of the layout, centered and hidden; only progressHandler changes its
        // visibility afterwards.
        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addContentView(progressBar, params);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes without calling setResult, so the caller gets the default canceled result.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindListeners()
    {
        titleBackView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        switch(viewId)
        {
            case R.id.title_back_btn:
                rotation = 0;
                finish();
                break;

            case R.id.bt_headimg_revolve:
                // rotation only records the total angle; the bitmap itself turns 90 degrees from
                // its current state, so four taps restore the first orientation and the 320 test
                // below sees the swapped sides.
                rotation += 90;
                // 在当前图像上再旋转90度
                bitmap = rotateBitmap(90, bitmap);
                
                // As in the first decode, only an image with both sides over 320 is cropped.
                if(bitmap.getHeight() > 320 && bitmap.getWidth() > 320)
                {
                    messageView.setVisibility(View.GONE);
                    resultView.setVisibility(View.GONE);
                    cropView.setVisibility(View.VISIBLE);
                    cropView.clear();
                    cropView.setImageBitmap(bitmap);
                    cropView.setupImage(bitmap, true);
                    cropHelper = new CropHelper(this, cropView, progressHandler);
                    cropHelper.setCropSize(320);
                    cropHelper.setBitmap(bitmap);
                }
                else
                {
                	messageView.setVisibility(View.VISIBLE);
                    resultView.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    resultView.setImageBitmap(bitmap);
                }
                
                break;

            case R.id.bt_headimg_cancel:
                rotation = 0;
                finish();
                break;

            case R.id.bt_headimg_submit:
                // When CommonUtils.isWithinInterval(2000) returns true, the tap is ignored and
                // nothing is uploaded.
                if(CommonUtils.isWithinInterval(2000))
                {
                    return;
                }
                rotation = 0;
                uploadHead();
                break;

            default :
                break;
        }
    }

    private void uploadHead()
    {
        byte[] imageBytes = null;
        // The crop is encoded when a CropHelper exists, otherwise the whole bitmap. The same bytes
        // are Base64-encoded for the request and passed raw for the result intent.
        if(null != cropHelper)
        {
            Bitmap cropped = cropHelper.getCroppedBitmap(320, 320);
            imageBytes = BitmapUtils.toByteArray(cropped);
        }
        else
        {
            imageBytes = BitmapUtils.toByteArray(bitmap);
        }
        
        String imageBase64 = Base64Encoder.encode(imageBytes);
        uploadAvatar(imageName, imageBase64, imageBytes);
    }
    
    /**
     * 关闭dialog
     */
    private void dismissLoading()
    {
        // Cancels only a dialog that is showing and whose window still has a token.
        if(null != loadingDialog && loadingDialog.isShowing() && loadingDialog.getWindow().getDecorView()
                                                                              .getWindowToken() != null)
        {
            loadingDialog.cancel();
        }
    }

    /**
     * body{ recept: 上传的文件标识 log: 上传的文件base64 }
     */
    private void uploadAvatar(final String fileName, String log, final byte[] imageBytes)
    {
        // Posts recept with the file name and log with the Base64 image; the callbacks below
        // handle the reply.
        BaseApplication.getInstance().getHttpClient().newPostRequest().url(ApiUrlBuilder.getInstance().getUploadAvatarUrl())
        .addParams("recept", fileName)
        .addParams("log", log)
        .copy()
        .execute(new StringCallback()
        {
            @Override
            public void onSuccess(String data)
            {
                dismissLoading();
                String code;
                String message;
                try
                {
                    JSONObject json = new JSONObject(data);
                    code = json.optString("code");
                    message = json.optString("msg");
                    // Codes 0 and 33308 both count as accepted: each returns RESULT_OK with the
                    // raw image bytes under HeadIconByteArrayKey, and 33308 shows the server's msg
                    // instead of the fixed success toast.
                    if("0".equals(code))
                    {
                        Toast.makeText(ModifyCropNewActivity.this, "修改头像成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.putExtra("HeadIconByteArrayKey", imageBytes);
                        ModifyCropNewActivity.this.setResult(Activity.RESULT_OK, intent);
                    }
                    else if("33308".equals(code))
                    {
                        Toast.makeText(ModifyCropNewActivity.this, message, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.putExtra("HeadIconByteArrayKey", imageBytes);
                        ModifyCropNewActivity.this.setResult(Activity.RESULT_OK, intent);
                    }
                    else
                    {
                        Toast.makeText(ModifyCropNewActivity.this, "修改头像失败", Toast.LENGTH_LONG).show();
                    }
                    // Any reply that parses as JSON finishes the activity; a reply that is not
                    // JSON only shows the failure toast and leaves the screen open.
                    ModifyCropNewActivity.this.finish();
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(ModifyCropNewActivity.this, "修改头像失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object data)
            {
                // A request error finishes without a result, so the caller sees a canceled result.
                Logger.d(TAG, "Exception  cause  = " + data.toString());
                Toast.makeText(ModifyCropNewActivity.this, "修改头像失败", Toast.LENGTH_LONG).show();
                dismissLoading();
                ModifyCropNewActivity.this.finish();
            }
        });
    }

    @Override
    public void showLoading()
    {
        
    }

    @Override
    public void hideLoading()
    {
        
    }
    
    @Override
    public void showError()
    {
    }
}
