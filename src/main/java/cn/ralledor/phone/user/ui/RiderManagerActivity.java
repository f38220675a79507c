/*
 * Shows the logged-in user's frequent riders in a list and lets the user add, edit or delete them.
 * Each resume reloads the list from PassengerServer into `data`, which the adapter shares, so
 * in-place changes followed by notifyDataSetChanged redraw the rows. Tapping a row or the title's
 * right button hands a rider (or null) to the base class through setMsg with NO_OPS, retitles the
 * screen and pushes a PassengerEditFragment. ADD_OPS and CHANGE_OPS then close the editor and
 * update the list. The title text itself records the mode, and titleLeftonClick reads it to decide
 * between popping the editor and finishing.
 */
package cn.ralledor.phone.user.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.order.adapter.RiderManagerAdapter;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OftenUseChange;
import cn.ralledor.phone.coach.order.business.PassengerServer;
import cn.ralledor.phone.coach.order.view.PassengerEditFragment;
import cn.ralledor.phone.coach.order.view.TipDialog;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;

import java.util.ArrayList;
import java.util.List;

public class RiderManagerActivity extends BaseActivity {
	private RelativeLayout rv_noresult;
	private List<OftenUse> data;
	private PassengerServer server;
	private ProgressDialog pd;
	private RiderManagerAdapter adapter;
	/**
	 * Rider whose delete button was pressed last; the confirm callback and its success handler
	 * read it later, so a newer delete press replaces it.
	 */
	private OftenUse ou;
	private TipDialog tipDialog;

	/**
	 * 防止按钮多次点击
	 */
	long oldtime = 0;
	/**
	 * Only NO_OPS is passed to the base class's setMsg; the CHANGE_OPS branch reads that stored
	 * rider back through getMsg.
	 */
	public static final int NO_OPS = 0;// 0表示正常的Msg传递,不用于业务的判断
	public static final int ADD_OPS = 1;// 1表示当前页面添加完常用联系人的操作
	public static final int CHANGE_OPS = 2;// 2表示修改了常用联系人
	public static final int ADD_CONTACTS = 3;

	private ListView lv;

	@Override
	public void onCreateFinish() {
		setTitle("常用乘车人", "", "添加", R.drawable.back, 0);
		server = new PassengerServer();
		pd = new ProgressDialog(this, server);
		// When the adapter has no rows, the list shows the rv_noresult view in its place.
		lv.setEmptyView(findViewById(R.id.rv_noresult));
		data = new ArrayList<OftenUse>();
		// The adapter is given the same `data` list that the handlers below change in place.
		adapter = new RiderManagerAdapter(this, R.layout.ridiermanager_item, data, ViewHolder.class, this);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(listener);
	}

	@Override
	protected void onResume() {
		PreferenceHandle config = MyApplication.getConfig();
		// Reloading on every resume also refreshes the list after returning from another screen.
		updatePassenger(config);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 更新常用乘车人
	 * 
	 * @param config
	 */
	public void updatePassenger(TAIConfig config) {
		new PassengerServer().findPassenger(config.getConfig(VipUser.class).getUserid(), "1", "100", new BaseHandler<OftenUseChange>() {

			@Override
			protected void dialogShow(String msg) {
				pd.show(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				try {
					pd.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(OftenUseChange t) {
				// If the response carries no list, `data` ends up empty and the no-result view is
				// shown.
				ArrayList<OftenUse> oftenUses = new ArrayList<OftenUse>();
				oftenUses.clear();
				if (t.getOftenUses() != null)
					oftenUses = t.getOftenUses();
				data.clear();
				data.addAll(oftenUses);
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				if (data != null && data.size() > 0) {
					rv_noresult.setVisibility(View.GONE);
				} else {
					rv_noresult.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				// A failed load shows the no-result view and toasts the server message.
				rv_noresult.setVisibility(View.VISIBLE);
				MyApplication.toast(msg);
			}
		});

	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row's rider goes to the base class so a later CHANGE_OPS can update its
			// fields.
			OftenUse ou = adapter.getItem(position);
			setMsg(ou, NO_OPS);
			setTitle("修改常用乘车人");
			// Hiding the add button while the editor is open keeps the right title button from
			// opening a second editor.
			btn_right.setVisibility(View.GONE);
			addFragment();
		}
	};

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			// The delete button's tag is expected to hold the row's OftenUse.
			ou = (OftenUse) v.getTag();
			tipDialog = new TipDialog(this, "", "您确认要删除”" + ou.getName() + "”吗？", new String[] { "取消", "确认" }, new View.OnClickListener[] { new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = ou.getId();
					server.deletePassenger(MyApplication.getConfig().getConfig(VipUser.class).getUserid(), id, new BaseHandler<String>() {

						@Override
						protected void dialogShow(String msg) {
						}

						@Override
						protected void dialogDissmiss(String msg) {
						}

						@Override
						protected void mHandleMessage(Message msg) {
						}

						@Override
						protected void handleSuccessMessage(String t) {
							// Finds the last row whose id matches, e.g. ids [a, b, c] with rm_id b
							// gives position 1, so b is removed.
							String rm_id = ou.getId();
							int position = 0;
							for (int i = 0; i < data.size(); i++) {
								OftenUse bean = data.get(i);
								if (rm_id != null && rm_id.equals(bean.getId())) {
									position = i;
								}
							}
							data.remove(position);
							adapter.notifyDataSetChanged();
							MyApplication.toast(t);
							tipDialog.dismiss();
						}

						@Override
						protected void handleFailMessage(String msg) {
							tipDialog.dismiss();
							MyApplication.toast(msg);
						}
					});

				}
			} });
			tipDialog.show();
			break;
		}
	}

	public static class ViewHolder {
		@TAInject
		public ImageView btn_del;
		public TextView tv_name;
		public TextView tv_phone;
		public TextView tv_card;

	}

	@Override
	public void setMsg(Object msg, int type) {
		switch (type) {
		// Closes the editor first; the title still contains "添加", so titleLeftonClick pops the
		// fragment rather than finishing.
		case ADD_OPS:
			titleLeftonClick(btn_left);
			if (data == null)
				data = new ArrayList<OftenUse>();
			data.add((OftenUse) msg);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			break;
		case CHANGE_OPS:
			titleLeftonClick(btn_left);
			// Copies every field onto the stored rider; when that is the object taken from `data`,
			// the row updates without being replaced.
			OftenUse olddata = (OftenUse) getMsg();
			OftenUse newData = (OftenUse) msg;
			olddata.setCardid(newData.getCardid());
			olddata.setCardtype(newData.getCardtype());
			olddata.setEmail(newData.getEmail());
			olddata.setId(newData.getId());
			olddata.setMobile(newData.getMobile());
			olddata.setName(newData.getName());
			olddata.setVipid(newData.getVipid());
			adapter.notifyDataSetChanged();
			break;
		case NO_OPS:
			super.setMsg(msg, type);
			break;
		}
	}

	@Override
	protected void titleRightonClick(TextView btn_right) {
		long nowtime = System.currentTimeMillis();
		// 800 ms debounce: a click at 1000 is accepted, one at 1500 is ignored (gap 500), and one
		// at 1900 is accepted (gap 900).
		if (nowtime - oldtime > 800) {
			btn_right.setClickable(true);
			oldtime = nowtime;
			// Clears the rider held by the base class, so add mode carries nothing over from an
			// earlier edit.
			setMsg(null, NO_OPS);// 将对象置空
			setTitle("添加常用乘车人");
			btn_right.setVisibility(View.GONE);
			addFragment();
		}

	}

	@Override
	public void onBackPressed() {
		// Sends the back key through the title logic, so an open editor closes before the activity
		// finishes.
		titleLeftonClick(btn_left);
	};

	/**
	 * 标题左边事件监听
	 */
	@Override
	protected void titleLeftonClick(TextView btn_left) {
		/**
		 * 判断是添加常用乘车人或修改常用乘车人
		 */
		String title = getTitle().toString();
		// A title containing "添加" or "修改" means the editor is open; the list title "常用乘车人"
		// contains neither, so it finishes.
		if (title.contains("添加")) {
			setTitle("常用乘车人");
			btn_right.setVisibility(View.VISIBLE);
			getSupportFragmentManager().popBackStack();
			// Shows the add button again after 500 ms, once the back-stack pop has run.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					btn_right.setVisibility(View.VISIBLE);
				}
			}, 500);
		} else if (title.contains("修改")) {
			setTitle("常用乘车人");
			btn_right.setVisibility(View.VISIBLE);
			Runtime.getRuntime();
			getSupportFragmentManager().popBackStack();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					btn_right.setVisibility(View.VISIBLE);
				}
			}, 500);

		} else {
			finish();
		}
	}

	/**
	 * 打开乘车人编辑页面（已打开时不重复添加）
	 */
	private void addFragment() {
		// Each editor is put on the back stack, so a non-zero count means one is already open and
		// no second one is added.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.fragment_up_in, R.anim.fragment_up_out, R.anim.fragment_up_in, R.anim.fragment_up_out);
			transaction.add(R.id.fl_rider, new PassengerEditFragment());
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

}
