/*
 * Lets the user switch lock-screen notifications on or off and choose which installed apps they
 * cover, showing the apps in a four-column grid grouped into lettered sections beside an index
 * bar. The switch stores its flag through NotificationSettingHelper, and the first time the picker
 * becomes visible it builds the list and starts AppInfoDataHelper loading. onAppInfosLoaded then
 * wires the adapters and the side bar. Per-app and select-all clicks write to the store at once
 * and gather package keys in a NotificationClear, and onPause posts the gathered events over
 * EventbusCenter. A side-bar letter scrolls the grid in one or two steps, and the scroll listener
 * finishes the second step.
 */
package com.ralsadex.joylockscreen.notification.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsadex.joylockscreen.BaseActivity;
import com.ralsadex.joylockscreen.R;
import com.ralsadex.joylockscreen.common.eventbus.EventbusCenter;
import com.ralsadex.joylockscreen.notification.eventbusinfo.NotificationClear;
import com.ralsadex.joylockscreen.settings.itemViews.TitleBackItemView;
import com.ralsadex.joylockscreen.utils.OnFilterClickListener;
import com.ralsadex.joylockscreen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingActivity extends BaseActivity implements
		AppInfoDataHelper.IAppInfoUpListener, IAppInfoItemClick {

	private Context context;
	/**
	 * 是否有操作，用于标识是否通知更新
	 */
	private boolean dataChanged = false;
	/**
	 * 标识是否已初始化
	 */
	private boolean viewsInitialized = false;
	/**
	 * 标题栏
	 */
	private TitleBackItemView titleBar;
	private LinearLayout loadingView;
	private RelativeLayout contentView;
	private SwitchCompat notifySwitch;
	private FrameLayout appPickContainer;

	private RecyclerView appRecycler;
	private GridLayoutManager layoutManager;
	private AppInfoDataHelper dataHelper;
	private AppInfoAdapter appAdapter;

	private AllAppsAdapter allAppsAdapter;

	private SideBar sideBar;
	private ImageView selectAllButton;

	/**
	 * Set when the chosen section lies below the visible rows; the next onScrolled call clears it
	 * and aligns that section to the top.
	 */
	private Boolean scrollPending = false;
	/**
	 * Adapter position of the section last found for a side-bar letter, or -1 when none was found;
	 * the scroll listener reads it again.
	 */
	private int letterPosition = -1;

	/**
	 * Created in initViews, so it stays null if the switch is never turned on; it collects package
	 * keys, or a clear-all flag, to post on pause.
	 */
	private NotificationClear pendingClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_notification_setting);
		titleBar = (TitleBackItemView) findViewById(R.id.title_back_item_view);
		titleBar.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appPickContainer = (FrameLayout) findViewById(R.id.fl_apppick_container);

		notifySwitch = (SwitchCompat) findViewById(R.id.switch_open_notification);
		notifySwitch.setClickable(true);
		// The switch is set before its listener is attached, so restoring the saved state posts no
		// event, while setContainerVisible still writes the flag back.
		if (NotificationSettingHelper.getInstance().isNotifyEnabled()) {
			notifySwitch.setChecked(true);
			setContainerVisible(true);
		} else {
			notifySwitch.setChecked(false);
			setContainerVisible(false);
		}

		notifySwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setContainerVisible(isChecked);
						if (isChecked) {
							EventbusCenter.getInstance().post(new NotifySettingUpdate(2));
						} else {
							EventbusCenter.getInstance().post(new NotifySettingUpdate(2));
						}
					}
				});

	}

	/**
	 * The list is built lazily, the first time the picker is shown; INVISIBLE hides the picker but
	 * keeps its layout space, and the flag is saved on every call.
	 */
	private void setContainerVisible(boolean visible) {
		if (visible) {
			appPickContainer.setVisibility(View.VISIBLE);
			if (!viewsInitialized)
				initViews();
		} else {
			appPickContainer.setVisibility(View.INVISIBLE);
		}
		NotificationSettingHelper.getInstance().setNotifyEnabled(visible);
	}

	/** 初始化应用列表和全选按钮 */
	private void initViews() {
		selectAllButton = (ImageView) findViewById(R.id.btn_app_select);
		selectAllButton.setOnClickListener(filterClickListener);

		loadingView = (LinearLayout) findViewById(R.id.ll_loading);
		contentView = (RelativeLayout) findViewById(R.id.rl_content);

		sideBar = (SideBar) findViewById(R.id.apps_sidebar);
		appRecycler = (RecyclerView) findViewById(R.id.allapp_recyleview);
		appRecycler.setHasFixedSize(true);
		// Four app icons per row.
		layoutManager = new GridLayoutManager(this, 4);
		appRecycler.setLayoutManager(layoutManager);
		dataHelper = new AppInfoDataHelper(context, this);
		// Loading runs asynchronously and ends in onAppInfosLoaded, which fills the list and swaps
		// the loading view for the content.
		dataHelper.loadAppInfosAsync();
		viewsInitialized = true;
		pendingClear = new NotificationClear();
	}

	/** 载入第三方应用信息完成 */
	@Override
	public void onAppInfosLoaded() {
		// Adapter and view work is posted to the main thread, whichever thread the loader calls
		// back on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appAdapter = new AppInfoAdapter(context, dataHelper.getAppInfos());
				appAdapter.setItemClickListener(NotificationSettingActivity.this);
				List<AllAppsAdapter.Section> sections = dataHelper.getSections();
				allAppsAdapter = new AllAppsAdapter(NotificationSettingActivity.this, R.layout.layout_section, R.id.section_text, appRecycler, appAdapter);
				allAppsAdapter.setSections(sections);
				appRecycler.setAdapter(allAppsAdapter);
				appRecycler.addOnScrollListener(new RecyclerViewListener());
				// The side bar gets only the titles of sections that exist, in section order, and
				// these replace its default alphabet.
				List<String> letters = new ArrayList<>();
				for (AllAppsAdapter.Section section : sections) {
					letters.add(section.title.toString());
				}
				sideBar.setLetterList(letters);
				sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onLetterChanged(String s) {
						if (!StringUtils.isBlank(s)) {
							// Positions come from the section adapter, so they count section
							// headers as well as apps.
							letterPosition = allAppsAdapter.findSectionPosition(s);
							if (letterPosition != -1) {
								scrollToLetter(letterPosition);
							}
						}
					}
				});
				updateSelectAllButton();
				loadingView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The button's tag says whether every app is selected, and a click sets every app to the
	 * opposite state. Going from all selected, every app is stored and clear-all is flagged;
	 * otherwise the store is wiped and the pending keys are dropped.
	 */
	OnFilterClickListener filterClickListener = new OnFilterClickListener() {

		@Override
		public void onFilteredClick(View v) {
			dataChanged = true;
			// The tag is first set by updateSelectAllButton, which runs once the apps have loaded.
			boolean isSelected = (Boolean) v.getTag();
			// flipped before the worker thread saves the list
			for (int i = 0; i < dataHelper.getAppInfos().size(); i++) {
				dataHelper.getAppInfos().get(i).isSelect = !isSelected;
			}
			if (isSelected) {
				NotificationSettingHelper.getInstance().saveAppInfos(dataHelper.getAppInfos());
				pendingClear.setClearAll(true);
				selectAllButton.setImageResource(R.drawable.ic_select);
			} else {
				NotificationSettingHelper.getInstance().clearAll();
				pendingClear.setClearAll(false);
				pendingClear.getKeys().clear();
				selectAllButton.setImageResource(R.drawable.ic_selectall);
			}

			appAdapter.notifyDataSetChanged();
			// Flipping the tag to match the new icon makes the next click undo this one.
			v.setTag(isSelected ? false : true);
		}
	};

	/** 更新全部选择按钮显示 */
	private void updateSelectAllButton() {
		// The tag is true with the select-all icon only when every app is selected; the click
		// listener reads this tag.
		if (isAllSelected()) {
			selectAllButton.setImageResource(R.drawable.ic_selectall);
			selectAllButton.setTag(true);
		} else {
			selectAllButton.setImageResource(R.drawable.ic_select);
			selectAllButton.setTag(false);
		}
	}

	/** 是否全部选择 */
	private boolean isAllSelected() {
		// An empty list counts as all selected, since no entry fails the check.
		List<AppInfo> infos = appAdapter.getAppInfos();
		for (AppInfo info : infos) {
			if (!info.isSelect) {
				return false;
			}
		}
		return true;
	}

	class RecyclerViewListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (scrollPending) {
				scrollPending = false;
				// Turns the adapter position into a child index: a section at 40 with the first
				// visible item at 30 gives child 10. When that child isn't attached it gives up,
				// and because the flag is already cleared there is no retry.
				int numTemp = letterPosition - layoutManager.findFirstVisibleItemPosition();
				if (numTemp < 0 || numTemp >= appRecycler.getChildCount()) {
					return;
				}
				int children = appRecycler.getChildAt(numTemp).getTop();
				appRecycler.scrollBy(0, children);
			}
		}
	}

	private void scrollToLetter(int position) {
		int firstItem = layoutManager.findFirstVisibleItemPosition();
		int lastItem = layoutManager.findLastVisibleItemPosition();
		// With the first visible item at 10 and the last at 21: target 5 lies above, so
		// scrollToPosition brings it to the top. Target 15 is on screen as child 5, so scrolling
		// by its top lines it up with the top of the grid. Target 40 lies below, so
		// scrollToPosition only brings it into view, and scrollPending lets the listener finish
		// aligning it.
		if (position <= firstItem) {
			appRecycler.scrollToPosition(position);
		} else if (position <= lastItem) {
			int children = position - firstItem;
			int top = appRecycler.getChildAt(children).getTop();
			appRecycler.scrollBy(0, top);
		} else {
			appRecycler.scrollToPosition(position);
			scrollPending = true;
		}
	}

	@Override
	public void onItemClick(int position, AppInfo info) {
		// A selected item has its package key dropped from the pending set and its stored row
		// deleted; otherwise the key is queued and the app is stored. Both writes run on this
		// thread.
		if (info.isSelect) {
			pendingClear.getKeys().remove(info.packageName);
			NotificationSettingHelper.getInstance().removeAppInfo(info);
		} else {
			pendingClear.addKey(info.packageName);
			NotificationSettingHelper.getInstance().addAppInfo(info);
		}
		updateSelectAllButton();
		dataChanged = true;
	}

	public void gotoDebugActivity(View v) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This runs on every pause, not only on exit; type 0 marks a change to the app list, and
		// the clear event goes out only when it carries keys or the clear-all flag.
		if (dataChanged)
			EventbusCenter.getInstance().post(new NotifySettingUpdate(0));
		if (pendingClear != null
				&& (pendingClear.getKeys().size() > 0 || pendingClear
						.isClearAll())) {
			EventbusCenter.getInstance().post(pendingClear);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewsInitialized = false;
	}

}
