/*
 * Main map screen for a parent watching one or more child devices: it loads the user's device
 * list, shows the chosen device's name, battery, steps and reverse-geocoded address, and puts one
 * marker on the map. Each button and drawer entry works on mCurrentInfo, which
 * displayCurrentBabayInfo sets from the list. onResume refreshes the list; that leads through
 * makeLatLonPoint and getAddress to onRegeocodeSearched, which moves the camera and redraws the
 * marker. A broadcast receiver refreshes the step count, and JPush alias registration runs once
 * per instance through mHandler and mAliasCallback. Toggle buttons (step counting, loss warning)
 * change local state only after the server reports success.
 */
package com.belvevex.ega.childwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.ChildWatchApp;
import com.belvevex.ega.childwatch.adapter.BabyMarkerAdapter;
import com.belvevex.ega.childwatch.animator.Animations;
import com.belvevex.ega.childwatch.dialog.ConfirmDialog;
import com.belvevex.ega.childwatch.dialog.LoadingDialog;
import com.belvevex.ega.childwatch.geo.AMapUtil;
import com.belvevex.ega.childwatch.menu.DrawerMenu;
import com.belvevex.ega.childwatch.menu.MenuFragment;
import com.belvevex.ega.childwatch.net.HttpResponseHander;
import com.belvevex.ega.childwatch.push.ExampleUtil;
import com.belvevex.ega.childwatch.update.Download;
import com.belvevex.ega.childwatch.utils.GDebug;
import com.belvevex.ega.childwatch.utils.ServerApi;
import com.belvevex.ega.childwatch.utils.Utils;
import com.belvevex.ega.childwatch.vo.Callback;
import com.belvevex.ega.childwatch.vo.DeviceListBody;
import com.belvevex.ega.childwatch.vo.DeviceListItemInfo;
import com.belvevex.ega.childwatch.vo.ShedBody;
import com.belvevex.ega.childwatch.vo.ShedInfo;
import com.belvevex.ega.childwatch.vo.StepBody;
import com.belvevex.ega.childwatch.vo.UserInfo;
import com.belvevex.ega.childwatch.widget.MarKerView;
import com.belvevex.ega.childwatch.widget.Progress;
import com.belvevex.ega.childwatch.widget.SmoothScrollView;

import java.util.ArrayList;
import java.util.Set;

import net.simonvt.menudrawer.MenuDrawer;

import org.apache.http.Header;

/**
 * Serves as the map's screenshot listener, the click listener for every button and the item-click
 * listener for the device list, so onClick and onItemClick below route by view id or position.
 */
public class MainActivity extends GaodeMapActivity implements
		AMap.OnMapScreenShotListener, View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "MainActivity";
	/**
	 * Static flag set true at the end of onCreate and false in onDestroy, so other code can tell
	 * whether an instance exists.
	 */
	public static boolean isAlive = false;

	/**
	 * Cubic ease-out: shifts t by one, cubes it and adds one, so 0 maps to 0, 1 maps to 1, and 0.5
	 * maps to -0.125 + 1 = 0.875, fast at first and slow at the end.
	 */
	private static Interpolator interp = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

	private View callBtn;
	private View audioChat;
	private View listenBtn;
	private View switcher;
	private MarKerView locationMarker;
	private MarKerView electricFence;
	private MarKerView loseWarning;
	private MarKerView bleBtn;
	private MarKerView playPath; // 回放轨迹

	/**
	 * Current rotation of the switcher icon; enableRightMarker flips it between 0 and 180.
	 */
	private int currentDegree = 0;

	private DrawerMenu drawerMenu;
	private MenuFragment menuFragment;
	private Animation displayAnim;
	private Animation hideAnim;
	private View rightMenuLayout;
	private View listParent;
	private ListView babyMarkers;
	private View menuBtn;
	private SmoothScrollView leftMenu;
	private ImageView leftMenuSwitcher;
	/**
	 * Recomputed on every switcher tap from markerParent's visibility: true means the panel was
	 * hidden and is about to be shown.
	 */
	private boolean isOpen = true;

	/**
	 * Marker buttons whose visibility enableMaker changes together; filled in onCreate after all
	 * of them are found.
	 */
	private ArrayList<View> markers;
	/**
	 * Label views hidden as a group by hideTitleTask and by the end of the hide animation.
	 */
	private ArrayList<View> titles;

	private BabyMarkerAdapter markerAdapter;
	/**
	 * False while the show or hide animation is running; the switcher ignores taps until it is
	 * true again, so animations never overlap.
	 */
	private boolean animationEnd = true;
	private ImageView currentBaby;
	private TextView createTime;
	private TextView babyName;
	private Progress power;
	private TextView powerValue;
	private TextView location;
	private TextView stepCount;
	private String addressName;
	private View bottomLayout;
	private View markerParent;
	private View titleLayout;

	/**
	 * Picks the left-menu switcher icon from leftMenu.isOpen() when the scroll view closes itself,
	 * using the same choice as the manual tap in onClick.
	 */
	private SmoothScrollView.AutoCloseListener mAutoCloseListener = new SmoothScrollView.AutoCloseListener() {

		@Override
		public void onAutoClose() {
			leftMenuSwitcher
					.setImageResource(!leftMenu.isOpen() ? R.drawable.img_btn_left_drawer
							: R.drawable.img_btn_left_drawer_select);
		}
	};

	private Handler handler = new Handler();
	// 用于定位对应的宝贝
	private DeviceListItemInfo mCurrentInfo;
	/**
	 * Position in the device list of the device being shown; kept across refreshes and reset to 0
	 * when it no longer fits the list.
	 */
	private int currentBabyIndex = 0;
	/**
	 * Last device list returned by the server, replaced on each successful refresh.
	 */
	private ArrayList<DeviceListItemInfo> infos;

	private LatLonPoint mLatLonPoint;
	/**
	 * Loss-warning state of the current device from queryShedding; null until a query returns
	 * data, and addOrEditShedding treats null as "off".
	 */
	private ShedInfo mShedInfo;

	private ConfirmDialog mDialog;
	private ConfirmDialog phoneDialog;

	private LoadingDialog mLoadingDialog;
	/**
	 * Set by the location button so the next successful reverse geocode shows a one-time success
	 * toast and then clears it.
	 */
	private boolean isLocation = false;
	private ChildWatchApp app;
	private int uId;
	/**
	 * Coordinates written by makeLatLonPoint; onRegeocodeSearched reads this field, not the query
	 * result, to place the camera and marker.
	 */
	private LatLonPoint latLonPoint;

	/**
	 * Confirm handler for the call dialog: dials the current device's phone number, or shows a
	 * toast when none is set.
	 */
	private ConfirmDialog.ConfirmListener phoneCallListener = new ConfirmDialog.ConfirmListener() {

		@Override
		public void confirm() {
			if (null != mCurrentInfo) {
				// TextUtils.isEmpty already covers both null and "", so an unset number of either
				// kind leads to the toast.
				if (TextUtils.isEmpty(mCurrentInfo.phone)
						|| mCurrentInfo.phone.equals("")) {
					Toast.makeText(MainActivity.this, "宝贝未设置号码", Toast.LENGTH_SHORT)
							.show();
				} else {
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + mCurrentInfo.phone));
					startActivity(intent);
				}
			}
		}

		@Override
		public void cancel() {
		}

	};

	/**
	 * Creates the dialogs before binding views, then wires the listeners, animations and layout
	 * fix, and last registers the step receiver and starts the update check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawerMenu = new DrawerMenu(this);
		drawerMenu.setMenuLsitener(menuListener);

		mLoadingDialog = new LoadingDialog(this);

		phoneDialog = new ConfirmDialog(this);
		phoneDialog.setConfirmListener(phoneCallListener);
		setStatusBarTint(R.color.login_title_color);
		app = (ChildWatchApp) getApplicationContext();
		
		uId = UserInfo.getUserInfoFromPreference(this).uId;
		JPushInterface.init(getApplicationContext());

		callBtn =  findViewById(R.id.phone_btn);
		listenBtn = findViewById(R.id.listen);
		switcher = findViewById(R.id.switcher);
		electricFence = (MarKerView) findViewById(R.id.crawl);
		audioChat = findViewById(R.id.reply);
		locationMarker = (MarKerView) findViewById(R.id.location_marker);
		playPath = (MarKerView) findViewById(R.id.play_path);

		loseWarning = (MarKerView) findViewById(R.id.lose_warning);

		bleBtn = (MarKerView) findViewById(R.id.bluetooth);

		markerParent = findViewById(R.id.marker_parent);
		bottomLayout = findViewById(R.id.marker_bottom_layout);
		currentBaby = (ImageView) findViewById(R.id.current_baby);
		createTime = (TextView) findViewById(R.id.createtime);
		babyName = (TextView) findViewById(R.id.baby_name);
		power = (Progress) findViewById(R.id.power);
		powerValue = (TextView) findViewById(R.id.power_value);
		location = (TextView) findViewById(R.id.location);
		stepCount = (TextView) findViewById(R.id.step_count);

		titleLayout = findViewById(R.id.title_layout);

		rightMenuLayout = findViewById(R.id.marker_right_layout);
		View scrollLayout = findViewById(R.id.right_menu_layout);
		listParent = findViewById(R.id.list_parent);

		leftMenuSwitcher = (ImageView) findViewById(R.id.left_menu_switcher);
		leftMenu = (SmoothScrollView) findViewById(R.id.left_menu);

		// switcherTitle must be found here, before the titles list is filled below, or that list
		// would hold null.
		switcherTitle = findViewById(R.id.switcher_title);

		addBabyNotice = findViewById(R.id.add_baby);

		topLayout = findViewById(R.id.top_layout);
		leftMenu.setPivotX(0);
		leftMenu.setPivotY(0.5f);
		leftMenu.setAutoCloseListener(mAutoCloseListener);

		menuBtn = findViewById(R.id.menu_btn);

		mapView = (MapView) findViewById(R.id.gaode_map_view);

		// The MapView gets the lifecycle's saved state, as the map library requires before the map
		// is used.
		mapView.onCreate(savedInstanceState);
		
		menuBtn.setOnClickListener(this);
		
		babyMarkers = (ListView) findViewById(R.id.baby_list);
		// The adapter gets bottomLayout, the ListView and its parent, so it can size or place the
		// list against the bottom panel.
		markerAdapter = new BabyMarkerAdapter(this, bottomLayout, babyMarkers,
				listParent);
		babyMarkers.setAdapter(markerAdapter);
		babyMarkers.setOnItemClickListener(this);

		callBtn.setOnClickListener(this);
		listenBtn.setOnClickListener(this);
		switcher.setOnClickListener(this);
		electricFence.setOnClickListener(this);
		audioChat.setOnClickListener(this);
		playPath.setOnClickListener(this);
		locationMarker.setOnClickListener(this);
		bleBtn.setOnClickListener(this);
		loseWarning.setOnClickListener(this);
		leftMenuSwitcher.setOnClickListener(this);

		// Shared dialog for the listen action; its confirm listener is replaced each time that
		// button is tapped.
		mDialog = new ConfirmDialog(this);
		markers = new ArrayList<View>();
		markers.add(electricFence);
		markers.add(locationMarker);
		markers.add(bleBtn);
		markers.add(loseWarning);
		markers.add(playPath);

		titles = new ArrayList<View>();
		titles.add(findViewById(R.id.location_title));
		titles.add(findViewById(R.id.crawl_title));
		titles.add(findViewById(R.id.ble_title));
		titles.add(findViewById(R.id.path_title));
		titles.add(findViewById(R.id.lose_title));
		titles.add(switcherTitle);

		displayAnim = Animations.getInAnimation(400);
		hideAnim = Animations.getOutAnimation(400);
		displayAnim.setAnimationListener(displayListener);
		hideAnim.setAnimationListener(hideListener);

		// Runs once before the first draw: the listener removes itself, then caps the right menu's
		// height so it ends where the bottom panel begins.
		scrollLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						scrollLayout.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						int measuredHeight = scrollLayout.getHeight();
						int maxHeight = bottomLayout.getTop()
								- scrollLayout.getTop();
						ViewGroup.LayoutParams params = scrollLayout
								.getLayoutParams();
						// Example: measured height 900, bottomLayout top 1500 and scrollLayout top
						// 800 give maxHeight 700, so the height becomes 700; a measured 600 would
						// stay 600.
						params.height = measuredHeight > maxHeight ? maxHeight
								: measuredHeight;
						scrollLayout.setLayoutParams(params);
						// Returning false cancels this draw pass, so the menu is drawn next time
						// with its new height.
						return false;
					}
				});

		init();
		aMap.setMyLocationEnabled(false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Point to the right of the screen's middle by Utils.dip2px(this, 80) and above the bottom
		// by Utils.dip2px(this, 60).
		screenCenter = new Point(dm.widthPixels / 2 + Utils.dip2px(this, 80),
				dm.heightPixels - Utils.dip2px(this, 60));

		isAlive = true;
		
		mReceiver = new UpdateReceiver();
		IntentFilter mFilter = new IntentFilter("action_update_step");
		// Registered here and unregistered in onDestroy, so it is registered once for each
		// instance.
		registerReceiver(mReceiver, mFilter);
		
		versionUpdate();

	}

	/**
	 * Shows every marker button or makes it INVISIBLE, which keeps its layout space instead of
	 * collapsing it.
	 */
	private void enableMaker(boolean enble) {
		for (View view : markers) {
			view.setVisibility(enble ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void enableTitle(boolean enble) {
		for (View view : titles) {
			view.setVisibility(enble ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void initMenu() {
		
	}

	private void versionUpdate(){
		//版本更新
		Download download = new Download(this);
		download.checkUpdate();
	}
	/**
	 * Back first closes an open drawer menu; only when no drawer is open does it ask whether to
	 * finish the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawerMenu.isMenuVisible()) {
				drawerMenu.toggleMenu();
				Log.e(TAG, "onBackPressed");
				setStatusBarTint(R.color.login_title_color);
				return true;
			}
			
			// A fresh local dialog, not the mDialog field, so the exit confirm listener does not
			// replace the listen action's listener.
			ConfirmDialog mDialog = new ConfirmDialog(this);
			mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
				
				@Override
				public void confirm() {
					finish();
				}
				
				@Override
				public void cancel() {
				}
			});
			
			mDialog.show();
			mDialog.setContent("确定要退出e关爱?");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {

		// Any action that needs a device checks mCurrentInfo first; the call, listen and drawer
		// actions show a toast when it is null, and the others do nothing.
		switch (v.getId()) {
		case R.id.menu_btn:
			drawerMenu.toggleMenu();
			setStatusBarTint(R.color.login_title_color);
			break;
		case R.id.left_menu_switcher:
			// The icon is picked from isOpen() before switchState() runs.
			leftMenuSwitcher
					.setImageResource(!leftMenu.isOpen() ? R.drawable.img_btn_left_drawer
							: R.drawable.img_btn_left_drawer_select);
			leftMenu.switchState();
			break;
		case R.id.switcher:
			// Taps during a running animation are dropped; a pending hideTitleTask is cancelled so
			// it cannot hide labels of a panel that is being reopened.
			if (animationEnd) {
				markerParent.removeCallbacks(hideTitleTask);
				enableRightMarker();
			}
			break;
		case R.id.phone_btn:
			if (null == mCurrentInfo) {
				Toast.makeText(MainActivity.this, "没有宝贝！", Toast.LENGTH_SHORT).show();
			} else {
				phoneDialog.show();
				phoneDialog.setContent(R.string.wether_call_baby);
			}
			break;
		case R.id.reply:
			if (mCurrentInfo != null) {
				Intent voice = new Intent(this, VoiceRecordActivity2.class);
				voice.putExtra("url", mCurrentInfo.url);
				voice.putExtra("did", mCurrentInfo.dId);
				startActivity(voice);
			}
			break;
		case R.id.listen:
			if (null == mCurrentInfo) {
				Toast.makeText(MainActivity.this, "没有宝贝！", Toast.LENGTH_SHORT).show();
			} else {
				// The listener is set after show() on each tap, so confirm always acts on the
				// device current at the time of the tap.
				mDialog.show();
				mDialog.setContent(R.string.wether_open_listener);
				mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

					@Override
					public void confirm() {
						if (mCurrentInfo != null) {
							// Passes the device id and its ownPhone to the server; success shows a
							// toast, and any other status goes through Utils.noticeErrorCode.
							ServerApi.sendRemoteListening(mCurrentInfo.dId,
									mCurrentInfo.ownPhone,
									new HttpResponseHander(MainActivity.this) {

										@Override
										public void onSuccess(String t) {
											Callback callback = Callback
													.parse(t);
											if (callback.status == Callback.SUCCESS) {
												GDebug.i("HttpResponseHander",
														"打开背景监听成功");
												Toast.makeText(
														MainActivity.this,
														"打开背景监听成功",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Utils.noticeErrorCode(
														MainActivity.this,
														callback.errorCode);
											}
										}
									});
						}
					}

					@Override
					public void cancel() {

					}
				});
			}
			break;
		case R.id.location_marker:
			// Refreshes the list without the loading dialog and sends a command to the device;
			// isLocation makes the next successful geocode show the success toast.
			isLocation = true;
			requestDeviceList(false);
			requestRealTimeLocation();
			break;
		case R.id.crawl:
			if (mCurrentInfo != null) {
				Intent intent = new Intent(this, ElectricFenceActivity.class);
				intent.putExtra("dId", mCurrentInfo.dId);
				startActivity(intent);
			}
			break;
		case R.id.bluetooth:
	        if (null != mCurrentInfo) {
	        	// Only 0 counts as "off": 0 becomes 1, and any other value becomes 0.
	        	final int newSwitchState = mCurrentInfo.stepSwitch == 0 ? 1 : 0;
	        	// Turning step counting on asks first because it shortens battery life; turning it
	        	// off is sent at once.
	        	if (newSwitchState == 1) {
		        	ConfirmDialog mDialog = new ConfirmDialog(this);
					mDialog.show();
					mDialog.setContent("开启计步功能，将缩短电池使用时间，是否开启?");
					mDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
						
						@Override
						public void confirm() {
							updateStepCountState(newSwitchState);
						}
						
						@Override
						public void cancel() {
						}
					});
	        	} else {
	        		updateStepCountState(newSwitchState);
	        	}
			}
			break;
		case R.id.play_path:
			if (mCurrentInfo != null) {
				Intent playPath = new Intent(this, RePlayPathActivity.class);
				playPath.putExtra("did", mCurrentInfo.dId);
				playPath.putExtra("url", mCurrentInfo.url);
				startActivity(playPath);
			}
			break;
		case R.id.lose_warning:
			addOrEditShedding();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the new step switch state and changes mCurrentInfo.stepSwitch and the icon only when
	 * the server reports success, so a failed request leaves the old state shown.
	 */
	private void updateStepCountState(final int newState) {
		if (mCurrentInfo != null) {
			ServerApi.updateStepCountState(mCurrentInfo.dId, newState, new HttpResponseHander(this) {
				
				@Override
				public void onSuccess(String t) {
					Callback body = Callback.parse(t);
					if (body.status == Callback.SUCCESS) {
						mCurrentInfo.stepSwitch = newState;
						 bleBtn.setImageResource(mCurrentInfo.stepSwitch == 0 ? R.drawable.step_count_off
								: R.drawable.step_count_on);
					} else {
						Utils.noticeErrorCode(MainActivity.this, body.errorCode);
					}
				}
			});
		}
	}

	/**
	 * Rotates the switcher a half turn and toggles the marker panel; a panel that is GONE is
	 * shown, any other state is hidden.
	 */
	private void enableRightMarker() {
		// Example: from 0 the icon turns 0→180; the next tap turns it 180→(360 % 360)=0.
		switcher.startAnimation(Animations.getRotateAnimation(currentDegree,
				(currentDegree + 180) % 360, 300));
		currentDegree = (currentDegree + 180) % 360;
		isOpen = markerParent.getVisibility() == View.GONE;
		play(isOpen);
	}

	/**
	 * Show sets VISIBLE before animating so the animation can be seen; hide animates first and
	 * hideListener sets GONE at the end.
	 */
	private void play(boolean enable) {
		if (!enable) {
			switcherTitle.setVisibility(View.INVISIBLE);
			markerParent.startAnimation(hideAnim);
		} else {
			switcherTitle.setVisibility(View.VISIBLE);
			markerParent.setVisibility(View.VISIBLE);
			markerParent.startAnimation(displayAnim);
		}
	}

	/**
	 * Marks an animation as running and shows labels and markers when the slide-in starts; when it
	 * ends, it schedules the labels to hide after 7000 ms.
	 */
	private Animation.AnimationListener displayListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			markerParent.setVisibility(View.VISIBLE);
			animationEnd = false;
			enableTitle(true);
			enableMaker(true);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animationEnd = true;
			markerParent.postDelayed(hideTitleTask, 7000);
		}
	};

	/**
	 * Hides only the labels; the marker buttons stay visible.
	 */
	private Runnable hideTitleTask = new Runnable() {

		@Override
		public void run() {
			enableTitle(false);
		}
	};

	/**
	 * Hides the panel and its labels only at the end of the slide-out, so the view stays visible
	 * during the animation.
	 */
	private Animation.AnimationListener hideListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			animationEnd = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			markerParent.setVisibility(View.GONE);
			animationEnd = true;
			enableTitle(false);
		}
	};
	private View switcherTitle;
	private View addBabyNotice;

	private Point screenCenter;

	private boolean isSetAlias = false;

	private View topLayout;
	private boolean isFirstLocation = true;

	private boolean isClickMarker = false;

	private UpdateReceiver mReceiver;

	/**
	 * Each resume reloads the device list with the loading dialog, so changes made on other
	 * screens show up; the alias is registered only on the first resume of this instance.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestDeviceList(true);
		JPushInterface.onResume(getApplicationContext());
		// isSetAlias becomes true even when setAlias rejects the alias, so it is not tried again
		// while this instance lives.
		if (!isSetAlias) {
			setAlias(String.valueOf(uId));
			isSetAlias = true;
		}
	}

	/**
	 * Drawer callbacks: state changes are only logged, a slide moves the top layout, and each
	 * intent* method opens a settings screen for the current device, passing its id as "did".
	 */
	private DrawerMenu.MenuListener menuListener = new DrawerMenu.MenuListener() {

		@Override
		public void onDrawerStateChange(int oldState, int newState) {

			switch (newState) {
			case MenuDrawer.STATE_CLOSED:
				GDebug.e(TAG, "[DrawerState] STATE_CLOSED");
				GDebug.e(TAG, "mapSnapshot GONE");
				break;
			case MenuDrawer.STATE_CLOSING:
				GDebug.e(TAG, "[DrawerState] STATE_CLOSING");
				break;
			case MenuDrawer.STATE_DRAGGING:
				GDebug.e(TAG, "[DrawerState] STATE_DRAGGING");
				break;
			case MenuDrawer.STATE_OPENING:
				GDebug.e(TAG, "[DrawerState] STATE_OPENING");
				break;
			case MenuDrawer.STATE_OPEN:
				GDebug.e(TAG, "[DrawerState] STATE_OPEN");
				break;

			default:
				GDebug.e(TAG, "[DrawerState] Unknown: " + newState);
			}
		}

		@Override
		public void onDrawerSlide(float slideOffset, int slideOffsetInPixels) {
			// On API 21 and up the top layout scrolls by the slide distance so it moves with the
			// drawer; the absolute value handles either drawer direction.
			if (Build.VERSION.SDK_INT >= 21) {
				topLayout.scrollTo(Math.abs(slideOffsetInPixels), 0);
			}
		}

		@Override
		public void intentMsgNotice() {
			if (null == mCurrentInfo) {
				Toast.makeText(MainActivity.this, "没有宝贝！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MainActivity.this,
						MsgNoticeActivity.class);
				intent.putExtra("did", mCurrentInfo.dId);
				startActivity(intent);
			}
		}

		@Override
		public void intentModeSetting() {
			if (null == mCurrentInfo) {
				Toast.makeText(MainActivity.this, "没有宝贝！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MainActivity.this,
						ModeSettingActivity.class);
				intent.putExtra("did", mCurrentInfo.dId);
				startActivity(intent);
			}
		}

		@Override
		public void intentRemoteSwitcher() {
			if (null == mCurrentInfo) {
				Toast.makeText(MainActivity.this, "没有宝贝！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MainActivity.this,
						RemoteShutDownActivity.class);
				intent.putExtra("did", mCurrentInfo.dId);
				startActivity(intent);
			}
		}

		@Override
		public void intentToAlarms() {
			if (null == mCurrentInfo) {
				Toast.makeText(MainActivity.this, "没有宝贝！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MainActivity.this,
						AlarmOClockActivity.class);
				intent.putExtra("did", mCurrentInfo.dId);
				startActivity(intent);
			}
		}

		@Override
		public void intentToSilencetime() {
			if (null == mCurrentInfo) {
				Toast.makeText(MainActivity.this, "没有宝贝！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MainActivity.this,
						SilenceTimeActivity.class);
				intent.putExtra("did", mCurrentInfo.dId);
				startActivity(intent);
			}

		}

		@Override
		public void intentToSos() {
			if (null == mCurrentInfo) {
				Toast.makeText(MainActivity.this, "没有宝贝！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MainActivity.this,
						SosNumberActivity.class);
				intent.putExtra("did", mCurrentInfo.dId);
				startActivity(intent);
			}
		}

	};

	/**
	 * Clears isAlive before teardown and unregisters the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		isAlive = false;
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// Same zoom level that onRegeocodeSearched uses for the first located address.
		aMap.animateCamera(CameraUpdateFactory.zoomTo(13.6f));
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		super.onLocationChanged(aLocation);
		aMap.animateCamera(CameraUpdateFactory.zoomTo(13.6f));
	}

	/**
	 * Sets mCurrentInfo, which every action handler reads, then fills the info panel from the
	 * item.
	 */
	private void displayCurrentBabayInfo(DeviceListItemInfo item) {
		mCurrentInfo = item;
		createTime.setText(item.createTime);
		babyName.setText(item.nickName);
		power.setProgress(item.power);
		powerValue.setText(item.power);
		// A null, empty or all-space step value shows as "0步"; for example " " becomes "0步" and
		// "120" becomes "120步".
		stepCount
				.setText((TextUtils.isEmpty(item.step)
						|| item.step.replaceAll(" ", "").equals("") ? "0"
						: item.step) + "步");
		if (null != mCurrentInfo) {
			bleBtn.setImageResource(mCurrentInfo.stepSwitch == 0 ? R.drawable.step_count_off
					: R.drawable.step_count_on);
		}
		Utils.displayImage(currentBaby, R.drawable.baby_one, item.url);
	}

	/**
	 * Removes spaces, then parses latitude and longitude; the result is also stored in the
	 * latLonPoint field for onRegeocodeSearched.
	 */
	private LatLonPoint makeLatLonPoint(DeviceListItemInfo item) {

		try {
			latLonPoint = new LatLonPoint(Double.parseDouble(item.lat.replaceAll(" ", "")),
					Double.parseDouble(item.lon.replaceAll(" ", "")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			GDebug.e(TAG, "lat:" + item.lat);
			GDebug.e(TAG, "lon:" + item.lon);
			// A value that is not a number gives null, and getAddress then shows a "location
			// failed" toast.
			return null;
		}
		return latLonPoint;
	}

	/**
	 * 请求列表
	 * @param show 是否显示progress 
	 */
	private void requestDeviceList(final boolean show) {
		// On success it replaces the adapter data and picks the current device, which starts a
		// reverse geocode and a loss-warning query; on an empty list or error status it clears the
		// panel and shows the "add device" notice.
		ServerApi.getBabyList(uId, new HttpResponseHander(this) {

			@Override
			public void onSuccess(String t) {
				DeviceListBody body = DeviceListBody.parseBody(t);
				if (body.status == Callback.SUCCESS) {
					markerAdapter.setDatas(body.bodys.result);
					infos = body.bodys.result;

					// The index is kept only while index+1 ≤ size: index 2 with 3 items stays 2,
					// and index 2 with 2 items becomes 0.
					if (body.bodys.result.size() >= 1) {
						// 列表变短时，超出范围的index重置到0
						currentBabyIndex = currentBabyIndex+1 <= body.bodys.result.size() ? currentBabyIndex
								: 0;
						DeviceListItemInfo item = body.bodys.result
								.get(currentBabyIndex);
						displayCurrentBabayInfo(item);
						getAddress(makeLatLonPoint(item), show);
						queryShedding();

						addBabyNotice.setVisibility(View.GONE);
					} else {
						// An empty list clears the current device, the index and every map
						// overlay, so no action can target a removed device.
						mCurrentInfo = null;
						currentBabyIndex = 0;
						reset();
						aMap.clear();
						addBabyNotice.setVisibility(View.VISIBLE);
					}
				} else {
					// An error status clears the panel but leaves mCurrentInfo as it was.
					reset();
					Utils.noticeErrorCode(MainActivity.this, body.errorCode);
					addBabyNotice.setVisibility(View.VISIBLE);
				}
				// Called on success and on failure, so the left menu's pending callback is cleared
				// whatever the result.
				leftMenu.removeCallback();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				leftMenu.removeCallback();
			}
		});
	}

	/**
	 * Blanks the info panel and sets the step switch icon to off; it does not change mCurrentInfo
	 * or the map.
	 */
	private void reset() {
		createTime.setText("");
		babyName.setText("");
		power.setProgress(0.0);
		powerValue.setText("");
		location.setText("");
		stepCount.setText(0 + "步");
		bleBtn.setImageResource(R.drawable.step_count_off);
		Utils.displayImage(currentBaby, R.drawable.baby_one, "");
	}

	/**
	 * Sends command value 3 through ServerApi.sendShutDownCmd for the current device; the reply is
	 * only checked for status and carries no coordinates.
	 */
	private void requestRealTimeLocation() {
		if (mCurrentInfo != null) {
			ServerApi.sendShutDownCmd(mCurrentInfo.dId,
					3,
					new HttpResponseHander(this) {

						@Override
						public void onSuccess(String t) {
							Callback bodys = Callback.parse(t);
							if (bodys.status == Callback.SUCCESS) {
								GDebug.e("HttpResponseHander", "实时定位指令发送成功");
							} else {
								Utils.noticeErrorCode(MainActivity.this,
										bodys.errorCode);
							}
						}
					});
		}
	}

	/**
	 * Makes the tapped row current; a later list refresh keeps this index as long as it still fits
	 * the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		leftMenu.removeCallback();
		currentBabyIndex = position;
		DeviceListItemInfo item = (DeviceListItemInfo) parent
				.getItemAtPosition(currentBabyIndex);
		markerAdapter.setCheckedPos(currentBabyIndex);
		displayCurrentBabayInfo(item);
		getAddress(makeLatLonPoint(item), true);
		queryShedding();
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(LatLonPoint latLonPoint, boolean show) {
		// A null point comes from makeLatLonPoint failing to parse the device's coordinates.
		if (latLonPoint == null) {
			Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown only when asked and not already open; onRegeocodeSearched dismisses
		// it.
		if (!mLoadingDialog.isShowing() && show) {
			mLoadingDialog.show();
		}
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// The answer is handled in onRegeocodeSearched below.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 添加地图标记
	 * 
	 * @param latLonPoint
	 *            标记的地理坐标
	 */
	public void addMarker(LatLonPoint latLonPoint) {
		// Anchor (0.5, 1.0) puts the icon's bottom centre on the coordinate; the title carries the
		// last address for the info window.
		MarkerOptions option = new MarkerOptions();
		option.anchor(0.5f, 1.0f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_marker_icon))
				.position(AMapUtil.convertToLatLng(latLonPoint))
				.title(addressName)
				.snippet(String.valueOf(currentBabyIndex))
				.perspective(true);
		// The map is cleared before adding, so it shows only one marker at a time.
		aMap.clear();
		aMap.addMarker(option);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Inflates a new view on each call and lets render fill in the address.
		View v = getLayoutInflater().inflate(R.layout.custom_infowindow2, null);
		render(marker, v);
		return v;
	}

	/**
	 * 根据Marker对象，设置Marker内容，为Marker设置内容，布局，和响应的事件
	 * 
	 * @param marker
	 *            Marker对象
	 * @param v
	 *            Marker对应的布局
	 */
	public void render(Marker marker, View v) {
		// Shows the marker title, or an empty string when it has none.
		TextView address = (TextView) v.findViewById(R.id.address);
		String titleStr = marker.getTitle();
		if (null != titleStr) {
			address.setText(titleStr);
		} else {
			address.setText("");
		}
	}


	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Dismissed first, so the loading dialog closes whatever the result code is.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// 0 is success; 27 gets a network toast, and any other code ends with no message.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				result.getRegeocodeAddress();
				addressName = result.getRegeocodeAddress().getFormatAddress();
				location.setText(addressName);
				// The first success zooms to 13.6; later ones keep the user's current zoom and
				// only move the camera.
				if (!isFirstLocation) {
					float zoom = aMap.getCameraPosition().zoom;
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							AMapUtil.convertToLatLng(latLonPoint), zoom));
					GDebug.e(TAG, "current zoom level: " + zoom);
				} else {
					isFirstLocation = false;
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							AMapUtil.convertToLatLng(latLonPoint), 13.6f));
				}
				// Redrawn after addressName is set, so the new marker's title holds the new
				// address.
				addMarker(latLonPoint);

				GDebug.i("addressresult", result.getRegeocodeAddress().getCity());
				// Clearing isLocation here means only the first success after a tap on the
				// location button shows the toast.
				if (isLocation) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MainActivity.this, "定位成功",
									Toast.LENGTH_SHORT).show();
							isLocation = false;
						}
					});
				}
			} else {
				Toast.makeText(this, "对不起，没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			// This code gets a toast asking the user to check the network connection.
			Toast.makeText(this, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		isClickMarker = true;
		clickedMarker = marker;
		marker.showInfoWindow();
		// Returning false leaves the map's default marker-click handling in place after the info
		// window is shown.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A map tap hides the info window of the last clicked marker only if it is showing.
		if (clickedMarker != null && clickedMarker.isInfoWindowShown()) {
			clickedMarker.hideInfoWindow();
		}
	}

	private Marker clickedMarker;

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		GDebug.e(TAG, "onMapScreenShot");
	}

	/**
	 * Flips the loss warning: no known state or type 0 sends 1, and any other type sends 0; the
	 * new type is saved locally only when the server reports success.
	 */
	private void addOrEditShedding() {
		if (mCurrentInfo != null) {
			mLoadingDialog.show();
			int typeToSet;
			if (mShedInfo != null) {
				typeToSet = mShedInfo.type == 0 ? 1 : 0;
			} else {
				typeToSet = 1;
			}
			final int newType = typeToSet;
			ServerApi.addOrEditShedding(mCurrentInfo.dId, typeToSet,
					new HttpResponseHander(this) {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							// Failure dismisses the dialog too, so it never stays open after a
							// failed request.
							mLoadingDialog.dismiss();
						}

						@Override
						public void onSuccess(String t) {
							mLoadingDialog.dismiss();
							Callback body = Callback.parse(t);
							if (body.status == Callback.SUCCESS) {
								// Creates the local record on the first successful change, when no
								// query has filled it yet.
								if (mShedInfo == null) {
									mShedInfo = new ShedInfo();
								}
								mShedInfo.type = newType;
								loseWarning
										.setImageResource(newType == 0 ? R.drawable.lose_warning_off
												: R.drawable.lose_warning_on);
							} else {
								Utils.noticeErrorCode(MainActivity.this,
										body.errorCode);
							}
						}
					});
		}
	}

	private void queryShedding() {
		if (mCurrentInfo != null) {
			ServerApi.queryShedding(mCurrentInfo.dId,
					new HttpResponseHander(this) {

						@Override
						public void onSuccess(String t) {
							ShedBody body = ShedBody.parseBody(t);
							if (body.status == Callback.SUCCESS) {
								mShedInfo = body.bodys;
								// A null body or type 0 shows the off icon; any other type shows
								// on.
								loseWarning
										.setImageResource(mShedInfo == null || mShedInfo.type == 0 ? R.drawable.lose_warning_off
												: R.drawable.lose_warning_on);
							} else {
								Utils.noticeErrorCode(MainActivity.this,
										body.errorCode);
							}
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with JPushInterface.onResume in onResume.
		JPushInterface.onPause(getApplicationContext());
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		super.onCameraChangeFinish(cameraPosition);
	}
	
	/**
	 * Reloads the step count from the server when the "action_update_step" broadcast arrives;
	 * other actions are only logged.
	 */
	private  class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if ("action_update_step".equals(intent.getAction())) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						requestStepCount();
					}
				});
			} 
			GDebug.e(TAG, "action: " + intent.getAction());
		}
	}
	
	/**
	 * 更新步数
	 */
	private void requestStepCount() {
		// Uses the same blank-to-"0" rule as displayCurrentBabayInfo, so both paths show the count
		// the same way.
		if (mCurrentInfo != null) {
			ServerApi.updateNewStepCount(mCurrentInfo.dId, new HttpResponseHander(this) {

				@Override
				public void onSuccess(String t) {
					StepBody body = StepBody.parseBody(t);
					if (body.status == Callback.SUCCESS) {
					stepCount
							.setText((TextUtils.isEmpty(body.bodys.step)
									|| body.bodys.step.replaceAll(" ", "").equals("") ? "0"
									: body.bodys.step) + "步");
						GDebug.e("HttpResponseHander", "step: " + body.bodys.step);
					} else {
						Utils.noticeErrorCode(MainActivity.this, body.errorCode);
						
					}
				}
			});
		}
	}
	
	/**
	 * Message codes for mHandler; only MSG_SET_ALIAS starts any work.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Runs alias registration through a message, so the first call and the delayed retry take the
	 * same path.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Null tags mean only the alias is sent; the outcome goes to mAliasCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			case MSG_SET_TAGS:
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	
	/**
	 * Code 0 sends the alias to the app server on the UI thread; 6002 schedules a retry if the
	 * network is up; other codes are only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		
		@Override
		public void gotResult(int code, final String alias, Set<String> tags) {
			switch (code) {
			case 0 :
				String logs = "Set tag and alias success";
				Log.i(TAG, logs);
				MainActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ServerApi.summitAlias(String.valueOf(uId), alias, new HttpResponseHander(MainActivity.this) {

							@Override
							public void onSuccess(String t) {
								Callback callback = Callback.parse(t);
								if (callback.status == Callback.SUCCESS) {
									GDebug.e("HttpResponseHander", "summit Alias to sever success");
								} else {
									Utils.noticeErrorCode(MainActivity.this, callback.errorCode);
									GDebug.e("HttpResponseHander", "summit Alias to sever failed errorCode: " + callback.errorCode);
								}
							}
						});
					}
				});
				break;
			// 延迟60秒来调用Handler设置别名
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					// 1000 * 60 = 60000 ms; the retry message returns to mHandler, which calls
					// setAliasAndTags again, so timeouts keep retrying while a network is
					// connected.
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(
								MSG_SET_ALIAS, alias), 1000 * 60);
					} else {
						Log.i(TAG, "No network");
					}
					break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};
	
	/**
	 * The alias is the user id as text; an alias that ExampleUtil.isValidTagAndAlias rejects shows
	 * a toast and is never sent to the handler.
	 */
	private void setAlias(String alias) {
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(this, "别名错误", Toast.LENGTH_SHORT).show();
			return;
		
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
}
