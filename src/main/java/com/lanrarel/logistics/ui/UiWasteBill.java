/*
 * Shows the member's service consumption records in a list. onCreate registers the activity with
 * SysApplication and builds the list over an empty backing list. If the network is up, it then
 * fetches records on a background thread. The ServiceRecord array in the JSON response is parsed
 * into WasteRecord objects and replaces the records field, and onPostExecute tells the adapter to
 * redraw. The inner adapter reads records directly, so whatever list the field holds after the
 * fetch is what the rows show.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.WasteRecord;
import com.lanrarel.logistics.util.AppClient;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UiWasteBill extends Activity {

    private ListView list;
    private mAdapter adapter;

    /**
     * Starts as an empty list in initView, so the adapter reports zero rows until the fetch
     * finishes; the background task swaps in a new list rather than filling this one.
     */
    private List<WasteRecord> records;
    /**
     * Scratch slot that getView reuses for the row being bound.
     */
    private WasteRecord record;
    private Button home;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wastebill);

        // initView must run first, because it creates records and the adapter that the fetch's
        // onPostExecute notifies.
        initView();
        getWasteRecord();
    }

    private void initView() {
        ((TextView) this.findViewById(R.id.topbar_title)).setText("消费记录");
        list = (ListView) this.findViewById(R.id.orderList);
        records = new ArrayList<WasteRecord>();
        adapter = new mAdapter();
        list.setAdapter(adapter);
        home = (Button) this.findViewById(R.id.menuBtn);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UiWasteBill.this.finish();
            }
        });
    }

    private void getWasteRecord() {
        // With no connection, only a toast is shown and the list stays empty.
        if (!NetUtil.isConnected()) {
            Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
        } else {
            new AsyncTask<Integer, Void, Void>() {

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the UI thread after doInBackground, so the adapter re-reads the
                    // records field, which may now point at the parsed list.
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected Void doInBackground(Integer... params) {
                    String wasteUrl = "http://member.freight.example:8011/servlet/getServiceRecord?MembGUID="
                            + BaseApp.MembGUID;
                    try {
                        AppClient appClient = new AppClient();
                        String wasteResult = appClient.get(wasteUrl);

                        // An empty response leaves the earlier list in place; a missing
                        // ServiceRecord key or malformed JSON throws and is only printed, so the
                        // list is likewise unchanged.
                        if (!StringUtil.isEmpty(wasteResult)) {
                            JSONObject wasteObj = new JSONObject(wasteResult);
                            String serviceRecord = wasteObj.getString("ServiceRecord");
                            records = JSON.parseArray(serviceRecord, WasteRecord.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back finishes the activity; false is returned for every key, so the event is never
        // reported as consumed.
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        }
        return false;
    }

    /**
     * Row adapter over the activity's records field, read at each call rather than copied, so
     * replacing the field and notifying is enough to refresh.
     */
    private class mAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Rows reuse the rechargerecord layout: the service name goes into the DriverName
                // view, the amount into DriverIDCardNo and the time into DriverPhone.
                convertView = View.inflate(UiWasteBill.this, R.layout.rechargerecord, null);
                viewHolder.PaidUp = (TextView) convertView.findViewById(R.id.DriverName);
                viewHolder.Amount = (TextView) convertView.findViewById(R.id.DriverIDCardNo);
                viewHolder.Time = (TextView) convertView.findViewById(R.id.DriverPhone);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (records != null) {
                record = records.get(position);
                // Rounds the amount to two decimals and appends the currency unit, e.g. "3.456"
                // gives 345.6, rounds to 346 and shows 3.46元; a non-numeric amount throws
                // NumberFormatException.
                viewHolder.Amount.setText(Math.round(Double.parseDouble(record.getPaidUpAmount()) * 100) / 100.0 + "元");
                // Keeps the first 19 characters of the charging time and drops the rest; the value
                // must be at least that long.
                viewHolder.Time.setText(record.getChargingTime().substring(0, 19));
                viewHolder.PaidUp.setText(record.getClientServiceName());
            }

            return convertView;
        }

    }

    /**
     * Per-row cache of the three text views, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        TextView Amount;
        TextView Time;
        TextView PaidUp;
    }
}
