/*
 * Shows the user's followed routes in a list and deletes one after the user confirms. onCreateView
 * builds the view, the adapter and the click listener once, then calls loadData, which fetches the
 * routes through GoodsSourceWebRequest and either fills the adapter or shows the empty view.
 * Tapping a row opens a confirm dialog, and confirming calls deleteFlowline. loadData and
 * deleteFlowline share the commonRequest field, and each cancels whatever call that field still
 * holds before starting its own. A successful delete reloads the list and marks the host
 * activity's result as RESULT_OK.
 */
package com.welvivik.motorcade.modules.source;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.source.logic.FollowLine;
import com.welvivik.motorcade.modules.source.logic.GoodsSourceWebRequest;
import com.welvivik.motorcade.widget.EmptyViewHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class FlowLineDeleteFragment extends BaseFragment {
    private static final String TAG="FlowLineDeleteFragment";
    private View rootView;
    private ListView listview1;
    private TextView emptyView1;
    private ProgressDialogIndicator mProgressDialogIndicator;
    /**
     * Rows bound from FollowLine items; created in initListView, so it is null until the view has
     * been built once.
     */
    private QuickAdapter<FollowLine> adapter;
    /**
     * Latest network call from either loadData or deleteFlowline; starting a new one cancels the
     * previous, so an old load cannot overwrite newer results.
     */
    private OkNetCall commonRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the list is not rebuilt and the data is not
        // fetched again when the fragment's view is recreated.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.source_flow_line_delete_fragment, null);
            // Created before loadData because the request takes it as its progress indicator.
            mProgressDialogIndicator=new ProgressDialogIndicator(getActivity());
            listview1 = (ListView) rootView.findViewById(R.id.listview1);
            initListView();
            loadData();
        }
        return rootView;
    }

    private void initListView() {
        listview1.setOnItemClickListener(mOnItemClickListener_list);
        adapter=new QuickAdapter<FollowLine>(getActivity(),R.layout.source_flow_line_delete_fragment_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, FollowLine item) {
                // A null item leaves the row's texts unchanged.
                if(item!=null){
                    helper.setText(R.id.textview_address_begin1,item.startAddressName);
                    helper.setText(R.id.textview_address_end1,item.endAddressName);

                    StringBuilder sb=new StringBuilder();
                    // Model "厢式" with length "9.6" gives "厢式 9.6米", length "9.6" alone gives
                    // "9.6米" and "厢式" alone gives "厢式". If both are empty the cell shows 不限.
                    sb.append(TextUtils.isEmpty(item.carModel)?"":item.carModel).append(!TextUtils.isEmpty(item.carModel)&&!TextUtils.isEmpty(item.carLength)?" ":"")//车型 车长
                            .append(TextUtils.isEmpty(item.carLength)?"":item.carLength).append(TextUtils.isEmpty(item.carLength)?"":"米");//车型 车长
                    helper.setText(R.id.textview_car_length,sb.length() == 0 ?"不限":sb.toString());
                }
            }
        };
        listview1.setAdapter(adapter);
    }

    public void loadData() {
        LogUtil.d(TAG,"invoke firstLoadData");
        // Drops a load or delete still pending so its callback no longer reaches this list.
        if(commonRequest!=null)
            commonRequest.cancel();
        commonRequest=GoodsSourceWebRequest.getFollowLineList(getContext(), mProgressDialogIndicator, new CommonCallback<List<FollowLine>>() {
            @Override
            public void onSuccess(List<FollowLine> lists, CommonMessage commonMessage, String allResponseString) {
                // A null activity means the fragment is detached, so the result is ignored.
                if (getActivity() != null) {
                    if(lists==null||lists.size()==0){
                        // Clearing matters after a delete: if the last route was removed, the old
                        // row would stay visible otherwise.
                        if(adapter!=null)
                            adapter.clear();
                        showEmptyView();
                    }else{
                        bindListView(lists);
                    }
                }
            }
        });
    }

    private void showEmptyView() {
        // The empty view is attached only while the list has none, so repeated empty results do
        // not add another one.
        if(listview1.getEmptyView() == null){
            emptyView1= EmptyViewHelper.setTextEmptyViewForListView(getContext(),listview1,"暂无关注路线");
        }
    }

    /**
     * Replaces the whole contents rather than appending, so each reload shows exactly the server's
     * list.
     */
    public void bindListView(List<FollowLine> list) {
        if(adapter!=null) {
            adapter.clear();
            adapter.addAll(list);
        }
    }


    private AdapterView.OnItemClickListener mOnItemClickListener_list=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final FollowLine item=adapter.getItem(position);
            if(item!=null){
                new AlertDialog.Builder(getActivity()).setMessage("确定删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id comes from the item captured when the row was tapped, not from a
                        // position looked up again later.
                        deleteFlowline(item.id);
                    }
                }).setNegativeButton("取消",null).show();
            }
        }
    };

    private void deleteFlowline(String lineID) {

        // Cancelling here also aborts a load that is still running, so the delete is not followed
        // by stale list data.
        if(commonRequest!=null)
            commonRequest.cancel();
        commonRequest=GoodsSourceWebRequest.deleteFollowLine(getContext(), lineID,mProgressDialogIndicator, new CommonCallback<String>() {
            @Override
            public void onSuccess(String lists, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    alert("删除成功");
                    // The list is fetched again rather than the row being removed locally, so it
                    // matches the server after the delete.
                    loadData();
                    // Set on every successful delete, so the caller can tell at least one route
                    // was removed.
                    getActivity().setResult(Activity.RESULT_OK);
                }
            }
        });
    }
}
