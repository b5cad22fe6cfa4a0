/*
 * Form screen that collects a name and a password for the current user, checks the password
 * locally, then submits name, password and the user's token. request() sends them through a
 * Retrofit service returning an RxJava Observable. A result code of "200" with non-null data saves
 * that data as the user's token, opens MainActivity and closes this screen. requestresetpwd()
 * posts the same fields through RequestBuilder to URLs.WANSHANINFO with a progress dialog. The
 * dialog and the Rx subscription are released in onDestroy.
 */
package com.welvivik.motorcade.modules.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.Matchs;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.http.RetrofitService;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.modules.user.beans.ResWanShanInfo;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WanShanInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True while the password field shows plain text; each click on the eye icon flips it.
     */
    boolean isopeneye = false;

    private Button bt_ok;
    private EditText et_name;
    private EditText et_pwd;
    private ImageView iv_pwd_eye;
    private ImageView btn_back;
    private TextView mTvTitle;
    /**
     * Created in onCreate and released in onDestroy; requestresetpwd passes it to RequestBuilder
     * as the progress indicator.
     */
    private ProgressDialogIndicator dialog;
    /**
     * Set in onSubscribe and disposed in onDestroy, so a response arriving after the screen closes
     * is not delivered to the Observer.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wanshaninfo);
        dialog = new ProgressDialogIndicator(this);
        initView();
        initData();
        setlisten();
    }

    private void initView() {
        btn_back = (ImageView) this.findViewById(R.id.btn_back);
        mTvTitle=(TextView)this.findViewById(R.id.textview_title);
        mTvTitle.setText("完善信息");
        et_name = (EditText) this.findViewById(R.id.et_name);
        et_pwd = (EditText) this.findViewById(R.id.et_pwd);
        iv_pwd_eye = (ImageView) this.findViewById(R.id.iv_pwd_eye);
        bt_ok = (Button) this.findViewById(R.id.bt_ok);
    }


    private void initData() {
    }

    private void setlisten() {
        iv_pwd_eye.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog.release();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back button, the eye icon and the OK button, and picks the
        // action by view id.
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_pwd_eye:
                if (!isopeneye) {
                    isopeneye = true;
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // The cursor goes to the end after the transformation changes, so typing
                    // continues after the existing text.
                    et_pwd.setSelection(et_pwd.getText().toString().length());
                    iv_pwd_eye.setImageBitmap(BitmapFactory.decodeResource(WanShanInfoActivity.this.getResources(), R.drawable.icon_openeye));
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isopeneye = false;
                    et_pwd.setSelection(et_pwd.getText().toString().length());
                    iv_pwd_eye.setImageBitmap(BitmapFactory.decodeResource(WanShanInfoActivity.this.getResources(), R.drawable.icon_closeeye));

                }
                break;
            case R.id.bt_ok:
                // The name is only checked for emptiness after trimming. The password is trimmed
                // before every check, so "  abc  " counts as 3 characters and fails the 6 to 20
                // length rule.
                if(TextUtils.isEmpty(et_name.getText().toString().trim())){
                    alert("姓名不能为空");
                }
                else if(TextUtils.isEmpty(et_pwd.getText().toString().trim())){
                    alert("密码不能为空");
                }else if(et_pwd.getText().toString().trim().length()>20||et_pwd.getText().toString().trim().length()<6){
                    alert("请输入6-20位半角字符，建议数字、字母、符号组合");
                }else if (!Matchs.matchPassword(et_pwd.getText().toString().trim())) {
                    alert("请输入6-20位半角字符，建议数字、字母、符号组合");
                } else {
                    request();
                }
                break;
            default:
                break;
        }
    }

    private void request() {
        // A new Retrofit instance is built on every submit. The Gson converter parses the body
        // into ResWanShanInfo, and the RxJava2 adapter lets postWanShaninfo return an Observable.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("http://motorcade-api.example:18080/api/hongyan/")
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        RetrofitService service= retrofit.create(RetrofitService.class);
        // The name is sent untrimmed while the password is trimmed, the same form it had in
        // validation. The token is read from the current user, which must exist here because
        // getToken is called on it directly.
        Map<String,String> map=new HashMap<>();
        map.put("name",et_name.getText().toString());
        map.put("pwd",et_pwd.getText().toString().trim());
        map.put("token",UserInfoManager.getCurrentUserBaseInfo().getToken());
        Observable<ResWanShanInfo> observable=service.postWanShaninfo(map);
        // The network call runs on the IO scheduler and the results are observed on the main
        // thread, so the Observer may update views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResWanShanInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;

                    }

                    @Override
                    public void onNext(ResWanShanInfo resWanShanInfo) {
                        String code=resWanShanInfo.getResultCode();
                        String message=resWanShanInfo.getMessage();
                        String data=resWanShanInfo.getData();
                        // Only the exact string "200" counts as success; any other code, or null,
                        // takes the message branch.
                        if(code!=null&&"200".equals(code)){
                            UmengUtils.onEvent(WanShanInfoActivity.this, "dengluzhuce_zhuce_wanshan", "注册成功并完善个人信息（有效点击）");
                            // A success without data shows an error and leaves the user on this
                            // screen.
                            if (data != null) {
                                UserInfoManager.getCurrentUserBaseInfo().setToken(data);
                                UserInfoManager.saveCurrentUser(UserInfoManager.getCurrentUserBaseInfo());
                                Intent intent = new Intent(WanShanInfoActivity.this.getActivity(), MainActivity.class);
                                WanShanInfoActivity.this.startActivity(intent);
                                WanShanInfoActivity.this.finish();
                            } else {
                                WanShanInfoActivity.this.alert("数据异常请稍后再试");
                            }
                        }else{
                            // A non-200 result with a null message gives no feedback at all.
                            if(message!=null){
                                Toast.makeText(WanShanInfoActivity.this.getContext(),message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.e("drs","");
                        WanShanInfoActivity.this.alert("数据异常请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The same fields go into a JSON body here, but the password is not trimmed, unlike in
     * request().
     */
    private void requestresetpwd() {
        JsonBodyBuilder jsonBuilder = new JsonBodyBuilder();
        jsonBuilder
                .put("name", et_name.getText().toString())
                .put("pwd", et_pwd.getText().toString())
                .put("token", UserInfoManager.getCurrentUserBaseInfo().getToken());
        String body = jsonBuilder.build();

        RequestBuilder.with(this.getContext())
                .URL(URLs.WANSHANINFO)
                .body(body)
                .progress(dialog)
                .onSuccess(new CommonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String res, CommonMessage responseMessage, String allResponseString) {
                        // The callback does nothing once the activity is gone. A null result still
                        // opens MainActivity, only without changing the token.
                        if (WanShanInfoActivity.this.getActivity() != null) {
                            if (res != null) {
                                UserInfoManager.getCurrentUserBaseInfo().setToken(res);
                            }
                            Intent intent = new Intent(WanShanInfoActivity.this.getActivity(), MainActivity.class);
                            WanShanInfoActivity.this.startActivity(intent);
                            WanShanInfoActivity.this.finish();
                        }
                    }
                    @Override
                    public boolean onFailure(int errCode, Exception e, CommonMessage responseMessage, final String allResponseString) {
                        // With no activity it returns true at once and schedules no UI work.
                        if(WanShanInfoActivity.this.getActivity()==null)return true;
                        WanShanInfoActivity.this.getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(allResponseString);
                                    String message = jsonObject.getString("message");
                                    alert(message);
                                } catch (Exception e) {
                                    // A body that is not JSON, or has no "message" key, is
                                    // swallowed, so no alert is shown.
                                    e.toString();
                                }
                            }
                        });
                        // This path returns the superclass result, unlike the early return of true
                        // above.
                        return super.onFailure(errCode, e, responseMessage, allResponseString);
                    }
                })
                .excute();
    }
}
