/*
 * Shows the maintenance items and, in editable mode, returns the user's choice. The arguments are
 * read once, when the root view is first built. The rows come either from the full catalog loaded
 * over the network or from the passed-in list. In editable mode the list uses multiple choice, and
 * passed-in items are pre-checked by matching item ids. Confirming collects the checked rows in
 * display order, posts them as GetMaintainListEvent and finishes the host activity.
 */
package com.welvivik.motorcade.modules.butler;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.butler.bean.AddBean;
import com.welvivik.motorcade.modules.butler.bean.GetMaintainListEvent;
import com.welvivik.motorcade.modules.butler.bean.MaintainBean;
import com.welvivik.motorcade.modules.butler.logic.ButlerLogic;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.ArrayList;

/**
 * 维保项目: 参数 "list" 为已选项目; "needReadDataFromWeb" 时列出全部可选项目;
 * "extra" 时可勾选, 点"确定"交回所选项目, 否则只查看
 */
public class AddProjectFragment extends TitlebarFragment {
    /**
     * The view is built once and reused on later onCreateView calls, so the network load is not
     * repeated.
     */
    private View rootView;
    private ListView lvProject;
    private ProgressDialogIndicator dialog;
    /**
     * The incoming selection, never null after setup. It is used only to pre-check rows.
     */
    private ArrayList<MaintainBean> selected;
    /**
     * The rows currently shown. List positions index into this list, and confirm reads from it.
     */
    private ArrayList<MaintainBean> items = new ArrayList<>();
    /**
     * Read from the "extra" argument. A missing argument means false, which gives a read-only
     * list.
     */
    private boolean editable;

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            editable = args.getBoolean("extra");
            // Unchecked cast from the Serializable argument. A missing list becomes empty, so the
            // matching loop in showItems still runs.
            selected = (ArrayList<MaintainBean>) args.getSerializable("list");
            if (selected == null) {
                selected = new ArrayList<>();
            }
            rootView = inflater.inflate(R.layout.butler_add_project_fragment, null);
            lvProject = (ListView) rootView.findViewById(R.id.lv_project);
            // Multiple-choice mode is what makes getCheckedItemPositions() track checks. In the
            // read-only mode rows cannot be checked.
            lvProject.setChoiceMode(editable ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
            dialog = new ProgressDialogIndicator(getActivity());
            if (editable) {
                getTitlebar().showRightText("确定", onConfirmClick);
            }
            // When the catalog is not loaded over the network, the passed-in selection itself
            // becomes the list.
            if (args.getBoolean("needReadDataFromWeb")) {
                ButlerLogic.getMaintenanceDetail_MaintainList_All(getActivity(), dialog, new CommonCallback<AddBean>() {
                    @Override
                    public void onSuccess(AddBean addBean, CommonMessage commonMessage, String allResponseString) {
                        // A detached fragment or an empty response shows nothing. items then stays
                        // empty, and confirming posts an empty list.
                        if (getActivity() == null || addBean == null || addBean.getList() == null) return;
                        showItems(addBean.getList());
                    }
                });
            } else {
                showItems(selected);
            }
        }
        return rootView;
    }

    private void showItems(ArrayList<MaintainBean> list) {
        // items is replaced before the adapter is set, so that row i and items.get(i) always refer
        // to the same bean.
        items = list;
        ArrayList<String> names = new ArrayList<>();
        for (MaintainBean bean : items) {
            names.add(bean.getMaintainItemName());
        }
        lvProject.setAdapter(new ArrayAdapter<>(getActivity(), editable ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        // Nested id match. For example, with items [A, B, C] and selected [C], only row 2 is
        // checked. Each selected bean needs a non-null id, because equals is called on it.
        if (editable) {
            for (int i = 0; i < items.size(); i++) {
                for (MaintainBean bean : selected) {
                    if (bean.getMaintainItemId().equals(items.get(i).getMaintainItemId())) {
                        lvProject.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    private View.OnClickListener onConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArrayList<MaintainBean> chosen = new ArrayList<>();
            // This may be null when no choice mode tracks checks. The null test inside the loop
            // handles that case.
            SparseBooleanArray checked = lvProject.getCheckedItemPositions();
            for (int i = 0; i < items.size(); i++) {
                if (checked != null && checked.get(i)) {
                    chosen.add(items.get(i));
                }
            }
            // The chosen items follow display order, not the order in which the user checked them.
            EventBusManager.post(new GetMaintainListEvent(chosen));
            getActivity().finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is null when no view was ever created, so the release is guarded.
        if (dialog != null) {
            dialog.release();
        }
    }
}
