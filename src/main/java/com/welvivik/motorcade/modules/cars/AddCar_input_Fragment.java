/*
 * Collects a vehicle's frame number, engine number and optional plate number as the first step of
 * adding a car, either typed by hand or prefilled from a photo of a vehicle license or a purchase
 * invoice. Arguments read in onCreate choose the entry mode. For photo modes, onViewCreated fills
 * the fields and swaps the hint views, and the retake button relaunches CardVideoActivity, whose
 * result onActivityResult writes back into the fields. The OK listener validates the fields; for
 * photo modes it starts UploadPicService with the recognised data as a
 * SetCarInvoiceOrVehicleLicenseParam, then calls doQueryStep1, which opens
 * AddCar_input_step2_Fragment with the raw response on success.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.entity.SetCarInvoiceOrVehicleLicenseParam;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.utils.CarNumberFormat;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.orclibrary.bean.CarInvoiceBean;
import com.welvivik.orclibrary.bean.VehicleLicenseBean;
import com.welvivik.orclibrary.common.ORCType;
import com.welvivik.orclibrary.ui.CardVideoActivity;

/**
 * 第一步：用户输入车架号 和发动机号 返回第二步的Fragment
 */
public class AddCar_input_Fragment extends TitlebarFragment {

    /**
     * Request codes tell onActivityResult which recognition screen returned; each is paired with
     * the ORCType sent in KEY_TYPE when the retake button launches CardVideoActivity.
     */
    private static final int REQUEST_VEHICLE_LICENSE_CODE = 1001;   //行驶证
    private static final int REQUEST_INVOICE_BUGCAR_CODE = 1002;    //发票

    //限定输入指定字符集合
    private String dataID = "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890";
    private String content = "";
    private Handler handler = null;

    /**
     * Any nonzero value switches onViewCreated and the OK listener to the photo flow. Values 1 and
     * 2 also decide which bean is converted for upload and which document type the retake button
     * asks for.
     */
    private int addCarType; //添加方式：0 手动输入，1 行驶证，2 发票
    private String mTeamId = "";
    private String mTeamName = "";
    /**
     * Read from the arguments only in photo modes, and passed unchanged to UploadPicService as the
     * "filePath" extra.
     */
    private String filePath = ""; //拍摄照片的保存地址

    /**
     * The upload param is built from these beans, not from the text fields, so edits the user
     * makes to the fields are not reflected in the uploaded recognition data.
     */
    private CarInvoiceBean carInvoiceBean;       //发票识别结果
    private VehicleLicenseBean vehicleLicenseBean; //行驶证识别结果
    private Dialog dialog;
    private TextView topPhotoAddTipTv;
    private TextView topTipTv;
    private TextView tv_car_number_tips;
    private View rootView;
    private View drivingLicenseLl;
    private TextView mTv_addFailure;
    private EditText edittext_frameNum;
    private EditText edittext_engineNum;
    private EditText edittext_carno;
    private Button mBtn_ok;
    private Button mBtnAgainShot;
    private ProgressDialogIndicator mProgressDialogIndicator;
    /**
     * Holds the latest step-one request so onDestroy can cancel it.
     */
    private OkNetCall okNetCall1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: empty team id and name, and addCarType 0 (manual
        // entry). Bundle.getString returns null for a missing key, so the team fields can become
        // null.
        if (getArguments() != null) {
            mTeamId = getArguments().getString("teamId");
            mTeamName = getArguments().getString("teamName");
            addCarType = getArguments().getInt("addCarType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        handler = new Handler();
        // Views are found and listeners wired only on the first call. Later calls, such as when
        // the fragment's view is recreated from the back stack, return the same cached rootView
        // with its current field contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mycar_add_input_fragment, null);
            mTv_addFailure = (TextView) rootView.findViewById(R.id.tv_addFailure);
            topPhotoAddTipTv = (TextView) rootView.findViewById(R.id.photo_add_tip_tv);
            topTipTv = (TextView) rootView.findViewById(R.id.textView2);
            tv_car_number_tips = (TextView) rootView.findViewById(R.id.tv_car_number_tips);
            edittext_frameNum = (EditText) rootView.findViewById(R.id.edittext_frameNum);
            // Only characters present in dataID, ASCII letters and digits, can be typed into the
            // frame number field. getInputType reports the password text variation constant to the
            // input method.
            edittext_frameNum.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    char[] data = dataID.toCharArray();
                    return data;
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
            });
            edittext_engineNum = (EditText) rootView.findViewById(R.id.edittext_engineNum);
            // Same character filter and input type as the frame number field.
            edittext_engineNum.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    char[] data = dataID.toCharArray();
                    return data;
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
            });
            edittext_carno = (EditText) rootView.findViewById(R.id.edittext_carno);
            // The plate field is upper-cased as the user types; see EditChangedListener.
            edittext_carno.addTextChangedListener(new EditChangedListener(edittext_carno));
            mBtn_ok = (Button) rootView.findViewById(R.id.btn_ok);
            mBtn_ok.setOnClickListener(mOnClickListener_btnOk);
            drivingLicenseLl = rootView.findViewById(R.id.imageview_driving_license_ll);
            rootView.findViewById(R.id.imageview_driving_license).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog_example();
                }
            });
            mBtnAgainShot = (Button) rootView.findViewById(R.id.btn_again_shot);
            // Relaunches recognition for the current mode and tags the request with the matching
            // code. In mode 0 nothing is launched, and the button is only made visible by
            // onViewCreated in nonzero modes.
            mBtnAgainShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CardVideoActivity.class);
                    if (addCarType == 2) {
                        UmengUtils.onEvent(getActivity(), "cheliang_paifapiao_chongxin", "重新拍照");
                        intent.putExtra("KEY_TYPE", ORCType.INVOICE_BUYCAR);
                        startActivityForResult(intent, REQUEST_INVOICE_BUGCAR_CODE);
                    } else if (addCarType == 1) {
                        UmengUtils.onEvent(getActivity(), "cheliang_xingshizheng_chongxin", "重新拍照");
                        intent.putExtra("KEY_TYPE", ORCType.VEHICLE_LICENSE);
                        startActivityForResult(intent, REQUEST_VEHICLE_LICENSE_CODE);
                    }
                }
            });

            // Clears any custom back-button listener on the title bar.
            getTitlebar().setOnBackButtonClickListener(null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //判断若不是手动录入则为扫描的图片录入，需特殊处理
        if (addCarType != 0) {
            // getArguments is not null-checked here, but addCarType can only be nonzero when
            // onCreate read it from arguments, so the bundle exists on this path.
            String vin = getArguments().getString("vin");
            String engineNumber = getArguments().getString("engineNumber");
            String carNumber = getArguments().getString("carNumber");

            filePath = getArguments().getString("filePath");
            // A bean is stored only when its key is present. Otherwise the field stays null, and
            // the matching converter then returns a param with nothing set.
            if (getArguments().getSerializable("carInvoiceBean") != null) {
                carInvoiceBean = (CarInvoiceBean) getArguments().getSerializable("carInvoiceBean");
            }
            if (getArguments().getSerializable("vehicleLicenseBean") != null) {
                vehicleLicenseBean = (VehicleLicenseBean) getArguments().getSerializable("vehicleLicenseBean");
            }
            // An empty VIN or engine number means recognition failed. The user is alerted, but
            // whatever was recognised is still written into the fields below.
            if (TextUtils.isEmpty(vin) || TextUtils.isEmpty(engineNumber)) {
                alert("识别失败，请重新拍摄清晰的照片或手动输入加车信息");
            }
            mBtnAgainShot.setVisibility(View.VISIBLE);
            drivingLicenseLl.setVisibility(View.GONE);//不显示例图
            topTipTv.setVisibility(View.GONE);//不显示文字
            topPhotoAddTipTv.setVisibility(View.VISIBLE);//显示拍照录入提示框
            tv_car_number_tips.setVisibility(View.GONE);//不显示手动输入提示框
            // Setting the plate text goes through EditChangedListener, so a recognised plate
            // appears upper-cased.
            edittext_frameNum.setText(vin);
            edittext_engineNum.setText(engineNumber);
            edittext_carno.setText(carNumber);
        }
    }


    /**
     * Shows the sample vehicle license picture in an AlertDialog, and tapping the picture closes
     * it. Any earlier dialog is dismissed before a new one is created, so the single dialog field
     * never leaves one open and unreferenced.
     */
    private void showDialog_example() {
        ImageView imageView = new ImageView(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setBackgroundColor(getResources().getColor(R.color.transparent));
        imageView.setImageResource(R.drawable.sample_xingshizheng);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(getActivity()).setView(imageView).create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fields change only for RESULT_OK with non-null data and a non-null "bean" extra. A
        // cancelled retake keeps the previous bean and field contents. Empty recognised values are
        // written as "".
        if (requestCode == REQUEST_VEHICLE_LICENSE_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                VehicleLicenseBean license = (VehicleLicenseBean) data.getSerializableExtra("bean");
                if (license != null) {
                    vehicleLicenseBean = license;
                    edittext_frameNum.setText(TextUtils.isEmpty(vehicleLicenseBean.vin) ? "" : vehicleLicenseBean.vin);
                    edittext_engineNum.setText(TextUtils.isEmpty(vehicleLicenseBean.engineNumber) ? "" : vehicleLicenseBean.engineNumber);
                    edittext_carno.setText(TextUtils.isEmpty(vehicleLicenseBean.carNumber) ? "" : vehicleLicenseBean.carNumber);
                    if (TextUtils.isEmpty(vehicleLicenseBean.vin) || TextUtils.isEmpty(vehicleLicenseBean.engineNumber)) {
                        alert("识别失败，请重新拍摄清晰的照片或手动输入加车信息");
                    }
                }
            }
        } else if (requestCode == REQUEST_INVOICE_BUGCAR_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CarInvoiceBean carInvoice = (CarInvoiceBean) data.getSerializableExtra("bean");
                if (carInvoice != null) {
                    carInvoiceBean = carInvoice;
                    edittext_frameNum.setText(TextUtils.isEmpty(carInvoiceBean.vin) ? "" : carInvoiceBean.vin);
                    edittext_engineNum.setText(TextUtils.isEmpty(carInvoiceBean.engineNumber) ? "" : carInvoiceBean.engineNumber);
                    // An invoice supplies no plate, so the plate field is cleared. Leaving it
                    // empty still passes validation.
                    edittext_carno.setText("");
                    if (TextUtils.isEmpty(carInvoiceBean.vin) || TextUtils.isEmpty(carInvoiceBean.engineNumber)) {
                        alert("识别失败，请重新拍摄清晰的照片或手动输入加车信息");
                    }
                }
            }
        }
    }

    /**
     * Copies invoice recognition results into the upload param and sets kbn to "1", while the
     * license converter uses "2". A null bean yields a param with kbn and all fields unset.
     */
    private SetCarInvoiceOrVehicleLicenseParam carInvoiceBeanToParam(CarInvoiceBean carInvoiceBean) {
        SetCarInvoiceOrVehicleLicenseParam carInvoiceParam = new SetCarInvoiceOrVehicleLicenseParam();
        if (carInvoiceBean != null) {
            carInvoiceParam.kbn = "1";
            carInvoiceParam.machineNum = carInvoiceBean.machineNum;
            carInvoiceParam.machineCode = carInvoiceBean.machineCode;
            carInvoiceParam.invoiceCode = carInvoiceBean.invoiceCode;
            carInvoiceParam.invoiceNumnber = carInvoiceBean.invoiceNumnber;
            carInvoiceParam.idNum = carInvoiceBean.idNum;
            carInvoiceParam.invoiceDate = carInvoiceBean.invoiceDate;
            carInvoiceParam.engineNumber = carInvoiceBean.engineNumber;
            carInvoiceParam.vin = carInvoiceBean.vin;
            carInvoiceParam.salesUnitName = carInvoiceBean.salesUnitName;
            carInvoiceParam.purchaserName = carInvoiceBean.purchaserName;
            carInvoiceParam.excludeTaxMoney = carInvoiceBean.excludeTaxMoney;
            carInvoiceParam.taxRate = carInvoiceBean.taxRate;
            carInvoiceParam.taxAndPriceTotal = carInvoiceBean.taxAndPriceTotal;
            carInvoiceParam.taxAndPriceTotalLittle = carInvoiceBean.taxAndPriceTotalLittle;
            carInvoiceParam.vat = carInvoiceBean.vat;
        }
        return carInvoiceParam;
    }

    /**
     * Copies license recognition results, including the plate, into the upload param with kbn "2".
     * A null bean yields an empty param.
     */
    private SetCarInvoiceOrVehicleLicenseParam vehicleLicenseBeanToParam(VehicleLicenseBean vehicleLicenseBean) {
        SetCarInvoiceOrVehicleLicenseParam carvehicleLicenseParam = new SetCarInvoiceOrVehicleLicenseParam();
        if (vehicleLicenseBean != null) {
            carvehicleLicenseParam.kbn = "2";
            carvehicleLicenseParam.carNumber = vehicleLicenseBean.carNumber;
            carvehicleLicenseParam.carType = vehicleLicenseBean.carType;
            carvehicleLicenseParam.owner = vehicleLicenseBean.owner;
            carvehicleLicenseParam.address = vehicleLicenseBean.address;
            carvehicleLicenseParam.useCharacter = vehicleLicenseBean.useCharacter;
            carvehicleLicenseParam.model = vehicleLicenseBean.model;
            carvehicleLicenseParam.vin = vehicleLicenseBean.vin;
            carvehicleLicenseParam.engineNumber = vehicleLicenseBean.engineNumber;
            carvehicleLicenseParam.registerDate = vehicleLicenseBean.registerDate;
            carvehicleLicenseParam.issueDate = vehicleLicenseBean.issueDate;
        }
        return carvehicleLicenseParam;
    }

    @Override
    public void onDestroy() {
        // Releases the progress indicator and cancels a step-one request that may still be pending
        // before the fragment goes away.
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        if (okNetCall1 != null) {
            okNetCall1.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Disables OK while the request is in flight to block repeat submissions. onFailure re-enables
     * it, and onSuccess does too, but only while the activity is alive and not finishing.
     * onFailure posts its view updates to the UI thread through runOnUiThread, whereas onSuccess
     * changes views directly.
     */
    private void doQueryStep1(final String vin, final String engineNumber, final String carNumber) {
        if (this.getActivity() != null) {
            mBtn_ok.setEnabled(false);
            okNetCall1 = CarWebRequest.addCarStep1(getContext(), vin, engineNumber, carNumber, mProgressDialogIndicator, new CommonCallback<String>() {
                @Override
                public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mTv_addFailure.setVisibility(View.INVISIBLE);
                        AddCar_input_step2_Fragment addCar_input_step2_Fragment = new AddCar_input_step2_Fragment();
                        Bundle bundle = new Bundle();
                        // Step two receives the full raw response under "step1", together with the
                        // team id, team name and plate, rather than a parsed object.
                        bundle.putString("step1", allResponseString);
                        bundle.putString("mTeamId", mTeamId);
                        bundle.putString("mTeamName", mTeamName);
                        bundle.putString("carNumber", carNumber);
                        getTitlebarActivity().showFragment(addCar_input_step2_Fragment, true, true, bundle);
                        mBtn_ok.setEnabled(true);
                    }
                }

                @Override
                public boolean onFailure(int httpCode, Exception exception, final CommonMessage responseMessage, String allResponseString) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtn_ok.setEnabled(true);
                                mTv_addFailure.setVisibility(View.VISIBLE);
                                // Shows the server's message when a response message exists,
                                // otherwise a generic network-error text.
                                if (responseMessage != null) {
                                    mTv_addFailure.setText(responseMessage.message);
                                } else {
                                    mTv_addFailure.setText("网络异常");
                                }
                            }
                        });
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Checks run in order and the first failure shows its message and stops. The frame number must
     * be exactly 8 or 17 characters: a 17-character VIN passes and 10 characters fail. The engine
     * number needs at least 8 characters. The plate must be empty or accepted by
     * CarNumberFormat.isCarNO.
     */
    private View.OnClickListener mOnClickListener_btnOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the previous error before revalidating, so only the current outcome is shown.
            mTv_addFailure.setVisibility(View.INVISIBLE);
            if (addCarType == 0) {
                UmengUtils.onEvent(getActivity(), "cheliang_tianjia_xiayibu", "添加车辆完成第一步点击下一步按钮");
            } else if (addCarType == 1) {
                UmengUtils.onEvent(getActivity(), "cheliang_xingshizheng_xiayibu", "添加车辆完成第一步点击下一步按钮");
            } else if (addCarType == 2) {
                UmengUtils.onEvent(getActivity(), "cheliang_paifapiao_xiayibu", "添加车辆完成第一步点击下一步按钮");
            }
            // Trimmed values are used for both the length checks and the request, so surrounding
            // spaces neither count nor get sent.
            final String frameNum = edittext_frameNum.getText().toString().trim();
            final String engineNum = edittext_engineNum.getText().toString().trim();
            final String carno = edittext_carno.getText().toString().trim();
            if (TextUtils.isEmpty(frameNum) || (frameNum.length() != 8 && frameNum.length() != 17)) {
                mTv_addFailure.setVisibility(View.VISIBLE);
                mTv_addFailure.setText("请输入正确的车架号");
            } else if (TextUtils.isEmpty(engineNum) || engineNum.length() < 8) {
                mTv_addFailure.setVisibility(View.VISIBLE);
                mTv_addFailure.setText("请输入正确的发动机号");
            } else if (TextUtils.isEmpty(carno) || CarNumberFormat.isCarNO(carno)) {
                if (addCarType != 0) {//当不是手动输入时
                    Intent intent = new Intent(getContext(), UploadPicService.class);
                    // In photo modes the upload service is started before, and independently of,
                    // the step-one request, so it runs even if that request later fails. A nonzero
                    // mode other than 1 or 2 would send this empty param.
                    SetCarInvoiceOrVehicleLicenseParam carInvoiceOrVehicleLicense = new SetCarInvoiceOrVehicleLicenseParam();
                    if (addCarType == 1) {//行驶证
                        carInvoiceOrVehicleLicense = vehicleLicenseBeanToParam(vehicleLicenseBean);
                    } else if (addCarType == 2) {//发票
                        carInvoiceOrVehicleLicense = carInvoiceBeanToParam(carInvoiceBean);
                    }
                    intent.putExtra("SetCarInvoiceOrVehicleLicenseParam", carInvoiceOrVehicleLicense);
                    intent.putExtra("filePath", filePath);
                    getActivity().startService(intent);
                }
                doQueryStep1(frameNum, engineNum, carno);
            } else {
                mTv_addFailure.setVisibility(View.VISIBLE);
                mTv_addFailure.setText("请输入正确的车牌号");
            }
        }
    };

    /**
     * Upper-cases an EditText's contents on every change while keeping the cursor in place. For
     * example, typing "a" after "粤B12" turns the text into "粤B12A" with the cursor still after the
     * last character.
     */
    public class EditChangedListener implements TextWatcher {

        private EditText et;
        int index = 0;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher detaches itself before setText; otherwise the setText would call
            // onTextChanged again and recurse without end.
            et.removeTextChangedListener(this);//使之不触发此监听器
            // The cursor position is read before setText because replacing the text moves the
            // selection. It is restored afterwards from this saved index.
            index = et.getSelectionStart();//取出现在的光标位置
            et.setText(s.toString().toUpperCase());
            et.setSelection(index);//设置光标位置
            et.addTextChangedListener(this);//添加此监听器
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows a success alert, marks the host activity's result as RESULT_OK and finishes it,
     * closing the whole add-car flow.
     */
    private void onTaskSuccess() {
        mTv_addFailure.setVisibility(View.INVISIBLE);
        alert("添加成功");
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
