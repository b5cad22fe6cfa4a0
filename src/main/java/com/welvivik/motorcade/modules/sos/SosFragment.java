/*
 * Shows the phone numbers for one category, chosen by the "type" argument. It first shows a JSON
 * copy cached in LocalStorage under "sosType" plus the type, then sends a network request. The
 * list and the cache are replaced only when the returned "list" array's text differs from the
 * cached text. The view is inflated once and kept in rootView, so initView and its request run
 * only on the first onCreateView. numberList is shared by both load paths, the adapter and the
 * click handler. Tapping a row opens a confirm dialog, and confirming places the call.
 */
package com.welvivik.motorcade.modules.sos;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.utils.LocalStorage;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.sos.entity.SosNumber;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SosFragment extends BaseFragment {
    private static final String TAG = "SosFragment";
    private RecyclerView ry_number;
    private ProgressDialogIndicator mProgressDialogIndicator;
    /**
     * Replaced whole by each load path; the adapter reads it by position, so it is always assigned
     * before setAdapter runs.
     */
    private List<SosNumber> numberList;
    private MyAdapter myAdapter;
    /**
     * Stays null when no arguments were given; string concatenation then turns the cache key into
     * "sosTypenull".
     */
    private String type;
    private Gson gson;
    private Type beanType;
    private View rootView;
    private LocalStorage localStorage;
    /**
     * Raw cached JSON text, compared as text with the server's array, so any textual difference
     * counts as a change.
     */
    private String localListData;

    /**
     * True when a cached copy was found; the request then runs without showing the progress
     * indicator.
     */
    private boolean isHaveLocalData;
    private final static String KEY_TYPE = "sosType";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, for example when the pager destroys and
        // recreates it, so the views and the network request are set up once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sos_fragment, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            ry_number = (RecyclerView) rootView.findViewById(R.id.ry_number);
            ry_number.setLayoutManager(new LinearLayoutManager(getContext()));
            initView();
        }
        return rootView;
    }

    private void initView() {
        localStorage = new LocalStorage(MyAppliation.getApplication());
        gson = new Gson();
        beanType = new TypeToken<List<SosNumber>>() {
        }.getType();
        // For example, type "2" reads the key "sosType2"; a missing key yields null and the list
        // stays empty until the network answers.
        localListData = localStorage.getString(KEY_TYPE + type);
        if (localListData != null) {
            isHaveLocalData = true;
            //有数据先用本地数据显示
            numberList = gson.fromJson(localListData, beanType);
            LogUtil.d(TAG, "SOS::根据本地数据加载");
            setAdapter();
        }
        //重新获取网络数据 与本地数据对比 进行更新显示
        getDataFromNet();
    }

    private void setAdapter() {
        // The first call creates the adapter and registers the click handler; later calls only
        // refresh, because numberList was swapped in place.
        if (myAdapter == null) {
            myAdapter = new MyAdapter();
            ry_number.setAdapter(myAdapter);

            myAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // The position comes from the row's layout position at click time, and the
                    // same index is read again when the call is confirmed.
                    new CustomDialog(getContext(),
                            String.format("确定要拨打电话\n%s", numberList.get(position).getTel()), "拨打", "取消")
                            .setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                                @Override
                                public void dialogPositiveListener() {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which is why a confirm dialog comes first.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%S", numberList.get(position).getTel())));
                                    startActivity(intent);
                                }

                                @Override
                                public void dialogNegativeListener() {

                                }
                            })
                            .showDialog();
                }
            });
        } else {
            // A full refresh is needed because the whole list object was replaced, not individual
            // rows.
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取网络数据
     */
    private void getDataFromNet() {
        RequestBuilder
                .with(getContext())
                .URL(URLs.SOS_NUMBERS)
                .para("page_number", "1")
                .para("page_size", "100")
                .para("type", type)
                .progress(isHaveLocalData ? null : mProgressDialogIndicator)
                .onSuccess(new CommonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                        // A null activity means the fragment is detached, so neither the cache nor
                        // the list is touched.
                        if (getActivity() != null) {
                            try {
                                // Expects data to be a JSON object with a "list" array; a parse
                                // failure is only printed, leaving the shown list and the cache
                                // unchanged.
                                JSONArray jsonArray = new JSONObject(commonMessage.data).getJSONArray("list");
                                String listData = jsonArray.toString();
                                //如果服务器上的数据发生改变则改变本地存储并更新界面
                                if (!TextUtils.equals(localListData, listData)) {
                                    LogUtil.d(TAG, "SOS::根据网络数据加载");
                                    numberList = gson.fromJson(listData, beanType);
                                    localStorage.putString(KEY_TYPE + type, listData);
                                    setAdapter();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                        return false;
                    }
                })
                .excute();
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_tel;
            TextView tv_tel_name;
            TextView tv_tel_number;
            /**
             * Colors are read from the layout when the holder is built so a recycled row that was
             * drawn red can be reset in onBindViewHolder.
             */
            ColorStateList nameColors;
            ColorStateList numberColors;


            public MyViewHolder(View view) {
                super(view);
                img_tel = (ImageView) view.findViewById(R.id.img_tel);
                tv_tel_name = (TextView) view.findViewById(R.id.tv_tel_name);
                tv_tel_number = (TextView) view.findViewById(R.id.tv_tel_number);
                nameColors = tv_tel_name.getTextColors();
                numberColors = tv_tel_number.getTextColors();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.sosnumber_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // 如果设置了回调，则设置点击事件
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current layout position at click time rather than the bound
                        // position, so the index matches the row's place when tapped.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
            }
            // Names containing this fixed text are drawn in red; the else branch restores the
            // layout colors for recycled views.
            if (numberList.get(position).getName().contains("一汽解放")) {
                holder.tv_tel_name.setTextColor(getResources().getColor(R.color.text_red_color));
                holder.tv_tel_number.setTextColor(getResources().getColor(R.color.text_red_color));
            } else {
                holder.tv_tel_name.setTextColor(holder.nameColors);
                holder.tv_tel_number.setTextColor(holder.numberColors);
            }
            holder.tv_tel_name.setText(numberList.get(position).getName());
            holder.tv_tel_number.setText(numberList.get(position).getTel());
            // The same icon serves as placeholder and error image, so rows whose image fails to
            // load still show the default icon.
            Picasso
                    .with(getContext())
                    .load(numberList.get(position).getImgPath())
                    .placeholder(R.mipmap.ic_sostel_nomal)
                    .error(R.mipmap.ic_sostel_nomal)
                    .into(holder.img_tel);
        }

        @Override
        public int getItemCount() {
            // Never sees a null list, since the adapter is created only after numberList has been
            // assigned.
            return numberList.size();
        }

        private OnItemClickLitener mOnItemClickLitener;

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

    }

    interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView ever ran.
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        super.onDestroy();
    }
}
