package com.dm.llbx.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dm.codelib.utils.TextUtil;
import com.dm.host.listen.ChooseListener;
import com.dm.llbx.common.App;

/**
 * Shows a two-line dialog with ok and cancel buttons, and closes itself before passing the choice
 * to the ChooseListener. The text of con2 only decides whether the second line is filled; when it
 * is filled, the line is HTML with a random count and an inline drawable.
 */
public class TwoDialog extends Dialog implements View.OnClickListener{
	private TextView ok;
	private TextView cancel;
	
	private ChooseListener el;

	public TwoDialog(Context context,ChooseListener el,String con1,String con2) {
		super(context,App.getIdByName(context, "style", "dm_style_dialog"));
		
		View view=LayoutInflater.from(context).inflate(App.getIdByName(context, "layout", "dm_two_dialog"), null);
		TextView tv_con1=(TextView)view.findViewById(App.getIdByName(context, "id", "dm_two_dialog_tv_content_1"));
		TextView tv_con2=(TextView)view.findViewById(App.getIdByName(context, "id", "dm_two_dialog_tv_content_2"));
		ok=(TextView)view.findViewById(App.getIdByName(context, "id", "dm_two_dialog_tv_ok"));
		cancel=(TextView)view.findViewById(App.getIdByName(context, "id", "dm_two_dialog_tv_cancel"));
		
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
			ok.setBackgroundResource(App.getIdByName(context, "drawable", "dm_biankuang_two_dialog_ok_low"));
			cancel.setBackgroundResource(App.getIdByName(context, "drawable", "dm_biankuang_two_dialog_cancel_low"));
		}
		
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		this.el=el;
		if(TextUtil.notNull(con1)){
			tv_con1.setText(con1);
		}else{
			tv_con1.setText("");
		}
		if(TextUtil.notNull(con2)){
			// The img src is the integer resource id produced by getIdByName, so parseInt turns it
			// back into the id whose drawable is loaded and sized to its intrinsic bounds.
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable drawable = context.getResources().getDrawable(id);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    return drawable;
                }
            };
            // Math.random() is in [0,1), so num ranges from 20000 to 49999.
            int num=(int)(Math.random()*30000)+20000;
            String str="<font color=\"#666666\">该产品有</font>"
            		+ "<font color=\"#F34B4B\">"
            		+num
            		+ "</font>"
                    + "<font color=\"#666666\">人觉得 </font>"
                    + "<img src=" + App.getIdByName(context, "drawable", "dm_icon_two_handle") + ">";
            tv_con2.setText(Html.fromHtml(str, imgGetter, null));
		}else{
			tv_con2.setText("");
		}
		setContentView(view);
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so the listener may open another
		// dialog; clicks on any other view are ignored.
		if(v==cancel){
			dismiss();
			el.cancel();
		}else if(v==ok){
			dismiss();
			el.ok();
		}
	}
}
