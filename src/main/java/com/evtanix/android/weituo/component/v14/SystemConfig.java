/*
 * Settings screen that stores two trading preferences through SPConfig and opens an introduction
 * frame. The spinner maps each position to a timeout value in tradeLoginList and saves it on every
 * selection. The keep-alive checkbox is saved whenever it changes, whether the box or its
 * surrounding row is tapped. The constructor builds tradeLoginList and onFinishInflate wires the
 * views, so the list exists before the spinner is loaded.
 */
package com.evtanix.android.weituo.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.config.SPConfig;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * 应用中心（交易）系统配置
 *
 */
public class SystemConfig extends LinearLayout implements Component, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener{

	private static final int FRAMEID_PRODUCT_INTRDUCE = 2008;

	/**
	 * Spinner position i saves element i, so this order pairs with the order of entries in the
	 * trade_time_out string array.
	 */
	private ArrayList<Integer> tradeLoginList;

	private Spinner accountLoginSpinner;

	private RelativeLayout aboutTHS;

	private CheckBox transKeepAliveCheckBox;

	public SystemConfig(Context context) {
		this(context,null);
	}

	public SystemConfig(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SystemConfig(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fills tradeLoginList during construction, ahead of onFinishInflate, where
		// initTradeLoginTime needs it.
		init();
	}

	private void init() {
		tradeLoginList = new ArrayList<Integer>();
		tradeLoginList.add(15);
		tradeLoginList.add(30);
		tradeLoginList.add(-1);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		accountLoginSpinner = (Spinner)findViewById(R.id.account_login_length);
		accountLoginSpinner.setOnItemSelectedListener(this);
		aboutTHS = (RelativeLayout)findViewById(R.id.system_config_introduction);
		aboutTHS.setOnClickListener(this);
		// Runs after the selection listener is attached, so the selection set here can reach
		// onItemSelected and be saved back.
		initTradeLoginTime();

		transKeepAliveCheckBox =(CheckBox) findViewById(R.id.trans_auto_keep_alive_check);
		RelativeLayout	transAutoKeepAliveRL =  (RelativeLayout)findViewById(R.id.trans_auto_keep_alive);
		transAutoKeepAliveRL.setOnClickListener(this);
		// Sets the stored state before attaching the change listener, so loading the saved value
		// does not write it again.
		initTransKeepAliveCheckView();
	}
	@Override
	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(EQParam eQParam) {
	}

	@Override
	public void unlock() {
	}

	private void initTradeLoginTime() {
		String[] strs = getContext().getResources().getStringArray(R.array.trade_time_out);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.simple_spinner_item_font_px, strs);
		adapter.setDropDownViewResource(R.layout.simple_spinner_item_font_px);
		accountLoginSpinner.setAdapter(adapter);
		// Falls back to 30 when nothing is stored.
		int index = SPConfig.getIntSPValue(getContext(), "_sp_quitweituo_timeout",
				"quitweituo_timeout", 30);
			// Turns the stored value into a spinner position: 15 gives 0, 30 gives 1 and -1 gives
			// 2. A value not in the list gives -1.
			index = tradeLoginList.indexOf(index);
			accountLoginSpinner.setSelection(index);
	}

	private void initTransKeepAliveCheckView(){
		if(transKeepAliveCheckBox!=null){
			// Defaults to checked when nothing is stored.
			transKeepAliveCheckBox.setChecked(SPConfig.getBooleanSPValue(getContext(),
					"_sp_config_transaction",
					"is_trans_auto_keep_alive",true));
			transKeepAliveCheckBox.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trans_auto_keep_alive:
			// Tapping the row inverts the box. setChecked also fires onCheckedChanged, so the same
			// value is saved twice.
			boolean isTransAutoKeepAlive = transKeepAliveCheckBox.isChecked();
			if(isTransAutoKeepAlive){
				isTransAutoKeepAlive = false;
			}else{
				isTransAutoKeepAlive = true;
			}
			transKeepAliveCheckBox.setChecked(isTransAutoKeepAlive);
			SPConfig.saveBooleanSPValue(getContext(),"_sp_config_transaction",
					"is_trans_auto_keep_alive",isTransAutoKeepAlive);

			break;
		case R.id.system_config_introduction:
			// Opens the introduction frame through the middleware executor.
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, FRAMEID_PRODUCT_INTRDUCE, false);
			MiddlewareProxy.executorAction(gotoFrameAction);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == R.id.account_login_length){
			int delay = -1;
			// A position outside 0 to size-1 saves -1. For example, position 0 saves 15.
			if( -1 < position && position < tradeLoginList.size()){
				delay = tradeLoginList.get(position);
			}
			SPConfig.saveIntSPValue(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", delay);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reacts only to the keep-alive checkbox.
		if(transKeepAliveCheckBox == buttonView){
			SPConfig.saveBooleanSPValue(getContext(),"_sp_config_transaction",
					"is_trans_auto_keep_alive",isChecked);
		}
	}
}
