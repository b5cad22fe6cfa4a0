/*
 * Displays one car's specification as a single section of labelled rows. On first view creation it
 * reads car_id and car_code from the arguments, shows car_code as the title, and requests the
 * specification for car_id through CarWebRequest with a progress indicator. A successful, non-null
 * response is built into a SectionView of six rows (model, VIN, gearbox, engine, rear axle ratio,
 * tyres) that replaces whatever linearLayout1 holds. The progress indicator is released in
 * onDestroy.
 */
package com.welvivik.motorcade.modules.cars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.entity.CarSpecification;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.section.SectionView;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

public class MyCarSpecificationFragment extends TitlebarFragment {

    private View rootView;
    private ViewGroup linearLayout1;

    private ProgressDialogIndicator mProgressDialogIndicator;

    private SectionView.OnItemClick mOnItemClick_car_info = new SectionView.OnItemClick() {
        @Override
        public void onItemClick(SectionView.SectionItem item) {
        }
    };

    private String car_id;
    private String car_code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, argument checks and the network query run only for the first onCreateView;
        // later calls return the cached view without querying again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mycar_detail_fragment, null);

            linearLayout1 = (ViewGroup) rootView.findViewById(R.id.linearLayout1);

            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            // Both keys must be present, or view creation fails before any request is sent.
            // containsKey only checks presence, so a key mapped to null still passes.
            if (getArguments() == null || !getArguments().containsKey("car_id") || !getArguments().containsKey("car_code")) {
                throw new NullPointerException("缺少必须的参数");
            }
            car_id = getArguments().getString("car_id");
            car_code = getArguments().getString("car_code");

            getTitlebar().setTitle(car_code);

            doQuery();
        }
        return rootView;
    }

    private void doQuery() {
        CarWebRequest.getCarSpecification(getContext(), car_id, mProgressDialogIndicator, new CommonCallback<CarSpecification>() {
            @Override
            public void onSuccess(CarSpecification messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // The response can arrive after the fragment has been detached; in that case
                // getActivity is null and building the section is skipped.
                if (getActivity() != null) {
                    bindView(messsageBodyObject);
                }
            }
        });
    }

    private void bindView(CarSpecification messsageBodyObject) {
        // A null body leaves the current contents of linearLayout1 as they are.
        if (messsageBodyObject != null) {
            View section_car_info = new SectionView.Builder().setTitle(null).setImageGone(true).setOnItemClick(mOnItemClick_car_info)
                    .addItem("型号", messsageBodyObject.modelName).addItem("VIN", messsageBodyObject.vin)
                    .addItem("变速箱型号", messsageBodyObject.gearBoxModel).addItem("发动机型号", messsageBodyObject.engineModel)
                    .addItem("后桥速比", messsageBodyObject.rearxleAratio).addItem("轮胎型号", messsageBodyObject.tireModel)
                    .build(getActivity());

            // Clearing first means a repeated bind replaces the section rather than stacking a
            // second copy under it.
            linearLayout1.removeAllViews();
            linearLayout1.addView(section_car_info);
        }
    }

    @Override
    public void onDestroy() {
        // The indicator is created in onCreateView, so it is null if the view was never created.
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        super.onDestroy();
    }
}
