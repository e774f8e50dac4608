/*
 * Builds and posts an ongoing custom notification with up to four app entries, each of which sends
 * a per-slot action to ResidentService when tapped, plus a close action. Before posting,
 * tryShowView reads a record file that names the package that last posted this bar. If that
 * package is another one that is installed, it asks that package to close its own bar. doShowView
 * then writes this package's name into the record and posts. Icons download in the background and
 * reach changeIconBitmap, which re-posts the shared notification only while a content view is
 * still set; closeView clears the record only if it names this package.
 */
package com.dm.llbx.view;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.dm.codelib.utils.AppUtil;
import com.dm.codelib.utils.FileUtil;
import com.dm.codelib.utils.ImageDownloader;
import com.dm.codelib.utils.LOG;
import com.dm.codelib.utils.TextUtil;
import com.dm.host.ResidentService;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.App;
import com.dm.llbx.common.OmAction;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.info.ConFigFile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MainNotifiView {
	private Notification notification;
	/**
	 * The action starts with the package name, so each host app's ResidentService gets only its
	 * own clicks; for example "com.a" with index 2 gives "com.aMainNotifiViewClick2".
	 */
	public static String getACTION_Click(Context ctx, int index){
		return ctx.getPackageName()+"MainNotifiViewClick"+index;
	}
	public static String getACTION_Close(Context ctx){
		return ctx.getPackageName()+"MainNotifiViewClose";
	}
	public static String getACTION_JustClose(Context ctx){
		return ctx.getPackageName()+"MainNotifiViewJustClose";
	}
	public static String getACTION_Any(Context ctx){
		return ctx.getPackageName()+"MainNotifiViewAny";
	}
	public static final String MainNotifiViewJustClose="MainNotifiViewJustClose";//仅仅关闭通知栏
	
	private Context context;
	private ArrayList<AppInfo> infos;
	public static final int ACTION_OPENMNF=1;//进入项目
	public static final int ACTION_CLOSEMNF=2;//关闭项目
	private NotificationManager manager;
	/**
	 * The notification starts empty; showView fills in its content view, icon and flags, and the
	 * other methods reuse this one object.
	 */
	public MainNotifiView(Context ctx){
		context=ctx;
		manager= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification=new Notification();
	}
	@SuppressLint("NewApi") public void showView(ArrayList<AppInfo> infos){
		LOG.v("showView size = "+infos.size());
		// An empty list posts nothing and keeps any earlier infos.
		if(infos.size()<1){
			return;
		}
		this.infos=infos;
		RemoteViews mRemoteViews=new RemoteViews(context.getPackageName(),App.getIdByName(context, "layout", "dm_mainnotifiview"));  
		notification.contentView=mRemoteViews;
		
		//点击事件
		int view_id[]={
				App.getIdByName(context, "id", "dm_mnfv_lin_search"),
				App.getIdByName(context, "id", "dm_mnfv_lin_tianqi"),
				App.getIdByName(context, "id", "dm_mnfv_lin_ll"),
				App.getIdByName(context, "id", "dm_mnfv_lin_clean")};
		// There are four fixed slots, and slot i is shown only when the list has more than i
		// entries; with two entries, slots 0 and 1 are visible and slots 2 and 3 are GONE.
		for(int i=0;i<4;i++){
			if(i<infos.size()){
				notification.contentView.setViewVisibility(view_id[i], View.VISIBLE);
				final Intent intent=new Intent(context, ResidentService.class);
				intent.setAction(getACTION_Click(context, i));
        		intent.putExtra("infoIndex", i);
        		// Every slot uses request code 0, but the actions differ, so the PendingIntents
        		// stay separate, and FLAG_UPDATE_CURRENT only refreshes the extras of the matching
        		// slot.
        		PendingIntent pendingIntent=PendingIntent.getService(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        		notification.contentView.setOnClickPendingIntent(view_id[i], pendingIntent);
			}else{
				notification.contentView.setViewVisibility(view_id[i], View.GONE);
			}
		}
		// These three views are hidden by count: one entry hides all three, while three entries
		// hide only dm_mnfv_005.
		if(infos.size()<4){
			notification.contentView.setViewVisibility(App.getIdByName(context, "id", "dm_mnfv_005"), View.GONE);
		}
		if(infos.size()<3){
			notification.contentView.setViewVisibility(App.getIdByName(context, "id", "dm_mnfv_004"), View.GONE);
		}
		if(infos.size()<2){
			notification.contentView.setViewVisibility(App.getIdByName(context, "id", "dm_mnfv_003"), View.GONE);
		}
		
		final Intent intent=new Intent(context, ResidentService.class);
		intent.setAction(getACTION_Close(context));
		PendingIntent pendingIntent=PendingIntent.getService(context, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView.setOnClickPendingIntent(App.getIdByName(context, "id", "dm_mnfv_lin_close"), pendingIntent);
		
		notification.icon = App.getIdByName(context, "drawable", "dm_icon_find_huojian");  
		// Assigning the flag replaces any other flags; an ongoing notification cannot be swiped
		// away, so the close view is the way out.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		int[] current_textId={
				App.getIdByName(context, "id", "dm_mnfv_tv_search"),
				App.getIdByName(context, "id", "dm_mnfv_tv_tianqi"),
				App.getIdByName(context, "id", "dm_mnfv_tv_ll"),
				App.getIdByName(context, "id", "dm_mnfv_tv_clean")};
		for(int i=0;i<4;i++){
			if(i<infos.size()){
				// The index is copied to a final local so the download callback can pass it to
				// changeIconBitmap.
				final int index=i;
				AppInfo info=infos.get(i);
				notification.contentView.setTextViewText(current_textId[i], info.getAppMs());
				
				if(TextUtil.notNull(info.getAppPicUrl())){
					ImageDownloader.imageDownload(info.getAppPicUrl(), context, new ImageDownloader.OnImageDownload(){
						@Override
						public void onDownloadSucc(Bitmap bitmap,String c_url) {
							if(bitmap!=null){
								changeIconBitmap(index,bitmap);
							}
						}}, 200);
				}
			}
		}
		// Only below Ice Cream Sandwich does the body of the notification get a contentIntent,
		// which carries the first entry under the Any action.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			tryShowView();
		}else{
			final Intent intent_any=new Intent(context, ResidentService.class);
			intent_any.setAction(getACTION_Any(context));
			intent_any.putExtra("info", infos.get(0));
			PendingIntent pendingIntent_any=PendingIntent.getService(context,0,intent_any,PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent=pendingIntent_any;
			tryShowView();
		}
	}
	
	private void tryShowView(){
		try{
			// Any exception here, such as a failed read, ends the method without posting.
			String s=FileUtil.readSDCardFile(ConFigFile.getFile_MainNTFRecord(context));
			if(TextUtil.notNull(s)){
				if(s.equals(context.getPackageName())){
					doShowView();
				}else{
					// All three branches end in doShowView; the only difference is whether
					// closeOtherMNF is called first, which happens only when the named package is
					// installed.
					if(AppUtil.checkApkExist(context, s)){
						LOG.v(context.getPackageName()+" tryShowView other is exist");
						//尝试关闭其他
						OmAction.closeOtherMNF(context, s);
						doShowView();
					}else{
						LOG.v(context.getPackageName()+" tryShowView other is not running");
						//尝试显示自己的
						doShowView();
					}
				}
			}else{
				LOG.v(context.getPackageName()+" tryShowView is null");
				//尝试显示自己的
				doShowView();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void doShowView(){
		try{
			// The record is claimed before posting, so a later tryShowView from another package
			// sees this package's name.
			FileUtil.writeSDCardFile(ConFigFile.getFile_MainNTFRecord(context), 
					context.getPackageName().getBytes("utf-8"), 
					false);
			// The fixed MV_ID means a repeated show replaces the bar rather than adding a second
			// one.
			manager.notify(MV_ID, notification);
			if(infos!=null&&infos.size()>0){
				ArrayList<ArrayList<AppInfo>> infos_main=new ArrayList<ArrayList<AppInfo>>();
				infos_main.add(infos);
				// The whole list is wrapped as one group and reported with code 15.
				ADRecord.appShow(context, infos_main,15);
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	public void closeView(){
		try{
			String s=FileUtil.readSDCardFile(ConFigFile.getFile_MainNTFRecord(context));
			// equals is called on the package name, so a null read simply skips the rewrite, and a
			// record owned by another package is left alone.
			if(context.getPackageName().equals(s)){
				FileUtil.writeSDCardFile(ConFigFile.getFile_MainNTFRecord(context), "null".getBytes("utf-8"), false);
			}
			// The local bar is cancelled whether or not the record named this package.
			doCloseView();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void doCloseView(){
		// An icon that arrives after this finds no content view and leaves the bar closed.
		notification.contentView=null;
		manager.cancel(MV_ID);
	}
	
	public static final int MV_ID=420946992;
	/**
	 * index must be 0 to 3; showView only passes indices below four.
	 */
	public void changeIconBitmap(int index,Bitmap mBitmap){
		if(notification!=null&&notification.contentView!=null&&manager!=null){
			int[] viewId={
					App.getIdByName(context, "id", "dm_mnfv_img_search"),
					App.getIdByName(context, "id", "dm_mnfv_img_tianqi"),
					App.getIdByName(context, "id", "dm_mnfv_img_ll"),
					App.getIdByName(context, "id", "dm_mnfv_img_clean")};
			notification.contentView.setImageViewBitmap(viewId[index], mBitmap);
	        manager.notify(MV_ID, notification);
		}
    }
 
}
