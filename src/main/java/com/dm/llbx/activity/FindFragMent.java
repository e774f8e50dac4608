/*
 * Builds a discovery screen inside the vertical container lin_main, in two stages that share
 * lin_main and the insertion cursor index_addview. onCreateView first appends local columns from
 * DMSDK.ColumnInfos_Find, then starts GetFindMainInfoThread on a pool with this fragment's
 * handler. A message with what == 1 hands its JSON string to setInfo, which inserts the server
 * list rows and then four category sections after the local columns. Each server row or section
 * row is filled in only from the TaskListener callback of OtherSdk.checkJD, and only when that
 * callback passes a non-null AppInfo. The parsed lists are then reported together to
 * ADRecord.appShow.
 */
package com.dm.llbx.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.codelib.utils.ImageDownloader;
import com.dm.codelib.utils.ImageDownloader.OnImageDownload;
import com.dm.codelib.utils.LOG;
import com.dm.codelib.utils.TextUtil;
import com.dm.host.EntranceActivity;
import com.dm.llbx.common.ADInfoHelper;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.App;
import com.dm.llbx.common.OmAction;
import com.dm.llbx.common.ViewOm;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.info.ColumnInfo;
import com.dm.llbx.other.OtherSdk;
import com.dm.llbx.other.OtherSdk.TaskListener;
import com.dm.llbx.sdk.DMSDK;
import com.dm.llbx.thread.GetFindMainInfoThread;
import com.dm.llbx.thread.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view here is inflated with a null root, which is what this suppression covers; the
 * inflated root's own layout attributes are dropped, and lin_main gives it default params on
 * addView.
 */
@SuppressLint("InflateParams")
public class FindFragMent extends Fragment implements OnClickListener {
	/**
	 * Single container for local columns, server list rows and category sections; index_addview is
	 * a position inside it.
	 */
	private LinearLayout lin_main;
	private ImageView img_back;
	private TextView tv_title;
	private RelativeLayout re_top;

	/**
	 * Built on the thread that creates the fragment, so handleMessage runs there; it is the only
	 * path from the background fetch back into the views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only what == 1 is acted on, with msg.obj cast to String; any other message is
			// ignored.
			switch (msg.what) {

			case 1:
				// isAdded guards setInfo, whose getString and getActivity calls need the fragment
				// attached; a reply that arrives after the fragment is detached is dropped.
				if (FindFragMent.this != null && FindFragMent.this.isAdded()) {
					setInfo((String) msg.obj);
				}
				break;

			default:
				break;
			}

		}
	};

	// Position in lin_main where the next server-provided view is inserted
	private int index_addview = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Every resource is resolved by its string name through App.getIdByName, so these names
		// must match resources that exist at runtime.
		View view = inflater.inflate(App.getIdByName(getActivity(), "layout",
				"dm_findcenter_fragment"), null);
		lin_main = (LinearLayout) view.findViewById(App.getIdByName(
				getActivity(), "id", "dm_findcenter_lin_main"));
		img_back = (ImageView) view.findViewById(App.getIdByName(getActivity(),
				"id", "dm_findcenter_img_back"));
		tv_title = (TextView) view.findViewById(App.getIdByName(getActivity(),
				"id", "dm_findcenter_tv_title"));
		re_top = (RelativeLayout) view.findViewById(App.getIdByName(
				getActivity(), "id", "dm_findcenter_re_top"));
		tv_title.setText(getString(App.getIdByName(getActivity(), "string",
				"dm_findcenter_title")));
		// A tap on the back image goes to onClick at the bottom of this class.
		img_back.setOnClickListener(this);

		// Runs before the fetch starts and on the same thread as the handler, so index_addview
		// already points past the local columns when any reply is handled.
		addLocalColumn();

		// getInt returns 0 for a missing "type", so the top bar is made visible only when the
		// caller passes EntranceActivityUtil.Fragment_FindCenter.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getInt("type") == EntranceActivityUtil.Fragment_FindCenter) {
				re_top.setVisibility(View.VISIBLE);
			}
		}

		// The device-info map is handed to the background thread, which is given this handler to
		// report back through.
		Map<String, String> maps = App.getUserBaseDeviceInfo(getActivity());
		ThreadPoolUtil.doThread(new GetFindMainInfoThread(handler, maps,
				getActivity()));

		return view;
	}

	/**
	 * Appends one row per usable local column and leaves index_addview at the first position after
	 * them.
	 */
	private void addLocalColumn() {

		// Nothing is added when the list is null or empty, and index_addview then stays 0, also
		// when the view is built again.
		index_addview = 0;
		if (DMSDK.ColumnInfos_Find == null
				|| DMSDK.ColumnInfos_Find.size() <= 0) {
			return;
		}

		for (int i = 0; i < DMSDK.ColumnInfos_Find.size(); i++) {

			// Final so that the click listener below can capture this column.
			final ColumnInfo info = DMSDK.ColumnInfos_Find.get(i);
			// The row is inflated before the checks below, so a skipped entry still inflates a
			// view that is simply discarded.
			@SuppressLint("InflateParams")
			View view = LayoutInflater.from(getActivity()).inflate(
					App.getIdByName(getActivity(), "layout",
							"dm_findcenter_fragment_item_js"), null);

			// Android never issues 0 as a resource id, so 0 here means the column has no icon.
			if (info.getIconid() == 0) {
				continue;
			}
			if (!TextUtil.notNull(info.getTitle())) {
				continue;
			}
			if (info.getColumnOnclickListener() == null) {
				continue;
			}

			ImageView icon = (ImageView) view.findViewById(App.getIdByName(
					getActivity(), "id", "dm_findcenter_item_img_icon"));
			TextView title = (TextView) view.findViewById(App.getIdByName(
					getActivity(), "id", "dm_findcenter_item_tv_title"));
			LinearLayout lin = (LinearLayout) view.findViewById(App
					.getIdByName(getActivity(), "id",
							"dm_findcenter_item_lin_main"));

			icon.setImageResource(info.getIconid());
			title.setText(info.getTitle());

			lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The column's own listener receives the tapped view and whatever activity the
					// fragment has at click time.
					info.getColumnOnclickListener().onclick(v, getActivity());
				}
			});

			// Columns are appended in order. Entries without an icon, a title or a click
			// listener are skipped and take no place.
			lin_main.addView(view);
		}

		// Server-provided views are inserted from this position onward, after the local columns.
		index_addview = lin_main.getChildCount();
	}

	/**
	 * Fills one app row. The second line joins category and size; for example, category "Tools"
	 * with size "12.5" shows "Tools·12.5MB", size alone shows "12.5MB", and if neither is set the
	 * size view is hidden.
	 */
	private void setOneView(final AppInfo info, final ImageView icon,
			TextView name, TextView size, TextView ms) {
		name.setText(info.getAppName());
		if (TextUtil.notNull(info.getAppCategory())
				&& TextUtil.notNull(info.getAppSize())) {
			size.setText(info.getAppCategory() + "\u00b7" + info.getAppSize()
					+ "MB");
		} else if (TextUtil.notNull(info.getAppCategory())) {
			size.setText(info.getAppCategory());
		} else if (TextUtil.notNull(info.getAppSize())) {
			size.setText(info.getAppSize() + "MB");
		} else {
			size.setVisibility(View.GONE);
		}
		ms.setText(info.getAppMs());
		// The icon loads asynchronously; a null bitmap leaves the layout's default image in place.
		ImageDownloader.imageDownload(info.getAppIconUrl(), getActivity(),
				new OnImageDownload() {

					@Override
					public void onDownloadSucc(Bitmap imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							icon.setImageBitmap(imageDrawable);
						}
					}
				}, 200);
	}

	/**
	 * Inserts one category section at index_addview and advances it, so sections follow one
	 * another in call order. nums == -1 adds nothing and leaves the cursor unchanged. i selects
	 * which center a tap opens.
	 */
	private void setOneClassView(int nums, ArrayList<AppInfo> infos, String name,
			int iconid, final int i) {
		if (nums == -1) {
			return;
		}

		View view = LayoutInflater.from(getActivity()).inflate(
				App.getIdByName(getActivity(), "layout",
						"dm_findcenter_fragment_item_class"), null);

		TextView tv_more = (TextView) view.findViewById(App.getIdByName(
				getActivity(), "id", "dm_find_shop_tv_more"));

		final TextView tv_line_one = (TextView) view.findViewById(App
				.getIdByName(getActivity(), "id", "dm_find_shop_tv_line_one"));
		final TextView tv_line_two = (TextView) view.findViewById(App
				.getIdByName(getActivity(), "id", "dm_find_shop_tv_line_two"));
		final RelativeLayout re_one = (RelativeLayout) view
				.findViewById(App.getIdByName(getActivity(), "id",
						"dm_find_shop_re_one"));
		final RelativeLayout re_two = (RelativeLayout) view
				.findViewById(App.getIdByName(getActivity(), "id",
						"dm_find_shop_re_two"));
		// 0 hides the count badge; any other value is shown as text, for example 5 shows "5".
		if (nums == 0) {
			tv_more.setVisibility(View.GONE);
		} else {
			tv_more.setVisibility(View.VISIBLE);
			tv_more.setText(nums + "");
		}

		LinearLayout lin = (LinearLayout) view.findViewById(App.getIdByName(
				getActivity(), "id", "dm_findcenter_lin_shop"));

		lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 0 opens the game center, 1 the app center, 2 the read center and 3 the shop
				// center; any other i makes the tap do nothing.
				switch (i) {
				case 0:
					OmAction.showGameCenter(getActivity());
					break;
				case 1:
					OmAction.showAppCenter(getActivity());
					break;
				case 2:
					OmAction.showReadCenter(getActivity());
					break;
				case 3:
					OmAction.showShopCenter(getActivity());
					break;
				}
			}
		});

		ImageView img_icon = (ImageView) view.findViewById(App.getIdByName(
				getActivity(), "id", "dm_findcenter_img_classicon"));

		TextView tv_name = (TextView) view.findViewById(App.getIdByName(
				getActivity(), "id", "dm_findcenter_tv_classname"));

		// An iconid of 0 or an empty name keeps whatever the layout already shows.
		if (iconid != 0) {
			img_icon.setImageResource(iconid);
		}

		if (TextUtil.notNull(name)) {
			tv_name.setText(name);
		}

		// With no items, both rows and both separators are hidden; otherwise a row and its
		// separator are made visible only inside its callback.
		if (infos == null || infos.size() <= 0) {
			tv_line_one.setVisibility(View.GONE);
			tv_line_two.setVisibility(View.GONE);
			re_one.setVisibility(View.GONE);
			re_two.setVisibility(View.GONE);
		} else {
			final TextView tv_name_one = (TextView) view.findViewById(App
					.getIdByName(getActivity(), "id",
							"dm_find_shop_tv_name_one"));
			final TextView tv_name_two = (TextView) view.findViewById(App
					.getIdByName(getActivity(), "id",
							"dm_find_shop_tv_name_two"));
			final TextView tv_size_one = (TextView) view.findViewById(App
					.getIdByName(getActivity(), "id",
							"dm_find_shop_tv_size_one"));
			final TextView tv_size_two = (TextView) view.findViewById(App
					.getIdByName(getActivity(), "id",
							"dm_find_shop_tv_size_two"));
			final TextView tv_ms_one = (TextView) view.findViewById(App.getIdByName(
					getActivity(), "id", "dm_find_shop_tv_ms_one"));
			final TextView tv_ms_two = (TextView) view.findViewById(App.getIdByName(
					getActivity(), "id", "dm_find_shop_tv_ms_two"));

			final ImageView img_icon_one = (ImageView) view
					.findViewById(App.getIdByName(getActivity(), "id",
							"dm_find_shop_img_icon_one"));

			final ImageView img_icon_two = (ImageView) view
					.findViewById(App.getIdByName(getActivity(), "id",
							"dm_find_shop_img_icon_two"));

			// One item fills only the first row; two or more fill the first two rows, and any
			// further items are not shown.
			if (infos.size() == 1) {
				AppInfo info = infos.get(0);
				OtherSdk.checkJD(getActivity(), info, new TaskListener() {

					@Override
					public void ok(AppInfo info) {
						if (info != null) {
							re_one.setVisibility(View.VISIBLE);
							tv_line_one.setVisibility(View.VISIBLE);
							setOneView(info, img_icon_one, tv_name_one,
									tv_size_one, tv_ms_one);
							ViewOm.setBaseView(getActivity(), re_one, info,
									2);
						}
					}
				});
			} else {
				AppInfo info_one = infos.get(0);
				OtherSdk.checkJD(getActivity(), info_one, new TaskListener() {

					@Override
					public void ok(AppInfo info) {
						if (info != null) {
							re_one.setVisibility(View.VISIBLE);
							tv_line_one.setVisibility(View.VISIBLE);
							setOneView(info, img_icon_one, tv_name_one,
									tv_size_one, tv_ms_one);
							ViewOm.setBaseView(getActivity(), re_one, info,
									2);
						}
					}
				});

				AppInfo info_two = infos.get(1);
				OtherSdk.checkJD(getActivity(), info_two, new TaskListener() {

					@Override
					public void ok(AppInfo info) {
						if (info != null) {
							re_two.setVisibility(View.VISIBLE);
							tv_line_two.setVisibility(View.VISIBLE);
							setOneView(info, img_icon_two, tv_name_two,
									tv_size_two, tv_ms_two);
							ViewOm.setBaseView(getActivity(), re_two, info,
									2);
						}
					}
				});
			}
		}

		lin_main.addView(view, index_addview);
		index_addview++;
	}

	/**
	 * Parses the fetch reply and builds the server views. Each key is optional, so a missing key
	 * leaves its list null and its count 0. Null or empty json still adds all four sections, with
	 * no rows and no badge.
	 */
	private void setInfo(String json) {
		int game_newnums = 0;
		int app_newnums = 0;
		int read_newnums = 0;
		int shop_newnums = 0;

		ArrayList<AppInfo> infos_game = null;
		ArrayList<AppInfo> infos_app = null;
		ArrayList<AppInfo> infos_read = null;
		ArrayList<AppInfo> infos_shop = null;

		ArrayList<AppInfo> infos_list = null;

		if (TextUtil.notNull(json)) {

			try {
				JSONObject job_main = new JSONObject(json);

				JSONArray ja;

				if (job_main.has("gameMateriainfo")) {
					ja = job_main.getJSONArray("gameMateriainfo");
					// The four section lists are read with the extra argument 2; findInfos below
					// is read without it.
					infos_game = ADInfoHelper.getCanShowAppInfoArray(
							getActivity(), ja, 2);
				}

				if (job_main.has("applicationMateriainfo")) {
					ja = job_main.getJSONArray("applicationMateriainfo");
					infos_app = ADInfoHelper.getCanShowAppInfoArray(
							getActivity(), ja, 2);
				}

				if (job_main.has("readMateriainfo")) {
					ja = job_main.getJSONArray("readMateriainfo");
					infos_read = ADInfoHelper.getCanShowAppInfoArray(
							getActivity(), ja, 2);
				}

				if (job_main.has("shopMateriainfo")) {
					ja = job_main.getJSONArray("shopMateriainfo");
					infos_shop = ADInfoHelper.getCanShowAppInfoArray(
							getActivity(), ja, 2);
				}

				if (job_main.has("findInfos")) {
					ja = job_main.getJSONArray("findInfos");
					infos_list = ADInfoHelper
							.getCanShowAppInfoArray(getActivity(), ja);
				}

				if (job_main.has("gamenumber")) {
					game_newnums = job_main.getInt("gamenumber");
				}

				if (job_main.has("applicationnumber")) {
					app_newnums = job_main.getInt("applicationnumber");
				}

				if (job_main.has("readnumber")) {
					read_newnums = job_main.getInt("readnumber");
				}

				if (job_main.has("dsnumber")) {
					shop_newnums = job_main.getInt("dsnumber");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// List rows go in first so that they sit above the sections. For example, with 2 local
		// columns, 3 list rows take positions 2, 3 and 4, then game, app, read and shop take
		// positions 5 to 8.
		setFindListView(infos_list);

		// The loop index is also the click case used in setOneClassView, so this order ties each
		// section to the center it opens.
		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				setOneClassView(
						game_newnums,
						infos_game,
						getString(App.getIdByName(getActivity(), "string",
								"dm_gamecenter_title")),
						App.getIdByName(getActivity(), "drawable",
								"dm_icon_find_gamecenter"), i);
			} else if (i == 1) {
				setOneClassView(
						app_newnums,
						infos_app,
						getString(App.getIdByName(getActivity(), "string",
								"dm_appcenter_title")),
						App.getIdByName(getActivity(), "drawable",
								"dm_icon_find_appcenter"), i);
			} else if (i == 2) {
				LOG.v("zzzzzzzzzz");
				setOneClassView(
						read_newnums,
						infos_read,
						getString(App.getIdByName(getActivity(), "string",
								"dm_readcenter_title")),
						App.getIdByName(getActivity(), "drawable",
								"dm_icon_find_readcenter"), i);
			} else if (i == 3) {
				setOneClassView(
						shop_newnums,
						infos_shop,
						getString(App.getIdByName(getActivity(), "string",
								"dm_shopcenter_title")),
						App.getIdByName(getActivity(), "drawable",
								"dm_icon_find_shop"), i);
			}
		}

		// Five lists in a fixed order (game, app, read, shop, findInfos), any of which may be
		// null, are reported together with the same 2 used in the other calls.
		ArrayList<ArrayList<AppInfo>> infos_main = new ArrayList<ArrayList<AppInfo>>();

		infos_main.add(infos_game);
		infos_main.add(infos_app);
		infos_main.add(infos_read);
		infos_main.add(infos_shop);
		infos_main.add(infos_list);

		ADRecord.appShow(getActivity(), infos_main, 2);
	}

	/**
	 * Inserts one row per item at index_addview, after any rows inserted before it; a null or
	 * empty list adds nothing.
	 */
	private void setFindListView(ArrayList<AppInfo> infos_list) {
		if (infos_list == null || infos_list.size() <= 0) {
			return;
		}

		for (int i = 0; i < infos_list.size(); i++) {
			AppInfo info = infos_list.get(i);
			@SuppressLint("InflateParams")
			final View view = LayoutInflater.from(getActivity()).inflate(
					App.getIdByName(getActivity(), "layout",
							"dm_findcenter_fragment_item_js"), null);

			// Rows start GONE, so a row whose callback never passes a non-null info takes up no
			// space.
			view.setVisibility(View.GONE);
			final ImageView icon = (ImageView) view.findViewById(App
					.getIdByName(getActivity(), "id",
							"dm_findcenter_item_img_icon"));
			final ImageView icon_more = (ImageView) view.findViewById(App
					.getIdByName(getActivity(), "id",
							"dm_findcenter_item_img_more"));
			final TextView title = (TextView) view.findViewById(App.getIdByName(
					getActivity(), "id", "dm_findcenter_item_tv_title"));
			final LinearLayout lin = (LinearLayout) view.findViewById(App
					.getIdByName(getActivity(), "id",
							"dm_findcenter_item_lin_main"));

			OtherSdk.checkJD(getActivity(), info, new TaskListener() {

				@Override
				public void ok(AppInfo info) {
					if (info != null) {
						view.setVisibility(View.VISIBLE);
						ImageDownloader.imageDownload(info.getAppPicUrl(),
								getActivity(), new OnImageDownload() {

									@Override
									public void onDownloadSucc(
											Bitmap imageDrawable, String imageUrl) {
										if (imageDrawable != null) {
											icon.setImageBitmap(imageDrawable);
										}
									}
								}, 200);

						// A second image, loaded into icon_more, is fetched only when the show
						// type equals "2".
						if (info.getShowType().equals("2")) {
							ImageDownloader.imageDownload(info.getPhotos(),
									getActivity(), new OnImageDownload() {

										@Override
										public void onDownloadSucc(
												Bitmap imageDrawable,
												String imageUrl) {
											if (imageDrawable != null) {
												icon_more
														.setImageBitmap(imageDrawable);
											}
										}
									}, 200);
						}

						// The row's title shows the item's description text, not its app name.
						title.setText(info.getAppMs());

						ViewOm.setBaseView(getActivity(), lin, info,
								2);
					}
				}
			});

			lin_main.addView(view, index_addview);
			index_addview++;
		}
	}

	@Override
	public void onClick(View v) {
		// Back navigation goes through EntranceActivity.backFragment only when the fragment is
		// hosted there; in any other activity the tap does nothing.
		if (getActivity() instanceof EntranceActivity) {
			((EntranceActivity) getActivity()).backFragment();
		}
	}
}
