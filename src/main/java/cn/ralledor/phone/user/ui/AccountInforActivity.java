/*
 * Shows the logged-in member's stored profile for editing and submits the changes. onCreateFinish
 * loads the VipUser from the preference config, fills the fields and builds the gender dialog.
 * Clicking commit validates the nickname, real name and ID card in turn, writes them and the
 * chosen gender into that same VipUser, and passes it to AccountSafeServer.changeVipInfo. The
 * anonymous handler drives the progress dialog and, on success, saves the edited user back to
 * config and closes the screen. genderChoice is the state shared by initInfo, the dialog and the
 * commit step.
 */
package cn.ralledor.phone.user.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.IdcardUtils;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.business.AccountSafeServer;

import com.ta.annotation.TAInject;

/** 会员热门账户信息 */
@SuppressLint("ResourceAsColor")
public class AccountInforActivity extends BaseActivity {
	@TAInject
	private EditText et_name,et_card,et_nikename;//真实姓名,身份证号,昵称
	@TAInject
	private TextView et_realaccount,et_gender;//真实账户,性别
	@TAInject
	private Button btn_commit_reset;
	private PreferenceHandle config;
	private AccountSafeServer server;
	private ProgressDialog dialog;
	private VipUser user;
	@TAInject
	private View ll_choice_gender;
	private Dialog choiceDialog;
	@TAInject
	private RadioButton rb_woman, rb_man,rb_none ;//女,男,无
	@TAInject
	private RadioGroup rg_gender;
	
	/**
	 * Labels indexed by genderChoice: index 0 is woman, 1 is man and 2 is none, matching the
	 * dialog buttons and the sex codes stored on the user.
	 */
	private String[] genderStrings;
	/** 0->女  1->男  2->...*/
	private int genderChoice = 2; 

	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_search_account),R.drawable.back, 0);
		genderStrings = getApplicationContext().getResources().getStringArray(R.array.genderarray);
		config = MyApplication.getConfig();
		server = new AccountSafeServer();
		// The server must be created before the progress dialog that takes it.
		dialog=new ProgressDialog(this, server);
		// initInfo must run after config is set, because it reads the user from it; the dialog is
		// built up front, so showChoiceDialog normally only has to show it.
		initInfo();
		createChoiceDialog();
		
	}

	@SuppressWarnings("null")
	private void initInfo() {
		// This VipUser instance is edited in place on commit and saved on success, so it serves as
		// the screen's working copy.
		user = config.getConfig(VipUser.class);

		String myusername=user.getUsername();//用户账号
		// Stored fields can hold the literal text "null" rather than a Java null; that text is
		// replaced with a blank or a default greeting instead of being shown.
		if("null".equals(myusername)){
			et_realaccount.setText(" ");
		}else{
			et_realaccount.setText(user.getUsername());
		}
        
		// Focus starts on the read-only account view rather than on an edit field.
		et_realaccount.setFocusableInTouchMode(true);
		et_realaccount.setFocusable(true);
		et_realaccount.requestFocus();
		
		
		
		String mynikename=user.getUsernickname();//用户昵称
		if("null".equals(mynikename)){
			et_nikename.setText("尊敬的会员");
		}else{
			et_nikename.setText(user.getUsernickname());
		}
		   
		
		String myrealname =user.getRealname();//真实姓名
		if("null".equals(myrealname)){
			et_name.setText("");
		}else{
			et_name.setText(user.getRealname());
		}

		String myIdnum=user.getIdnum();
		if("null".equals(myIdnum)){
			et_card.setText("");
		}else{
			et_card.setText(user.getIdnum());
		}
		
		// Sex "0" maps to woman and "1" to man; anything else, including null or "2", shows the
		// none label and sets genderChoice to 2.
		String sex=user.getSex();//性别
		if("0".equals(sex)) {
			et_gender.setText(genderStrings[0]);
			genderChoice = 0;
		}else if("1".equals(sex)){
			et_gender.setText(genderStrings[1]);
			genderChoice = 1;
		}else{
			et_gender.setText(genderStrings[2]);
			genderChoice = 2;
		}
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		// The gender row and the gender text both open the same dialog.
		case R.id.ll_choice_gender://性别
			showChoiceDialog();
			break;
		case R.id.et_gender://性别
			showChoiceDialog();
			break;
		// Each failed check shows a toast, marks its field focusable and uses break to leave the
		// switch, so nothing is sent. Checks run in the order nickname, real name, ID card, and
		// only the first failure is reported.
		case R.id.btn_commit_reset:
			String Realname = et_name.getText().toString();//真实姓名
			String Nikename=et_nikename.getText().toString();//昵称
			if(TextUtils.isEmpty(Nikename)){
				MyApplication.toast("请填写昵称");
				et_nikename.setFocusable(true);
				break;
			}else{
				// A true checkStr result rejects the nickname; otherwise its length must be 2 to 5
				// inclusive, so "ab" passes and a 6-character nickname is rejected.
				if(RegExpValidator.checkStr(Nikename)){
					MyApplication.toast("昵称不可以包含空格,请重新填写");
					et_nikename.setFocusable(true);
					break;
				}else if(Nikename.length() >= 2 && Nikename.length() <= 5){
					
				}else{
					MyApplication.toast("昵称的长度2~5个字符！");
					et_nikename.setFocusable(true);
					break;
				}
			}
			if(TextUtils.isEmpty(Realname)){
				MyApplication.toast("请填写真实姓名");
				et_name.setFocusable(true);
				break;
			}else{
				// The real name must pass three RegExpValidator checks, where a true result from
				// any of them rejects it, before the script-specific length rules apply.
				if(RegExpValidator.checkStr(Realname)){
					MyApplication.toast("姓名不可以包含空格,请重新填写");
					et_name.setFocusable(true);
					break;
				}else if(RegExpValidator.checkString(Realname)){
					MyApplication.toast("姓名不可以包含特殊字符,请重新填写");
					et_name.setFocusable(true);
					break;
				}else if(RegExpValidator.checkDigital(Realname)){
					MyApplication.toast("姓名不可以包含数字,请重新填写");
					et_name.setFocusable(true);
					break;
				}
				// Length limits depend on script. An English name needs 4 to 30 characters, so
				// "Anna" passes and "Ann" fails, while a Chinese name needs 2 to 15. A name
				// matching neither IsEnglish nor isChineseNew gets no length check.
				if(RegExpValidator.IsEnglish(Realname)){
					if(Realname.length()<4){
						MyApplication.toast("英文姓名4~30个英文");
						et_name.setFocusable(true);
						break;
					}else if(Realname.length()>30){
						MyApplication.toast("英文姓名4~30个英文");
						et_name.setFocusable(true);
						break;
					}
				}
				if(RegExpValidator.isChineseNew(Realname)){
					if(Realname.length()<2 || Realname.length()>15){
						MyApplication.toast("中文姓名2~15个汉字");
						et_name.requestFocus();
						break;
					}
				}
			}
			// Nickname and real name are written into the user before the ID card is checked, so a
			// card failure leaves the in-memory user already changed, although nothing is saved or
			// sent.
			user.setUsernickname(Nikename);
			user.setRealname(Realname);
			String card = et_card.getText().toString();//身份证号
			if(TextUtils.isEmpty(card)){
				MyApplication.toast("请输入身份证号码");
				et_card.setFocusable(true);
				break;
			}else{
				if(RegExpValidator.checkStr(card)){
					MyApplication.toast("身份证号码不可以包含空格,请重新填写");
					et_card.setFocusable(true);
					break;
				}else if(RegExpValidator.checkString(card)){
					MyApplication.toast("身份证号码不可以包含特殊字符,请重新填写");
					et_card.setFocusable(true);
					break;
				}else if(IdcardUtils.validateCard(card)){
					user.setIdnum(card);
				}else if(!TextUtils.isEmpty(card)){
					MyApplication.toast("请输入18位合法证件号");
					et_card.setFocusable(true);
					break;
				}
			}

			// genderChoice is turned back into the sex code string; a value outside 0 to 2 would
			// leave the sex as loaded.
			switch (genderChoice) {
			case 0:
				user.setSex("0");
				break;
			case 1:
				user.setSex("1");
				break;
			case 2:
				user.setSex("2");
				break;
			default:
				break;
			}
			
			// The whole edited user goes to the server, and the outcome arrives through handler.
			server.changeVipInfo(user, handler);
			break;
		default:
			break;
		}
	}

	/**
	 * Outcome callbacks for changeVipInfo. Only success acts: it saves the edited user to the
	 * preference config and finishes the activity. The failure callback and unlisted messages do
	 * nothing here.
	 */
	private BaseHandler<String> handler = new BaseHandler<String>() {

		@Override
		protected void mHandleMessage(Message msg) {
		}

		@Override
		protected void handleFailMessage(String msg) {

		}

		@Override
		protected void handleSuccessMessage(String t) {
			config.setConfig(user);
			finish();
		}

		@Override
		protected void dialogShow(String msg) {
			dialog.show(msg);
		};

		@Override
		protected void dialogDissmiss(String msg) {
			// Errors from dismissing the dialog are caught and printed, so a failing dismiss does
			// not stop message handling.
			try {
				dialog.dismiss(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Each choice button updates genderChoice and the label together, keeping them in step for the
	 * commit, then closes the dialog. Cancel only closes it and keeps the previous choice.
	 */
	private android.view.View.OnClickListener genderChoiceListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gender_man:
				genderChoice = 1;
				et_gender.setText(genderStrings[1]);
				if (choiceDialog != null && choiceDialog.isShowing()) {
					choiceDialog.dismiss();
				}
				break;
			case R.id.gender_woman:
				genderChoice = 0;
				et_gender.setText(genderStrings[0]);
				if (choiceDialog != null && choiceDialog.isShowing()) {
					choiceDialog.dismiss();
				}
				break;
			case R.id.gender_none:
				genderChoice = 2;
				et_gender.setText(genderStrings[2]);
				if (choiceDialog != null && choiceDialog.isShowing()) {
					choiceDialog.dismiss();
				}
				break;
			case R.id.gender_cancle:
				if (choiceDialog != null && choiceDialog.isShowing()) {
					choiceDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds the gender dialog from its layout and wires all four buttons to genderChoiceListener.
	 */
	private void createChoiceDialog() {
		choiceDialog = new Dialog(this, R.style.tip_dialog_update);
		View dialogView = getLayoutInflater().inflate(
				R.layout.choice_gender_dialog, null);
		Button button_man = (Button) dialogView.findViewById(R.id.gender_man);
		Button button_woman = (Button) dialogView
				.findViewById(R.id.gender_woman);
		Button button_none =(Button)dialogView.findViewById(R.id.gender_none);
		Button button_cancle = (Button) dialogView
				.findViewById(R.id.gender_cancle);

		button_man.setOnClickListener(genderChoiceListener);
		button_woman.setOnClickListener(genderChoiceListener);
		button_none.setOnClickListener(genderChoiceListener);
		button_cancle.setOnClickListener(genderChoiceListener);

		// Because the dialog is not cancelable, it closes only through one of its buttons.
		choiceDialog.setCancelable(false);
		choiceDialog.setContentView(dialogView);
	}
	/**
	 * Shows the dialog if it is not already showing. If the dialog is null, this builds it and
	 * calls itself once more, and that second call then finds it non-null.
	 */
	private void showChoiceDialog() {
		if(choiceDialog != null){
			if(!choiceDialog.isShowing()){
				choiceDialog.show();
			}
		}else {
			createChoiceDialog();
			showChoiceDialog();
		}
	}
}
