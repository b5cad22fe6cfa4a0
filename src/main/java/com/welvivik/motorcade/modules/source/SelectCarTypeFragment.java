/*
 * Lets the user pick one car type and one car length from two single-choice grids filled from the
 * server. It then returns both to the caller as the extras car_type and car_length with RESULT_OK.
 * Each grid starts with a 不限 entry that is checked on load. Picking that entry, or picking
 * nothing, leaves the matching field null. The two loads run independently, and each clears its
 * own grid before refilling it.
 */
package com.welvivik.motorcade.modules.source;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.source.entity.CarLengthBundle;
import com.welvivik.motorcade.modules.source.entity.CarTypeBundle;
import com.welvivik.motorcade.modules.source.logic.GoodsSourceWebRequest;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

/**
 * 车型选择Fragment
 */
public class SelectCarTypeFragment extends BaseFragment {
    /**
     * Shared entries with id "-1". They are compared by reference at 402 and 421, so only these
     * exact instances mean no limit; a server item with the same name does not.
     */
    public static final CarTypeBundle.CarType EMPTY_CAR_TYPE=new CarTypeBundle.CarType("不限","-1");
    public static final CarLengthBundle.CarLength  EMPTY_CAR_LENGTH=new CarLengthBundle.CarLength("不限","-1");
    private View rootView;
    private QuickAdapter<CarTypeBundle.CarType> adapter_cartype;
    private QuickAdapter<CarLengthBundle.CarLength> adapter_cartlength;
    private GridView recyclerview_cartype;
    private GridView recyclerview_length;
    private ProgressDialogIndicator mProgressDialogIndicator;
    /**
     * null stands for no limit. These fields change only in the grid click handlers.
     */
    private CarTypeBundle.CarType lastSelectedCarType=null;
    private CarLengthBundle.CarLength lastSelectedCarLength=null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is kept, so grid setup and both loads run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.select_car_type_fragment, null);
            recyclerview_cartype = (GridView) rootView.findViewById(R.id.recyclerview_cartype);
            recyclerview_cartype.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            recyclerview_length = (GridView) rootView.findViewById(R.id.recyclerview_length);
            recyclerview_length.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            mProgressDialogIndicator = new ProgressDialogIndicator(getContext());
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonOkClick();
                }
            });
            adapter_cartype = new QuickAdapter<CarTypeBundle.CarType>(getActivity(), R.layout.select_car_type_fragment_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, CarTypeBundle.CarType item) {
                    if (item != null) {
                        helper.setText(R.id.text1, item.name == null ? "" : item.name);
                    }
                }
            };
            recyclerview_cartype.setAdapter(adapter_cartype);
            recyclerview_cartype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The choice is cleared before it is set, so tapping 不限 after another entry
                    // drops the earlier pick. For example, picking type X and then 不限 leaves
                    // lastSelectedCarType null.
                    lastSelectedCarType=null;
                    if(adapter_cartype.getItem(position)!=null && adapter_cartype.getItem(position)!=EMPTY_CAR_TYPE){
                        lastSelectedCarType=adapter_cartype.getItem(position);
                    }
                }
            });

            adapter_cartlength = new QuickAdapter<CarLengthBundle.CarLength>(getActivity(), R.layout.select_car_type_fragment_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, CarLengthBundle.CarLength item) {
                    if (item != null) {
                        helper.setText(R.id.text1, item.name == null ? "" : item.name);
                    }
                }
            };
            recyclerview_length.setAdapter(adapter_cartlength);
            recyclerview_length.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lastSelectedCarLength=null;
                    if(adapter_cartlength.getItem(position)!=null && adapter_cartlength.getItem(position)!=EMPTY_CAR_LENGTH){
                        lastSelectedCarLength=adapter_cartlength.getItem(position);
                    }
                }
            });
            loadCarTypeList();
            loadCarLengthList();
        }
        return rootView;
    }

    private void onButtonOkClick() {
        // Unselected fields go into the result as null extras, so the caller reads null for no
        // limit.
        getActivity().setResult(Activity.RESULT_OK,new Intent().putExtra("car_type",lastSelectedCarType).putExtra("car_length",lastSelectedCarLength));
        getActivity().finish();
    }

    private void loadCarTypeList() {
        GoodsSourceWebRequest.getCarTypeList(getContext(), mProgressDialogIndicator, new CommonCallback<CarTypeBundle>() {
            @Override
            public void onSuccess(CarTypeBundle carTypeBundle, CommonMessage commonMessage, String allResponseString) {
                // A response that arrives after the fragment has detached is ignored.
                if(getActivity()==null)return;
                adapter_cartype.clear();
                // A null bundle or list leaves the grid empty, without the 不限 entry. Otherwise
                // position 0 holds EMPTY_CAR_TYPE, and checking it shows no limit as the default,
                // which matches the null field.
                if(carTypeBundle!=null && carTypeBundle.list!=null){
                    adapter_cartype.add(EMPTY_CAR_TYPE);
                    adapter_cartype.addAll(carTypeBundle.list);
                    recyclerview_cartype.setItemChecked(0,true);
                }
            }
        });
    }

    private void loadCarLengthList() {
        GoodsSourceWebRequest.getCarLengthList(getContext(), mProgressDialogIndicator, new CommonCallback<CarLengthBundle>() {
            @Override
            public void onSuccess(CarLengthBundle carLengthBundle, CommonMessage commonMessage, String allResponseString) {
                if(getActivity()==null)return;
                adapter_cartlength.clear();
                // Same rule as the car type grid: the 不限 entry goes at position 0 and is checked,
                // and a null bundle or list leaves this grid empty.
                if(carLengthBundle!=null && carLengthBundle.list!=null){
                    adapter_cartlength.add(EMPTY_CAR_LENGTH);
                    adapter_cartlength.addAll(carLengthBundle.list);
                    recyclerview_length.setItemChecked(0,true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mProgressDialogIndicator != null) {
            // The indicator is nulled after release, so a second onDestroy call skips it.
            mProgressDialogIndicator.release();
            mProgressDialogIndicator = null;
        }
        super.onDestroy();
    }

}
