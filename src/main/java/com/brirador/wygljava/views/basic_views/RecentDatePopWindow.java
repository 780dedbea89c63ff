/*
 * Shows a full-screen filter popup with a grid of preset date ranges, begin and end date labels,
 * and optional search-key, income-source and user filters. The two date labels hold the current
 * range: presets, custom picks and matchSelected all write to them, and getSelectedDate parses
 * them back, with "-" meaning no date. Confirm sends the name, dates and a FilterResultBean to the
 * OnConfirmListener and stores the dates, and showPopupWindow restores them on the next show. User
 * picking goes through startActivityForResult, so the host activity must forward its result to
 * onActivityResult.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.delegate.ChargeUserBean;
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.DictionaryItemBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogActionListener;
import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.SelectChargeUserActivity;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecentDatePopWindow extends Solve7PopupWindow {

	private View contentView;
	private LinearLayout lnlWindow;
	private LinearLayout lnlContent;
	private TextView txvAction;
	private TextView txvReset;
	private TextView txvName;
	private TextView txvBeginDate;
	private TextView txvEndDate;
	private FullSizeGridView gvDate;
	XTextView tvSourceIncome;
	private RelativeLayout rlSearchKey;
	private XTextView tvSearchKey;
	private XTextView tvUser;
	private EditText etSearchKey;

	private Activity context;

	private List<RecentDateE> lstDate;
	private DateAdapter adpDate;

	private OnConfirmListener listener;

	private String dateName;
	private boolean isCanCustom;
	/**
	 * Request code for the user picker; onActivityResult reacts only to this code.
	 */
	private static final int RESULT_SEARCH_SUCCESS = 100;

	/**
	 * Written on confirm, reset or preset selection and reapplied on every show, so date edits not
	 * confirmed are discarded when the popup reopens.
	 */
	private Date lastSelectedBeginDate;            //上次选择的日期范围
	private Date lastSelectedEndDate;

	public RecentDatePopWindow(Activity activity, String dateName){
		super(activity);
		init(activity, dateName, false);
	}

	public RecentDatePopWindow(Activity activity, String dateName, boolean isCanCustom){
		super(activity);
		init(activity, dateName, isCanCustom);
	}

	private void init(Activity context, String dateName, boolean isCanCustom){
		contentView = LayoutInflater.from(context).inflate(R.layout.basic_pop_window_recent_date, null);

		this.context = context;
		this.dateName = dateName;
		this.isCanCustom = isCanCustom;

		initPopWindow();
		initView();
		initData();
	}

	/**
	 * Toggles: a second call while showing dismisses instead of showing again.
	 */
	public void showPopupWindow(View parent){
		if (!this.isShowing()) {
			this.showAsDropDown(parent);
			//恢复上一次操作记录
			matchSelected(lastSelectedBeginDate, lastSelectedEndDate);
		} else {
			this.dismiss();
		}
	}

	public void setEditHit() {
		etSearchKey.setHint("请输入客户名");
	}


	public void dismissPopupWindow() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}

	/**
	 * The adapter writes the preset's dates into the labels, which are then parsed back, so the
	 * stored dates keep only day precision. Position -1 or any out-of-range value clears both
	 * labels and stores null dates.
	 */
	public void setSelectedPosition(int position) {
		if(adpDate != null) {
			adpDate.setSelected(position);
			lastSelectedBeginDate = getSelectedDate(0);
			lastSelectedEndDate = getSelectedDate(1);
		}
	}

	//匹配预设日期范围，无匹配时直接显示所给日期
	public void matchSelected(Date beginDate, Date endDate) {
		// Compares day strings, so time of day is ignored and the first matching preset wins.
		// Example: begin equal to today's midnight minus one month by Calendar and end equal to
		// today's midnight matches "1个月内", which becomes highlighted.
		int index = -1;

		//查找匹配的预设项
		for (int i = 0; i < lstDate.size(); i++) {
			if(getDateStr(lstDate.get(i).BeginDate).equals(getDateStr(beginDate))
				&& getDateStr(lstDate.get(i).EndDate).equals(getDateStr(endDate))) {
				index = i;
				break;
			}
		}

		// No preset matched: only the labels change, and the grid keeps its current highlight.
		if(index < 0) {
			setDate(beginDate, endDate);
		} else {
			setSelectedPosition(index);
		}
	}

	/**
	 * Type 0 reads the begin label and any other value reads the end label; "-" gives null.
	 */
	public Date getSelectedDate(int type) {
		TextView txvDate = (type == 0 ? txvBeginDate : txvEndDate);
		String txt = txvDate.getText().toString().trim();

		if("-".equals(txt)) {
			return null;
		} else {
			return DataUtils.getDate(txt, "yyyy-MM-dd");
		}
	}

	/**
	 * Non-null only while a preset is highlighted; a custom range gives null.
	 */
	public String getSelectedName() {
		int position = adpDate.getSelectedPosition();

		if(position < 0 || position >= lstDate.size()) {
			return null;
		} else {
			return lstDate.get(position).Name;
		}
	}

	public void  setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * Full screen with a transparent background, so the area around lnlContent acts as the outside
	 * region, and lnlWindow's click listener dismisses the popup.
	 */
	private void initPopWindow() {
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setClippingEnabled(false);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.anim_pop_window);
	}

	private void initView() {
		lnlWindow = (LinearLayout) contentView.findViewById(R.id.lnlWindow);
		lnlContent = (LinearLayout) contentView.findViewById(R.id.lnlContent);
		txvAction = (TextView) contentView.findViewById(R.id.txvAction);
		txvReset = (TextView) contentView.findViewById(R.id.txvReset);
		txvName = (TextView) contentView.findViewById(R.id.txvName);
		txvBeginDate = (TextView) contentView.findViewById(R.id.txvBeginDate);
		txvEndDate = (TextView) contentView.findViewById(R.id.txvEndDate);
		gvDate = (FullSizeGridView) contentView.findViewById(R.id.gvDate);
		tvSourceIncome = contentView.findViewById(R.id.tv_source_income);
		rlSearchKey = contentView.findViewById(R.id.rl_search_key);
		tvSearchKey = contentView.findViewById(R.id.tv_search_key);
		etSearchKey = contentView.findViewById(R.id.et_search_key);
		tvUser = contentView.findViewById(R.id.tv_user);

		// Extra filters appear only in this package variant; otherwise they keep their layout
		// visibility, but confirm still reads their text.
		if (GlobalApplication.getInstance().isPackageChargeEasyHD()) {
			tvSourceIncome.setVisibility(View.VISIBLE);
			rlSearchKey.setVisibility(View.VISIBLE);
			tvUser.setVisibility(View.VISIBLE);
		}
		tvUser.setText(LocalStoreSingleton.getInstance().getUserName());


		// The name text is set even when hidden, which shows "null: " only if dateName is null and
		// the label is hidden anyway.
		txvName.setVisibility(TextUtils.isEmpty(dateName) ? View.GONE : View.VISIBLE);
		txvName.setText(dateName + ": ");

		// Without custom dates the label backgrounds are removed and their click handlers below do
		// nothing.
		if(!isCanCustom) {          //不能自定义时设置背景为透明色
			txvBeginDate.setBackgroundResource(0);
			txvEndDate.setBackgroundResource(0);
		}

		txvBeginDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCanCustom) {
					selectCustomDate(true);
				}
			}
		});

		txvEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCanCustom) {
					selectCustomDate(false);
				}
			}
		});

		txvAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dates are stored before the listener runs, so the next show restores them.
				// userId falls back to the logged-in user's id when no user was picked.
				lastSelectedBeginDate = getSelectedDate(0);
				lastSelectedEndDate = getSelectedDate(1);
				if(listener != null) {
					FilterResultBean bean = new FilterResultBean();
					bean.searchKey = etSearchKey.getText().toString().trim();
					bean.sourceIncome = tvSourceIncome.getText().toString().trim();
					bean.userId = userBean != null ? userBean.userId :
							(long) LocalStoreSingleton.getInstance().UserId;
					listener.confirm(getSelectedName(), lastSelectedBeginDate, lastSelectedEndDate, bean);
				}
				dismissPopupWindow();
			}
		});

		lnlWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});

		tvSourceIncome.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				loadSourceIncome();
			}
		});

		tvUser.setOnClickListener(new NoDoubleClickListener(){
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(context, SelectChargeUserActivity.class);
				context.startActivityForResult(intent, RESULT_SEARCH_SUCCESS);
			}
		});


		// Clears every filter, including the stored last dates through setSelectedPosition(-1),
		// and sends null dates with an empty bean, so userId is null here, unlike on confirm.
		txvReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearchKey.setText("");
				tvSourceIncome.setText("");
				tvUser.setText("");
				userBean = null;
				//日期清空
				setSelectedPosition(-1);

				if(listener != null) {
					listener.confirm(getSelectedName(), null, null, new FilterResultBean());
				}
				dismissPopupWindow();
			}
		});
	}

	/**
	 * List order is both the grid order and the order matchSelected searches. All ranges are
	 * computed once at construction, so a popup kept past midnight keeps the earlier day's ranges.
	 */
	private void initData() {
		lstDate = new ArrayList<RecentDateE>();
		//今日
		addRecentDateByDays("今日", 0);
		//一周内
		addRecentDateByDays("1周内", 7);
		//一个月内
		addRecentDateByMonths("1个月内", 1);
		//3个月内
		addRecentDateByMonths("3个月内", 3);
		//6个月内
		addRecentDateByMonths("6个月内", 6);
		//12个月内
		addRecentDateByMonths("12个月内", 12);
		//本月：
		addRecentDateByRange("本月", DataUtils.getTimesMonthmorning(), new Date(DataUtils.getTimesMonthnight().getTime() - 1000));
		//本年：
		addRecentDateByRange("本年", DataUtils.getCurrentYearStartTime(), new Date(DataUtils.getCurrentYearEndTime().getTime() - 1000));
		//次年：
		addRecentDateByRange("次年", DataUtils.getCurrentYearEndTime(), new Date(DataUtils.getNextYearEndTime().getTime() - 1000));
		//历年：
		addRecentDateByRange("历年", null, new Date(DataUtils.getCurrentYearStartTime().getTime() - 1000));

		// The adapter shares lstDate, so its positions index the same entries getSelectedName
		// reads.
		adpDate = new DateAdapter(context, lstDate);
		gvDate.setAdapter(adpDate);

	}

	/**
	 * End is today at midnight, because the short date string is parsed back without time; begin
	 * comes from DataUtils.getDateBefore with the given day count.
	 */
	private void addRecentDateByDays(String name, int before){
		Date endDate = DataUtils.getDate(DataUtils.getNowToFormatShort(), "yyyy-MM-dd");

		RecentDateE date = new RecentDateE();
		date.Name = name;
		date.BeginDate = DataUtils.getDateBefore(endDate, before);
		date.EndDate = endDate;

		lstDate.add(date);
	}

	/**
	 * End is today at midnight; begin subtracts whole months, and Calendar clamps the day, so from
	 * the 31st back one month into a 30-day month gives the 30th.
	 */
	private void addRecentDateByMonths(String name, int before) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(DataUtils.getDate(DataUtils.getNowToFormatShort(), "yyyy-MM-dd"));

		RecentDateE date = new RecentDateE();
		date.Name = name;
		date.EndDate = cal.getTime();

		cal.add(Calendar.MONTH, -before);
		date.BeginDate = cal.getTime();

		lstDate.add(date);
	}

	private void addRecentDateByRange(String name, Date start, Date end) {
		RecentDateE date = new RecentDateE();
		date.Name = name;
		date.BeginDate = start;
		date.EndDate = end;

		lstDate.add(date);
	}

	/**
	 * The picker starts at the current label date or now. A start pick is bounded above by the end
	 * date and an end pick below by the start date, with 0 passed when the other side is empty.
	 * The cast requires the popup's activity to be a FragmentActivity.
	 */
	private void selectCustomDate(boolean isStart) {
		//未选择日期时显示当前日期，否则显示所选日期
		Date now = new Date();
		Date startDate = getSelectedDate(0);
		Date endDate = getSelectedDate(1);

		long nowDate = 0;
		long minDate = 0;
		long maxDate = 0;

		if(isStart) {
			nowDate = startDate == null ? now.getTime() : startDate.getTime();
			maxDate = endDate == null ? 0 : endDate.getTime();
		} else {
			nowDate = endDate == null ? now.getTime() :  endDate.getTime();
			minDate = startDate == null ? 0 : startDate.getTime();
		}

		DateTimerWheelPicker.showDatePicker((FragmentActivity)context,
				(isStart ? "开始时间" : "结束时间"),
				nowDate,
				minDate,
				maxDate,
				new OnDateSetListener() {
			@Override
			public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
				// The highlight is cleared first, so a custom date never leaves a stale preset
				// highlighted. matchSelected then highlights a preset again if the new range
				// equals one. The other side uses the date read when the picker opened.
				adpDate.setSelected(-1);
				if(isStart) {
					matchSelected(new Date(millseconds), endDate);
				} else {
					matchSelected(startDate, new Date(millseconds));
				}
			}
		});
	}

	public static interface OnConfirmListener{
		void confirm(String name, Date beginDate, Date endDate, FilterResultBean bean);
	}

	public void setDate(Date startDate, Date endDate) {
		txvBeginDate.setText(startDate == null ? "-" : getDateStr(startDate));
		txvEndDate.setText(endDate == null ? "-" : getDateStr(endDate));
	}

	private String getDateStr(Date d) {
		return DataUtils.getDateStrFormat(d, "yyyy-MM-dd");
	}

	/**
	 * Single-select adapter whose selection drives the outer date labels through setSelected.
	 */
	private class DateAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<RecentDateE> list;
		private Context context;
		/**
		 * -1 means no preset is selected.
		 */
		private int selectPosition = -1;

		public DateAdapter(Context context, List<RecentDateE> list) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final RecentDateE model = list.get(position);

			if(convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.basic_list_item_recent_date, null);
				holder.tgbValue = (ToggleButton) convertView.findViewById(R.id.tgbValue);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tgbValue.setTextOn(model.Name);
			holder.tgbValue.setTextOff(model.Name);
			// The checked item gets white text and the others grey.
			holder.tgbValue.setTextColor(selectPosition == position ? 0xffffffff : Color.parseColor("#666666"));
			holder.tgbValue.setChecked(selectPosition == position);
			// Tapping the selected item deselects it and resets both labels to "-"; tapping
			// another moves the selection.
			holder.tgbValue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(position == selectPosition) {
						setSelected(-1);
					} else {
						setSelected(position);
					}
				}
			});

			return convertView;
		}

		/**
		 * Every call rebinds the grid so the toggle states follow selectPosition.
		 */
		public void setSelected(int position) {
			if(position >= 0 && position < list.size()) {
				selectPosition = position;
				RecentDateE date = list.get(position);
				setDate(date.BeginDate, date.EndDate);
			} else {
				selectPosition = -1;
				setDate(null, null);
			}
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectPosition;
		}

		private class ViewHolder{
			public ToggleButton tgbValue;
		}
	}

	private class RecentDateE {
		public String Name;
		public Date BeginDate;
		public Date EndDate;
	}

	//加载收入来源参数并弹出选择框
	private void loadSourceIncome() {
		//查询参数字段
		new ParamDicTask(context, new HttpTask(context)).getV10ParamList("sourceIncome", 0, list -> {
			// An empty result shows no dialog; otherwise only the first entry's sourceIncome is
			// used.
			if (list.isEmpty()) {
				return;
			}
			ParamDicV10E.DxcmpTypeBean dxcmpTypeBean = list.get(0).sourceIncome;
			Gson gson = new Gson();
			// Serializing to JSON and parsing back converts the parameter bean into the dialog's
			// DictionaryBean by matching field names.
			DictionaryBean bean = gson.fromJson(gson.toJson(dxcmpTypeBean), DictionaryBean.class);
			DialogManager.getInstance().showWOSelectParamDialog(context, bean, new OnDialogActionListener<DictionaryItemBean>() {
				@Override
				public void onAction(DictionaryItemBean dictionaryItemBean) {
					// Only the item name is kept, and confirm reads it back as sourceIncome.
					tvSourceIncome.setText(dictionaryItemBean.dictionaryitemItemname);
				}
			});

		});
	}

	private ChargeUserBean userBean;

	/**
	 * The host activity must call this from its own onActivityResult. A result without a user
	 * leaves the previous user and label unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case RESULT_SEARCH_SUCCESS:
				if (resultCode == Activity.RESULT_OK) {
					userBean = (ChargeUserBean) data.getSerializableExtra("extra_result_user");
					if (userBean != null) {
						tvUser.setText(userBean.userName);
					}
				}
				break;
			default:

				break;
		}
	}

	/**
	 * Confirm fills all three fields. Reset sends a new instance with every field null.
	 */
	public static class FilterResultBean {
		public String searchKey;
		public String sourceIncome;
		public Long userId;
	}
}
