/*
 * Hosts the Cocos2d-x game screen and links its Lua code to Android, payment and analytics code.
 * Calls from Lua arrive as static methods. Most setters pack their argument into a Bundle and post
 * it to one shared Handler, whose switch passes the value to Helper, Umengs or UMGameAgent on the
 * handler's thread. The methods that call back into Lua queue a Runnable on the GL surface, so the
 * Lua global runs on the GL thread. onCreate must run first, because it fills the static activity
 * and context fields that most static methods read; gameInitCallBack then pushes startup flags to
 * Lua and starts two background threads that fetch activity settings.
 */
package org.lanrotra.bear;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gugame.gusdk.GuGame;
import com.gugame.gusdk.ParamTool;
import com.gugame.gusdk.PhoneUtils;
import com.gugame.gusdk.Umengs;
import com.gugame.gusdk.UnicomCMCallback;
import com.gugame.othersdk.otherClass;
import com.hgqn.xcmfkds.ssjj.R;
import com.lcwx.zjkb.lottery.NetStateManager;
import com.lcwx.zjkb.lottery.WebViewDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.Cocos2dxCaller;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost all members are static, so the Lua side can call them without an instance. They reach the
 * running screen through the activity and context fields set in onCreate.
 */
public class AppActivity extends Cocos2dxActivity  {
	
	/**
	 * Each MSG_ constant is a Message.what code that the shared handler switches on. The values
	 * only need to be distinct from each other; they do not need to be contiguous, which is why
	 * MSG_SET_PUSH_FLAG_3 can be 999.
	 */
	private static final int MSG_PAY=0;

	private static final int MSG_SET_DROP=3;
	private static final int MSG_SET_GIFT_PUSH=4;
	private static final int MSG_SET_SHOW_BUY_IMG=5;
	private static final int MSG_SET_SHOW_COST_TIPS=6;
	private static final int MSG_SET_SEND_MSG=7;
	private static final int MSG_SET_PUSH_FLAG_1=8;
	private static final int MSG_SET_PUSH_FLAG_2=9;
	private static final int MSG_UMENG_STARTLEVEL=10;
	private static final int MSG_UMENG_FAILLEVEL=11;
	private static final int MSG_UMENG_FINISHLEVEL=12;
	private static final int MSG_UMENG_PAY=13;
	private static final int MSG_UMENG_BUY=14;
	private static final int MSG_UMENG_USE=15;
	private static final int MSG_SET_ACTIVITY=16;
	private static final int MSG_SHOW_ACTIVITY=17;
	private static final int MSG_SET_MAP1_GIFT_TYPE=18;
	private static final int MSG_SET_USE_EXIT=19;
	private static final int MSG_SET_XIAOMI_POP_10=20;
	private static final int MSG_SET_EASY_MODE=21;
	private static final int MSG_SET_CRYSTAL_ACTIVITY=22;
	private static final int MSG_SET_GGJ_ACTIVITY=23;
	private static final int MSG_SHOW_TEXT_INPUT_VIEW=24;
	private static final int MSG_CHANGE_GIFT_UI=25;
	private static final int MSG_OPEN_JAVA_GIFT_UI=26;
	private static final int MSG_SET_USE_COCOS_GIFT_UI=27;
	private static final int MSG_SET_LEVEL_ONE_PUSH_GIFT=28;
	private static final int MSG_SET_FESTIVAL_ACTIVITY=29;
	private static final int MSG_SET_PUSH_FLAG_3=999;
	/**
	 * Set in onCreate and read by static methods that need a live Activity, for example for
	 * runOnUiThread, getSystemService or dialogs. It is null until onCreate has run.
	 */
	public static AppActivity activity;
	/**
	 * Written only by checkSim: 1 when the SIM reported READY at startup, otherwise 0.
	 */
	private static  int simState = 0;
	/**
	 * Starts true and is cleared by the first onAdOfFour(1); nothing shown here sets it back to
	 * true.
	 */
	private static  boolean isBanner = true;

	/**
	 * Maps a gift name to its numeric id, the reverse of goodNames. A HashMap keeps only the last
	 * put for a repeated key, so "至尊大礼包" ends up as 27 and "7000金币" as 20.
	 */
	public static Map<String,Integer> map = new HashMap<String,Integer>() {
		{
			put("新手礼包",25);
			put("缤纷大礼包",13);
			put("豪华大礼包",14);
			put("至尊大礼包",15);
			put("至尊大礼包",27);
			put("永久双倍金币",1);
			put("一键10级",19);
			put("2000金币",17);
			put("7000金币",18);
			put("7000金币",20);
			put("补充辣椒弹",21);
			put("补充护盾",22);
			put("补充暴风雪",23);
			put("补充彩虹",24);
			put("火龙果",8);
			put("椰子",9);
			put("草莓",10);
			put("首充大礼包",12);
			put("无敌大礼包",26);
		}
	};

	public static void setCha(){
	}

    /**
     * Holds the same activity instance as the activity field. It is used where a Context is
     * enough: dialogs, layout inflation, the SIM check and starting intents.
     */
    private static Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// This call is placed before super.onCreate, so it runs before the Cocos2d-x base class
		// sets itself up.
		Cocos2dxCaller.init(this);
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		// context must be set before checkSim, because checkSim reads the static context field
		// rather than this.
		context = this;
		activity = this;
		checkSim();
		// The pay singleton is initialised only after both static fields are set, so anything it
		// calls back into here finds them filled.
		payClass.getInstance().init(activity,context);
		Log.i("","apple-onCreate结束");
	}

	/**
	 * Samples the SIM state once at startup: SIM_STATE_READY gives 1, and every other state
	 * (absent, locked, unknown) gives 0.
	 */
	private void checkSim(){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
		int state = tm.getSimState();
		switch (state){
			case TelephonyManager.SIM_STATE_READY://有sim卡
				simState = 1;
				break;
			default:
				simState = 0;
				break;
		}
	}



	static String hostIPAdress = "0.0.0.0";

	/**
	 * Created without an explicit Looper, so it is bound to the looper of the thread that first
	 * initialises this class. Every poster below goes through sendMessage, which makes the Helper
	 * and analytics calls run in posting order on that one thread, not on the Lua or GL thread
	 * that made the request.
	 */
	private static Handler mHandler= new Handler(){
		public void handleMessage(Message msg) {
			String id;
			String giftID;
			int luaFunc;
			// Each case reads only the Bundle keys written by its matching poster method. A key
			// that is missing yields 0 for getInt and null for getString.
			Bundle data = msg.getData();
			switch (msg.what) {
                // Only id and luaFunc are passed to Helper.pay; luaFunc is the integer handle the
                // Lua side supplied with the request.
                case MSG_PAY:
                	id = data.getString("id");
                    luaFunc = data.getInt("luaFunc");
					Log.i("jill","id="+id);
					Helper.pay(context,id, luaFunc);
                    break;
				case MSG_SET_DROP:
					int drop = data.getInt("drop");
					Helper.setDrop(drop);
					break;
				case MSG_SET_GIFT_PUSH:
					int giftPush = data.getInt("giftPush");
					Helper.setGiftPush(giftPush);
					break;
				case MSG_SET_SHOW_BUY_IMG:
					int showBuyImg = data.getInt("showBuyImg");
					Helper.setShowBuyImg(showBuyImg);
					break;
				case MSG_SET_SHOW_COST_TIPS:
					int showCostTips = data.getInt("showCostTips");
					Helper.setShowCostTips(showCostTips);
					break;
				case MSG_SET_SEND_MSG:
					int sendMsg = data.getInt("sendMsg");
					Helper.setSendMsg(sendMsg);
					break;
				case MSG_SET_PUSH_FLAG_1:
					int canPush1 = data.getInt("canPush");
					Helper.setPushFlag1(canPush1);
					break;
				case MSG_SET_PUSH_FLAG_2:
					int canPush2 = data.getInt("canPush");
					Helper.setPushFlag2(canPush2);
					break;
				case MSG_SET_PUSH_FLAG_3:
					int canPush3 = data.getInt("canPush");
					Helper.setPushFlag3(canPush3);
					break;
				// The three level events share Umengs.UmengLevel, and the first argument selects
				// the event: 1 for start, 2 for fail, 3 for finish.
				case MSG_UMENG_STARTLEVEL:
                	String slevel = data.getString("level");
					Umengs.UmengLevel(1,slevel);
					break;
				case MSG_UMENG_FAILLEVEL:
					String flevel = data.getString("level");
					Umengs.UmengLevel(2,flevel);
					break;
				case MSG_UMENG_FINISHLEVEL:
					String fflevel = data.getString("level");
					Umengs.UmengLevel(3,fflevel);
					break;
				// Price arrives as a string from Lua and is parsed here. For example "6" becomes
				// 6.0 and is reported together with the fixed 1 and 0 and the carrier code from
				// getProvidersID. Text that is not a number is logged and no event is sent.
				case MSG_UMENG_PAY:
					String price  = data.getString("price");
					String cid  = data.getString("cid");
					Log.e("MSG_UMENG_PAY",price+" , "+cid);
					try {
						double _price = Double.parseDouble(price);
						UMGameAgent.pay(_price, cid, 1, 0, getProvidersID());
					}catch(NumberFormatException ne){
						Log.e("NumberFormatException","string 转 double出错");
					}
					break;
				// num must parse as an int and value as a double, for example "3" and "1.5". If
				// either parse fails, the whole buy event is dropped after logging.
				case MSG_UMENG_BUY:
					String  item1 = data.getString("item");
					String  num1 = data.getString("num");
					String  value1 = data.getString("value");
					Log.e("MSG_UMENG_BUY",item1+" , "+num1+" , "+value1);
					try {
						double _price = Double.parseDouble(value1);
						int count = Integer.parseInt(num1);
						UMGameAgent.buy(item1,count,_price);
					}catch(NumberFormatException ne){
						Log.e("NumberFormatException","string 转 数字出错");
					}
					break;
				// Same parsing as the buy case, but the keys are count and price.
				case MSG_UMENG_USE:
					String  item2 = data.getString("item");
					String  count2 = data.getString("count");
					String  price2 = data.getString("price");
					Log.e("MSG_UMENG_USE",item2+" , "+count2+" , "+price2);
					try {
						 double _price = Double.parseDouble(price2);
						int count = Integer.parseInt(count2);
						UMGameAgent.use(item2,count,_price);
					}catch(NumberFormatException ne){
						Log.e("NumberFormatException","string 转 数字出错");
					}
					break;
				case MSG_SET_ACTIVITY:
					int isShow = data.getInt("showBtnActivity");
					Helper.setShowActivity(isShow);
					break;
				case MSG_SHOW_ACTIVITY:
					fxShowActivity();
					break;
				case MSG_SET_MAP1_GIFT_TYPE:
					int giftType = data.getInt("type");
					Helper.setMap1GiftType(giftType);
					break;
				case MSG_SET_USE_EXIT:
					int isUse  = data.getInt("isUse");
					Helper.setUseExit(isUse);
					break;
				case MSG_SET_XIAOMI_POP_10:
					int isPop10  = data.getInt("isPop10");
					Helper.setXiaoMiPop10(isPop10);
					break;
				case MSG_SET_EASY_MODE:
					int isEasyMode  = data.getInt("isEasyMode");
					Helper.setEasyMode(isEasyMode);
					break;
				case MSG_SET_CRYSTAL_ACTIVITY:
					int isOpen  = data.getInt("isOpen");
					Helper.setOpenCrystalActivity(isOpen);
					break;
				case MSG_SET_GGJ_ACTIVITY:
					int isOpen2  = data.getInt("isOpen");
					Helper.setOpenGGJActivity(isOpen2);
					break;
				// Shows the contact-details dialog. It is routed through the handler so the dialog
				// is built on the handler's looper thread.
				case MSG_SHOW_TEXT_INPUT_VIEW:
					String awardID  = data.getString("AwardID");
					showTextView(awardID);
					break;
				case MSG_CHANGE_GIFT_UI:
					int useNewUI  = data.getInt("useNewUI");
					Helper.setUseNewUI(useNewUI);
					break;
				// The gift id is sent as a string and parsed to int here before it is passed on.
				case MSG_OPEN_JAVA_GIFT_UI:
					giftID  = data.getString("giftID");
					int giftid = Integer.parseInt(giftID);
					openJavaGiftWin(giftid);
					break;
				case MSG_SET_USE_COCOS_GIFT_UI:
					int useCocosGift  = data.getInt("isUse");
					Helper.setUseCocosGiftWin(useCocosGift);
					break;
				case MSG_SET_LEVEL_ONE_PUSH_GIFT:
					int isOpen3  = data.getInt("isOpen");
					Helper.setLevelOnePushGift(isOpen3);
					break;
				case MSG_SET_FESTIVAL_ACTIVITY:
					int isOpen4  = data.getInt("isOpen");
					Helper.setFestivalActivity(isOpen4);
					break;
			}
		}
	};
	
	/**
	 * Receives the status from GuGame.UnicomCM and forwards it to Lua as setLianTongChenMo: 1 when
	 * the SDK passes 1, and 0 for any other value.
	 */
	public static UnicomCMCallback callback  = new UnicomCMCallback() {
        @Override
        public void UniCM(int arg0) {
            if(arg0==1){
                setLianTongChenMo(1);
            }else{
                setLianTongChenMo(0);
            }
        }
    };


    
	/**
	 * Called from Lua once the game has started; it needs onCreate to have set activity and
	 * context. The "zz" meta-data value picks BanHaoVersion 1 for "1" and 2 otherwise. It then
	 * loads settings, registers the SDK callback, and queues the default Lua flags. These go out
	 * in call order because each one is queued on the same GL thread.
	 */
	public static void gameInitCallBack() {
		Log.e("gameInitCallBack","gameInitCallBack");

		if(MetaDataUtils.getStrValue(context,"zz").equals("1")){
			BanHaoVersion(1);
		}else{
			BanHaoVersion(2);
		}
        GameBridge.initGameSettings(activity);
        GuGame.getInstance().UnicomCM(callback);

		setLianTongSpecial(0);
		setYunYingShang(0);
		DropFree(0);
		ShowMonPay(0);
        GuGame.setBuyInfo(1);
        ShowCatchDoll(0);
		String pkName=activity.getPackageName();
		Log.i("","apple-pkName ="+pkName);
		// Only this one package name turns easy mode on; every other build keeps the Helper
		// default.
		if("com.hgqn.xcmfkds.qq".equals(pkName)){
			setEasyMode(1);
		}
		setUseExit(1);
		setFestivalActivity(0);
		// Runs off the calling thread because checkChoujiangActivity reads settings through
		// Ed_ShowActive, which may block.
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkChoujiangActivity();
			}
		}).start();

		// The result string is read one position at a time. For "101", position 0 is "1", so the
		// activity button is shown; the length is at least 3 and position 2 is "1", so the
		// festival activity is switched on. For "1", only the button is shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = Ed_ShowActive.showHuoDong(activity);
				// first digit switches on the activity button, third digit the festival activity
				Log.i("","apple-huoDong="+Ed_ShowActive.showHuoDong(activity));
				if("1".equals(result.substring(0,1))){
					Log.i("","apple-huoDong1");
					setShowActivity(1);
				}
				if(result.length()>=3) {
					if (Integer.parseInt(result.substring(2, 3)) == 1) {
						Log.i("","apple-huoDong2-sjdh");
						setFestivalActivity(1);
					}
				}
			}
		}).start();

		// These two queued Lua calls do not wait for the background threads, so Lua can receive
		// them before the activity flags.
		setKdStateTime();
		SetSecretNum(ParamTool.numFormat(activity));
		Log.i("","apple-gameInitCallBack-结束");
	}

	/**
	 * Looks up the display name by the id's string form and records it as a "purchase" event. An
	 * id that is not in goodNames gives a null name.
	 */
	public static void OpenGiftView(int id) {
		Umengs.UmengEventA("purchase",goodNames.get(String.valueOf(id)),"1");
		Log.i("EDLOG","游戏打开礼包"+id+goodNames.get(String.valueOf(id)));
	}

	public static void setLevelOneDrop() {
	}

    /**
     * Id-to-name table used by OpenGiftView. Ids 15 and 27 share one name, and so do 18 and 20.
     */
    public static  Map<String,String> goodNames = new HashMap<String,String>() {
        {
            put("25","新手礼包");
            put("13","缤纷大礼包");
            put("14","豪华大礼包");
            put("15","至尊大礼包");
            put("27","至尊大礼包");
            put("1","永久双倍金币");
            put("19","一键10级");
            put("17","2000金币");
            put("18","7000金币");
            put("20","7000金币");
            put("21","补充辣椒弹");
            put("22","补充护盾");
            put("23","补充暴风雪");
            put("24","补充彩虹");
            put("8","火龙果");
            put("9","椰子");
            put("10","草莓");
            put("12","首充大礼包");
            put("26","无敌大礼包");
        }
    };

	/**
	 * Sets the lottery state to 1 when Ed_ShowActive reports the activity as shown, then builds a
	 * JSON string for Helper. UserEnabled becomes 1 only when the server value is -1; any other
	 * value, including a missing one (optInt gives 0), becomes 0.
	 */
	public static void checkChoujiangActivity(){
		if(Ed_ShowActive.isShowActivity(activity)){
			Helper.setChoujiangActivityState(1);
		}
		JSONObject dataJson = new JSONObject();
		JSONObject json = Ed_ShowActive.setActivity(activity);

		try {
			int userEnabled = json.optInt("UserEnabled")==-1?1:0;
			JSONArray jsonArray = json.getJSONArray("Probability");
			dataJson.put("UserEnabled",userEnabled);
			String pros = "";
			// Exactly the first 8 probabilities are joined, each followed by a comma, so
			// [5,10,15,20,10,10,20,10] becomes "5,10,15,20,10,10,20,10,". If there are fewer than
			// 8 entries, getInt throws JSONException, and Helper receives no data.
			for (int i = 0; i <8 ; i++) {
				String probValue = ""+jsonArray.getInt(i);
				pros +=probValue+",";
			}
			dataJson.put("Probability",pros);
			String dataStr = dataJson.toString();
			Log.e("dataStr","apple-dataStr"+dataStr);
			Helper.setChoujiangActivityData(dataStr);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("","apple-dataStr异常");
		}
	}

	/**
	 * awardID comes from Lua as a numeric string and is parsed before it is posted to
	 * Ed_ShowActive.
	 */
	public static void postChoujiangAward(String awardID){
		Log.i("","apple-awardID="+awardID);
		int award = Integer.parseInt(awardID);
		Ed_ShowActive.postAwardMessage(activity,award);
	}

	//填写验证信息
	public static void showTextInputView(String awardID){
		Log.e("showTextInputView",awardID);
		Message msg = new Message();
		msg.what = MSG_SHOW_TEXT_INPUT_VIEW;
		Bundle data = new Bundle();
		data.putString("AwardID",awardID);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * Builds a dialog from the text_input layout with a name field and a number field. On confirm,
	 * the number field is passed as phoneNum and the name field as userName to
	 * exchangeChoujiangAward. The toast is shown whatever the exchange does.
	 */
	public static void showTextView(String awardID){
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.text_input, null);
		final EditText editTextName=(EditText)textEntryView.findViewById(R.id.editTextName);
		final EditText editTextNumEditText=(EditText)textEntryView.findViewById(R.id.editTextNum);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
		ad1.setTitle("填写信息:");
		ad1.setIcon(android.R.drawable.ic_dialog_info);
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				editTextName.getText().toString();
				exchangeChoujiangAward(awardID, editTextNumEditText.getText().toString(), editTextName.getText().toString());
				Toast.makeText(context,"填写成功",Toast.LENGTH_SHORT).show();
			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		AlertDialog dlg=ad1.create();
		// Stops a touch outside the dialog from closing it, so it closes only through one of its
		// two buttons.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}






	/**
	 * Same parsing as postChoujiangAward; the contact strings are passed through unchanged.
	 */
	public static void exchangeChoujiangAward(String awardID,String phoneNum,String userName){
		int award = Integer.parseInt(awardID);
		Ed_ShowActive.exchangePrize(activity,award,phoneNum,userName);
	}


	/**
	 * Entry point for a purchase from Lua. des and price are stored in the Bundle as well, but the
	 * handler case reads only id and luaFunc.
	 */
	public static void pay(String id,String des,float price,int luaFunc){
        Message msg = new Message();
        msg.what = MSG_PAY;
        Bundle data = new Bundle();
        data.putString("id",id);
        data.putString("des",des);
        data.putInt("luaFunc",luaFunc);
        data.putFloat("price", price);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}

	public static void setUseNewGiftUI(int isOpen){
		Message msg = new Message();
		msg.what = MSG_CHANGE_GIFT_UI;
		Bundle data = new Bundle();
		data.putInt("useNewUI",isOpen);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void setShowActivity(int show) {
		Message msg = new Message();
		msg.what = MSG_SET_ACTIVITY;
		Bundle data = new Bundle();
		data.putInt("showBtnActivity",show);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * Sends an empty Bundle; the handler case needs no data and calls fxShowActivity.
	 */
	public static void showActivity() {
		Message msg = new Message();
		msg.what = MSG_SHOW_ACTIVITY;
		Bundle data = new Bundle();
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * Switches to the UI thread itself before it builds any dialog, so it can be called from any
	 * thread. Online, it opens a WebViewDialog on the activity page, with ChannelID, imsi and
	 * ProID=6 as query parameters. Offline, it shows a prompt whose two buttons both just dismiss
	 * it. Any exception is printed and no dialog appears.
	 */
	public static void fxShowActivity() {
		Log.e("fxShowActivity","调用发行接口，打开活动");
		Log.i("","apple-fxShowActivity");
			activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (NetStateManager.isOnline(activity)) {
                            WebViewDialog dialog = new WebViewDialog(activity, Ed_ShowActive.BASE_URL + "/allAct/index.php?ChannelID=" + PhoneUtils.getChannelID(activity, "channelId") + "&imsi=" + PhoneUtils.getIMSI(activity) + "&ProID=6");
                            Log.i("", "apple-活动-=" + Ed_ShowActive.BASE_URL + "/allAct/index.php?ProID=6" + "&imsi=" + PhoneUtils.getIMSI(activity) + "&ChannelID=" + PhoneUtils.getChannelID(activity, "channelId"));
                            dialog.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("你的手机处于断网状态，请连网");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });

	}
	public static void setShowBuyImg(int show) {
		
        Message msg = new Message();
        msg.what = MSG_SET_SHOW_BUY_IMG;
        Bundle data = new Bundle();
        data.putInt("showBuyImg",show);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	public static void setShowCostTips(int show) {
		
        Message msg = new Message();
        msg.what = MSG_SET_SHOW_COST_TIPS;
        Bundle data = new Bundle();
        data.putInt("showCostTips",show);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	public static void setDrop(int drop) {
		
        Message msg = new Message();
        msg.what = MSG_SET_DROP;
        Bundle data = new Bundle();
        data.putInt("drop",drop);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	public static void setGiftPush(int canPush) {
		
        Message msg = new Message();
        msg.what = MSG_SET_GIFT_PUSH;
        Bundle data = new Bundle();
        data.putInt("giftPush",canPush);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	public static void setPushFlag1(int canPush) {
        Message msg = new Message();
        msg.what = MSG_SET_PUSH_FLAG_1;
        Bundle data = new Bundle();
        data.putInt("canPush",canPush);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	public static void setPushFlag2(int canPush) {
        Message msg = new Message();
        msg.what = MSG_SET_PUSH_FLAG_2;
        Bundle data = new Bundle();
        data.putInt("canPush",canPush);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}

	public static void setPushFlag3(int canPush) {
		Message msg = new Message();
		msg.what = MSG_SET_PUSH_FLAG_3;
		Bundle data = new Bundle();
		data.putInt("canPush",canPush);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void setMap1GiftType(int type) {
		Message msg = new Message();
		msg.what = MSG_SET_MAP1_GIFT_TYPE;
		Bundle data = new Bundle();
		data.putInt("type",type);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void setUseExit(int isUse) {
		Message msg = new Message();
		msg.what = MSG_SET_USE_EXIT;
		Bundle data = new Bundle();
		data.putInt("isUse",isUse);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void setXiaoMiPop10(int isPop10) {
		Message msg = new Message();
		msg.what = MSG_SET_XIAOMI_POP_10;
		Bundle data = new Bundle();
		data.putInt("isPop10",isPop10);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void setEasyMode(int isEasyMode) {
		Message msg = new Message();
		msg.what = MSG_SET_EASY_MODE;
		Bundle data = new Bundle();
		data.putInt("isEasyMode",isEasyMode);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	public static void setOpenCrystalActivity(int isOpen) {
		Message msg = new Message();
		msg.what = MSG_SET_CRYSTAL_ACTIVITY;
		Bundle data = new Bundle();
		data.putInt("isOpen",isOpen);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	public static void setOpenGGJActivity(int isOpen) {
		Message msg = new Message();
		msg.what = MSG_SET_GGJ_ACTIVITY;
		Bundle data = new Bundle();
		data.putInt("isOpen",isOpen);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void setUseCocosGiftWin(int isUse) {
		Message msg = new Message();
		msg.what = MSG_SET_USE_COCOS_GIFT_UI;
		Bundle data = new Bundle();
		data.putInt("isUse",isUse);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void setLevelOnePushGift(int isOpen) {
		Message msg = new Message();
		msg.what = MSG_SET_LEVEL_ONE_PUSH_GIFT;
		Bundle data = new Bundle();
		data.putInt("isOpen",isOpen);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void openWin(String giftID) {
		Log.e("openWin",giftID);
		Message msg = new Message();
		msg.what = MSG_OPEN_JAVA_GIFT_UI;
		Bundle data = new Bundle();
		data.putString("giftID",giftID);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void openJavaGiftWin(int giftid) {
	}

	public static void setFestivalActivity(int isOpen) {
		Message msg = new Message();
		msg.what = MSG_SET_FESTIVAL_ACTIVITY;
		Bundle data = new Bundle();
		data.putInt("isOpen",isOpen);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void setSendMsg(int canSend) {
        Message msg = new Message();
        msg.what = MSG_SET_SEND_MSG;
        Bundle data = new Bundle();
        data.putInt("sendMsg",canSend);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	
	
	/**
	 * payClass.exit is run on the UI thread because this method can be called from the Lua side.
	 */
	public static void exit(){
		Log.e("exit","exit");
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            		payClass.getInstance().exit();
            }
        });
		
	}

	public static void umengStartLevel(String level) {
        Message msg = new Message();
        msg.what = MSG_UMENG_STARTLEVEL;
        Bundle data = new Bundle();
        data.putString("level",level);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	public static void umengFailLevel(String level) {
        Message msg = new Message();
        msg.what = MSG_UMENG_FAILLEVEL;
        Bundle data = new Bundle();
        data.putString("level",level);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	public static void umengFinishLevel(String level) {
        Message msg = new Message();
        msg.what = MSG_UMENG_FINISHLEVEL;
        Bundle data = new Bundle();
        data.putString("level",level);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	public static void umengPay(String price, String cid) {
        Message msg = new Message();
        msg.what = MSG_UMENG_PAY;
        Bundle data = new Bundle();
        data.putString("price",price);
        data.putString("cid",cid);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	public static void umengBuy(String item, String num, String value) {
        Message msg = new Message();
        msg.what = MSG_UMENG_BUY;
        Bundle data = new Bundle();
        data.putString("item",item);
        data.putString("num",num);
        data.putString("value",value);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	public static void umengUse(String item, String count, String price) {
        Message msg = new Message();
        msg.what = MSG_UMENG_USE;
        Bundle data = new Bundle();
        data.putString("item",item);
        data.putString("count",count);
        data.putString("price",price);
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	/**
	 * Opens the URL with ACTION_VIEW through whatever app handles it. Because context is an
	 * Activity, no new-task flag is needed, but onCreate must have run.
	 */
	public static void link(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

    @SuppressLint("NewApi")
    public void hideNavigationBar(){
        int uiFlags = 0x00000706;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }
	@Override
	protected void onResume() {

		super.onResume();
		payClass.getInstance().onResume();
		otherClass.getInstance().onResume();
		hideNavigationBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
		payClass.getInstance().onPause();
		otherClass.getInstance().onPuase();
		hideNavigationBar();
	}


	/**
	 * After the SDK cleanup, the process is ended 100 ms later. The new Handler is created on the
	 * main thread, where onDestroy runs, so the delayed exit runs there too.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		otherClass.getInstance().onDestroy();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				System.exit(0);
			}
		},100);
	}

	public static void luaLog(String str) {
		Log.e("luaLog",str);
	}


	/**
	 * Collects identifiers into a JSON string with the keys "mac" and "device_id". device_id falls
	 * back from the telephony device id to the MAC, and then to ANDROID_ID, taking the first value
	 * that is not empty. Any exception, such as a missing permission, makes it return null.
	 */
	public static String getDeviceInfo(Context context) { 
	    try{ 
	      org.json.JSONObject json = new org.json.JSONObject(); 
	      android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context 
	          .getSystemService(Context.TELEPHONY_SERVICE); 
	      String device_id = tm.getDeviceId(); 
	      android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
	      String mac = wifi.getConnectionInfo().getMacAddress(); 
	      json.put("mac", mac);
	      if( TextUtils.isEmpty(device_id) ){ 
	        device_id = mac; 
	      } 
	      if( TextUtils.isEmpty(device_id) ){ 
	        device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 
	      } 
	      json.put("device_id", device_id); 
	      return json.toString(); 
	    }catch(Exception e){ 
	      e.printStackTrace(); 
	    } 
	    return null; 
	  } 
	/**
	 * Maps the first five digits of the subscriber id (the mobile country and network code prefix)
	 * to a small code. For example, an IMSI starting "46001" gives 46001, which becomes 6. The
	 * prefixes 46000, 46002, 46007 and 46020 give 5, 46001 and 46006 give 6, and 46003 and 46005
	 * give 7. Any other prefix, or an empty IMSI, gives 1.
	 */
	public static int getProvidersID(){
		int ProvidersID=1;
		if (getProvidersName().length()>0) {
			ProvidersID=Integer.parseInt(getProvidersName().substring(0, 5));
			switch (ProvidersID) {
				case 46000:
					ProvidersID=5;
					break;
				case 46002:
					ProvidersID=5;
					break;
				case 46007:
					ProvidersID=5;
					break;
				case 46001:
					ProvidersID=6;
					break;
				case 46006:
					ProvidersID=6;
					break;
				case 46003:
					ProvidersID=7;
					break;
				case 46005:
					ProvidersID=7;
					break;case 46020:
                ProvidersID=5;
                break;

				default:
					ProvidersID=1;
			}
		}
		return ProvidersID;
	}
	/**
	 * Returns the subscriber id only when the SIM is ready. If the SIM is not ready, the id is
	 * null, or any Throwable is raised, it returns the empty string, so callers can test the
	 * length instead of checking for null.
	 */
	public static String getProvidersName() {
		String IMSI="";
		if (isCanUseSim()) {
		try{
		TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(activity.TELEPHONY_SERVICE);
		IMSI = telephonyManager.getSubscriberId();
		if (IMSI==null) {
		IMSI="";
		}
		}catch(Throwable e){ }
		}
		return IMSI;
	}
	/**
	 * Reads the SIM state live each time, unlike simState, which is sampled once in onCreate. An
	 * exception leaves the result false.
	 */
	public static boolean isCanUseSim() {
		boolean isCanUse=false;
		try {
			TelephonyManager mgr = (TelephonyManager)activity.getSystemService(activity.TELEPHONY_SERVICE);
			isCanUse = TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCanUse;
	}


	public static int IsBanHao()
    {
        return 0;
    }

	public static void onPauseEvent(int level,int times){
    }

	public static void onFanPaiEvent(int level,int times){
    }

	public static void umengOpenShop(){
		MobclickAgent.onEvent(activity,"showshop");
		Log.i("EDLOG-GAME","友盟统计--打开商店");
	}

	public static void umengCloseShop(){
		Log.i("EDLOG-GAME","友盟统计--关闭商店");
	}

	public static void umengOpenGift(){
		MobclickAgent.onEvent(activity,"showgift");
		Log.i("EDLOG-GAME","友盟统计--打开礼包");
	}




	/**
	 * Sends the fixed value 1.5 to Lua as the string "1.5".
	 */
	public static void setKdStateTime() {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.i("","apple-setKdStateTime");
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setKdStateTime",""+1.5);


			}
		});
	}

	public static void SetHalfBuy(int show) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setHalfBuy",""+show);
			}
		});
	}

	public static void SetTipsOpacity(int opacity) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setTipsOpacity",""+opacity);
			}
		});
	}

	public static void SetCloseBtnOpacity(int opacity) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setCloseBtnOpacity",""+opacity);
			}
		});
	}

	public static void ShowGiftOneJiao(int show) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setStoreOneJiaoGift", String.valueOf(show));
			}
		});
	}

	public static void ShowGiftWuDi(int show) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setStoreWuDiGift", String.valueOf(show));
			}
		});
	}

	/**
	 * The string from ParamTool.numFormat is passed to the Lua global setSecretNum unchanged.
	 */
	private static void SetSecretNum(final String num) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setSecretNum",""+num);
			}
		});
	}

	public static void setGoldNotEnoughType(int isOpen) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setGoldNotEnoughType",isOpen+"");
			}
		});
	}


	public static void SetGamePauseE() {
		Log.i("","apple-SetGamePauseE");
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SetGamePauseE","");
			}
		});
	}

	public static void SetGameResumeE() {
		Log.i("","apple-SetGameResumeE");
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SetGameResumeE","");
			}
		});
	}

	public static void DropD(int show) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setPushFlagD",""+show);
			}
		});
	}

	public static void DropE(int show) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setPushFlagE",""+show);
			}
		});
	}

	public static void setLianTongSpecial(int show) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setLianTongSpecial",""+show);
			}
		});
	}

	public static void setTwoYuanGift(int show) {
		Log.i("","apple-setTwoYuanGift");
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setTwoYuanGift",""+show);
			}
		});
	}

	public static void ShowMonPay(int show) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setShowMonPay",""+show);
			}
		});
	}
	public static void Setdrop29() {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("drop29","");
			}
		});
	}

	public static void setShowLianTongMonPay(int show) {
		Log.i("","apple-setShowLianTongMonPay");
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setShowLianTongMonPay",""+show);
			}
		});
	}

	public static void setLianTongChenMo(int show) {
		Log.i("","apple-setLianTongChenMo");
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setLianTongChenMo",""+show);
			}
		});
	}

	public static void setUseCloseToBuy(int use) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setUseCloseToBuy",""+use);
			}
		});
	}

	public static void setYunYingShang(int show) {
		Log.i("","apple-setYunYingShang");
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setYunYingShang",""+show);
			}
		});
	}
	/**
	 * A payId of 0 is skipped, so Lua's GivenItem is only called for ids other than 0.
	 */
	public static void GivenItem(final int payId) {
		Log.i("","apple-GivenItem-payId="+payId);
		if(payId!=0) {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("GivenItem", "" + payId);

				}
			});
		}
	}




	
	/**
	 * Called once from gameInitCallBack with 1 or 2, depending on the "zz" meta-data value.
	 */
	public static void BanHaoVersion(final int value) {
        Log.i("","apple-BanHaoVersion-value="+value);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("BanHaoVersion",""+value);

			}
		});
    }

    public static void ShowCatchDoll(final int value) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("ShowCatchDoll",""+value);

			}
		});
    }
	/**
	 * The Runnable posted to the UI thread is empty, so only the log line has an effect.
	 */
	public static void onCatchDoll() {
		Log.i("","apple-onCatchDoll");
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
	}

	public static void setMMMonPayId(int id) {
		Log.i("","apple-setMMMonPayId-id="+id);
	}

	public static void DropFree(int show) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setPushFlagFree",""+show);
			}
		});
	}


	private static native boolean nativeIsLandScape();
    private static native boolean nativeIsDebug();

	/**
	 * pos 1 clears isBanner the first time it is called and does nothing after that. pos 2 only
	 * logs, and any other value does nothing beyond the first log line.
	 */
	public static void onAdOfFour(int pos) {
		Log.i("EDLOG-GAME", "apple-第4类广告" + pos);
		if (pos == 1) {
			if (isBanner) {
				isBanner = false;
			}
		} else
			if(pos==2){
				Log.i("EDLOG-GAME", "apple-cha="+pos);
			}
    }

    /**
     * time is in seconds and is sent on as whole milliseconds, with the fraction truncated: 1.25
     * becomes 1250, and 0.0004 becomes 0.
     */
    public static void OnTouchDiff(float time,int index) {
        Log.e("","apple-OnTouchDiff-time="+time+" index="+index);
        GuGame.jidiTime((int) (time*1000));
    }
}
