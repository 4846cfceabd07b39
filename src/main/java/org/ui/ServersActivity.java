/*
 * Shows the server list and lets the user pick a server, pick Smart Connect, or measure the pings
 * again. initData loads the data from ServerListBiz and hands a new ServerAdapter to the UI
 * thread. showData loads the list, shows it, shows an ad and wires the taps. A ping refresh is a
 * timed chain on the main-looper handler: message 10001 starts the ping, and message 10002 later
 * dismisses the progress dialog and reloads the list. A pick writes
 * ConnectActivity.curSelectServer and sets isClickServer so onDestroy keeps the choice; leaving
 * without a pick clears it.
 */
package org.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.free.unlimited.fast.secure.vpn.R;

import java.util.ArrayList;

import org.Constants;
import org.ad.AdSDKApi;
import org.adapter.ServerAdapter;
import org.norvevia.Common;
import org.norvevia.HomeBiz;
import org.norvevia.ServerBiz;
import org.norvevia.ServerListBiz;
import org.moudle.Channel;
import org.calrafen.MySSRApi;
import org.ui.dialog.CustomDialog;
import org.ui.dialog.CustomPingDialog;

public class ServersActivity extends BaseActivity {
    private RelativeLayout backLayout = null;
    private ImageView pingImg;
    private ListView freeListView;
    private ServerAdapter freeListAdapter;
    /**
     * Rows shown by the list view. Item clicks index into this list by position, so it has to
     * match the list the current adapter was built from.
     */
    private ArrayList<Channel> freeList;
    /**
     * Progress dialog for a ping run. Each refresh tap creates a new one, and message 10002 or
     * onDestroy dismisses it.
     */
    private CustomPingDialog pingDialog = null;
    private RelativeLayout rlOptimal = null;  //fast server
    private ImageView ivSmartConnect = null;  // select icon
    private ScrollView freeListLayout = null;

    /**
     * Loads the server list.
     * @param flag
     * true: also rebuilds the list adapter on the UI thread
     */
    private void initData(Boolean flag){
        // The list is fetched on every call, but the adapter is rebuilt only when flag is true;
        // with false, the view keeps showing the old rows.
        ServerListBiz.getInstance().initData(this);
        freeList = ServerListBiz.getInstance().getServerList();
        if(flag){
            // Clears the pending-refresh flag, which the ping tap and onDestroy set to true.
            Constants.isRefreshPingData = false;
            // runOnUiThread runs the block at once when called on the UI thread, as it is from the
            // handler, and posts it to that thread otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        freeListAdapter = new ServerAdapter(ServersActivity.this, freeList);
                        freeListView.setAdapter(freeListAdapter);

                    }catch (Exception e){
                        e.printStackTrace();
                        finish();
                    }catch (Error e){
                        e.printStackTrace();
                        finish();
                    }
                }
            });
        }

    }
    /**
     * Recomputes sizes in code. For width 1080, the list is 1080*330/375 = 950 wide, and the back
     * button's left margin is 1080*17/375 = 48.
     */
    private void initView(){
        setContentView(R.layout.app_server_list);
        RelativeLayout listLayout =  findViewById(R.id.list_layout);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearParams.setMargins(0,getStatusBarHeight() + 10,0,0);
        listLayout.setLayoutParams(linearParams);
        backLayout = findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                mWidth(30),
                mWidth(30)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(width*17/375,0,0,0);
        backLayout.setLayoutParams(layoutParams);
        ImageView back = findViewById(R.id.back_listview);
        layoutParams = new RelativeLayout.LayoutParams(
                RL_WP, RL_WP
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(layoutParams);
        back.setImageResource(R.drawable.common_back);

        pingImg = findViewById(R.id.start_ping);
        layoutParams = new RelativeLayout.LayoutParams(
                getWeight(8),
                getHeight(8)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0,0,getWeight(5),0);
        pingImg.setLayoutParams(layoutParams);
        pingImg.setImageResource(R.drawable.server_list_refresh_img);

        TextView titleLayout = findViewById(R.id.title);
        layoutParams = new RelativeLayout.LayoutParams(
                getWeight(60),getHeight(6)
        );
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setTextSize(20);
        titleLayout.setTextColor(0xff1b3a59);
        titleLayout.setGravity(Gravity.CENTER);

        freeListView = findViewById(R.id.free_list);
        linearParams = new LinearLayout.LayoutParams(
                width*330/375,LL_WP
        );
        linearParams.setMargins(0,
                mHeight(10),
                0,0);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;

        addParams(freeListView,linearParams);

        LinearLayout layout = findViewById(R.id.list_layout_bg);
        linearParams = new LinearLayout.LayoutParams(
                width*351/375,LL_WP);
        linearParams.setMargins(0,0,0,
                width*20/375);

        layout.setBackgroundColor(Color.WHITE);

        rlOptimal = findViewById(R.id.fast_servers);
        rlOptimal.setGravity(Gravity.CENTER_HORIZONTAL);
        linearParams = new LinearLayout.LayoutParams(
                width*330/375, width*50/375);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearParams.setMargins(0, mHeight(12),0,mHeight(12));
        rlOptimal.setLayoutParams(linearParams);
        rlOptimal.setBackgroundResource(R.drawable.server_list_item);

        /* text*/
        TextView optimalText =  findViewById(R.id.fast_server_text);
        optimalText.setTextColor(Color.BLACK);
        optimalText.setTextSize(16);
        ImageView img = findViewById(R.id.iv_fast);
        img.setImageResource(R.drawable.connect_earth_vector);

        ivSmartConnect =  findViewById(R.id.fast_server_img);
        // The Smart Connect tick reflects the global flag at the time the screen is built; nothing
        // in this class updates it afterwards.
        if(Constants.isClickSmartConnect){
            ivSmartConnect.setImageResource(R.drawable.server_clicked);
        }else{
            ivSmartConnect.setImageResource(R.drawable.server_not_clicked);
        }

        freeListLayout = fVBI(R.id.free_list_layout);

    }

    /**
     * true hides the scroll view with GONE so it takes no space; false shows it again.
     */
    private void refreshPage(boolean hidden){
        if(hidden)
            freeListLayout.setVisibility(View.GONE);
        else freeListLayout.setVisibility(View.VISIBLE);
    }

    private void setClick(){
        backLayout.setOnClickListener(view -> finish());

        // A VIP user can pick any row. Other users who tap a row whose getIsVip() is 1 are sent to
        // the store, and this screen stays open. Every other pick stores the row's host, lets
        // ServerListBiz record the choice from the list and position, and closes the screen.
        freeListView.setOnItemClickListener((adapterView, view, i, l) -> {
            try {
                isClickServer = true;
                Channel tempChannel = freeList.get(i);
                if(Constants.isVip) {
                    ConnectActivity.curSelectServer = freeList.get(i).getHost();
                    ServerListBiz.getInstance().clickServer(freeList,i);
                    finish();
                }else{
                    if(tempChannel.getIsVip()==1){
                        startActivity(new Intent(ServersActivity.this, MainStoreActivity.class));
                        return;
                    }
                    ConnectActivity.curSelectServer = freeList.get(i).getHost();
                    ServerListBiz.getInstance().clickServer(freeList,i);
                    finish();
                }
            }catch (Exception e){
                e.printStackTrace();
            }catch (Error e){
                e.printStackTrace();
                finish();
            }
        });

        pingImg.setOnClickListener(v -> {
            // With no network, only an error dialog appears and no ping is queued.
            if(!Common.isNetworkConnected(ServersActivity.this)){
                CustomDialog.getInstance().showNetError(ServersActivity.this);
                return;
            }
            // While MySSRApi reports a connection, the user must confirm first. The confirm
            // callback stops the connection and records a user disconnect, then starts the same
            // ping chain as the other branch.
            if (MySSRApi.isConnected()) {
                CustomDialog.getInstance().showPingDialog(this,() -> {
                    Constants.isRefreshPingData = true;
                    MySSRApi.stopSSR();
                    HomeBiz.getInstance().userClickDisconnect();
                    pingDialog = new CustomPingDialog(ServersActivity.this);
                    pingDialog.show();
                    // Message 10001 fires 1500 ms later and starts the ping; the handler carries
                    // out the rest of the chain.
                    handler.sendEmptyMessageDelayed(10001, 1500);
                });
            } else {
                Constants.isRefreshPingData = true;
                pingDialog = new CustomPingDialog(ServersActivity.this);
                pingDialog.show();
                handler.sendEmptyMessageDelayed(10001, 1500);
            }

        });

        rlOptimal.setOnClickListener(v -> {
            // isClickServer keeps onDestroy from clearing this choice, as for a server row.
            isClickServer = true;
            ConnectActivity.curSelectServer = "Smart Connect";
            ServerListBiz.getInstance().clickSmart();
            finish();
        });
    }

    /**
     * Tells onDestroy whether a choice was made; once this is true, the selection written to
     * ConnectActivity is left in place.
     */
    boolean isClickServer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Reset before the views are built; onDestroy sets it back to true when the screen
            // closes.
            Constants.isRefreshPingData = false;
            initView();
            showData();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }catch (Error e){
            e.printStackTrace();
            finish();
        }
    }



    /**
     * Runs on the main looper, so each step can touch views. Trace of a refresh tapped at t=0:
     * 10001 arrives at 1.5 s, starts ServerBiz.startPing and queues 10002 for 9.5 s. 10002 then
     * dismisses the dialog, clears isCalcPing and rebuilds the adapter from the fresh list.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10001:
                    ServerBiz.getInstance().startPing(ServersActivity.this,true);
                    handler.sendEmptyMessageDelayed(10002,8*1000);
                    break;
                case 10002:
                    pingDialog.dismiss();
                    Constants.isCalcPing = false;
                    initData(true);
                    break;
                // 10003 reruns showData, which reloads the list, shows the ad again and
                // re-registers the click listeners, each replacing the one before it.
                case 10003:
                    showData();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Called from onCreate and from message 10003. initData assigns freeList before setClick
     * registers the item handler that reads it.
     */
    private void showData(){
        initData(true);
        refreshPage(false);
        AdSDKApi.getInstance().showAd(this, AdSDKApi.FULL_ENTER_SERVER_LIST);
        setClick();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A ping still under way stops here: its queued steps and its dialog would outlive the
        // screen.
        handler.removeCallbacksAndMessages(null);
        if (pingDialog != null) {
            pingDialog.dismiss();
        }
        // Without a pick, the selection is reset to an empty string instead of keeping whatever
        // another screen wrote there.
        if(!isClickServer){
            ConnectActivity.curSelectServer = "";
        }
        // Set to true on every close, whether or not a ping ran.
        Constants.isRefreshPingData = true;
    }
}
