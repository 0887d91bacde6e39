/*
 * Shows one vehicle listing passed in by the previous screen and offers two paid actions, calling
 * the owner and asking for the vehicle's location, each behind a confirmation dialog. After
 * confirmation and a network check, a new thread runs one of two Runnables that makes an HTTP GET,
 * parses the JSON reply into shared activity fields (response, result, Location), then posts an
 * empty Message to that Runnable's Handler. The Handler runs on the UI thread and acts on those
 * fields: the dial path updates the balance and starts a phone call, and the location path shows
 * the location in a dialog.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.model.CarsFound;
import com.lanrarel.logistics.util.JsonUtil;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.SysApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车源详情
 */
public class UiVehSourceDetail extends Activity {

    private TextView Specifications, VehLicenseNo, StartPlace, PublishTime, VehLocation, Destination, Phone, Type, topbar_title;
    private CarsFound carfound;
    private Button dial,location;
    private String VehSourceInfoGUID, result,Url,Location;
    private JSONArray jsonObjs;
    private JSONObject jsonObj;
    private String response;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.cars_detail);
        // Every field filled in initView reads from this object, so the "car" extra must be in the
        // intent before this screen starts.
        carfound = (CarsFound) getIntent().getSerializableExtra("car");
        initView();
    }

    private void initView() {
        topbar_title = (TextView) findViewById(R.id.topbar_title);
        topbar_title.setText("车源详细");
        Button home = (Button) findViewById(R.id.menuBtn);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dial = (Button) findViewById(R.id.dial);
        location= (Button) findViewById(R.id.location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationTips();
            }
        });
        dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tips();
            }
        });
        Specifications = (TextView) findViewById(R.id.Specifications);
        VehLicenseNo = (TextView) findViewById(R.id.VehLicenseNo);
        StartPlace = (TextView) findViewById(R.id.StartPlace);
        PublishTime = (TextView) findViewById(R.id.PublishTime);
        VehLocation = (TextView) findViewById(R.id.VehLocation);
        Destination = (TextView) findViewById(R.id.Destination);
        Phone = (TextView) findViewById(R.id.Phone);
        Type = (TextView) findViewById(R.id.Type);
        // Weight and overall dimension share one line, each followed by its unit.
        Specifications.setText(carfound.getVehWeight() + "吨" + "  " + carfound.getOverallDimension() + "米");
        VehLicenseNo.setText(carfound.getVehLicenseNo());
        PublishTime.setText(carfound.getPublishTime());
        StartPlace.setText(carfound.getStartPlace());
        Destination.setText(carfound.getDestination());
        // Only the first three characters of the phone are shown, so the phone value needs at
        // least three characters; the full number is used only when a call is placed.
        Phone.setText(carfound.getPhone().substring(0, 3) + "********");
        Type.setText(carfound.getVehType() + "  " + carfound.getCargoType());
        // Kept for the location request, which sends it as a query parameter.
        VehSourceInfoGUID=carfound.getVehSourceInfoGUID();


    }

    private void Tips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("此功能为收费项目元，确定使用吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (!NetUtil.isConnected()) {
                    Toast.makeText(UiVehSourceDetail.this, "请检查网络连接", Toast.LENGTH_LONG).show();
                } else {

                    // The Runnable is built here on the UI thread, so the Handler created in its
                    // field initializer is bound to the main looper and its handleMessage can
                    // touch views.
                    Thread webThread = new Thread(new dialhandle());
                    webThread.start();
                }


            }
        });
        builder.setNegativeButton("否", null);
        builder.show();
    }

    private void LocationTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("此功能为收费项，确定使用吗？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (!NetUtil.isConnected()) {
                    Toast.makeText(UiVehSourceDetail.this, "请检查网络连接", Toast.LENGTH_LONG).show();
                } else {

                    Thread webThread = new Thread(new locatehandle());
                    webThread.start();
                }


            }
        });
        builder.setNegativeButton("否", null);
        builder.show();
    }
    private void LocationResultTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("标题");
        builder.setPositiveButton("确定", null);
        builder.setMessage(Location);
        builder.show();
    }


    class dialhandle implements Runnable {
        /**
         * Receives the empty message posted at the end of run and reads the shared response and
         * result fields the background thread wrote.
         */
        Handler Handler = new Handler() {
            public void handleMessage(Message m) {
                // Only the exact string "true" charges the call; any other value, or a value left
                // over from an earlier request when this one threw, decides the outcome instead.
                if ("true".equals(response)) {
                    try {
                        // Jiexi parses the balance from the shared result, which at this point
                        // holds the reply to the request made in run.
                        Jiexi(Url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Toast.makeText(UiVehSourceDetail.this, "您的余额为" + BaseApp.AccountAmount + "元", Toast.LENGTH_LONG).show();
                    // The call uses the full number from the listing rather than the masked text
                    // on screen.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + carfound.getPhone()));
                    startActivity(intent);
                }

            }
        };

        public void run() {
            try {
                Url = "http://member.example:8011/servlet/saveClientService?MembGUID=" + BaseApp.MembGUID;
                result = JsonUtil.getRequest(Url);
                JSONObject obj = new JSONObject(result);
                // If the request or parsing throws, response keeps whatever it held before and the
                // message below is still sent.
                response = obj.getString("success");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent in every case, so the Handler always runs once per confirmed tap.
            Message message = new Message();
            Handler.sendMessage(message);
        }
    }
    class locatehandle implements Runnable {
        Handler Handler = new Handler() {
            public void handleMessage(Message m) {

                    // a screen left before the reply has no window left to show the dialog in
                    if (!isFinishing()) {
                        LocationResultTips();
                    }

            }
        };

        public void run() {
            try {
                // Identifies both the member and this listing, whose GUID was saved in initView.
                Url = "http://member.example:8011/servlet/getLocation" + "?MembGUID=" + BaseApp.MembGUID
                        + "&VehSourceInfoGUID=" + VehSourceInfoGUID ;
                result = JsonUtil.getRequest(Url);
                System.out.println(Url);
                JSONObject obj = new JSONObject(result);
                response = obj.getString("success");
                // Only the first element of the Location array is used; an empty array throws here
                // and Location keeps its earlier value.
                jsonObjs = new JSONObject(result).getJSONArray("Location");
                jsonObj = jsonObjs.getJSONObject(0);
                Location = jsonObj.getString("Location");

            } catch (Exception e) {
                e.printStackTrace();
            }
            Message message = new Message();
            Handler.sendMessage(message);
        }
    }


    // 解析账户余额，保留两位小数
    private void Jiexi(String Url) throws Exception {
        // Reads the first object of the AccountAmount array in the last reply and stores the
        // balance in the app-wide BaseApp field read by the toast.
        jsonObjs = new JSONObject(result).getJSONArray("AccountAmount");
        jsonObj = jsonObjs.getJSONObject(0);
        // The amount is rounded to cents by scaling: "12.345" becomes 1234.5, Math.round gives
        // 1235, and dividing by 100 yields 12.35.
        BaseApp.AccountAmount = (double) (Math.round(Double.parseDouble(jsonObj.getString("AccountAmount")) * 100)) / 100;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
