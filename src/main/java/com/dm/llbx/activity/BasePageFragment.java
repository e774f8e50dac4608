/*
 * setTopBar fills the title and wires the back button, and onClick hands that press to
 * EntranceActivity.backFragment. It needs the fragment attached, since every id is looked up
 * through getActivity.
 */
package com.dm.llbx.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dm.host.EntranceActivity;
import com.dm.llbx.common.App;

/**
 * A page under the top bar (layout dm_top_bar): its title, and back through EntranceActivity as
 * on the find page.
 */
public class BasePageFragment extends Fragment implements OnClickListener {
	protected void setTopBar(View view, String title) {
		view.findViewById(App.getIdByName(getActivity(), "id", "dm_findcenter_img_back"))
				.setOnClickListener(this);
		((TextView) view.findViewById(App.getIdByName(getActivity(), "id",
				"dm_findcenter_tv_title"))).setText(title);
	}

	@Override
	public void onClick(View v) {
		// Outside EntranceActivity the back button does nothing.
		if (getActivity() instanceof EntranceActivity) {
			((EntranceActivity) getActivity()).backFragment();
		}
	}
}
