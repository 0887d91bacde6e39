/*
 * Runs the login screen: it fetches the server version once at startup, then sends the typed
 * account and password to a login service and routes the user by the account type in the reply.
 * onCreate wires the views, restores the saved user name and, when remembered, the password. It
 * then starts the version request, whose reply versionHandler parses into serviceCode. A click on
 * the login button is handled by LoginListener, which cleans the input and calls initAsytesk; the
 * reply comes back through handler. handler stores credentials and profile values and opens
 * UiTabClass or UiDriverLocation.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.Member;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.StringUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UiLogin extends Activity{

	private Button login;
	private AutoCompleteTextView cardNumAuto;
	private EditText passwordET;
	private String UserName;
	private String PassWord;
	private ToastCommon toast;
	private CheckBox savePasswordCB;
	private ImageView clearUserNameIcon;
	private ImageView clearPasswordIcon;
	/**
	 * The "userInfo" preference file: USER_NAME, PASSWORD and SAVEPASS are written after a
	 * successful login and read back in onCreate, where SAVEPASS "A" means the password is not
	 * refilled.
	 */
	private SharedPreferences userInfoPrefs;
	/**
	 * Second store written after login with NAME, and depending on the branch PWD, TRUENAME,
	 * USERGUID and DDDDCROP.
	 */
	private MySharedPreference sharedPreference;
	private JSONObject jsonObj;
	private JSONObject jsonObjs;
	private MyProgressDialog pDialog=null;
	private AsyncTaskLL asyncLoader;
	public ProgressDialog myprogressDialog;
	private ArrayList<String> listtt=null;
	/**
	 * Reply list handed to the version request; versionHandler reads only its last entry.
	 */
	private ArrayList<String> versionReplies=new ArrayList<String>();
	private ArrayList<String> urlList=new ArrayList<String>();
	private String result,lanrarelA="A",department;
	private Boolean response;
	private List<Member> members;
	private Member member;
	private Context context;
	private TextView banZong;
	private String message,trueName,telePhone,product,visionP,uuid;
	private String type;
	private String isSave="A",actionType="AppLogin";
	/**
	 * serviceCode comes from the server's Version field and versionCode from the installed
	 * package; both go into the driver screen intent as strings, and serviceCode is still 0 if no
	 * version reply was parsed before login.
	 */
	private int serviceCode,versionCode;
	/** 未勾选记住密码时，本次登录的密码只留在内存里，供修改密码时核对原密码 */
	static String sessionPwd;
	/**
	 * Handles the GetVersion reply; its only lasting effect is setting serviceCode, and UpdateUrl
	 * is read but only printed.
	 */
	private Handler versionHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			       super.handleMessage(msg);
			        if(NetUtil.isConnected()==false){
			        	toast.ToastShow(context, null,"请检查网络连接");
			        }else{
			        	if(versionReplies.size()==0){
			        		toast.ToastShow(context, null,"服务器异常，请稍后重试");
			        	}else{
			        	    // The list is never cleared, so the newest reply is the last element.
			        	    String versionReply=versionReplies.get(versionReplies.size()-1);
			        	    try {
								JSONObject versionObj=new JSONObject(versionReply);
							    String version=versionObj.getString("Version");
							    String upUrl=versionObj.getString("UpdateUrl");
							    System.out.println("==============="+upUrl);
							   // A non-numeric Version throws NumberFormatException, which the
							   // catch below swallows, leaving serviceCode unchanged.
							   serviceCode=  Integer.parseInt(version);
							   
							} catch (Exception e) {
								e.printStackTrace();
							}
			        	}
			        
			        }
			       
		}
	};
	
	
	/**
	 * Reply list for the login request; it is filled across attempts and never cleared, so handler
	 * always reads the last entry.
	 */
	private ArrayList<String> list=new ArrayList<String>();
	private Handler handler = new Handler() {
		// Profile values of the Lanrarel and Driver branches, kept on the handler so they survive
		// from the parsing step to the navigation step below.
		private String cropId,cProvince,cCity,cCountry,cAddress,cstr,writeTime,userGuid;

		/*
		 * 这里处理的都是异步任务返回的数据
		 */
		@Override
		public void handleMessage(Message msg) {
		

			// Every path through this method dismisses pDialog, which LoginListener showed before
			// sending the request; handler therefore expects a login click to have come first.
			super.handleMessage(msg);
			if(NetUtil.isConnected()==false){
				pDialog.dismiss();
				toast.ToastShow(context, null,"请检查网络连接");
			}else {
				if(list.size()==0){
					pDialog.dismiss();
					toast.ToastShow(context, null,"服务器异常，请稍候重试");
				}else{
					pDialog.dismiss();
					try {
						result = list.get(list.size() - 1);
						System.out.println("司机登录返回====="+result);
						if(result==null||result.equals("")){
							toast.ToastShow(context, null,"服务器异常，请稍候重试");
							return;
						}else{
							System.out.println("ss=="+result);
							if(!StringUtil.isEmpty(result)){
							// The reply is parsed once per field; a missing Success or Type throws
							// JSONException, caught below, and type keeps whatever value it had
							// before.
							response = new JSONObject(result).getBoolean("Success");
							type=new JSONObject(result).getString("Type");
							if(!response){					
								message = new JSONObject(result).getString("Remark");
								toast.ToastShow(context, null,message);
								return ;
							}else{
								jsonObjs=new JSONObject(result).getJSONObject("LogIn");
								if(jsonObjs==null){
									toast.ToastShow(context, null,"没有获取到用户信息");
									return;
								}
								// Only one Member is built, from the LogIn object, and BaseApp
								// reads entry 0 of that one-element list.
								members = new ArrayList<Member>();
								member=new Member();
								member.setAccountAmount(jsonObjs.getString("AccountAmount"));
								member.setMembGUID(jsonObjs.getString("MembGUID"));
								members.add(member);
								trueName=jsonObjs.getString("PersonName");
								telePhone=jsonObjs.getString("TransPhone");
								department=jsonObjs.getString("CorpName");
							    writeTime=jsonObjs.getString("WriteTime");
							    userGuid=jsonObjs.getString("UserGUID");

								BaseApp.MembGUID=members.get(0).getMembGUID();
								// The account amount is rounded to two decimals: "12.3456" parses
								// to 12.3456, times 100 gives 1234.56, Math.round gives 1235,
								// divided by 100 gives 12.35.
								BaseApp.AccountAmount = (double)Math.round(Double.parseDouble(members.get(0).getAccountAmount())*100)/100;
							}
							}
							
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// type is null only when no reply in this activity has ever been parsed far
					// enough to read Type.
					if(type==null){
						pDialog.dismiss();
						toast.ToastShow(context, null,"系统故障，请检查网络之后重新登录");
					}else{
                      // An empty PersonName is replaced by a fallback text containing the user
                      // name, so later screens never get a blank name.
                      if(trueName==null||trueName.equals("")){
                      pDialog.dismiss();
                    	trueName="登录成功后返回获取到的真实姓名为空,手机号为"+UserName;
                      }
                      if(type.equals("Lanrarel")){
						  try {
							cropId=jsonObjs.getString("CorpID");
							cProvince=jsonObjs.getString("ProvinceName");
							cCity=jsonObjs.getString("CityName");
							cCountry=jsonObjs.getString("AreaName"); 
							cAddress=jsonObjs.getString("AddressName");
							  
							// The region text is the three names joined with no separator; a
							// JSONException here leaves the previous values in place.
							cstr=cProvince+cCity+cCountry;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
                        // Six branches cover the three types crossed with the checkbox; `&`
                        // evaluates both sides, which gives the same result here because both
                        // sides are plain booleans. Any other type matches none, so the dialog is
                        // closed but no screen opens.
                        if(type.equals("Member")&savePasswordCB.isChecked()){
                        	// With "remember password" checked the password is stored and SAVEPASS
                        	// set to "B", so onCreate refills it on the next launch.
                        	SharedPreferences.Editor editor = userInfoPrefs.edit();
                        	editor.putString("USER_NAME", UserName);
              				editor.putString("PASSWORD", PassWord);
              				editor.putString("SAVEPASS", "B");
              				editor.commit();
              				BaseApp.MembGUID=member.getMembGUID();
              				BaseApp.UserName=UserName;
							sharedPreference.save("NAME", UserName);
              				pDialog.dismiss();
              				startActivity(new Intent(UiLogin.this,UiTabClass.class));
                        }else if(type.equals("Member")&!savePasswordCB.isChecked()){        
                        	// Unchecked only rewrites USER_NAME and SAVEPASS; an earlier stored
                        	// PASSWORD stays in the file, but SAVEPASS "A" stops onCreate from
                        	// filling it in.
                        	SharedPreferences.Editor editor = userInfoPrefs.edit();
                        	editor.putString("USER_NAME", UserName);
      						editor.putString("SAVEPASS", "A");
      						editor.commit();
                        	BaseApp.MembGUID=member.getMembGUID();
                        	System.out.println(member.getMembGUID());
                        	BaseApp.UserName=UserName;
							sharedPreference.save("NAME", UserName);
                            pDialog.dismiss();
                            startActivity(new Intent(UiLogin.this,UiTabClass.class));

                        }else if(type.equals("Driver")&savePasswordCB.isChecked()){
                        	SharedPreferences.Editor editor = userInfoPrefs.edit();
                        	editor.putString("USER_NAME", UserName);
              				editor.putString("PASSWORD", PassWord);
              				editor.putString("SAVEPASS", "B");
              				editor.commit();
              				pDialog.dismiss();
              				BaseApp.DriverPhone=UserName;
              				BaseApp.TRUENAME=trueName;
              				BaseApp.USERGUID=userGuid;
              				sharedPreference.save("NAME", UserName);
							sharedPreference.save("PWD", PassWord);
							sharedPreference.save("TRUENAME", trueName);
							sharedPreference.save("USERGUID", userGuid);
                            // The driver screen gets the profile values as extras; JIAN is "B" for
                            // a driver and "A" for a Lanrarel account.
                            Intent i=new Intent(UiLogin.this,
            						UiDriverLocation.class);
                            i.putExtra("JIAN", "B");
            				i.putExtra("DUserName", UserName);
            				i.putExtra("TrueName", trueName);
            				i.putExtra("TP", telePhone);
            				i.putExtra("DP", department);
            				i.putExtra("WT", writeTime);
            				i.putExtra("UG", userGuid);
            				i.putExtra("TI", "A");
            				i.putExtra("ServiceCode", String.valueOf(serviceCode));
                    	    i.putExtra("LocalCode", String.valueOf(versionCode));
            				startActivity(i);
                            
                        }else if(type.equals("Driver")&!savePasswordCB.isChecked()){
                        	pDialog.dismiss();
                        	SharedPreferences.Editor editor = userInfoPrefs.edit();
                        	editor.putString("USER_NAME", UserName);
      						editor.putString("SAVEPASS", "A");
      						editor.commit();
      						BaseApp.DriverPhone=UserName;
      						BaseApp.USERGUID=userGuid;
              				BaseApp.TRUENAME=trueName;
              				sharedPreference.save("NAME", UserName);
							// When the password is not remembered it is kept only in sessionPwd
							// instead of the PWD entry that the checked branch writes.
							sessionPwd = PassWord;
							sharedPreference.save("TRUENAME", trueName);
							sharedPreference.save("USERGUID", userGuid);
              				
                            Intent i=new Intent(UiLogin.this,
              						UiDriverLocation.class);
                            i.putExtra("JIAN", "B");
              				i.putExtra("DUserName", UserName);
              				i.putExtra("TrueName", trueName);
              				i.putExtra("TP", telePhone);
              				i.putExtra("DP", department);
              				i.putExtra("WT", writeTime);
              				i.putExtra("UG", userGuid);
              				i.putExtra("TI", "A");
              				i.putExtra("ServiceCode", String.valueOf(serviceCode));
                     	    i.putExtra("LocalCode", String.valueOf(versionCode));
              				startActivity(i);
                            
                        }else if(type.equals("Lanrarel")&savePasswordCB.isChecked()){
                    		SharedPreferences.Editor editor = userInfoPrefs.edit();
                        	editor.putString("USER_NAME", UserName);
              				editor.putString("PASSWORD", PassWord);
              				editor.putString("SAVEPASS", "B");
              				editor.commit();
              				pDialog.dismiss();
              				BaseApp.DriverPhone=UserName;
              				BaseApp.TRUENAME=trueName;
              				sharedPreference.save("NAME", UserName);
							sharedPreference.save("PWD", PassWord);
							sharedPreference.save("TRUENAME", trueName);
                    		
                    		 // Lanrarel accounts open the same screen but also carry cropId, the
                    		 // joined region text (cus) and the street address (cadd), and the
                    		 // corp id is saved as DDDDCROP.
                    		 Intent i=new Intent(UiLogin.this,UiDriverLocation.class);
                             i.putExtra("JIAN", "A");
                     		i.putExtra("DUserName", UserName);
                     		i.putExtra("TrueName", trueName);
                     		i.putExtra("TP", telePhone);
                 		    i.putExtra("DP", department);
                 		    i.putExtra("WT", writeTime);
                 		    i.putExtra("UG", userGuid);
                 		    i.putExtra("cropId", cropId);
              				i.putExtra("TI", "A");
              				sharedPreference.save("DDDDCROP", cropId);
              				i.putExtra("cus", cstr);
              				i.putExtra("cadd", cAddress);
              				i.putExtra("ServiceCode", String.valueOf(serviceCode));
                     	    i.putExtra("LocalCode", String.valueOf(versionCode));
                     		startActivity(i);

                        }else if(type.equals("Lanrarel")&!savePasswordCB.isChecked()){
                        	pDialog.dismiss();
                        	SharedPreferences.Editor editor = userInfoPrefs.edit();
                        	editor.putString("USER_NAME", UserName);
      						editor.putString("SAVEPASS", "A");
      						editor.commit();
      						BaseApp.DriverPhone=UserName;
              				BaseApp.TRUENAME=trueName;
              				sharedPreference.save("NAME", UserName);
							sessionPwd = PassWord;
							sharedPreference.save("TRUENAME", trueName);
                            Intent i=new Intent(UiLogin.this,
              						UiDriverLocation.class);
              				i.putExtra("JIAN", "A");
              				i.putExtra("TrueName", trueName);
              				i.putExtra("TP", telePhone);
              			    i.putExtra("DP", department);
              			    i.putExtra("DUserName", UserName);
              			    i.putExtra("WT", writeTime);
              			    i.putExtra("UG", userGuid);
              			    i.putExtra("cropId", cropId);
				
              				sharedPreference.save("DDDDCROP", cropId);
              				i.putExtra("cus", cstr);
              				i.putExtra("cadd", cAddress);
              				i.putExtra("TI", "A");
              				i.putExtra("ServiceCode", String.valueOf(serviceCode));
                     	    i.putExtra("LocalCode", String.valueOf(versionCode));
              				startActivity(i);
                        }

					}
						

				}
				
			}
			
		}
		
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes before the layout
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// If the launch only brought an existing instance to the front, this new instance finishes
		// before building any UI or sending a request.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_login);
		banZong=(TextView)findViewById(R.id.company);
		context=getApplicationContext();
		
		try {
			// The version name is shown under the company label; the version code is kept for the
			// LocalCode extra.
			String BanNumber=context.getPackageManager().getPackageInfo("com.lanrarel.logistics", 0).versionName;
			versionCode=context.getPackageManager().getPackageInfo("com.lanrarel.logistics", 0).versionCode;
	
			banZong.setText("示范货运集团V"+BanNumber);
			
		} catch (PackageManager.NameNotFoundException e1) {
			
			e1.printStackTrace();
		}


		// The toast helper must exist before getServiceCode runs below, because its offline branch
		// shows a toast.
		toast=ToastCommon.createToastConfig();
		clearUserNameIcon = (ImageView) findViewById(R.id.ib1);
		clearPasswordIcon = (ImageView) findViewById(R.id.ib2);
		sharedPreference=new MySharedPreference(this);
		cardNumAuto=(AutoCompleteTextView)findViewById(R.id.cardNumAuto);
		passwordET=(EditText)findViewById(R.id.passwordET);
		asyncLoader=new AsyncTaskLL(this);
		clearUserNameIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cardNumAuto.setText("");
				cardNumAuto.setFocusable(true);
				cardNumAuto.setFocusableInTouchMode(true);
				cardNumAuto.requestFocus();
				cardNumAuto.findFocus();

			}
		});
		clearPasswordIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				passwordET.setText("");
				passwordET.setFocusable(true);
				passwordET.setFocusableInTouchMode(true);
				passwordET.requestFocus();
				passwordET.findFocus();

			}
		});
		//获取服务代码====版本
		getServiceCode();
		login=(Button)findViewById(R.id.login);
		login.setOnClickListener(new LoginListener());
		savePasswordCB=(CheckBox)findViewById(R.id.savePasswordCB);
		userInfoPrefs=this.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		// Masks the password field; the saved password filled in below is shown masked.
		passwordET.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		cardNumAuto.setText(userInfoPrefs.getString("USER_NAME", ""));
		lanrarelA=userInfoPrefs.getString("NEIBU", "");
		isSave=userInfoPrefs.getString("SAVEPASS", "");
		// Only an exact "A" unchecks the box, so on a first launch with no SAVEPASS the default ""
		// checks it and fills the password with the default "".
		if(isSave.equals("A")){
			savePasswordCB.setChecked(false);

		}else{
			savePasswordCB.setChecked(true);
			passwordET.setText(userInfoPrefs.getString("PASSWORD", ""));
		}
			 cardNumAuto.addTextChangedListener(new TextWatcher() {
			
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
					// The suggestions are rebuilt on every keystroke from the key names in the
					// userInfo file, not from stored values.
					String[] allUserName = userInfoPrefs.getAll().keySet().toArray(new String[0]);
					ArrayAdapter<String> adapter=new ArrayAdapter<String>(UiLogin.this,android.R.layout.simple_dropdown_item_1line,allUserName);
					cardNumAuto.setAdapter(adapter);
				}
			
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
			
				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
			});
	}


		class LoginListener implements View.OnClickListener {
			@Override
			public void onClick(View arg0) {
				System.out.println("actionType===="+actionType);
			    // Both values are read fresh on each click into fields that handler later writes
			    // to preferences and intents.
			    UserName=cardNumAuto.getText().toString();
			    PassWord=passwordET.getText().toString();
				if ((UserName != null) && (PassWord != null)) {
					if (UserName.equals("") || (PassWord.equals(""))) {
						toast.ToastShow(context, null,
								"用户名或密码不能为空");
						return;
					}else {
					    int len=UserName.length();
					    StringBuffer sb=new StringBuffer();
					    // Copies the name one character at a time, dropping spaces: "ab 12 34"
					    // becomes "ab1234".
					    for(int i=0;i<len;i++){
					    	String u=UserName.substring(i,i+1);
					    	if(u!=null&&!u.equals(" ")){
					    		sb.append(u);
					    		
					    	}
					    }
					    String twoName=sb.toString();
					    // A cleaned name of exactly six characters is sent as a LanrarelLogin; any
					    // other length is sent as an AppLogin.
					    if(twoName.length()==6){
					    	actionType="LanrarelLogin";
					    }else{
					    	actionType="AppLogin";
					    }
					    UserName=twoName;
						// Checked again because a name of only spaces, such as "   ", becomes ""
						// after cleaning.
						if ((UserName != null) && (PassWord != null)) {
							if (UserName.equals("") || (PassWord.equals(""))) {
								toast.ToastShow(context, null,
										"用户名或密码不能为空");
								return;
							}
							// The dialog is shown before the request so handler has a dialog to
							// dismiss when the reply arrives.
							pDialog = MyProgressDialog.createDialog(UiLogin.this);
							pDialog.setMessage("  正在登陆中，请稍候...  ");
							pDialog.show();
							initAsytesk();
							

						} else {
							toast.ToastShow(context, null,
									"用户名或密码不能为空");
							return;
						}

					}

				} else {
					toast.ToastShow(context, null,
							"用户名或密码不能为空");
					return;
				}

		}

	}
	/**
	 * Sends the login request; offline it closes the dialog opened by LoginListener, because no
	 * reply will reach handler.
	 */
	private void initAsytesk(){
		if(NetUtil.isConnected()==false){
			pDialog.dismiss();
			toast.ToastShow(context, null,"请检查网络连接");

		}else{
		
         try {
        	 
        	 product=Build.MODEL;
            visionP="Android_"+Build.VERSION.RELEASE;
        	 TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
             uuid = TelephonyMgr.getDeviceId();
             
        	// The request body carries only UserName, PassWord and the ActionType chosen from the
        	// name length.
        	JSONObject paramL = new JSONObject();
		     ArrayList<String> urlListL=new ArrayList<String>();
		     paramL.put("UserName", UserName);
		     paramL.put("PassWord", PassWord);
		     paramL.put("ActionType",actionType);
		     String url="http://api.example:8012/Login";
		        urlListL.add(url);
		       // The loader gets the shared list and handler, so the login reply is read in
		       // handler from the end of list.
		       asyncLoader.loaad(urlListL, list, handler, paramL);
		   }catch(Exception e){
			   e.printStackTrace();   
		   }
		}
		
	
	}
	//版本====获取服务代码
		public void getServiceCode(){
			// Offline, only a toast is shown and no version request is retried later, so
			// serviceCode stays 0.
			if(NetUtil.isConnected()==false){

				toast.ToastShow(context, null,"请检查网络连接");


			}else{
			try {  
			    	
		            String url = "http://api.example:8012/GetVersion";
		            JSONObject jSON=new JSONObject(); 
		            jSON.put("AppType", "2");
		            urlList.add(url);
					// The reply is collected in versionReplies and processed by versionHandler,
					// independent of the login flow.
					asyncLoader.loaad(urlList,versionReplies,versionHandler,jSON);
					

				} catch (Exception e) {
					
					e.printStackTrace();
				}
			
			}

		}

	

}
