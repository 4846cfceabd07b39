/*
 * Runs the main VPN connect screen: it builds views sized from the screen width and height, starts
 * and stops an SSR tunnel through MySSRApi, and for non-VIP users counts free time down once a
 * second. A button tap goes through vpnStartConnect, which posts delayed messages to the
 * main-thread handler; the handler then runs autoConnect or connectServer. MySSRApi reports back
 * through the callback field, which resets isConnecting, the button image and the animated status
 * text. State is shared through static fields (host, channelName, lastSelectServer,
 * curSelectServer, mHome, mListener) and through singletons such as HomeBiz and VideoBiz. onCreate
 * must call initView before initData and setClick, because both use the views it looks up.
 */
package org.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.facebook.ads.ResumeHelper;
import com.free.unlimited.fast.secure.vpn.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.Constants;
import org.Logger;
import org.Res;
import org.ad.AdSDKApi;
import org.norvevia.Common;
import org.norvevia.HomeBiz;
import org.norvevia.OnlinController;
import org.norvevia.ServerBiz;
import org.norvevia.ServerListBiz;
import org.norvevia.VideoBiz;
import org.interfaces.AdCallback;
import org.interfaces.OneButtonListener;
import org.interfaces.PayListener;
import org.interfaces.TwoButtonListener;
import org.moudle.Channel;
import org.pay.NewPayAPI;
import org.calrafen.MySSRApi;
import org.ui.dialog.CustomDialog;
import org.util.SDKDrawableUtil;

public class ConnectActivity extends BaseAppActivity implements PayListener{

    private ImageView vipButton = null;
    /**
     * Message codes for the handler below; each must stay distinct, since handleMessage dispatches
     * on msg.what alone.
     */
    private static final int STOP_ANI = 2;
    private static final int STOP_ANI_AUTO = 5;
    private static final int START_CONNECT = 3;
    private static final int REFRESH_TIME = 4;
    private static final int START_AUTO_CONNECT = 1;
    private static final int REFRESH_VIDEO = 7;
    private static final int SHOW_NATIVE = 8;
    private static final int TEST_IP = 9;
    public ImageView imgVip;
    private TextView tvLeftTime =null;
    private String showText = "";
    private TextView connectState =null;
    private Channel curSelectChannel=null;
    private FrameLayout admobNativeLayout = null;
    private boolean isAutoConnect = false;
    public boolean toOtherPage = false;
    public static Activity mActivity;
    private boolean isShowVideoDialog = false;
    private boolean isVpnPermissionNotGranted = true; //打开连接页面，弹框同意获取VPN权限页面没获取权限，取消允许了

    public static ImageView btnImg;
    private RelativeLayout getTimeLayout;

    /**
     * lastSelectServer and curSelectServer are compared in initChannel to detect a change of
     * server; connectSucess also overwrites lastSelectServer with the connected host.
     */
    public static String lastSelectServer = "";
    public static String curSelectServer = "";
    public static String channelName = "";
    /**
     * Server address that connectServer hands to MySSRApi; autoConnect sets it from the smart
     * pick, and initChannel sets it from a clicked channel.
     */
    public static String host = "";
    /**
     * Host recorded at the last successful connect; connectFail passes this value, not the current
     * host, to vpnConnectFail.
     */
    private static String curConnectHost = "";
    private boolean isConnecting = false;
    private Timer mTimer;
    private RelativeLayout relativeLayout;
    
	/**
	 * Bound to the main looper, so messages posted from the Timer thread in startRun still touch
	 * views on the UI thread.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_AUTO_CONNECT:
				autoConnect();// 自动连接
				break;
			case STOP_ANI_AUTO:
				HomeBiz.getInstance().stopAnim(connectAnim);// 关闭动画
				break;
            case REFRESH_VIDEO:
                CustomDialog.getInstance().closeLoadingDialog();
                if(AdSDKApi.getInstance().checkCanPlay(ConnectActivity.this)){
                    AdSDKApi.getInstance().showVideo(ConnectActivity.this);
                }else{
                    // When the video ad still cannot play after the 3 s wait, a user whose
                    // remaining time is below the configured threshold gets no_loaded_time added
                    // and the countdown restarted; anyone else only sees the not-ready dialog.
                    if(VideoBiz.getInstance().getLeftTimeLong() < (OnlinController.getInstance().getMoudle(ConnectActivity.this).getSurplus_threshold_time())) {
                        CustomDialog.getInstance().showVideoFailAddTimeDialog(ConnectActivity.this);
                        VideoBiz.getInstance().addTime(OnlinController.getInstance().getMoudle(ConnectActivity.this).getNo_loaded_time());
                        // 视频未加载，补偿时间
                        startRun();
                        // 启动计时
                        setLeftTime();
                        // 更新免费时间
                    }else{
                        CustomDialog.getInstance().showVideoNotReadyDialog(ConnectActivity.this);
                    }
                }
                break;

			case START_CONNECT:
				connectServer();// 启动VPN连接
				break;
			case STOP_ANI:
				HomeBiz.getInstance().stopAnim(connectAnim);// 关闭动画效果
				// Reached on the isChinaUser path, 3 s after the tap, so the animation runs
				// briefly and then the failure dialog offers the server list or a switch back to
				// smart display.
				CustomDialog.getInstance().showConnectFailDialog(ConnectActivity.this, new TwoButtonListener() {
					@Override
					public void clickConfirm() {
						startActivityForResult(new Intent(ConnectActivity.this,ServersActivity.class),1);
					}
					
					@Override
					public void clickCancel() {	
						setAutoConnect();
					}
				});
				break;
			case REFRESH_TIME:
				VideoBiz.getInstance().computeTime();// 刷新免费的时间
				setLeftTime();// 显示界面上免费的时间
				// Expiry disconnects with showAd false, so no disconnect ad is shown when time
				// runs out.
				if (VideoBiz.getInstance().getLeftTimeLong() <= 0) {// 可用时间已用完
					stopConnect(false);// 断开连接
				}
				break;

            case SHOW_NATIVE:
            	if (ConnectActivity.mActivity != null){
            		AdSDKApi.getInstance().showNativeAd(ConnectActivity.mActivity,AdSDKApi.NATIVE_HOME,admobNativeLayout);
            	}            	
                break;
			default:
				break;
			}
		}
    	
    };

    // VPN启动后调用回调
    private AdCallback callback = new AdCallback() {
		@Override
		public void vpnStartSucess() {

		}

		@Override
		public void vpnPermissionNotGranted() {
			try {
                // toOtherPage is set when the server list opens; in that case this event only
                // clears the flag. Otherwise a running attempt is rolled back and
                // isVpnPermissionNotGranted goes false, so the next initChannel skips its refresh
                // once.
                if(toOtherPage){
                    toOtherPage = false;
                }else{
                    if (isConnecting) {
                        isConnecting = false;
                        isVpnPermissionNotGranted = false;
                        stopLoadingText(R.string.tap_to_connect);
                        HomeBiz.getInstance().stopAnim(connectAnim);
                        if (getString(R.string.smart_connect).equals(channelName)) {
                            curSelectChannel = null ;
                        }
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}

		@Override
		public void connectSucess() {
			try {
				// Records the host that just connected; initChannel later compares
				// lastSelectServer with curSelectServer to decide whether a new selection must
				// drop this tunnel.
				curConnectHost = host;
				lastSelectServer = host;
				if (ServerListBiz.getInstance().isClickSmart) {
					ServerListBiz.getInstance().isClickSmart = false;
				}
				if (ServerListBiz.getInstance().isClickItem) {
					ServerListBiz.getInstance().isClickItem = false;
				}
                isConnecting = false;
                stopLoadingText(R.string.connected);
                changeConnectImg(true);
                HomeBiz.getInstance().stopAnim(connectAnim);
                HomeBiz.getInstance().showFirst(curSelectChannel);
                HomeBiz.getInstance().vpnConnectSuccess(ConnectActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}

		@Override
		public void connectFail() {
			try {
                HomeBiz.getInstance().vpnConnectFail(curConnectHost);
                // In smart mode a failure retries autoConnect, which asks getSmartConnect again;
                // the loop ends only on success or when getSmartConnect returns null, which leads
                // to connectError and the failure dialog.
                if (isAutoConnect) {
                    autoConnect();
                } else {
                    MySSRApi.isConnect = false;
                    isConnecting = false;
                    stopLoadingText(R.string.tap_to_connect);
                    HomeBiz.getInstance().stopAnim(connectAnim);
                    changeConnectImg(false);
                    showConnectFailDialog();
                }
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}

		@Override
		public void disconnect() {
			try {
                stopLoadingText(R.string.tap_to_connect);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPaySuccess() {
			try {
                // With isVip true, the next tick of the startRun task cancels the countdown by
                // itself.
                Constants.isVip = true;
                getTimeLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onVideoSuccess() {
			// 广告视频回调
            VideoBiz.getInstance().addTime(OnlinController.getInstance().getMoudle(ConnectActivity.this).getAll_video_time());
			startRun();
			setLeftTime();
		}

		@Override
		public void onVideoSkip() {

		}

		@Override
		public void onClose() {
			// adCloseSpf is only assigned in initData; commit writes the close time synchronously
			// under "ad_close_time" in the "full_ad_close" preferences.
			SharedPreferences.Editor ed = adCloseSpf.edit();
			ed.putLong("ad_close_time", System.currentTimeMillis());
			ed.commit();
		}

    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
            // Returns before initView, so none of this screen's views, listeners or timers are set
            // up.
            if(Constants.isUpdate){
                CustomDialog.getInstance().appUpdate(this);
                return;
            }

			// The local server list is loaded only when ss_data is null or empty; otherwise the
			// already loaded data is reused.
			if (Constants.ss_data == null || Constants.ss_data.equals("")) {
                ServerBiz.getInstance().initLocalServerList(Constants.appContext,true);
            }else{
                Logger.i("已经加载服务器");
            }
            // 初始化配置服务器列表
            HomeBiz.getInstance().initData(this,width);
            initView();
			initData();
			setClick();
            NewPayAPI.getInstance().setPayListener(this);
			// Only non-VIP users get the free-time countdown and the native ad; VIP users just
			// lose the get-time row.
			if (!Constants.isVip) {
				startRun();
                if(handler !=null){
                    handler.sendEmptyMessage(SHOW_NATIVE);
                }
			} else {
				getTimeLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

    private SharedPreferences adCloseSpf = null;
    private void initData() {
        // These statics expose this instance and its callback to other code; each new onCreate
        // overwrites them.
        mActivity = this;
        mHome = this;
        mListener = callback;
        VideoBiz.getInstance().initData(this);
        setLeftTime();
        adCloseSpf = getSharedPreferences("full_ad_close", Context.MODE_PRIVATE);
        HomeBiz.getInstance().checkNewUser();
        MySSRApi.initSSR(this,callback);
        HomeBiz.getInstance().initBroadcastReceiver();
    }

    private void initView() {
		setContentView(R.layout.connect);
        getSupportActionBar().hide();
        RadioButton udpButton = fVBI(R.id.udp);
        // Each tap flips Constants.openUdp and mirrors the new value in the checked state, for
        // example false to true with the box checked.
        udpButton.setOnClickListener(v -> {
            if(Constants.openUdp){
                udpButton.setChecked(false);
                Constants.openUdp = false;
            }else{
                udpButton.setChecked(true);
                Constants.openUdp = true;
            }
        });
        imgVip = findViewById(R.id.img_vip);
        vipButton =  findViewById(R.id.vip);
        vipButton.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.HOME_VIP_IMG));
        udpButton.setVisibility(View.GONE);
        btnImg = findViewById(R.id.open_click);
        btnImg.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.HOME_CONNECT));
        connectAnim = findViewById(R.id.connect_anim);
        connectAnim.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.HOME_CONNECTING));
        tvLeftTime = fVBI(R.id.user_free_time);
        tvLeftTime.setTextColor(0xffffffff);
        tvLeftTime.setTextSize(17);
        tvLeftTime.getPaint().setFakeBoldText(true);
        rlConnect = findViewById(R.id.connect_relative);
        // Sizes scale from a 375x667 design with integer division; on a 1080 px wide screen the
        // button is 1080*140/375 = 403 px square, and on a 1920 px tall screen the top margin is
        // 1920*30/667 = 86 px.
        LinearLayout.LayoutParams rlConnectParams = new LinearLayout.LayoutParams(width * 140/375,width * 140/375);
        rlConnectParams.setMargins(0,height * 30/667,0,0);
        rlConnectParams.gravity = Gravity.CENTER_HORIZONTAL;
        rlConnect.setLayoutParams(rlConnectParams);
        relativeLayout = findViewById(R.id.channel_chose);
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(mWidth(280),mHeight(40));
        rlParams.setMargins(0,height * 30/667,0,0);
        relativeLayout.setLayoutParams(rlParams);
        relativeLayout.setBackgroundResource(R.drawable.connect_select_server);
        ImageView homeMore = findViewById(R.id.home_more);
        RelativeLayout.LayoutParams homeMoreParams = new RelativeLayout.LayoutParams(RL_WP,RL_WP);
        homeMoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        homeMoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        homeMoreParams.setMargins(0,0,width * 18/375,0);
        homeMore.setImageResource(R.drawable.common_enter);
        homeMore.setLayoutParams(homeMoreParams);
        getTimeLayout = findViewById(R.id.get_vip_layout);
        LinearLayout.LayoutParams getTimeLayoutParams = new LinearLayout.LayoutParams(mWidth(280),mHeight(55));
        getTimeLayoutParams.setMargins(0,height * 20/667,0,0);
        getTimeLayout.setLayoutParams(getTimeLayoutParams);
        getTimeLayout.setBackgroundResource(R.drawable.connect_get_free_time);
        ImageView getVipImg = findViewById(R.id.get_vip_img);
        RelativeLayout.LayoutParams getVipImgParams = new RelativeLayout.LayoutParams(width * 40/375,width * 40/375);
        getVipImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        getVipImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        getVipImgParams.setMargins(mWidth(18),0,0,0);
        getVipImg.setLayoutParams(getVipImgParams);
        getVipImg.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.HOME_VIDEO));
        TextView getVipText = findViewById(R.id.get_vip_text);
        LinearLayout.LayoutParams getVipTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        getVipText.setText(getString(R.string.get_free_time));
        getVipText.setLayoutParams(getVipTextParams);
        getVipText.setTextColor(0xffffffff);
        connectState = findViewById(R.id.connect_state);
        LinearLayout.LayoutParams connectStateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        connectStateParams.gravity = Gravity.CENTER_HORIZONTAL;
        connectStateParams.setMargins(0,height * 15/667,0,0);
        connectState .setTextSize(20);
        connectState.setTextColor(0xff707070);
        connectState.getPaint().setFakeBoldText(true);
        connectState.setLayoutParams(connectStateParams);
        admobNativeLayout =  findViewById(R.id.admob_native_ad);
	}

    private int index = 0;
    private CountDownTimer countDownTimer = null;
    /**
     * 文本动效
     *
     * @param showText
     */
    private void refreshLoadingText(String showText) {
        try {
            // The text is stored in a field so running ticks pick up the newest label; if a timer
            // already runs, only the label changes and the colour and dot cycle carry on.
            ConnectActivity.this.showText =  showText;
            if(countDownTimer == null){
                index = 0;
                connectState.setTextColor(0xff25f8b9);
                runOnUiThread(()->{
                    connectState.setText(ConnectActivity.this.showText + ".");
                });
                // A 24-hour countdown ticking every 500 ms acts as an endless animation. It stops
                // when stopLoadingText cancels it and sets the field back to null, or in onDestroy.
                countDownTimer = new CountDownTimer(1000 * 60 * 60 * 24,500) {
                    //倒计时
                    @Override
                    public void onTick(long millisUntilFinished) {
                        runOnUiThread(()->{
                            // index starts at 0 with one dot shown, then ticks 1, 2, 3 show two,
                            // three and one dot, so a full cycle takes 1.5 s at 500 ms per tick.
                            index++;
                            if(index % 3 == 0){
                                connectState.setText(ConnectActivity.this.showText + ".");
                            }else if(index % 3 == 1){
                                connectState.setText(ConnectActivity.this.showText + "..");
                            }else if(index % 3 == 2){
                                connectState.setText(ConnectActivity.this.showText + "...");
                            }
                        });
                    }
                    @Override
                    public void onFinish() {
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载完成后调用的方法
     *
     * @param showText
     */
    private void stopLoadingText(int showText) {
        // Runs on the UI thread; only connected and tap_to_connect change the colour, so any other
        // id keeps the current one. The timer is cancelled and nulled so the next
        // refreshLoadingText starts a fresh one.
        runOnUiThread(()->{
            if (showText == R.string.connected){
                connectState.setTextColor(0xff02e5e0);
            }else if(showText == R.string.tap_to_connect){
                connectState.setTextColor(0xff707070);
            }
            connectState.setText(getString(showText));
            if (countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
        });
    }

    /**
     * 剩余时间展示
     */
    private void setLeftTime() {
        runOnUiThread(()->{
            // Zero or negative remaining time is shown as 00:00:00 rather than being formatted by
            // getLeftTime.
            if(VideoBiz.getInstance().getLeftTimeLong() <= 0){
                tvLeftTime.setText("00:00:00");
            }else{
                tvLeftTime.setText(VideoBiz.getInstance().getLeftTime(this));
            }
        });
    }

    private void setClick() {

        vipButton.setOnClickListener(v -> {
            startActivity(new Intent(ConnectActivity.this, MainStoreActivity.class));
        });

        btnImg.setOnClickListener(v -> {
            // 点击 连接系统
            if (Constants.isChinaUser){
                // China users never start a tunnel: the tap disconnects, plays the animation, and
                // STOP_ANI shows the failure dialog 3 s later.
                isConnecting = false;
                vpnDisconnect();
                HomeBiz.getInstance().startAni(connectAnim);// 连接动画
                handler.sendEmptyMessageDelayed(STOP_ANI, 3000);
            } else {
                if (HomeBiz.getInstance().checkConnectClick()) {
                    if (isConnecting){// 连接中 再次点击中断连接
                        showConnectiongPage();
                    }else{
                        // isConnecting is set before the state check; the connected branch resets
                        // it right away, and vpnStartConnect resets it on network or time
                        // failures.
                        isConnecting = true;
                        //根据之前连接状态，分为断开连接与未断开连接状态
                        if (MySSRApi.isConnected()) {
                            isConnecting = false;
                            vpnDisconnect();
                        } else {
                            vpnStartConnect();
                        }
                    }
                }
            }
        });

        getTimeLayout.setOnClickListener(v -> {
            // Within one activity instance only the first tap shows the explanation dialog; after
            // that, taps go straight to showVideo.
            if(!isShowVideoDialog){
                isShowVideoDialog = true;
                CustomDialog.getInstance().showVideoDialog(ConnectActivity.this,new OneButtonListener() {
                    @Override
                    public void clickConfirm() {
                        showVideo();
                    }
                });
            }else{
                showVideo();
            }
        });

        relativeLayout.setOnClickListener(v -> {
            if(HomeBiz.getInstance().checkCommonClick()){
                // Lets vpnPermissionNotGranted tell a visit to the server list from a real
                // permission refusal; onResume clears the flag again.
                toOtherPage = true;
                startActivityForResult(new Intent(ConnectActivity.this,ServersActivity.class),1);
            }
        });
    }

    private void showVideo(){
        if(Constants.isVip){
            getTimeLayout.setVisibility(View.GONE);
        }else{
            // When no ad is ready, a loading dialog shows and REFRESH_VIDEO checks once more 3 s
            // later.
            if(AdSDKApi.getInstance().checkCanPlay(ConnectActivity.this)){
                AdSDKApi.getInstance().showVideo(ConnectActivity.this);
            }else{
                CustomDialog.getInstance().showLoadingDialog(mActivity);
                handler.sendEmptyMessageDelayed(REFRESH_VIDEO,3000);
            }
        }
    }
    public static ImageView connectAnim;
    public static RelativeLayout rlConnect;
    public static ConnectActivity mHome;
    public static AdCallback mListener;

    /**
     * 智能选择服务器并自动连接
     */
    private void autoConnect() {
        try {
            // Each call asks for a new smart server, which is what lets connectFail retry with
            // another choice.
            Channel curServer = ServerBiz.getInstance().getSmartConnect();
            if (curServer == null) {
                connectError();
                showConnectFailDialog();
            }else{
                curSelectChannel = curServer;
                host = curServer.getHost();
                app_startTimeStamp = System.currentTimeMillis();
                // The connect itself runs on a later handler pass through START_CONNECT, not
                // directly from here.
                handler.sendEmptyMessage(START_CONNECT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long app_startTimeStamp = 0l;
    /**
     * 开始连接
     */
    private void connectServer() {
        // firstConnect is reported before the host check, so it also runs for attempts that fail
        // on an empty host.
        HomeBiz.getInstance().firstConnect(this);
        try {
            Logger.i("CommonLog" + "---------------->host"+host);
            if (host == null || "".equals(host)) {
                HomeBiz.getInstance().stopAnim(connectAnim);
                connectError();
                showConnectFailDialog();
            } else {
                // Port and password share one random index, so both arrays must be parallel and of
                // equal length; with three ports nextInt(3) picks 0 to 2, for example 2 gives
                // port[2] with password[2]. An empty port array makes nextInt throw
                // IllegalArgumentException, which the catch below swallows, and nothing is
                // started.
                int serverPosition = new Random().nextInt(Constants.port.length());
                String serverPort = Constants.port.getString(serverPosition);
                String password = Constants.password.getString(serverPosition);
                MySSRApi.configService(this, host, Integer.valueOf(serverPort), password, Constants.method);
                MySSRApi.startSSR(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    private void changeConnectImg(final boolean isConnect) {
        // Posted to the UI thread because callers include tunnel callbacks that may arrive off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnect) {
                    btnImg.setBackground(SDKDrawableUtil.getInstance().getDrawable(ConnectActivity.this,Res.Drawable.HOME_CONNECTED));
                } else {
                    btnImg.setBackground(SDKDrawableUtil.getInstance().getDrawable(ConnectActivity.this,Res.Drawable.HOME_CONNECT));

                }
            }
        });
    }

    /**
     * 用户断开连接
     */
    private void vpnDisconnect() {
        // In smart mode the remembered channel is cleared and initChannel redraws the smart label,
        // so the next tap picks a fresh server.
        HomeBiz.getInstance().userClickDisconnect();
        stopConnect(true);
        if (getString(R.string.smart_connect).equals(channelName)) {
            curSelectChannel = null ;
            initChannel();
        }
    }

    /**
     * 断开VPN 与断开动画
     */
    private void stopConnect(boolean showAd) {
        // The image and animation reset before the tunnel stops; the full-screen ad is shown only
        // for user-initiated disconnects.
        changeConnectImg(false);
        HomeBiz.getInstance().stopAnim(connectAnim);
        MySSRApi.stopSSR();
        // 断开连接弹广告
        if (showAd){
            AdSDKApi.getInstance().showAd(ConnectActivity.this,AdSDKApi.FULL_DISCONNECT);
        }
    }



    /**
     * 连接失败，恢复未连接状态
     */
    private void connectError() {
        // Shared rollback for the cases where no server or host is available.
        isConnecting = false;
        MySSRApi.isConnect = false;
        stopLoadingText(R.string.tap_to_connect);
        HomeBiz.getInstance().stopAnim(connectAnim);
        changeConnectImg(false);
    }


    /**
     * The field is nulled after cancel because a cancelled Timer cannot schedule new tasks and
     * would throw IllegalStateException; startRun then builds a fresh one.
     */
    public void cancelTimer(){
        try{
            if(mTimer!= null ){
                mTimer.cancel();
                mTimer = null;
            }
        }catch (Exception e){

        }catch (Error e){

        }

    }

    /**
     * Always cancels first, so repeated calls leave at most one countdown task running.
     */
    public void startRun() {
        if(Constants.isVip){
            cancelTimer();
        }else{
            cancelTimer();
            if(mTimer == null){
                mTimer = new Timer();
            }
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The check runs on every tick, so paying mid-countdown stops the ticker
                    // within about a second.
                    if(Constants.isVip){//付费了
                        cancelTimer();
                    }else{
                        // The tick only posts REFRESH_TIME; computeTime and the view update run on
                        // the main thread through the handler.
                        Message message = Message.obtain();
                        message.what = REFRESH_TIME;
                        handler.sendMessage(message);
                    }

                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    /*
     * 开始连接
     */

    private void vpnStartConnect() {
        // With no network the attempt ends at once and isConnecting is reset, so the next tap can
        // try again.
        if (!Common.isNetworkConnected(this)) {
            isConnecting = false;
            CustomDialog.getInstance().showNetError(this);
        } else {
            // A connect needs VIP status or remaining free time above zero; otherwise the no-time
            // dialog offers a video.
            if (Constants.isVip || VideoBiz.getInstance().getLeftTimeLong() > 0) {
                isConnecting = true;
                changeConnectImg(false);
                HomeBiz.getInstance().userClickConnect();
                HomeBiz.getInstance().startAni(connectAnim);// 连接动画
                if (getString(R.string.smart_connect).equals(channelName)) {
                    isAutoConnect = true;
                    refreshLoadingText(getString(R.string.start_connecting));
                    // The first smart connect waits 2 s before START_AUTO_CONNECT and later ones 1
                    // s; Constants.isConnected tracks which case applies.
                    if (!Constants.isConnected) {
                        Constants.isConnected = true;
                        handler.sendEmptyMessageDelayed(START_AUTO_CONNECT, 2000);
                    } else {
                        handler.sendEmptyMessageDelayed(START_AUTO_CONNECT, 1000);
                    }
                } else {
                    isAutoConnect = false;
                    // For a manually chosen server, host was already set by initChannel from the
                    // same clickChannel.
                    curSelectChannel = ServerListBiz.getInstance().clickChannel;
                    refreshLoadingText(getString(R.string.start_connecting));
                    app_startTimeStamp = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(START_CONNECT, 1000);
                }
            } else {// 时间小于0
                isConnecting = false;
                CustomDialog.getInstance().showNoTimeDialog(this, new OneButtonListener() {
                    @Override
                    public void clickConfirm() {
                        showVideo();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        ResumeHelper.Mod(this);
        super.onResume();
        try {
            MySSRApi.onResume();
            // Returning to this screen ends any trip to another page, so the flag holds only while
            // the server list is open.
            toOtherPage = false;
            initChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initChannel() {
        try {
            // false only right after a permission refusal during a connect; that resume then skips
            // the refresh and resets the flag to true.
            if(isVpnPermissionNotGranted){
                // 仅用于显示的线路，不改变当前选中的线路
                Channel showChannel;
                // With no clicked channel the smart label is shown, using the remembered channel
                // if one exists.
                if (ServerListBiz.getInstance().clickChannel == null){
                    channelName = getString(R.string.smart_connect);
                    showChannel = curSelectChannel;
                    if (showChannel == null) {
                        showChannel = new Channel();
                        showChannel.setCityRodeInfo(getString(R.string.smart_connect));
                        showChannel.setCountryName("default_country");
                    }
                }else{
                    // isClickItem and isClickSmart are cleared in connectSucess, so after a
                    // connect the last branch shows curSelectChannel.
                    if (ServerListBiz.getInstance().isClickItem) {// 非智能连接
                        showChannel = ServerListBiz.getInstance().clickChannel;
                        channelName = showChannel.getCityRodeInfo();
                        host = showChannel.getHost();
                    } else if (ServerListBiz.getInstance().isClickSmart) {
                        channelName = getString(R.string.smart_connect);
                        showChannel = new Channel();
                        showChannel.setCityRodeInfo(getString(R.string.smart_connect));
                        showChannel.setCountryName("default_country");
                    } else {
                        showChannel = curSelectChannel;
                        if (showChannel == null) {
                            showChannel = new Channel();
                            showChannel.setCityRodeInfo(getString(R.string.smart_connect));
                            showChannel.setCountryName("default_country");
                        }
                    }
                }
                // 显示当前访问城市
                HomeBiz.getInstance().showFirst(showChannel);
                setLeftTime();
                // 更新免费时间
                if (!isConnecting) {
                    if (MySSRApi.isConnected()) {
                        changeConnectImg(true);
                        stopLoadingText(R.string.connected);
                    } else {
                        changeConnectImg(false);
                        stopLoadingText(R.string.tap_to_connect);
                    }
                    // Example: lastSelectServer "" and curSelectServer "A" store "A" and stop a
                    // running tunnel; "A" then "B" stores "B" and stops it; "B" and "B" change
                    // nothing. The user must then tap to connect to the new choice.
                    if ("".equals(lastSelectServer)) {// 第一次连接
                        if (!"".equals(curSelectServer)) {// 首次选择服务器
                            lastSelectServer = curSelectServer;
                            if (MySSRApi.isConnected()) {// 选择的时候已经连接上，结束VPN
                                HomeBiz.getInstance().userClickDisconnect();
                                MySSRApi.stopSSR();
                                isConnecting = false;
                                changeConnectImg(false);
                                stopLoadingText(R.string.tap_to_connect);
                                HomeBiz.getInstance().stopAnim(connectAnim);
                            }
                        }
                    } else {
                        if ("".equals(curSelectServer)) {// 上一次有选择当前没选择直接else
                        } else if (lastSelectServer.equals(curSelectServer)) {// 上一次跟当前选择的一致

                        } else {
                            lastSelectServer = curSelectServer;
                            if (MySSRApi.isConnected()) {// 选择的时候已经连接上
                                HomeBiz.getInstance().userClickDisconnect();
                                MySSRApi.stopSSR();// VPN断开
                                isConnecting = false;
                                changeConnectImg(false);
                                stopLoadingText(R.string.tap_to_connect);
                                HomeBiz.getInstance().stopAnim(connectAnim);
                            }
                        }
                    }
                }
            }else{
                isVpnPermissionNotGranted = true;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     *  切换显示为智能连接
     */
    private void setAutoConnect(){
        // Changes only the displayed label and channelName; curSelectChannel is left as it was.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelName = getString(R.string.smart_connect);
                Channel curServer = new Channel();
                curServer.setCityRodeInfo(getString(R.string.smart_connect));
                curServer.setCountryName("default_country");
                HomeBiz.getInstance().showFirst(curServer);
            }
        });
    }

    private void showConnectFailDialog(){
        // Confirm opens the server list with request code 1, and cancel switches the display to
        // smart connect.
        CustomDialog.getInstance().showConnectFailDialog(ConnectActivity.this, new TwoButtonListener() {
            @Override
            public void clickConfirm() {
                startActivityForResult(new Intent(ConnectActivity.this, ServersActivity.class), 1);
            }
            @Override
            public void clickCancel() {
                setAutoConnect();
            }
        });
    }


    /**
     * 当点击连接按钮时若正在连接当中再点击要弹框让用户自己选择是否中断连接
     */
    private void showConnectiongPage(){
        // Asked while an attempt is running; confirming aborts it without the disconnect ad.
        CustomDialog.getInstance().showConnectDialog(this, new OneButtonListener() {
            @Override
            public void clickConfirm() {
                isConnecting = false;
                // A connect still waiting to start is dropped too, or it would connect after all.
                handler.removeMessages(START_AUTO_CONNECT);
                handler.removeMessages(START_CONNECT);
                HomeBiz.getInstance().userClickDisconnect();// 恢复默认断开连接
                stopConnect(false);// 断开连接
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request code 1 from the server list, is forwarded to MySSRApi.
        MySSRApi.onActivityResult(requestCode,resultCode,data);
    }


    /**
     * 开启activity
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            MySSRApi.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭activity
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            MySSRApi.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 杀死activity
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // The free-time countdown and the loading text animation end with the screen.
            cancelTimer();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            HomeBiz.getInstance().onDestroy();
            // The tunnel is stopped whenever this activity is destroyed.
            MySSRApi.stopSSR();
            MySSRApi.onDestroy(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing, so the activity and its
            // tunnel keep running; returning true consumes the key.
            moveTaskToBack (true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPaySuccess(String orderId, String data) {
        try {
            // Payment reported through NewPayAPI, registered in onCreate; besides hiding the
            // get-time row it shows the VIP badge.
            Constants.isVip = true;
            showVipImg();
            getTimeLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void showVipImg(){
        imgVip.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.HOME_VIP));
        imgVip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPayFailed(int type) {

    }
}
