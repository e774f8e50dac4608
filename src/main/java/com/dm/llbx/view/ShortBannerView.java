/*
 * Shows a popup at the bottom right that rotates through app entries fetched in the background.
 * showView hands device info to GetShortBannerInfoThread, which posts message 1 with a JSON array
 * to handler_info. The handler filters the entries through ADInfoHelper and OtherSdk.checkJDs,
 * resets the rotation state, shows the popup and starts a Timer that posts message 100 after every
 * delay. Each message 100 advances the entry with gotoNextCanShow. Entries that are shown are
 * collected in show_infos_list and reported with code 12 when the popup is dismissed or a new list
 * arrives.
 */
package com.dm.llbx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.codelib.utils.ActivityUtil;
import com.dm.codelib.utils.DensityUtil;
import com.dm.codelib.utils.ImageDownloader;
import com.dm.codelib.utils.LOG;
import com.dm.codelib.utils.TextUtil;
import com.dm.llbx.common.ADInfoHelper;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.App;
import com.dm.llbx.common.SDKStringCacheUtil;
import com.dm.llbx.common.ViewOm;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.other.OtherSdk;
import com.dm.llbx.thread.GetShortBannerInfoThread;
import com.dm.llbx.thread.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**此类自动处理自身的显示方式
 * */
public class ShortBannerView extends PopupWindow{
	private Context context;
	
	private RelativeLayout conn_bottom;
	private RelativeLayout conn_top;
	private RelativeLayout conn;
	private ImageView icon;
	private ImageView close;
	private RelativeLayout conn_1;
	private TextView name_1_name;
	private TextView name_1_ms;
	private RelativeLayout conn_2;
	private TextView name_2_name;
	private TextView name_2_ms;

	public ShortBannerView(Context context) {
		super(context);
		this.context=context;
		
		LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view=layoutInflater.inflate(App.getIdByName(context, "layout", "dm_shortbanner_bom"), null);
		
		conn_bottom=(RelativeLayout)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_conn_bottom"));
		conn_top=(RelativeLayout)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_conn_top"));
		conn=(RelativeLayout)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_content"));
		icon=(ImageView)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_img_icon"));
		close=(ImageView)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_img_close"));
		conn_1=(RelativeLayout)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_content_1"));
		name_1_name=(TextView)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_txt_name_1_name"));
		name_1_ms=(TextView)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_txt_name_1_ms"));
		conn_2=(RelativeLayout)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_content_2"));
		name_2_name=(TextView)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_txt_name_2_name"));
		name_2_ms=(TextView)view.findViewById(App.getIdByName(context, "id", "dm_shortbanner_bom_txt_name_2_ms"));
 		
		// Platform versions up to 2.3.3 get separate background drawables for the two containers.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
			conn_bottom.setBackgroundResource(App.getIdByName(context, "drawable", "dm_biankuang_short_bottom_low"));
			conn_top.setBackgroundResource(App.getIdByName(context, "drawable", "dm_biankuang_short_top_low"));
		}
		
		this.setContentView(view);
		this.setWidth(DensityUtil.dip2px(context,288));
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background lets older platform versions close the popup on an outside touch
        // or the back key.
        this.setBackgroundDrawable(new BitmapDrawable());  
        this.setAnimationStyle(App.getIdByName(context, "style", "dm_style_pop_left")); 
        
        close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	@Override
	public void dismiss() {
		LOG.v("ShortBannerView dismiss");
		super.dismiss();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		commit_tongji();
	}
	
	/**
	 * Row 1 slides up and out while row 2 slides in from below, and fillAfter keeps the end
	 * positions. The first call after a reset only fills the hidden row 2. Later calls copy row
	 * 2's text into row 1 before restarting both animations, so the previous entry is seen leaving
	 * while the new one arrives.
	 */
	private void setNextStr(String appName, String appMs) {
		TranslateAnimation IN = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 1.0f,Animation.RELATIVE_TO_PARENT, 0.0f);
		TranslateAnimation OUT = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, -1.0f);
		IN.setDuration(800);
		IN.setFillAfter(true);
		OUT.setDuration(800);
		OUT.setFillAfter(true);
		if(conn_2.getVisibility()==View.INVISIBLE||conn_2.getVisibility()==View.GONE){
			conn_2.setVisibility(View.VISIBLE);
			name_2_name.setText(appName);
			name_2_ms.setText(appMs);
			conn_1.startAnimation(OUT);
			conn_2.startAnimation(IN);
		}else{
			name_1_name.setText(name_2_name.getText());
			name_1_ms.setText(name_2_ms.getText());
			name_2_name.setText(appName);
			name_2_ms.setText(appMs);
			conn_1.startAnimation(OUT);
			conn_2.startAnimation(IN);
		}
	}
	
	private ArrayList<AppInfo> infos_list=new ArrayList<AppInfo>();
	/**
	 * -1 means nothing has been shown yet; otherwise it is the index of the next entry to show.
	 */
	private int currAppInfoIndex=-1;
	private AppInfo currAppInfo=null;
	private ArrayList<AppInfo> show_infos_list=new ArrayList<AppInfo>();
	
	private void tongji(AppInfo mAppInfo){
		// Entries with a non-empty app id and a non-zero AD_ID are collected once per app id; any
		// other entry, including null, is always appended.
		if(mAppInfo!=null&&TextUtil.notNull(mAppInfo.getAppId())&&mAppInfo.getAD_ID()!=0){
			for(int i=0;i<show_infos_list.size();i++){
				AppInfo info=show_infos_list.get(i);
				if(info!=null&&TextUtil.notNull(info.getAppId())&&info.getAD_ID()!=0&&info.getAppId().equals(mAppInfo.getAppId())){
					return;
				}
			}
		}
		show_infos_list.add(mAppInfo);
	}
	
	private void commit_tongji(){
		// This runs only while the context still exists, and the list is cleared so the next
		// report starts fresh.
		if(show_infos_list.size()>0&&ActivityUtil.exists(context)){
			ArrayList<ArrayList<AppInfo>> infos_main=new ArrayList<ArrayList<AppInfo>>();
			infos_main.add(show_infos_list);
			ADRecord.appShow(context, infos_main,12);
			LOG.v("commit_tongji "+show_infos_list.size());
			show_infos_list.clear();
		}
	}
	
	/**
	 * The modulo divides by the list size, so this is only reached once the list has entries. With
	 * three entries, the first call shows 0 and sets the index to 1, and later calls show 1, 2, 0
	 * and so on. The first call writes both rows directly with no animation.
	 */
	private void gotoNextCanShow(){
		if(currAppInfoIndex==-1){
			currAppInfoIndex=0;
			currAppInfo=infos_list.get(currAppInfoIndex);
			currAppInfoIndex=(currAppInfoIndex+1)%infos_list.size();
			name_1_name.setText(currAppInfo.getAppName());
			name_2_name.setText(currAppInfo.getAppName());
			name_1_ms.setText(currAppInfo.getAppMs());
			name_2_ms.setText(currAppInfo.getAppMs());
			ImageDownloader.imageDownload(currAppInfo.getAppIconUrl(), context, new ImageDownloader.OnImageDownload(){
				@Override
				public void onDownloadSucc(Bitmap bitmap,String c_url) {
					if(bitmap!=null){
						icon.setImageBitmap(bitmap);
					}
				}}, 200);
		}else{
			currAppInfo=infos_list.get(currAppInfoIndex);
			currAppInfoIndex=(currAppInfoIndex+1)%infos_list.size();
			setNextStr(currAppInfo.getAppName(),currAppInfo.getAppMs());
			ImageDownloader.imageDownload(currAppInfo.getAppIconUrl(), context, new ImageDownloader.OnImageDownload(){
				@Override
				public void onDownloadSucc(Bitmap bitmap,String c_url) {
					if(bitmap!=null){
						icon.setImageBitmap(bitmap);
					}
				}}, 200);
		}
		tongji(currAppInfo);
	}
	
	private Timer timer=null;
	private final static int SHORT_BANNER_TIMER_DELAY=4000;
	@SuppressLint("HandlerLeak")
	private Handler handler_info=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				String json=(String)msg.obj;
				try {
					JSONArray ja_list=new JSONArray(json);
					infos_list=ADInfoHelper.getCanShowAppInfoArray(context, ja_list);
					OtherSdk.checkJDs(context, infos_list, new OtherSdk.TasksListener(){
						@Override
						public void ok(ArrayList<AppInfo> infos) {
							// The checked list replaces the filtered one, and the rotation
							// restarts from -1 with row 2 hidden so that setNextStr takes its
							// first-call branch again.
							infos_list=infos;
							currAppInfoIndex=-1;
							currAppInfo=null;
							conn_2.setVisibility(View.GONE);
							
							LOG.v("short_banner size = "+infos_list.size());
							if(infos_list.size()>0&&ActivityUtil.exists(context)){
								// close only supplies the window token; the popup sits 70dp above
								// the bottom edge.
								showAtLocation(close, Gravity.RIGHT|Gravity.BOTTOM, 0, DensityUtil.dip2px(context, 70));
								
								// Entries collected from an earlier list are reported before
								// rotation starts over.
								commit_tongji();
								gotoNextCanShow();
								icon.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dismiss();
										if(currAppInfo!=null){
											ViewOm.processClick(context, currAppInfo,12,false);
										}
									}
								});
								conn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dismiss();
										if(currAppInfo!=null){
											ViewOm.processClick(context, currAppInfo,12,false);
										}
									}
								});
								// 定时切换到下一条
								if(timer!=null){
									timer.cancel();
									timer=null;
								}
								// The daemon timer does not keep the process alive. The cached
								// delay, 4000 ms by default, is used both as the first wait and as
								// the period.
								timer=new Timer(true);
								TimerTask task=new TimerTask(){
									public void run() {
										handler_info.sendEmptyMessage(100);
									}};
								long sTime=SDKStringCacheUtil.getLong("SHORT_BANNER_TIMER_DELAY", SHORT_BANNER_TIMER_DELAY,context);	
								timer.schedule(task, sTime, sTime);
							}
						}});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 100:
				gotoNextCanShow();
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("NewApi")
	public void showView(){
		//取到base
		final Map<String, String> maps = App.getUserBaseDeviceInfo(context);
		ThreadPoolUtil.doThread(new GetShortBannerInfoThread(handler_info,maps,context));
	}
}
