/*
 * Acts as a helper that a FragmentActivity forwards its lifecycle and key events to, and shows one
 * page inside the entrance layout. It reads a page code from an intent extra, which a pageType
 * query parameter on the intent's URI can override. It then builds the matching fragment, adds it
 * in a transaction with a close animation, and pushes that transaction onto the back stack. The
 * back key first goes to the tagged web-view fragment when it is visible, then pops the back
 * stack, and finishes the activity when only one entry is left.
 */
package com.dm.llbx.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.dm.codelib.utils.LOG;
import com.dm.llbx.common.App;

public class EntranceActivityUtil {
    private FragmentActivity mFragmentActivity;

    /**
     * Intent extra key that carries one of the Fragment_ codes below. When the extra is absent,
     * the find page (1) is used.
     */
    public static final String FragmnetType = "FRAGMNET_TYPE";

    /**
     * Page codes read from the extra and from pageType. Each one also names its back-stack entry,
     * and codes with no case here fall through to default.
     */
    public static final int Fragment_FindCenter = 1;
    public static final int Fragment_EndView = 2;
    public static final int Fragment_BaseWebView = 3;
    public static final int Fragment_AppCenter = 5;
    public static final int Fragment_GameCenter = 6;
    public static final int Fragment_ReadCenter = 7;
    public static final int Fragment_ShopCenter = 8;

    /**
     * Each field holds the last fragment of its kind created by setFragmentView; onDestroy drops
     * them.
     */
    private FindFragMent findFragMent = null;
    private EndViewFragment endViewFragment = null;
    private BaseWebViewFragment baseWebViewFragment = null;
    private AppCenterFragment appCenterFragment = null;
    private GameCenterFragment gameCenterFragment = null;
    private ReadCenterFragment readCenterFragment = null;


    /**
     * Every method works on this activity, so it must be the activity that forwards its callbacks
     * here.
     */
    public EntranceActivityUtil(FragmentActivity activity) {
        mFragmentActivity = activity;
    }

    /**
     * Call from the activity's onCreate: requestWindowFeature has to run before setContentView, or
     * Android throws.
     */
    public void onCreate(Bundle savedInstanceState) {
        mFragmentActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mFragmentActivity.setContentView(App.getIdByName(mFragmentActivity, "layout", "dm_entrance"));

        // Saved state brings its pages back with the activity, so they are not added again.
        if (savedInstanceState == null) {
            setFragmentView(mFragmentActivity.getIntent(), mFragmentActivity);
        }
    }

    /**
     * A new intent always adds another page on top of the current one, so the back stack grows by
     * one entry per call.
     */
    public void onNewIntent(Intent intent) {
        setFragmentView(intent, mFragmentActivity);
    }

    public void setFragmentView(Intent intent, FragmentActivity context) {
        int fragMentType = intent.getIntExtra(FragmnetType, Fragment_FindCenter);
        Uri data = intent.getData();

        // A link's pageType wins over the extra; a missing or unrecognised pageType keeps the
        // extra's code. For example, ?pageType=EndView&type=3&hideSpeed=true selects code 2 with
        // type 3 and hideSpeed true.
        if (data != null) { // 这里处理页面跳转过来的链接 一系列从http跳到
            String pageType = data.getQueryParameter("pageType");
            if (pageType != null) {
                if (pageType.equals("FindCenter")) {
                    fragMentType = Fragment_FindCenter;
                } else if (pageType.equals("EndView")) {
                    fragMentType = Fragment_EndView;

                    // Query values are copied into the intent extras so the EndView case below
                    // reads one source whether the page came from a link or from extras. A
                    // non-numeric or absent type becomes 2.
                    intent.putExtra("type", getIntFromUri(data, "type", 2 ));
                    intent.putExtra("iconid", getIntFromUri(data, "iconid", 0 ));
                    intent.putExtra("title", getStringFromUri(data, "title", "示例工作室" ));
                    intent.putExtra("con", getStringFromUri(data, "con", "" ));
                    intent.putExtra("hideSpeed", getBoolFromUri(data, "hideSpeed", false ));
                }
                else if (pageType.equals("BaseWebView")) {
                    fragMentType = Fragment_BaseWebView;

                    intent.putExtra("title", getStringFromUri(data, "title", "示例工作室" ));
                    intent.putExtra("url", getStringFromUri(data, "url", "http://www.baidu.com/" ));
                }
                else if (pageType.equals("AppCenter")) {
                    fragMentType = Fragment_AppCenter;
                }
                else if (pageType.equals("GameCenter")) {
                    fragMentType = Fragment_GameCenter;
                }
                else if (pageType.equals("ReadCenter")) {
                    fragMentType = Fragment_ReadCenter;
                }
                else if (pageType.equals("ShopCenter")) {
                    fragMentType = Fragment_ShopCenter;
                }
            }
        }

        FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();

        // Enter and pop-enter use no animation (0); exit and pop-exit both use the down-up close
        // animation.
        ft.setCustomAnimations(0, App.getIdByName(context, "anim", "dm_activity_downup_close")
                ,0, App.getIdByName(context, "anim", "dm_activity_downup_close"));

        switch (fragMentType) {
            case Fragment_FindCenter: // 默认的findView
            {
                findFragMent = new FindFragMent();
                Bundle bundle = new Bundle();
                // Here the stored type is always Fragment_FindCenter, since only that code reaches
                // this case.
                bundle.putInt("type", fragMentType);
                findFragMent.setArguments(bundle);
                if (findFragMent != null && !findFragMent.isAdded()) {
                    ft.add(App.getIdByName(context, "id", "dm_entrance_framelayout"), findFragMent);
                }
            }
            break;

            case Fragment_EndView:
            {
                // Type 3 also replaces the activity's pending transition with a left-to-right open
                // animation.
                int type = intent.getIntExtra("type", 2 );

                if (type == 3) {
                    mFragmentActivity.overridePendingTransition(App.getIdByName(context,"anim", "dm_activity_leftright_open"), 0);
                }

                int iconid = intent.getIntExtra("iconid", 0 );
                String title = intent.getStringExtra("title");
                String con = intent.getStringExtra("con");
                boolean hideSpeed = intent.getBooleanExtra("hideSpeed", false);

                endViewFragment = new EndViewFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putInt("iconid", iconid);
                bundle.putString("title", title);
                bundle.putString("con", con);
                bundle.putBoolean("hideSpeed", hideSpeed);

                endViewFragment.setArguments(bundle);
                if (endViewFragment != null && !endViewFragment.isAdded()) {
                    ft.add(App.getIdByName(context, "id", "dm_entrance_framelayout"), endViewFragment);
                }
            }
            break;

            case Fragment_BaseWebView:
            {
                String title = intent.getStringExtra("title");
                String url = intent.getStringExtra("url");
                // Title and url go to the constructor rather than an arguments bundle. The
                // "basewebview" tag is what onKeyDown looks up to route the back key.
                baseWebViewFragment = new BaseWebViewFragment(title, url);

                if (baseWebViewFragment != null && !baseWebViewFragment.isAdded()) {
                    ft.add(App.getIdByName(context, "id", "dm_entrance_framelayout"), baseWebViewFragment, "basewebview");
                }
            }
            break;

            case Fragment_AppCenter:
            {
                appCenterFragment = new AppCenterFragment();
                if (appCenterFragment != null && !appCenterFragment.isAdded()) {
                    ft.add(App.getIdByName(context, "id", "dm_entrance_framelayout"), appCenterFragment);
                }
            }
            break;
            
            case Fragment_GameCenter:
          {
              gameCenterFragment = new GameCenterFragment();
              if (gameCenterFragment != null && !gameCenterFragment.isAdded()) {
                  ft.add(App.getIdByName(context, "id", "dm_entrance_framelayout"), gameCenterFragment);
              }
          }
          break;
          
            case Fragment_ReadCenter:
            {
                readCenterFragment = new ReadCenterFragment();
                if (readCenterFragment != null && !readCenterFragment.isAdded()) {
                    ft.add(App.getIdByName(context, "id", "dm_entrance_framelayout"), readCenterFragment);
                }
            }
            break;
            
            case Fragment_ShopCenter:
            {
                // The shop page is not kept in a field, so onDestroy has nothing to clear for it.
                ft.add(App.getIdByName(context, "id", "dm_entrance_framelayout"),
                        new BaseCenterFragment("shopMateriainfo", "dm_shopcenter_title"));
            }
            break;

            default:
            {
                // Unknown codes, such as 4 or 0, get the find page without the arguments bundle
                // the find case sets.
                findFragMent = new FindFragMent();
                if (findFragMent != null && !findFragMent.isAdded()) {
                    ft.add(App.getIdByName(context, "id", "dm_entrance_framelayout"), findFragMent);
                }
            }
            break;
        }

        // Even the first page goes on the back stack, named by its code as a decimal string such
        // as "2". That is why backFragment finishes at one entry instead of popping to an empty
        // frame.
        ft.addToBackStack( fragMentType + "");
        // Allowing state loss means a commit made after the activity has saved its state does not
        // throw, though that commit can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Only clears references; the fragments themselves stay with the FragmentManager.
     */
    public void onDestroy() {
        LOG.v("onDestroy");
        if (findFragMent != null) {
            findFragMent = null;
        }

        if (endViewFragment != null){
            endViewFragment = null;
        }

        if (baseWebViewFragment != null) {
            baseWebViewFragment = null;
        }

        if (appCenterFragment != null) {
        	appCenterFragment = null;
        }
        
        if (gameCenterFragment != null) {
        	gameCenterFragment = null;
        }
        
        if (readCenterFragment != null) {
        	readCenterFragment = null;
        }
    }

    /**
     * Empty hooks that let the activity forward every lifecycle callback without checks.
     */
    public void onRestart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause() {
    }

    /**
     * Always reports the touch as not consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * A fragment implements this to see the back key first; returning false means it did not
     * handle the key, and the page is popped.
     */
    public interface OnKeyDown {
        public boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * Returns true for the back key, which is always consumed here, and false for any other key so
     * the caller can handle it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment_basewebview = mFragmentActivity.getSupportFragmentManager().findFragmentByTag("basewebview");

            // The web-view fragment is asked only when it exists and is visible; otherwise back
            // goes straight to the page stack.
            if ((fragment_basewebview == null) || (!fragment_basewebview.isVisible())) {
                backFragment();
            } else {
                if (fragment_basewebview instanceof OnKeyDown) {
                    if (!((OnKeyDown) fragment_basewebview).onKeyDown(keyCode,  event)) {
                        backFragment();
                    }
                } else {
                    backFragment();
                }
            }
        }
        else {
            result = false;
        }

        return result;
    }

    /**
     * With more than one entry the top page is popped; with one or zero the activity finishes. For
     * example, find page then EndView gives 2 entries: the first back shows the find page, and the
     * second finishes.
     */
    public void backFragment() {
        FragmentManager ft = mFragmentActivity.getSupportFragmentManager();
        if (ft.getBackStackEntryCount() > 1 ) {
            ft.popBackStack();
        } else {
            mFragmentActivity.finish();
        }
    }

    /**
     * "3" gives 3; an absent parameter or a non-numeric value such as "abc" gives defValue.
     */
    private int getIntFromUri(Uri data, String key, int defValue) {
        String value =  data.getQueryParameter(key);
        try {
            return value != null ? Integer.parseInt(value)  : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private String getStringFromUri(Uri data, String key, String defValue) {
        String value =  data.getQueryParameter(key);
        if (value == null) {
            value = defValue;
        }
        return value;
    }

    /**
     * Only the exact text "true" gives true, so "TRUE" or "1" give false. defValue is used only
     * when the parameter is absent.
     */
    private boolean getBoolFromUri(Uri data, String key, boolean defValue) {
        String value =  data.getQueryParameter(key);
        return value != null ? value.equals("true")  : defValue;
    }
}
