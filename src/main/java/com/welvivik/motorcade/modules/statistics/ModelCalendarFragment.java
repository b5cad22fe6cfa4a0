/*
 * Lets the user pick a date range on a one-month grid. showMonth is the single refresh path: it
 * points DayAdapter at mMonth, clears the trip marks and asks for the month's trips, and
 * MonthTripCallback refills mTripDays from the reply. Taps on day cells update mStartDate and
 * mEndDate, getView reads both to highlight the range, and the OK button turns them into a
 * CalendarEvent. Dates are kept as zero-padded yyyy-MM-dd strings, so plain string comparison puts
 * them in calendar order.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.analysis.beans.MyMonthTripBundle;
import com.welvivik.motorcade.modules.analysis.beans.TripBean;
import com.welvivik.motorcade.modules.analysis.logic.AnalysisLogic;
import com.welvivik.motorcade.modules.statistics.beans.CalendarEvent;
import com.welvivik.motorcade.utils.TimeUtil;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.JsonBodyBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 自定义时间段: a month calendar marking the days with trips; the first tap picks the start day,
 * the second the end day, and 确定 posts a CalendarEvent (yyyy-MM-dd) and closes.
 */
public class ModelCalendarFragment extends TitlebarFragment {
    private View rootView;
    private TextView tvMonth, tvRange;
    private GridView gvDays;
    private DayAdapter adapter;
    /**
     * The month on display. Only its year and month are read, and it is set to day 1 before the
     * first load.
     */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * Day numbers (1 to 31) of the shown month that have a trip. MonthTripCallback writes them and
     * DayAdapter.getView reads them.
     */
    private final Set<Integer> mTripDays = new HashSet<Integer>();
    /**
     * The range as yyyy-MM-dd strings. A null start means nothing is picked; a start with a null
     * end means one tap so far.
     */
    private String mStartDate, mEndDate;

    CommonCallback<MyMonthTripBundle> MonthTripCallback = new CommonCallback<MyMonthTripBundle>(MyMonthTripBundle.class) {
        @Override
        public void onSuccess(MyMonthTripBundle messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            // The reply can arrive after the fragment is detached; in that case nothing is
            // touched.
            if (getActivity() == null) {
                return;
            }
            mTripDays.clear();
            if (messsageBodyObject != null && messsageBodyObject.list != null) {
                Calendar c = Calendar.getInstance();
                for (TripBean trip : messsageBodyObject.list) {
                    c.setTimeInMillis(trip.getStartTime());
                    // Only trips that start in the month now on display are marked. A late reply
                    // for a month the user has already left therefore adds no days.
                    if (c.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR) && c.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH)) {
                        mTripDays.add(c.get(Calendar.DAY_OF_MONTH));
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built once, and later calls return the cached rootView. The month and the
        // chosen range then survive a view re-creation without a new query.
        if (rootView == null) {
            getTitlebar().setTitle("选择日期");
            rootView = inflater.inflate(R.layout.statistics_model_calendar, null);
            tvMonth = (TextView) rootView.findViewById(R.id.tv_month);
            tvRange = (TextView) rootView.findViewById(R.id.tv_range);
            gvDays = (GridView) rootView.findViewById(R.id.gv_days);
            adapter = new DayAdapter();
            gvDays.setAdapter(adapter);
            gvDays.setOnItemClickListener(OnDayClick);
            rootView.findViewById(R.id.tv_prev).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMonth.add(Calendar.MONTH, -1);
                    showMonth();
                }
            });
            rootView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMonth.add(Calendar.MONTH, 1);
                    showMonth();
                }
            });
            rootView.findViewById(R.id.tv_ok).setOnClickListener(OnOkClick);
            mMonth.set(Calendar.DAY_OF_MONTH, 1);
            showMonth();
        }
        return rootView;
    }

    private void showMonth() {
        String month = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mMonth.getTime());
        tvMonth.setText(month);
        // Old marks are dropped at once, so the new grid shows no trip days until the reply
        // arrives.
        mTripDays.clear();
        adapter.setMonth(mMonth);
        AnalysisLogic.queryTripByMonth(getActivity(), new JsonBodyBuilder().put("month", month).build(), MonthTripCallback);
    }

    private AdapterView.OnItemClickListener OnDayClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String date = adapter.getItem(position);
            if (date == null) {
                return;
            }
            // On the first tap, or on a tap after a full range, start over with this day.
            // Otherwise this is the second tap: an earlier day is swapped in as the start so that
            // start is never after end. Tapping the start day again gives a one-day range.
            if (mStartDate == null || mEndDate != null) {
                mStartDate = date;
                mEndDate = null;
            } else if (date.compareTo(mStartDate) < 0) {
                mEndDate = mStartDate;
                mStartDate = date;
            } else {
                mEndDate = date;
            }
            tvRange.setText(mStartDate + " 至 " + (mEndDate == null ? "" : mEndDate));
            adapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener OnOkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK needs at least a start day; only the alert is shown otherwise.
            if (mStartDate == null) {
                alert("请选择日期");
                return;
            }
            CalendarEvent event = new CalendarEvent();
            event.startDate = mStartDate;
            // After a single tap, the event uses that one day as both start and end.
            event.endDate = mEndDate == null ? mStartDate : mEndDate;
            EventBusManager.post(event);
            getActivity().finish();
        }
    };

    /**
     * One entry per grid cell: leading nulls for the blanks, then one date string for each day of
     * the month.
     */
    private class DayAdapter extends BaseAdapter {
        /** yyyy-MM-dd of each cell, null for the blanks before the 1st. */
        private final List<String> mDays = new ArrayList<String>();

        void setMonth(Calendar month) {
            mDays.clear();
            Calendar c = (Calendar) month.clone();
            c.set(Calendar.DAY_OF_MONTH, 1);
            // Adds DAY_OF_WEEK minus SUNDAY blanks so that, with Sunday as the first column, day 1
            // lands under its weekday. A month starting on a Wednesday (DAY_OF_WEEK 4) gets 3
            // blanks; one starting on a Sunday gets none.
            for (int i = Calendar.SUNDAY; i < c.get(Calendar.DAY_OF_WEEK); i++) {
                mDays.add(null);
            }
            // getActualMaximum follows the real month length, including 29 for a leap-year
            // February.
            int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= max; d++) {
                c.set(Calendar.DAY_OF_MONTH, d);
                mDays.add(TimeUtil.getDate_yyyyMMdd1(c.getTimeInMillis()));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDays.size();
        }

        @Override
        public String getItem(int i) {
            return mDays.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.statistics_calendar_day, viewGroup, false);
            }
            TextView tv = (TextView) view;
            String date = mDays.get(i);
            if (date == null) {
                // Blank cells clear both states because the view may be a recycled day cell.
                tv.setText("");
                tv.setActivated(false);
                tv.setSelected(false);
                return tv;
            }
            // The day number is the text after the second dash of yyyy-MM-dd, so "…-09" gives 9,
            // which matches the ints stored in mTripDays.
            int day = Integer.parseInt(date.substring(8));
            tv.setText(String.valueOf(day));
            // 有行程的日期
            tv.setActivated(mTripDays.contains(day));
            // Selected when the cell is either end of the range or lies strictly between them.
            // With only a start chosen, just that one cell is selected.
            tv.setSelected(date.equals(mStartDate) || date.equals(mEndDate)
                    || (mStartDate != null && mEndDate != null && date.compareTo(mStartDate) > 0 && date.compareTo(mEndDate) < 0));
            return tv;
        }
    }
}
