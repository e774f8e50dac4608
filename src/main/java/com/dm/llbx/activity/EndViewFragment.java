/*
 * Inflates dm_endview_fragment and fills it only from the arguments bundle, so the caller sets
 * title, iconid, con and hideSpeed.
 */
package com.dm.llbx.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.llbx.common.App;

/**
 * A plain page from its arguments: title, the icon iconid (none for 0), the text con, and the
 * speed mark unless hideSpeed.
 */
public class EndViewFragment extends BasePageFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		View view = inflater.inflate(App.getIdByName(getActivity(), "layout",
				"dm_endview_fragment"), null);
		setTopBar(view, bundle.getString("title"));
		ImageView icon = (ImageView) view.findViewById(App.getIdByName(getActivity(), "id",
				"dm_endview_img_icon"));
		// getInt gives 0 for a missing iconid, so the layout's own image stays when none was
		// passed.
		if (bundle.getInt("iconid") != 0) {
			icon.setImageResource(bundle.getInt("iconid"));
		}
		((TextView) view.findViewById(App.getIdByName(getActivity(), "id",
				"dm_endview_tv_con"))).setText(bundle.getString("con"));
		// A missing hideSpeed reads as false, so the speed mark shows by default.
		if (bundle.getBoolean("hideSpeed")) {
			view.findViewById(App.getIdByName(getActivity(), "id", "dm_endview_img_speed"))
					.setVisibility(View.GONE);
		}
		return view;
	}
}
