/*
 * The game list page: entries under gameMateriainfo, titled dm_gamecenter_title.
 */
package com.dm.llbx.activity;

public class GameCenterFragment extends BaseCenterFragment {
	public GameCenterFragment() {
		super("gameMateriainfo", "dm_gamecenter_title");
	}
}
