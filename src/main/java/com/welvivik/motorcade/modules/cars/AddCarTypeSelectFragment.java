/*
 * Lets the user pick how to add a car: typing it in, or photographing a purchase invoice or a
 * vehicle license. The photo choices start CardVideoActivity with an ORCType under "KEY_TYPE" and
 * a request code. onActivityResult then reads the recognised bean and image path and opens
 * AddCar_input_Fragment with a copy of this fragment's arguments plus prefilled fields. The
 * typed-in choice opens the same fragment with the copied arguments only. When the
 * "noneCarToAddCar" argument is true, back from the title bar or the back key goes to
 * MainActivity.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.home.MainActivity;
import com.welvivik.motorcade.utils.DisplayUtil;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.orclibrary.bean.CarInvoiceBean;
import com.welvivik.orclibrary.bean.VehicleLicenseBean;
import com.welvivik.orclibrary.common.ORCType;
import com.welvivik.orclibrary.ui.CardVideoActivity;

/**
 * Description: 选择添加车辆方式
 */
public class AddCarTypeSelectFragment extends TitlebarFragment {
    /**
     * The two request codes let onActivityResult tell which photo flow returned, so they must
     * differ from each other.
     */
    private static final int REQUEST_VEHICLE_LICENSE_CODE = 1001;
    private static final int REQUEST_INVOICE_BUGCAR_CODE = 1002;
    private View rootView;
    private ImageView vehicle_license_iv;
    private ImageView invoice_iv;
    /**
     * Stays false without arguments or without the key, since getBoolean returns false for a
     * missing key.
     */
    private boolean isNoneCarAdd = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isNoneCarAdd = getArguments().getBoolean("noneCarToAddCar");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so coming back from the back stack reuses the
        // same view and its listeners are attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_addcar_type_select, null);
            getTitlebar().setTitle("添加车辆");
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.onEvent(getActivity(), "cheliang_shoudongtianjia", "选择手动录入信息添加车辆");
                    goPage_addCar();
                }
            });
            invoice_iv = (ImageView) rootView.findViewById(R.id.invoice_iv);
            ViewGroup.LayoutParams layoutParams = invoice_iv.getLayoutParams();
            // Integer division runs before the multiply: on a 1080-pixel-wide screen the width is
            // 1080/5*3 = 648 and the height 648/5*4 = 129*4 = 516, a 5:4 box rounded down.
            int smallCircleWidth = DisplayUtil.getScreenWidth(getContext()) / 5 * 3;
            layoutParams.width = smallCircleWidth;
            layoutParams.height = smallCircleWidth / 5 * 4;
            invoice_iv.setLayoutParams(layoutParams);
            invoice_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.onEvent(getActivity(), "cheliang_paifapiao", "选择拍发票信息添加车辆");
                    Intent intent = new Intent(getActivity(), CardVideoActivity.class);
                    intent.putExtra("KEY_TYPE", ORCType.INVOICE_BUYCAR);
                    startActivityForResult(intent, REQUEST_INVOICE_BUGCAR_CODE);
                }
            });

            vehicle_license_iv = (ImageView) rootView.findViewById(R.id.vehicle_license_iv);
            ViewGroup.LayoutParams layoutParams2 = vehicle_license_iv.getLayoutParams();
            layoutParams2.width = smallCircleWidth;
            layoutParams2.height = smallCircleWidth / 5 * 4;
            vehicle_license_iv.setLayoutParams(layoutParams2);
            vehicle_license_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.onEvent(getActivity(), "cheliang_xingshizheng", "选择拍行驶证信息添加车辆");
                    Intent intent = new Intent(getActivity(), CardVideoActivity.class);
                    intent.putExtra("KEY_TYPE", ORCType.VEHICLE_LICENSE);
                    startActivityForResult(intent, REQUEST_VEHICLE_LICENSE_CODE);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back handling is replaced only on the no-car entry path; otherwise the title bar and
        // back key keep their default behaviour.
        if (isNoneCarAdd) {
            getTitlebar().setOnBackButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goMain();
                }
            });
            // The root view must be focusable and hold focus, or its OnKeyListener does not
            // receive the back key.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {


                    if (event.getAction() == KeyEvent.ACTION_UP) {//只处理back键抬起事件
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                goMain();
                                return true;
                        }
                    }

                    // Every other key or action returns false and passes on to normal handling.
                    return false;
                }
            });

        }
    }
    /**
     * Opens MainActivity with "tab" set to the String "0", then finishes the host activity so back
     * from the main screen does not return here.
     */
    private void goMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tab", "0");
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().finish();
    }

    private void goPage_addCar() {
        // The copy gives the next fragment the same extras without sharing this fragment's Bundle
        // object.
        Bundle bundle = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        getTitlebarActivity().showFragment(new AddCar_input_Fragment(), true, true, bundle);
    }

    /**
     * addCarType is 1 for the license flow and 2 for the invoice flow, and only the bean of that
     * flow is non-null.
     */
    private void goPageAddCarByPhotograph(String vin, String engineNumber, String carNumber, String filePath, int addCarType, CarInvoiceBean carInvoiceBean, VehicleLicenseBean vehicleLicenseBean) {
        BaseFragment addCarInputFragment = new AddCar_input_Fragment();
        Bundle bundle = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        bundle.putInt("addCarType", addCarType);
        bundle.putString("filePath", filePath);//原图片路径
        bundle.putString("vin", vin);
        bundle.putString("engineNumber", engineNumber);
        bundle.putString("carNumber", carNumber);
        bundle.putSerializable("carInvoiceBean", carInvoiceBean);
        bundle.putSerializable("vehicleLicenseBean", vehicleLicenseBean);
        getTitlebarActivity().showFragment(addCarInputFragment, true, true, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are used only with RESULT_OK and a matching code; a cancelled capture or null
        // data does nothing, while a result without a bean asks for a retake.
        if (requestCode == REQUEST_VEHICLE_LICENSE_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                VehicleLicenseBean bean = (VehicleLicenseBean) data.getSerializableExtra("bean");
                String filePath = data.getStringExtra("filePath");
                if (bean != null) {
                    goPageAddCarByPhotograph(bean.vin, bean.engineNumber, bean.carNumber, filePath, 1, null, bean);

                } else {
                    alert("识别错误，请重新拍摄");
                }

            }
        } else if (requestCode == REQUEST_INVOICE_BUGCAR_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CarInvoiceBean bean = (CarInvoiceBean) data.getSerializableExtra("bean");
                String filePath = data.getStringExtra("filePath");
                if (bean != null) {
                    // An empty car number is passed because only vin and engineNumber are read
                    // from the invoice bean.
                    goPageAddCarByPhotograph(bean.vin, bean.engineNumber, "", filePath, 2, bean, null);
                } else {
                    alert("识别错误，请重新拍摄");
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
