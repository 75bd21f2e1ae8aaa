/*
 * Attaches an end-side slide-out menu to an Activity and routes taps on its items. The constructor
 * builds the drawer and sizes it. It forwards drawer state and slide events to an optional
 * MenuListener and registers itself as click handler for eleven item views. onClick then starts a
 * screen directly, hands the tap to the listener, or asks for logout confirmation; the host
 * toggles and queries the drawer through the two thin wrappers. The context passed in is cast to
 * Activity throughout, so it must be one.
 */
package com.belvevex.ega.childwatch.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.activity.AboutUsActivity;
import com.belvevex.ega.childwatch.activity.BabyManagerActivity;
import com.belvevex.ega.childwatch.activity.BluetoothFlowActivity;
import com.belvevex.ega.childwatch.activity.LoginActivity;
import com.belvevex.ega.childwatch.activity.ModifyPwdActivity;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.vo.UserInfo;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class DrawerMenu implements View.OnClickListener {
	public static final String TAG = "DrawerMenu";
	private Context context;
	private MenuDrawer mDrawer;
	private View babyManage;
	private View aboutUs;
	private View modifyPwd;
	private View bleFollow;
	private View remoteShutDown;
	private View silenceTime;
	private View sosNumber;
	private View existLogin;
	private View alarmNotice;
    private View modeSetting;
    private View msgNotice;
    /**
     * Optional callback target; when null, drawer events and the listener-routed items (mode, SOS,
     * alarms, silence time, messages, remote switch) do nothing.
     */
    private MenuListener menuListener;

    /**
     * Replaces any earlier listener, and passing null turns forwarding off. It may be called at
     * any time after construction, since every use checks for null when the event happens.
     */
    public void setMenuLsitener(MenuListener lsitener){
        menuListener = lsitener;
    }

    /**
     * Writes one log line per drawer state, named after the MenuDrawer state constants, with the
     * raw integer for any value not among them; GDebug.e is used for every case.
     */
    public void logDrawerState(int state) {
        switch (state) {
            case MenuDrawer.STATE_CLOSED:
                GDebug.e(TAG, "[DrawerState] STATE_CLOSED");
                break;
            case MenuDrawer.STATE_CLOSING:
                GDebug.e(TAG, "[DrawerState] STATE_CLOSING");
                break;
            case MenuDrawer.STATE_DRAGGING:
                GDebug.e(TAG, "[DrawerState] STATE_DRAGGING");
                break;
            case MenuDrawer.STATE_OPEN:
                GDebug.e(TAG, "[DrawerState] STATE_OPEN");
                break;
            case MenuDrawer.STATE_OPENING:
                GDebug.e(TAG, "[DrawerState] STATE_OPENING");
                break;
            default:
                GDebug.e(TAG,"[DrawerState] Unknown: " + state);
                break;
        }
    }

	public DrawerMenu(Context context) {
		this.context = context;
		// API 21 and above get an overlay drawer drawn over the content; older versions get one
		// that sits behind the content and is revealed as the content slides.
		if (Build.VERSION.SDK_INT >= 21) {
			mDrawer = MenuDrawer.attach((Activity) context, MenuDrawer.Type.OVERLAY, Position.END, MenuDrawer.MENU_DRAG_WINDOW);
		} else {
			mDrawer = MenuDrawer.attach((Activity) context, MenuDrawer.Type.BEHIND, Position.END, MenuDrawer.MENU_DRAG_WINDOW);
		}
		// The menu layout must be set before the findViewById calls below, which look up items
		// inside it.
		mDrawer.setMenuView(R.layout.fragment_menu_layout);
		mDrawer.setDropShadowSize(0);
        // Menu width is two thirds of the display width, and multiplying before dividing keeps
        // integer precision. For example, 1080 px gives 1080*2/3 = 720 px.
        mDrawer.setMenuSize(((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 2 / 3);
        // Both callbacks are forwarded only while a listener is set, so events before
        // setMenuLsitener is called are dropped.
        mDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                if (menuListener != null)
                    menuListener.onDrawerStateChange(oldState, newState);
            }

            @Override
            public void onDrawerSlide(float v, int i) {
                if (menuListener != null)
                    menuListener.onDrawerSlide(v, i);
            }
        });
		// All eleven item views must exist in the menu layout; a missing id yields null, and its
		// setOnClickListener call below would throw.
		babyManage = mDrawer.findViewById(R.id.baby_manager);
		aboutUs = mDrawer.findViewById(R.id.about_us);
		modifyPwd = mDrawer.findViewById(R.id.modify_pwd);
		bleFollow = mDrawer.findViewById(R.id.ble_follow);
		remoteShutDown = mDrawer.findViewById(R.id.remote_controll);
		silenceTime = mDrawer.findViewById(R.id.silence_time);
		sosNumber = mDrawer.findViewById(R.id.sos_number);
		existLogin = mDrawer.findViewById(R.id.login_out_btn);
		alarmNotice = mDrawer.findViewById(R.id.alarm_setting);
        modeSetting = mDrawer.findViewById(R.id.mode_setting);
        msgNotice = mDrawer.findViewById(R.id.msg_notice);
		aboutUs.setOnClickListener(this);
		modifyPwd.setOnClickListener(this);
		bleFollow.setOnClickListener(this);
		babyManage.setOnClickListener(this);
		remoteShutDown.setOnClickListener(this);
		silenceTime.setOnClickListener(this);
		sosNumber.setOnClickListener(this);
		existLogin.setOnClickListener(this);
		alarmNotice.setOnClickListener(this);
		modeSetting.setOnClickListener(this);
        msgNotice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Baby manager, Bluetooth follow, password change and about start their Activity here. The
		// other items go through the listener and do nothing if none is set.
		switch (v.getId()) {
			case R.id.baby_manager:
				((Activity) context).startActivity(new Intent(context, BabyManagerActivity.class));
				break;
			case R.id.mode_setting:
                if(menuListener != null)
                    menuListener.intentModeSetting();
				break;
            case R.id.sos_number:
                if(menuListener != null)
                    menuListener.intentToSos();
				break;
			case R.id.alarm_setting:
				if(menuListener != null)
                    menuListener.intentToAlarms();
				break;
			case R.id.silence_time:
                if(menuListener != null)
                    menuListener.intentToSilencetime();
				break;
			case R.id.ble_follow:
				((Activity) context).startActivity(new Intent(context, BluetoothFlowActivity.class));
				break;
			case R.id.msg_notice:
				if(menuListener != null)
                    menuListener.intentMsgNotice();
				break;
			case R.id.remote_controll:
                if(menuListener != null)
                    menuListener.intentRemoteSwitcher();
				break;
			case R.id.modify_pwd:
				((Activity) context).startActivity(new Intent(context, ModifyPwdActivity.class));
				break;
			case R.id.about_us:
				((Activity) context).startActivity(new Intent(context, AboutUsActivity.class));
				break;
			case R.id.login_out_btn:
				// Logout asks first; only confirm() acts, while cancel() leaves the login state
				// unchanged.
				ConfirmDialog mConfirmDialog = new ConfirmDialog(context);
				mConfirmDialog.show();
				mConfirmDialog.setContent("确定要退出登录");
				mConfirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void confirm() {
						// Clears the stored login state and opens the login screen. It then
						// finishes the host Activity so back navigation does not return to it.
						UserInfo.changeLoginState(false, context);
						Intent logout = new Intent(context, LoginActivity.class);
						((Activity) context).startActivity(logout);
						((Activity) context).finish();
					}

					@Override
					public void cancel() {
					}
				});
				break;
			default:
				break;
		}

	}
	

	/**
	 * Delegates to the drawer, which the constructor always sets.
	 */
	public boolean isMenuVisible() {
		return mDrawer.isMenuVisible();
	}

	public void toggleMenu() {
		mDrawer.toggleMenu();
	}

    /**
     * Implemented by the host. The first two methods mirror MenuDrawer's state and slide
     * callbacks, and the rest are called when the matching menu item is tapped.
     */
    public interface MenuListener{
        public void onDrawerStateChange(int oldState, int newState);
        public void onDrawerSlide(float openRatio, int offsetPixels);
        public void intentToSos();
        public void intentToSilencetime();
        public void intentToAlarms();
        public void intentModeSetting();
        public void intentMsgNotice();
        public void intentRemoteSwitcher();
    }

}
