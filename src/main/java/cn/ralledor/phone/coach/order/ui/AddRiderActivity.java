/*
 * Lets the user pick riders from the shared AppLiveData.oftenUses list, where a flag of "1" marks
 * an entry as selected, and then commits the choice into AppLiveData.riders. Flags are reset to
 * "0" on creation. On resume the list is reloaded from the server for a logged-in user; otherwise
 * it is re-flagged from hashMapChecked, which the adapter keeps in step through selectPassenger
 * and removePassenger. commit checks card ids and the rider limit, stores copies of the selected
 * entries in riders, writes every entry to SQLite and closes the screen. Adding or editing a rider
 * is done in a PassengerEditFragment shown over the list.
 */
package cn.ralledor.phone.coach.order.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.KeyValue;
import cn.ralledor.phone.coach.order.adapter.AddRiderAdapter;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OftenUseChange;
import cn.ralledor.phone.coach.order.business.PassengerServer;
import cn.ralledor.phone.coach.order.view.PassengerEditFragment;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddRiderActivity extends BaseActivity implements AddRiderAdapter.SelectPassenger {

	private ListView lv_passengers; // 添加乘车人的listview
	@TAInject
	private Button btn_add_passenger; // "添加"数据的btn
	@TAInject
	private Button btn_ok; // 确定提交选项的Button;
	@TAInject
	private Button btn_insurance_information;// 保险信息btn
	@TAInject
	private TextView tv_insurance_information;// 保险信息

	@TAInject
	private LinearLayout ll_add_passenger;

	private Button btn_premium_addrider;

	private ScrollView sclv_addrider;

	private boolean isFirst = false;
	/**
	 * Overwritten in onCreateFinish by the "source" extra, which is null when the intent lacks it.
	 */
	private String source = "orderforme";

	private List<OftenUse> oftenUses = null;
	private ProgressDialog dialog;
	private PassengerServer passengerServer;

	private AddRiderAdapter adapter;
	private int number = 1;
	private SqliteHanler<OftenUse> sqliteHanler;
	private PreferenceHandle preferenceHandle;

	private ArrayList<String> personArrayList;

	/**
	 * Selected passengers keyed by getId(); a repeated id keeps only the latest entry. Emptied in
	 * onNewIntent.
	 */
	private HashMap<String, OftenUse> hashMapChecked;

	@Override
	public void onCreateFinish() {
		setTitle("管理乘车人", "", "确定", R.drawable.back, 0);
		sqliteHanler = new SqliteHanler<OftenUse>(OftenUse.class);

		preferenceHandle = MyApplication.getConfig();
		source = getIntent().getStringExtra("source");

		Log.v("mSystem", "再次加载适配器执行了");
		// Clears every selection left from earlier visits, since the list is shared application
		// state.
		if (AppLiveData.oftenUses != null) {
			for (int i = 0; i < AppLiveData.oftenUses.size(); i++) {
				AppLiveData.oftenUses.get(i).setFlag("0");
			}
		}
		adapter = new AddRiderAdapter(this, R.layout.addrider_item, AppLiveData.oftenUses, ViewHold.class, this,
				preferenceHandle);
		adapter.setIPassenger(this);
		lv_passengers.setAdapter(adapter);
		passengerServer = new PassengerServer();
		hashMapChecked = new HashMap<String, OftenUse>();
		dialog = new ProgressDialog(this, passengerServer);
		sclv_addrider.smoothScrollTo(0, 0);
		if (Build.VERSION.SDK_INT >= 10)
			sclv_addrider.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (hashMapChecked != null) {
			hashMapChecked.clear();
		} else {
			hashMapChecked = new HashMap<String, OftenUse>();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged in: fetch the list from the server, replacing the shared entries. Logged out:
		// restore flags from hashMapChecked on the existing entries.
		if (AppLiveData.isLogin) {
			String userid = preferenceHandle.getConfig(VipUser.class).getUserid();
			getPassenger(userid);
		} else {
			updateriders();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void titleRightonClick(TextView btn_right) {
		commit();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_insurance_information:
			if (tv_insurance_information.getVisibility() == View.GONE) {
				tv_insurance_information.setVisibility(View.VISIBLE);
			}else{
				tv_insurance_information.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_add_passenger:// 添加 常用乘车人
			showPassengerEdit();
			break;
		case R.id.tv_insurance_information:
			tv_insurance_information.setVisibility(View.GONE);
			break;
		case R.id.ll_add_passenger:// 添加联系人

			jumpAddRider();

			break;

		case R.id.btn_ok:
			commit();
			break;

		case R.id.rl_edit:// 修改乘车人
			// Tag 0 matches no case in this class's setMsg, so only the base class handles the
			// row's tag before the editor is shown.
			setMsg(v.getTag(), 0);
			showPassengerEdit();
			break;

		default:
			break;
		}

	}

	/*
	 * 验证选中的乘车人
	 */
	public boolean ValidateSameCard(OftenUse oftenUse, int pos) {
		// Returns true when another entry that is also selected and insured has the same non-empty
		// card id; entries are told apart by comparing getId() values with !=. For example, two
		// selected insured riders both with card "A" give true.
		boolean rs = false;

		for (int i = 0; i < AppLiveData.oftenUses.size(); i++) {
			OftenUse temp = AppLiveData.oftenUses.get(i);
			if ("1".equals(temp.getPremiumstate()) && "1".equals(oftenUse.getPremiumstate()) // 购买保险时的验证
					&& temp.getCardid() != null && temp.getCardid().length() > 0 && oftenUse.getCardid() != null
					&& oftenUse.getCardid().length() > 0 && "1".equals(oftenUse.getFlag())
					&& "1".equals(temp.getFlag()) && StringUtil.equals(oftenUse.getCardid(), temp.getCardid())
					&& oftenUse.getId() != temp.getId()) {
				rs = true;
				break;
			}
		}
		return rs;
	}

	@Override
	public void setMsg(Object msg, int tag) {
		super.setMsg(msg, tag);
		switch (tag) {
		// Appends the OftenUse passed in and refreshes the list; tag 2 only refreshes.
		case 1:// 自己传递OftenUse 成功
			AppLiveData.oftenUses.add((OftenUse) msg);
			adapter.notifyDataSetChanged();
		case 2:
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 完成
	 */
	private void commit() {
		// temp counts selected entries not yet in riders (matched by equals); selectSize counts
		// all selected entries.
		int temp = 0;
		int selectSize = 0;
		for (int i = 0; i < AppLiveData.oftenUses.size(); i++) {
			OftenUse temp1 = AppLiveData.oftenUses.get(i);
			if ("1".equals(temp1.getFlag())) {
				// When the ticket type is "2", every selected rider needs a card id; null, empty
				// and the literal "null" all count as missing.
				if ("2".equals(AppLiveData.getTicketTypes)) {
					if ((temp1.getCardid() == null || temp1.getCardid().length() == 0
							|| "null".equals(temp1.getCardid()))) {
						MyApplication.toast("乘车人身份证号码不能为空!");
						return;
					}
				}
				selectSize++;
				if (!AppLiveData.riders.contains(temp1))
					temp++;
				if ("1".equals(temp1.getPremiumstate())) {// 如果买保险
					if ((temp1.getCardid() == null || temp1.getCardid().length() == 0 || "null".equals(temp1.getCardid()))) {
						MyApplication.toast("购买保险的人身份证不能为空!");
						return;
					}
					boolean rs = ValidateSameCard(temp1, i);
					if (rs) {
						MyApplication.toast("购买保险的人身份证不能相同!");
						return;
					}
				}

			}
		}
		// Example: riders holds 3 and the user selects 3, of which 1 is already a rider, so temp
		// is 2 and size is 5, which the default limit of 5 allows; one more new rider makes 6 and
		// is refused.
		int size = temp + AppLiveData.riders.size();
		// The limit comes from preferences with "5" as the default; a stored value that is not an
		// integer makes parseInt throw.
		int maxpassener = Integer.parseInt(preferenceHandle.getString(KeyValue.maxpassener, "5"));
		if (size > maxpassener) {
			MyApplication.toast("乘车人数不能超过" + maxpassener + "人!");
			return;
		}
		if (selectSize >= 1) {
			for (int i = 0; i < AppLiveData.oftenUses.size(); i++) {
				OftenUse temp1 = AppLiveData.oftenUses.get(i);
				// A field-by-field copy is stored, so riders holds objects distinct from the
				// entries in oftenUses.
				OftenUse use = setValue_bean(temp1);
				if ("1".equals(use.getFlag())) {
					// With ticket type "2" an existing rider is matched by card id and replaced;
					// otherwise matching uses equals through contains and indexOf.
					if ("2".equals(AppLiveData.getTicketTypes)) {// 判断证件类型
						int rs = isExistSamePerson(use.getCardid());
						if (rs < 0) {
							AppLiveData.riders.add(use);
						} else {
							AppLiveData.riders.set(rs, use);
						}
					} else {
						
						if (!AppLiveData.riders.contains(use)) {
							AppLiveData.riders.add(use);
						} else {
							int pos = AppLiveData.riders.indexOf(use);
							if (pos >= 0) {
								AppLiveData.riders.set(pos, use);
							}
						}

						
						
					}
				}

				// Every entry, selected or not, is written back, keyed by its id.
				sqliteHanler.updateData(use, "id='" + use.getId() + "'");

			}
			// Only a source of "orderforme" continues to OrderActivity; a null or other source
			// just closes this screen.
			if (source != null && "orderforme".equals(source)) {// 为自己买票时进行购买

				this.finish();
				Intent intent = new Intent(this, OrderActivity.class);
				startActivity(intent);
			} else {
				this.finish();
			}

		} else {
			MyApplication.toast("至少选择一个乘车人!");
		}
	}

	/**
	 * Returns the index of the first rider whose card id equals cardid1, or -1; null or empty ids
	 * never match.
	 */
	public int isExistSamePerson(String cardid1) {
		int rs = -1;
		String cardid = null;
		for (int i = 0; i < AppLiveData.riders.size(); i++) {
			cardid = AppLiveData.riders.get(i).getCardid();
			if (cardid != null && cardid.length() > 0 && cardid1 != null && cardid1.length() > 0
					&& cardid1.equals(cardid)) {
				rs = i;
				break;
			}
		}
		return rs;
	}

	/**
	 * 修改乘车人
	 */
	private void showPassengerEdit() {
		// Adds the editor only when the back stack is empty, so repeated taps cannot stack a
		// second editor; addToBackStack lets Back remove it.
		if(getSupportFragmentManager().getBackStackEntryCount()<=0){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.fragment_up_in,R.anim.fragment_up_out,R.anim.fragment_up_in,R.anim.fragment_up_out);
			transaction.add(R.id.fl_addrider, new PassengerEditFragment());
			transaction.addToBackStack(null);
			transaction.commit();
			
		}
	}

	/**
	 * Holder class handed to AddRiderAdapter for its row views.
	 */
	public static class ViewHold {
		public CheckBox cb_select;
		public TextView tv_name;
		public TextView tv_type;
		public TextView tv_card_id;
		public RelativeLayout rl_edit;
		public RelativeLayout rl_item;
		public LinearLayout ll_premium;
		@TAInject
		public Button btn_premium_add;
		public TextView tv_premium;
		public CheckBox cb_safe;

		@TAInject
		public Button btn_premium_reduce;
		public Spinner spinner_addrider;
		public TextView tv_premium_num;
		@TAInject
		public Button btn_premium_addrider;

		public TextView tv_phone;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database handle used by commit.
		sqliteHanler.releaseSQLiteDatabase();
	}

	 private void jumpAddRider(){
		 Intent mIntent = new Intent();
		 mIntent.setClass(AddRiderActivity.this,AppendRiderActivity.class);
		 mIntent.putExtra("from","AddRiderActivity");
		 startActivity(mIntent);
	 }

	private void getPassenger(String userId) {
		// Passes "1" and "100" as the second and third arguments; the progress dialog is shown and
		// dismissed through the handler callbacks.
		passengerServer.findPassenger(userId, "1", "100", new BaseHandler<OftenUseChange>() {
			private String msgStr = "获取乘车人";

			@Override
			protected void mHandleMessage(Message msg) {
				dialog.show(msgStr);
			}

			@Override
			protected void handleSuccessMessage(OftenUseChange t) {
				// Exceptions from dismiss are caught and printed, so the list still refreshes.
				try {
					dialog.dismiss(msgStr);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// The shared list is cleared in place, so a null result or null list leaves it
				// empty rather than stale.
				AppLiveData.oftenUses.clear();
				if (t != null && t.getOftenUses() != null) {
					AppLiveData.oftenUses.addAll(t.getOftenUses());
				}

				adapter.setData(AppLiveData.oftenUses);
				adapter.notifyDataSetChanged();

			}

			@Override
			protected void handleFailMessage(String msg) {

				try {
					dialog.dismiss(msgStr);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			protected void dialogDissmiss(String msg) {
				try {
					dialog.dismiss(msgStr);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			protected void dialogShow(String msg) {
				dialog.show(msgStr);
			}
		});
	}

	/**
	 * Builds a new list holding a copy of each element, made by setValue_bean.
	 */
	public static <T> List<T> setValues_list(List<T> beans) {
		List<T> list = new ArrayList<>();
		for (int i = 0; i < beans.size(); i++) {
			T beannow = setValue_bean(beans.get(i));
			list.add(beannow);
		}
		return list;
	}

	/**
	 * Creates a new instance with newInstance, which needs an accessible no-argument constructor,
	 * then copies every field declared on the bean's runtime class; inherited fields keep the
	 * values the constructor gave them. If construction fails it returns null; if a field copy
	 * fails, the partly filled object is returned.
	 */
	public static <T> T setValue_bean(T bean) {
		T obj = null;
		try {
			Class<T> cls = (Class<T>) bean.getClass();
			obj = cls.newInstance();
			Class superClass = bean.getClass();
			Field[] fsobj = superClass.getDeclaredFields();
			for (Field field : fsobj) {
				field.setAccessible(true);
				Object value = field.get(bean);
				field.set(obj, value);
			}
			return obj;
		} catch (InstantiationException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * An empty map leaves all flags as they are; otherwise an entry is flagged "1" exactly when
	 * its id is in the map.
	 */
	private void updateriders() {
		if (hashMapChecked != null && hashMapChecked.size() > 0) {
			for (int i = 0; i < AppLiveData.oftenUses.size(); i++) {
				String keyID = AppLiveData.oftenUses.get(i).getId();
				if (hashMapChecked.containsKey(keyID)) {
					AppLiveData.oftenUses.get(i).setFlag("1");
				} else {
					AppLiveData.oftenUses.get(i).setFlag("0");
				}
			}
		} else {
			return;
		}
	}

	@Override
	public void selectPassenger(int position) {
		// Records the entry at this adapter position as selected, keyed by its id.
		String keyID = AppLiveData.oftenUses.get(position).getId();
		OftenUse oftenUse = AppLiveData.oftenUses.get(position);
		hashMapChecked.put(keyID, oftenUse);
	}
	

	@Override
	public void removePassenger(int position) {
		// Removing by id drops the selection even if the entry has since moved to another
		// position.
		String keyID = AppLiveData.oftenUses.get(position).getId();
		hashMapChecked.remove(keyID);
	}
}
