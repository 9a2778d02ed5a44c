/*
 * Runs a contraction timer. A round button toggles a once-per-second counter shown as HH:MM:SS.
 * Each stop records a row with start time, stop time, length, and frequency, where frequency is
 * the gap since the previous row's start. Rows live in rowsArrayUi, with mArrayUiSize kept equal
 * to its length. They are stored as JSON in the activity's private preferences, loaded when the
 * view is created, and shown through a list adapter that is rebuilt after each change. The same
 * rows can be emptied through a confirm dialog, or shared as plain text plus an HTML file
 * attachment.
 */
package com.quaviria.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.ContractionCounterAdapter;
import com.quaviria.android.utils.Track;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Click handling for all four buttons is routed through onClick. The tip button exists only in the
 * phone layout, so it is wired only there.
 */
public class ContractionCounterFragment extends Fragment implements View.OnClickListener {

    private View mRootView;

    private Time mTime;

    private TextView mTimeTv, mStartTimingBtnTv;

    /**
     * True while a contraction is being timed. It decides whether the next press of the timing
     * button starts or stops.
     */
    private boolean mStartTimingBtnClicked = false;

    /**
     * Clock times formatted with "%k:%M:%S" when timing starts and stops. They are later parsed
     * back by GetTimeDiffrence.
     */
    private String mStartTime, mStopTime;

    /**
     * mTheTime is the elapsed-seconds counter shown by Timer. It rests at -1 so that the first
     * tick after a start raises it to 0 and shows 00:00:00. mArrayUiSize is the count of stored
     * rows that WriteArrayToDevice grows by one.
     */
    private int mTheTime = -1, mArrayUiSize;

    /**
     * A single countdown reused for every timing run. It is cancelled on stop and on destroy.
     */
    private Timer mUpdateTime;

    private ListView mListView;

    private ContractionCounterAdapter mContractionCounterAdapter;

    /**
     * Preferences key under which the whole row array is kept as one JSON string.
     */
    private final String DEVICE_GSON_KEY = "DEVICE_GSON_KEY";

    /**
     * Starts empty so the share and adapter code never see null, even before anything is read from
     * preferences.
     */
    private Row[] rowsArrayUi = new Row[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Track.trackScreen(getActivity().getBaseContext(), "contraction-counter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (WeeksApp.isTablet()) {
            mRootView = inflater.inflate(R.layout.fragment_contraction_counter_tablet, container, false);
        } else {
            mRootView = inflater.inflate(R.layout.fragment_contraction_counter, container, false);
            mRootView.findViewById(R.id.contraction_counter_tip_btn).setOnClickListener(this);
        }
        mRootView.findViewById(R.id.contraction_counter_start_timing_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.contraction_counter_clear_table_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.contraction_counter_send_results_to_email_btn).setOnClickListener(this);
        mStartTimingBtnTv = (TextView) mRootView.findViewById(R.id.contraction_counter_start_timing_tv);
        mTimeTv = (TextView) mRootView.findViewById(R.id.contraction_counter_timer);
        // A total of 1000000000 ms, which is about 11.6 days, with a 1000 ms interval. In practice
        // the countdown never finishes and just ticks every second until cancelled.
        if (mUpdateTime == null) {
            mUpdateTime = new Timer(1000000000, 1000);
        }
        mTime = new Time();
        // Rows must be loaded before the adapter is built, because the adapter is handed the
        // current rowsArrayUi.
        ReadArrayFromDevice();
        mListView = (ListView) mRootView.findViewById(R.id.contraction_counter_listview);
        mContractionCounterAdapter = new ContractionCounterAdapter(mRootView.getContext(), rowsArrayUi);
        mListView.setAdapter(mContractionCounterAdapter);
        mListView.setSelection(mContractionCounterAdapter.getCount() - 1); // setting scroll position for the bottom
        return mRootView;
    }

    @Override
    public void onDestroy() {
        if (mUpdateTime != null) {
            mUpdateTime.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contraction_counter_start_timing_btn:
                TimerButtonClicked(v);
                break;
            case R.id.contraction_counter_tip_btn:
                TipButtonClicked(v);
                break;
            case R.id.contraction_counter_clear_table_btn:
                ClearTableButtonClicked(v);
                break;
            case R.id.contraction_counter_send_results_to_email_btn:
                SendResultsToEmailButtonClicked(v);
                break;
        }
    }

    /**
     * Stopping resets the display and counter. It then appends the finished contraction and
     * rebuilds the list. Starting only records the start clock time and begins ticking.
     */
    public void TimerButtonClicked(View v) {
        if (mStartTimingBtnClicked) {
            Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "contraction-counter", "added-new-line", "", true);
            Track.trackMixPanelEvent(getActivity().getBaseContext(), "contraction-counter-added-new-line", null);
            v.setBackgroundResource(R.drawable.contraction_counter_circle_green);
            mStartTimingBtnTv.setText(R.string.contraction_counter_start_timing);
            mStartTimingBtnClicked = false;
            mUpdateTime.cancel();
            mTime.setToNow();
            mStopTime = mTime.format("%k:%M:%S");
            mTheTime = -1;
            mTimeTv.setText("00:00:00");
            // The length is stop minus start. If timing ran past midnight, the stop time parses as
            // earlier than the start, so the length comes out as "N/A".
            WriteArrayToDevice(mStartTime, mStopTime, GetTimeDiffrence(mStopTime, mStartTime));
            // WriteArrayToDevice replaces rowsArrayUi with a new, longer array, so a fresh adapter
            // is built over that new array.
            mContractionCounterAdapter = new ContractionCounterAdapter(mRootView.getContext(), rowsArrayUi);
            mListView.setAdapter(mContractionCounterAdapter);
            mListView.setSelection(mContractionCounterAdapter.getCount() - 1); // setting scroll position for the bottom
        } else {
            v.setBackgroundResource(R.drawable.contraction_counter_circle_pink);
            mStartTimingBtnTv.setText(R.string.contraction_counter_stop_timing);
            mStartTimingBtnClicked = true;
            mUpdateTime.start();
            mTime.setToNow();
            mStartTime = mTime.format("%k:%M:%S");
        }
    }

    public void ClearTableButtonClicked(View v) {
        final Dialog clearTableDialog = new Dialog(mRootView.getContext());
        clearTableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearTableDialog.setContentView(R.layout.dialog_contraction_counter_clear_table);
        clearTableDialog.findViewById(R.id.dialog_contraction_counter_clear_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTableDialog.dismiss();
            }
        });
        clearTableDialog.findViewById(R.id.dialog_contraction_counter_clear_yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClearArrayInDevice resets both the array and the stored JSON. The adapter is
                // then rebuilt over the new empty array.
                ClearArrayInDevice();
                mArrayUiSize = 0;
                mContractionCounterAdapter = new ContractionCounterAdapter(mRootView.getContext(), rowsArrayUi);
                mListView.setAdapter(mContractionCounterAdapter);
                clearTableDialog.dismiss();
            }
        });
        clearTableDialog.show();
    }

    /**
     * Builds the share intent in two forms: a plain-text body listing every row, and an HTML table
     * made from a raw template.
     */
    public void SendResultsToEmailButtonClicked(View v) {
        Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "contraction-counter", "share-results", "", true);
        Track.trackMixPanelEvent(getActivity().getBaseContext(), "contraction-counter-share", null);
        Intent sendToMail = new Intent();
        sendToMail.setAction(Intent.ACTION_SEND);
        // creating simple text
        String shareText = getString(R.string.contraction_counter_send_results_to_email_text) + " \n\n";
        for (int i = 0; i < rowsArrayUi.length; i++) {
            shareText += rowsArrayUi[i].getNumberOfRow() + " ";
            shareText += "Start Time: " + rowsArrayUi[i].getStartTime() + " ";
            shareText += "Stop Time: " + rowsArrayUi[i].getStopTime() + " ";
            shareText += "Length: " + rowsArrayUi[i].getLength() + " ";
            shareText += "Frequency: " + rowsArrayUi[i].getFrequency() + " ";
            shareText += "\n\n";
        }
        sendToMail.putExtra(Intent.EXTRA_TEXT, shareText);
        // creating an html file
        InputStream inputStream = getResources().openRawResource(R.raw.contraction_counter_table);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder text = new StringBuilder();
        try {
            String line;
            // readLine drops line breaks, so template lines are joined without them. A line that
            // is exactly CONTRACTION_COUNTER_TABLE is swapped for one table row per entry.
            while ((line = bufferedReader.readLine()) != null) {
                if (line.equals("CONTRACTION_COUNTER_TABLE")) {
                    for (int i = 0; i < rowsArrayUi.length; i++) {
                        text.append("\n <tr>");
                        text.append("\n <td>" + rowsArrayUi[i].getNumberOfRow() + "</td>");
                        text.append("\n <td>" + rowsArrayUi[i].getStartTime() + "</td>");
                        text.append("\n <td>" + rowsArrayUi[i].getStopTime() + "</td>");
                        text.append("\n <td>" + rowsArrayUi[i].getLength() + "</td>");
                        text.append("\n <td>" + rowsArrayUi[i].getFrequency() + "</td>");
                        text.append("\n </tr>");
                    }
                } else {
                    text.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String brandLogo = "http://cdn.brand.example/assets/logo.png";
        WeeksApp app = (WeeksApp)WeeksApp.getContext();
        String fileTxt = text.toString();
        // The $BRANDLOGO$ placeholder gets the app's logo URL when it is non-blank after trimming.
        // Otherwise it gets the fixed default URL.
        if(app.getBrandLogoUrl().trim().isEmpty()) {
            fileTxt = fileTxt.replace("$BRANDLOGO$", brandLogo);
        }
        else {
            fileTxt = fileTxt.replace("$BRANDLOGO$", app.getBrandLogoUrl().trim());
        }
        // creating a file from the string, in the app's own folder: the mail app reads it through
        // the file provider with a one-time grant
        File file = new File(getActivity().getDir("share", Context.MODE_PRIVATE), "MyContraction.html");
        try {
            file.createNewFile();
            OutputStream fo = new FileOutputStream(file);
            fo.write(fileTxt.getBytes());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            // When writing fails, file is cleared so the intent goes out with text only and no
            // attachment.
            file = null;
        }
        // creating intent to send a mail
        sendToMail.setType("text/html");
        sendToMail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contraction_counter_send_results_to_email_text));
        if (file != null) {
            // The content URI is built from the file name under the "share" path. The read-grant
            // flag lets the receiving app open it.
            sendToMail.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quaviria.android.files/share/" + file.getName()));
            sendToMail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        getActivity().startActivity(sendToMail);
    }

    public void TipButtonClicked(View v) {
        final Dialog tipDialog = new Dialog(mRootView.getContext());
        tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tipDialog.setContentView(R.layout.dialog_contraction_counter_tip);
        tipDialog.findViewById(R.id.dialog_contraction_counter_clear_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * Returns time1 minus time2 as "MMm SSs", led by "HHh " from one hour up, where time1 should be
     * the later clock time. For example, "10:05:30" minus "10:02:10" is 200 s, so s=20, m=3 and the
     * result is "03m 20s"; "11:05:30" minus "10:02:10" gives "01h 03m 20s". It
     * returns "N/A" when the difference is negative, "00:00:00" when either input is exactly
     * "00:00:00", and null when either string fails to parse.
     */
    public String GetTimeDiffrence(String time1, String time2) {
        String ss = null, mm = null, hh, returentime = null;
        int s, m, h;
        // The pattern "H:m:s" accepts one- or two-digit fields. Both inputs parse to the same
        // calendar day, so their millisecond difference is purely the clock gap.
        SimpleDateFormat timediffDateFormat = new SimpleDateFormat("H:m:s", Locale.US);
        try {
            Date startTimeDate = timediffDateFormat.parse(time1);
            Date stopTimeDate = timediffDateFormat.parse(time2);
            int timedeffrence = (int) ((startTimeDate.getTime() - stopTimeDate.getTime()) / 1000);
            if (timedeffrence < 0) {
                returentime = "N/A";
            } else {
                s = timedeffrence % 60;
                if (s < 10) {
                    ss = "0" + s;
                } else {
                    ss = "" + s;
                }
                // The difference is split into hours, minutes and seconds. For example, 3725 s
                // gives h=1, m=2, s=5. Each part is then padded to two digits.
                m = (timedeffrence % 3600) / 60;
                if (m < 10) {
                    mm = "0" + m;
                } else {
                    mm = "" + m;
                }
                h = (int) (timedeffrence / 3600);
                if (h < 10) {
                    hh = "0" + h;
                } else {
                    hh = "" + h;
                }
                // This check comes after the arithmetic, so it overrides any computed value
                // whenever either side is midnight exactly.
                if (time1.equals("00:00:00") || time2.equals("00:00:00")) {
                    returentime = "00:00:00";
                } else {
                    returentime = (h > 0 ? hh + "h " : "") + mm + "m " + ss + "s";
                }
            }
        } catch (ParseException e) {
        }
        return returentime;
    }

    public void ReadArrayFromDevice() {
        Gson gson = new Gson();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // "new" is returned only when the key has never been written. That case stores an empty
        // array so later reads always find JSON.
        String deviceGson = sharedPref.getString(DEVICE_GSON_KEY, "new"); // read string from shared preferences
        if (deviceGson.equals("new")) {
            ClearArrayInDevice();
        } else {
            Type type = new TypeToken<Row[]>() {
            }.getType();
            rowsArrayUi = gson.fromJson(deviceGson, type); // arrayUi from json string
            // The count is resynced from the loaded array, so the next write appends after the
            // last stored row.
            mArrayUiSize = rowsArrayUi.length;
        }
    }

    /**
     * Grows rowsArrayUi by one slot, copying the old rows, and fills the new last row. It then
     * saves the whole array as JSON. commit writes synchronously before returning.
     */
    public void WriteArrayToDevice(String startTime, String stopTime, String length) {
        Gson gson = new Gson();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        mArrayUiSize++;
        Row[] rowsArrayTemp = rowsArrayUi; // keep the old rows in a temp array
        rowsArrayUi = new Row[mArrayUiSize]; // create new array with new size
        for (int i = 0; i < mArrayUiSize - 1; i++) {
            rowsArrayUi[i] = rowsArrayTemp[i]; // copy all old rows from the temp to the new array
        }
        rowsArrayUi[mArrayUiSize - 1] = new Row();
        // Row numbers below 10 get a leading zero, so row 7 becomes "07" while row 12 stays "12".
        if (mArrayUiSize >= 10) {
            rowsArrayUi[mArrayUiSize - 1].setNumberOfRow("" + mArrayUiSize);
        } else {
            rowsArrayUi[mArrayUiSize - 1].setNumberOfRow("0" + mArrayUiSize);
        }
        rowsArrayUi[mArrayUiSize - 1].setStartTime(startTime);
        rowsArrayUi[mArrayUiSize - 1].setStopTime(stopTime);
        rowsArrayUi[mArrayUiSize - 1].setLength("" + length);
        // The first row has no earlier start, so its frequency is "N/A". Otherwise this start is
        // compared with the previous row's start. For example, 10:00:00 and then 10:04:30 gives
        // "04m 30s".
        if (mArrayUiSize == 1) {
            rowsArrayUi[mArrayUiSize - 1].setFrequency("N/A");
        } else {
            rowsArrayUi[mArrayUiSize - 1]
                    .setFrequency(GetTimeDiffrence(startTime, rowsArrayUi[mArrayUiSize - 2].getStartTime()));
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(DEVICE_GSON_KEY, gson.toJson(rowsArrayUi)).commit();
    }

    /**
     * Writes "[]" rather than removing the key. This way ReadArrayFromDevice parses an empty array
     * instead of taking the "new" path again.
     */
    public void ClearArrayInDevice() {
        Gson gson = new Gson();
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        rowsArrayUi = new Row[0];
        mArrayUiSize = 0;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(DEVICE_GSON_KEY, gson.toJson(rowsArrayUi)).commit();
    }

    /**
     * Holds one table line as display-ready strings. Gson reads and writes it by these field
     * names, so renaming a field breaks previously stored data.
     */
    public class Row {

        String numberOfRow;
        String startTime;
        String stopTime;
        String length;
        String frequency;

        public String getNumberOfRow() {
            return numberOfRow;
        }

        public void setNumberOfRow(String numberOfRow) {
            this.numberOfRow = numberOfRow;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getStopTime() {
            return stopTime;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }
    }

    /**
     * Drives the on-screen stopwatch by counting ticks in the fragment's mTheTime rather than
     * using the remaining time.
     */
    public class Timer extends CountDownTimer {

        String ss, mm, hh;

        int s, m, h;

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds one second and redraws with the same hour/minute/second split as
            // GetTimeDiffrence. For example, 3725 shows as 01:02:05.
            mTheTime++;
            s = mTheTime % 60;
            if (s < 10) {
                ss = "0" + s;
            } else {
                ss = "" + s;
            }
            m = (mTheTime % 3600) / 60;
            if (m < 10) {
                mm = "0" + m;
            } else {
                mm = "" + m;
            }
            h = (int) (mTheTime / 3600);
            if (h < 10) {
                hh = "0" + h;
            } else {
                hh = "" + h;
            }
            mTimeTv.setText(hh + ":" + mm + ":" + ss);
        }

        /**
         * Nothing needs doing on finish, since the stop button cancels the countdown long before
         * its total runs out.
         */
        @Override
        public void onFinish() {
        }
    }
}
