/*
 * A date picker dialog, centered and as wide as the display, that shows three wheels for year,
 * month and day and returns the chosen date as one dash-joined string. onCreate sizes the window
 * and inflates the layout, and initView builds the three string lists and their adapters.
 * initListener then wires the buttons and wheels, so no view exists until onCreate has run. The
 * fields year, month and day hold the current selection. A change on the year or month wheel runs
 * calDays and then initDays to refill arry_days for that month, and puts a new adapter on the day
 * wheel. The ensure button passes the joined string to the listener if one is set, and then
 * dismisses the dialog.
 */
package com.telrelix.huiworker.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.widget.wheel.OnWheelChangedListener;
import com.telrelix.huiworker.widget.wheel.WheelView;
import com.telrelix.huiworker.widget.wheel.adapters.ArrayWheelAdapter2;

import java.util.ArrayList;

public class YMDDialog extends Dialog {
    private TextView tv_cancle, tv_ensure, tv_pop_title;
    private WheelView wv_year, wv_month, wv_day;
    private ArrayWheelAdapter2 mDaydapter;
    /**
     * Defaults used when the user confirms without moving a wheel. Month and day are zero-padded
     * two-digit strings, which match the entries of arry_mounth and arry_days, so the indexOf
     * lookups in setData find "01" but not "1".
     */
    private String year = "2018", month = "01", day = "01";
    /**
     * Wheel contents as strings. arry_days is cleared and refilled in place by initDays, so after
     * a year or month change it holds exactly the days of that month.
     */
    private ArrayList<String> arry_years = new ArrayList<>();
    private ArrayList<String> arry_mounth = new ArrayList<>();
    private ArrayList<String> arry_days = new ArrayList<>();
    /**
     * Receives the joined date string on ensure. Its type is HourMinuteDialog's listener
     * interface, not the OnClickEnsureListener nested in this class.
     */
    private HourMinuteDialog.OnClickEnsureListener listener;
    private String title;
    /**
     * Day count of the selected month as a decimal string. calDays writes it and callers parse it
     * for initDays; it is null until calDays first runs.
     */
    private String day_count;

    /**
     * Only stores the title; initView applies it to the title view, because the views are created
     * in onCreate.
     */
    public YMDDialog(Context context, String title) {
        super(context, R.style.upload_dialog);
        this.title = title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is centered and stretched to the display width in pixels, while its height
        // wraps the content. The edited LayoutParams take effect only when written back with
        // setAttributes.
        Window mWindow = getWindow();
        WindowManager.LayoutParams attributes = mWindow.getAttributes();
        attributes.gravity = Gravity.CENTER;
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);  //获取dm
        attributes.width = dm.widthPixels;
        attributes.height = ActionBar.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(attributes);

        // initView must follow setContentView because it looks up views in this layout, and
        // initListener must follow initView because it attaches to those views.
        setContentView(R.layout.dialog_ymd);
        initView();
        initListener();
    }

    private void initListener() {
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Example: year "2018", month "03" and day "07" give "2018-03-07". The
                    // listener is optional; the dialog closes either way.
                    String ymd = year + "-" + month + "-" + day;
                    listener.onclick(ymd);
                }
                dismiss();
            }
        });
        wv_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the wheel index and is used directly as an index into arry_years.
                year = arry_years.get(newValue);
                //计算所选年月的天数
                calDays("" + year, month);
                // Relies on calDays, just above, having set day_count for a month from 1 to 12.
                initDays(Integer.parseInt(day_count));
                // A new adapter is built over the refilled arry_days so that the day wheel shows
                // the new length. The visible count and cyclic flag are set again for it.
                mDaydapter = new ArrayWheelAdapter2(getContext(), arry_days);
                wv_day.setViewAdapter(mDaydapter);
                wv_day.setVisibleItems(3);
                wv_day.setCyclic(true);
                // Clamped as for a month change: 29 February goes to the 28th in a common year.
                if (wv_day.getCurrentItem() > arry_days.size() - 1) {
                    wv_day.setCurrentItem(arry_days.size() - 1);
                }
            }
        });
        wv_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                month = arry_mounth.get(newValue);
                //计算所选年月的天数
                calDays("" + year, month);
                initDays(Integer.parseInt(day_count));
                mDaydapter = new ArrayWheelAdapter2(getContext(), arry_days);
                wv_day.setViewAdapter(mDaydapter);
                wv_day.setVisibleItems(3);
                wv_day.setCyclic(true);
                // Example: the day wheel is on index 30 (the 31st) and the month changes to "04"
                // with 30 days. Since 30 > 29 it moves to index 29, the 30th; otherwise the
                // current index is set again on the new adapter.
                if (wv_day.getCurrentItem() > arry_days.size() - 1) {
                    wv_day.setCurrentItem(arry_days.size() - 1);
                } else {
                    wv_day.setCurrentItem(wv_day.getCurrentItem());
                }
            }
        });
        wv_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Stores the entry at the new index, e.g. index 6 gives "07".
                day = arry_days.get(newValue);
            }
        });


    }

    /**
     * Fills the years 2010 through 2029 (20 entries), the months "01" to "12" and a default of 31
     * days, binds each list to its wheel, then finds the buttons and sets the title text.
     */
    private void initView() {
        wv_year = (WheelView) findViewById(R.id.year);
        for (int i = 2010; i < 2030; i++) {
            arry_years.add(i + "");
        }
        wv_year.setViewAdapter(new ArrayWheelAdapter2(getContext(), arry_years));
        wv_year.setCyclic(true);
        wv_year.setVisibleItems(3);
        wv_month = (WheelView) findViewById(R.id.month);
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                arry_mounth.add("0" + i);
            } else {
                arry_mounth.add(i + "");
            }
        }
        wv_month.setViewAdapter(new ArrayWheelAdapter2(getContext(), arry_mounth));
        wv_month.setCyclic(true);
        wv_month.setVisibleItems(3);
        for (int i = 1; i < 32; i++) {
            if (i < 10) {
                arry_days.add("0" + i);
            } else {
                arry_days.add(i + "");
            }
        }

        wv_day = (WheelView) findViewById(R.id.day);
        wv_day.setViewAdapter(new ArrayWheelAdapter2(getContext(), arry_days));
        wv_day.setCyclic(true);
        wv_day.setVisibleItems(3);

        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_ensure = (TextView) findViewById(R.id.tv_ensure);
        tv_pop_title = (TextView) findViewById(R.id.tv_pop_title);
        // Concatenating with "" shows a null title as the text "null" instead of passing null to
        // setText.
        tv_pop_title.setText(title + "");
    }

    /**
     * Moves the wheels to a given date and stores the year and month. It needs the views from
     * initView, so call it after the dialog has been shown. Values must equal list entries exactly
     * (a four-digit year from 2010 to 2029, and a zero-padded month and day), or indexOf returns
     * -1 and that index is passed to setCurrentItem.
     */
    public void setData(String year, String month, String day) {
        this.year = year;
        int s = arry_years.indexOf(year);
        wv_year.setCurrentItem(s);


        this.month = month;
        int m = arry_mounth.indexOf(month);
        wv_month.setCurrentItem(m);

        //计算所选年月的天数
        calDays("" + year, month);
        // The day list is rebuilt for the new month before the day is looked up. For example, day
        // "31" with month "02" is then not found.
        initDays(Integer.parseInt(day_count));
        mDaydapter = new ArrayWheelAdapter2(getContext(), arry_days);
        wv_day.setViewAdapter(mDaydapter);
        wv_day.setVisibleItems(3);
        wv_day.setCyclic(true);
        int d = arry_days.indexOf(day);
        wv_day.setCurrentItem(d);


    }

    @Override
    public void show() {
        super.show();

    }

    public void setListener(HourMinuteDialog.OnClickEnsureListener listener) {
        this.listener = listener;
    }

    public interface OnClickEnsureListener {
        void onclick(String time);

    }

    /**
     * Updates both the stored title and the view. tv_pop_title is null before initView, so this
     * must run after onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
        tv_pop_title.setText("" + title);
    }

    //根据是否闰年计算某年某月的天数
    public void calDays(String year, String month) {
        boolean leayyear = Integer.parseInt(year) % 4 == 0 && Integer.parseInt(year) % 100 != 0;
        for (int i = 1; i <= 12; i++) {
            switch (Integer.parseInt(month)) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day_count = "31";
                    break;
                case 2:
                    day_count = leayyear ? "29" : "28";
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    day_count = "30";
                    break;

            }
        }
    }

    /**
     * Clears and refills the shared arry_days list in place with zero-padded strings from "01" up
     * to the count, e.g. 30 gives "01" to "30". A count of zero or less leaves the list empty.
     */
    public void initDays(int day_count) {
        arry_days.clear();
        for (int i = 1; i <= day_count; i++) {
            if (i < 10) {
                arry_days.add("0" + i);
            } else {
                arry_days.add(i + "");
            }
        }
    }
}
