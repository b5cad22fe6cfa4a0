/*
 * Account settings screen. It fills in the name and a masked phone number from the cached user
 * record, loads the avatar from the server with the session token, and fetches the score total.
 * The rows open the name, password, phone and score-detail screens, and the quit button asks for
 * confirmation before logging out. A new avatar chosen through SelectImageDialog, whose camera and
 * album results arrive through onActivityResult, is uploaded, shown from the local file and
 * announced as an AccountUpdateEvent. The activity is on the event bus from onCreate to onDestroy,
 * and name or phone change events update the views and save the cached record again.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.logic.UserInfoDao;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.jifen.JifenDetailActivity;
import com.welvivik.motorcade.modules.user.beans.AccountUpdateEvent;
import com.welvivik.motorcade.utils.CircleTransform;
import com.welvivik.motorcade.utils.PicassoRoundTransform;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.SelectImageDialog;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAccountActivity extends BaseActivity {

    private static final int REQUST_NAME = 1000;
    private static final int REQUST_PHONE = 1001;
    private static final String TAG = "SettingAccountActivity";
    private ImageView btBack;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAlter;
    private TextView tvScore;
    private ImageView ivPhoto;
    private RelativeLayout rlPhoto;
    private RelativeLayout rlName;
    private RelativeLayout rlJifendetail;
    private RelativeLayout rlPWD;
    private RelativeLayout rlPhone;
    private Button btQuit;
    private SelectImageDialog selectImageDialog;


    View.OnClickListener OnBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingAccountActivity.this.finish();
        }
    };
    View.OnClickListener OnQuitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog();
        }
    };

    /**
     * Confirming logs out through UserInfoManager and ends the analytics profile; this screen does
     * not finish itself here. Cancelling does nothing.
     */
    private void showDialog() {
        String message = "是否退出当前用户?";
        String positive = "退出";
        String negative = "取消";
        CustomDialog customDialog = new CustomDialog(this, message, positive, negative);
        customDialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener() {
                UserInfoManager.logout(getContext());
                MobclickAgent.onProfileSignOff();
            }

            @Override
            public void dialogNegativeListener() {
            }
        });
        customDialog.showDialog();
    }

    View.OnClickListener OnChangeNameClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserBean userbean = UserInfoDao.getCurrentUserDetailInfo();
            Intent intent = new Intent(SettingAccountActivity.this, AccountModifyNameActivity.class);
            // The current name goes into the username extra only when the cached record has a
            // non-empty name; otherwise the next screen starts without one.
            if (userbean != null && !TextUtils.isEmpty(userbean.getName())) {
                intent.putExtra("username", userbean.getName());
            }
            startActivity(intent);
        }
    };
    View.OnClickListener OnChangePWDClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SettingAccountActivity.this, SettingPWDActivity.class);
            startActivity(intent);
        }
    };
    View.OnClickListener OnChangePhoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SettingAccountActivity.this, BindPhoneActivity1.class);
            startActivity(intent);
        }
    };

    /**
     * Logs the analytics event, then shows the image-source dialog built at the end of onCreate.
     */
    View.OnClickListener OnPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengUtils.onEvent(getActivity(), "wode-1", "点击账号设置_修改头像_【确定绑定】");
            selectImageDialog.showDialog();
        }
    };

    /**
     * Passes the result on so the dialog can handle the camera or album result and then call
     * mOnSelectCallback with the chosen file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (selectImageDialog != null) {
            selectImageDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The camera and the album lead to the same upload; cancelling keeps the current avatar.
     */
    private SelectImageDialog.OnSelectCallback mOnSelectCallback = new SelectImageDialog.OnSelectCallback() {
        @Override
        public void onTakePicture(File file) {
            uploadPhoto(file);
        }

        @Override
        public void onTakeAlbum(File file) {
            uploadPhoto(file);
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account_layout);
        // Registered before the views are set up so onUploadSuccess gets events for the whole life
        // of the screen. It is unregistered in onDestroy.
        EventBusManager.register(this);
        btBack = (ImageView) findViewById(R.id.btn_back);
        btBack.setOnClickListener(OnBackClick);
        tvTitle = (TextView) findViewById(R.id.textview_title);
        tvTitle.setText("账号设置");
        rlPhoto = (RelativeLayout) findViewById(R.id.rl_photo);
        rlPhoto.setOnClickListener(OnPhotoClick);
        rlName = (RelativeLayout) findViewById(R.id.rl_name);
        rlName.setOnClickListener(OnChangeNameClick);
        rlJifendetail = (RelativeLayout) findViewById(R.id.rl_jifendetail);
        rlJifendetail.setOnClickListener(OnJifendetailClick);
        rlPWD = (RelativeLayout) findViewById(R.id.rl_pwd);
        rlPWD.setOnClickListener(OnChangePWDClick);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        rlPhone.setOnClickListener(OnChangePhoneClick);

        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAlter = (TextView) findViewById(R.id.tv_alter);
        tvAlter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        btQuit = (Button) findViewById(R.id.btn_quit);
        btQuit.setOnClickListener(OnQuitClick);

        initCacheData();
        initJifenDate();


        // Created last, after all views are bound. onActivityResult and onDestroy both check it
        // for null.
        selectImageDialog = new SelectImageDialog(this, mOnSelectCallback);
    }

    /**
     * A missing record, or an empty name or phone, leaves the layout's default text in that view.
     */
    private void initCacheData() {
        UserBean userbean = UserInfoDao.getCurrentUserDetailInfo();
        if (userbean != null) {
            if (!TextUtils.isEmpty(userbean.getName())) {
                tvName.setText(userbean.getName());
            }
            if (!TextUtils.isEmpty(userbean.getPhone())) {
                tvPhone.setText(getPhone(userbean.getPhone()));
            }
        }


        // The avatar is fetched only for a logged-in user, with the URL-encoded token as a query
        // parameter. NO_CACHE skips Picasso's memory cache so a changed avatar is not served from
        // memory, and the default icon covers both loading and error.
        if (UserInfoManager.getCurrentUserBaseInfo() != null) {
            String token = UserInfoManager.getCurrentUserBaseInfo().getToken();
            String tokenEncode = UrlHelper.UrlEncode(token);
            String URL = URLs.USER_GET_USERPHOTO + "?token=" + tokenEncode;
            Picasso.with(this).load(URL)
                    .resize(150, 150)
                    .centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.mipmap.ic_default_user)
                    .error(R.mipmap.ic_default_user)
                    .transform(new CircleTransform()).into(ivPhoto);
        }
    }

    private void initJifenDate() {
        if (UserInfoManager.getCurrentUserBaseInfo() != null) {
            // Builds a GET URL from the encoded token, the user id and a fixed distId of 1.
            String url = String.format("%s?token=%s&userId=%s&distId=1", URLs.JIFEN_QUERYSCORE,
                    UrlHelper.UrlEncode(UserInfoManager.getCurrentUserBaseInfo().getToken()), UserInfoManager.getCurrentUserBaseInfo().getUserId());


            RequestBuilder.with(getContext())
                    .URL(url)
                    .useGetMethod()
                    .onSuccess(new CommonCallback<String>(String.class) {
                        @Override
                        public void onSuccess(String messsageBodyObject, CommonMessage responseMessage, String allResponseString) {
                            try {
                                // The message body is a JSON string, and its scoreTotal field
                                // becomes the score text. A parse error or a missing field leaves
                                // the previous text.
                                JSONObject result = new JSONObject(messsageBodyObject);
                                String jifen = result.getString("scoreTotal");
                                tvScore.setText(jifen);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception requestException, CommonMessage failureMessage, String allResponseString) {
                            // Returns true without calling the base onFailure that the other
                            // requests call, so a failed score query only leaves the score as it
                            // was.
                            return true;
                        }
                    }).excute();
        }
    }

    /**
     * An 11-character number keeps its first three and last two characters around seven asterisks;
     * for example, 12345678901 becomes 123*******01. Any other length is returned unchanged.
     */
    private String getPhone(String phone) {
        if (phone.length() == 11) {
            String phoneFront = phone.substring(0, 3);
            String phoneLast = phone.substring(9);
            phone = phoneFront + "*******" + phoneLast;
        }
        return phone;
    }

    @Override
    protected void onDestroy() {
        if (selectImageDialog != null) {
            selectImageDialog.release();
        }
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * Creates the directory if it is missing, creates the file, writes the bitmap as JPEG at
     * quality 80 and returns the file; any exception along the way returns null instead.
     */
    public File saveFile(Bitmap bm, String filePath, String fileName) {
        File custom = null;
        try {
            File dietFile = new File(filePath);
            if (!dietFile.exists()) {
                dietFile.mkdirs();
            }
            custom = new File(filePath, fileName);
            custom.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(custom));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            custom = null;
        }
        return custom;
    }

    /**
     * Does nothing when no user is logged in. Otherwise it sends the token as a parameter and the
     * image under the part name file.
     */
    private void uploadPhoto(final File file) {
        if (UserInfoManager.getCurrentUserBaseInfo() != null) {
            String token = UserInfoManager.getCurrentUserBaseInfo().getToken();
            String url = URLs.USER_UPLOAD_USERPHOTO;
            RequestBuilder.with(getContext())
                    .URL(url)
                    .para("token", token)
                    .file("file", file)
                    .onSuccess(new CommonCallback() {
                        @Override
                        public void onSuccess(Object messsageBodyObject, CommonMessage responseMessage, String allResponseString) {
                            LogUtil.i(TAG, ">>>>>>>>>>>>>>>>>>上报用户头像 onSuccess<<<<<<<<<<<<<");
                            UmengUtils.onEvent(getActivity(), "wode_zhanghaoshezhi_touxiang", "修改头像成功（有效点击）");
                            LogUtil.i(TAG, "成功：" + allResponseString);
                            // The view is refreshed from the local file instead of reloading from
                            // the server, and it uses PicassoRoundTransform rather than the
                            // CircleTransform used in initCacheData.
                            Picasso.with(SettingAccountActivity.this).load(file).
                                    resize(150, 150).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).
                                    error(R.mipmap.ic_default_user).placeholder(R.mipmap.ic_default_user).
                                    transform(new PicassoRoundTransform()).into(ivPhoto);

                            // The update_img key also reaches this activity's own onUploadSuccess,
                            // which is registered for the same event type; it matches neither
                            // branch there, so the cached record is only saved again.
                            AccountUpdateEvent model = new AccountUpdateEvent();
                            model.setKey("update_img");
                            //头像上传成功，通知我的界面刷新信息
                            EventBusManager.post(model);
                        }

                        @Override
                        public boolean onFailure(int httpCode, Exception requestException, CommonMessage failureMessage, String allResponseString) {
                            LogUtil.i(TAG, ">>>>>>>>>>>>>>>>>>上报用户头像 onFailure<<<<<<<<<<<<<");
                            LogUtil.i(TAG, "错误消息" + allResponseString);
                            try {
                                // A null or non-JSON body, or one without a message field, throws
                                // inside the try and is dropped without any alert.
                                final JSONObject json = new JSONObject(allResponseString);
                                final String message = json.getString("message");
                                alert(message);
                            } catch (Exception e) {
                                e.toString();
                            }
                            return super.onFailure(httpCode, requestException, failureMessage, allResponseString);
                        }
                    })
                    .excute();
        }
    }

    /**
     * Delivered on the main thread, so the text views can be set directly. update_phone and
     * update_name change both the cached record and the matching view, and the record is then
     * written back through UserInfoDao.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(AccountUpdateEvent event) {
        Log.i(TAG, "onUploadSuccess");
        UserBean userbean = UserInfoDao.getCurrentUserDetailInfo();

        if (event.getKey().equals("update_phone")) {
            String value = event.getValue();
            userbean.setPhone(value);
            tvPhone.setText(getPhone(value));

        } else if (event.getKey().equals("update_name")) {
            userbean.setName(event.getValue());
            tvName.setText(event.getValue());
        }
        UserInfoDao.saveUserDetailInfo(userbean);
    }

    /**
     * 裁剪出边长为宽高最小值一半的正方形，起点横坐标为宽的三分之一
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int retX = w >= h ? h / 2 : w / 2;
        int retY = (int) (retX / 1.2);
        // retX is half the shorter side. For an 800 by 600 bitmap, retX is 300, so the square
        // spans x from 266 to 566 along the top edge.
        return Bitmap.createBitmap(bitmap, w / 3, 0, retX, retX, null, false);
    }

    private View.OnClickListener OnJifendetailClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs the analytics event before opening the score detail screen.
            UmengUtils.onEvent(getActivity(), "wode_zhanghaoshezhi_jifen", "点击查看积分明细");
            Intent intent = new Intent(SettingAccountActivity.this, JifenDetailActivity.class);
            startActivity(intent);
        }
    };
}
