/*
 * Collects a contact's name, ID card number, phone and email in a form fragment, checks them on
 * confirm, and hands the result back. onCreateActivityFinish fills the fields from the object the
 * host activity returns from getMsg. onClick then checks the fields in a fixed order (name, card,
 * phone, email) and stops at the first failure with a toast. On success it pops the fragment,
 * builds an OrderContactPerson, passes it to the activity with setMsg and stores it in the app
 * config. onFocusChange collapses the layouts ll1 and ll2 while phone or email has focus and
 * restores them when focus leaves.
 */
package cn.ralledor.phone.coach.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.util.IdcardUtils;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.app.view.BaseFragment;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;

import com.ta.annotation.TAInject;

public class ContactFragment extends BaseFragment implements View.OnFocusChangeListener {
    @TAInject
    private Button btn_ok;
    @TAInject
    private Button btn_cance;

    private EditText et_name;
    private EditText et_card_num;
    private EditText et_phone;
    private EditText et_email;
    private LinearLayout ll1;
    private LinearLayout ll2;

    @Override
    public void onClick(View v) {
        // Click handling is routed by view id; only the confirm and cancel buttons do anything.
        switch (v.getId()) {
            case R.id.btn_ok:
                // Each field is read once here and every check below uses these values; any
                // failing check breaks out of the switch, so only the first error is shown and
                // nothing is saved.
                String name = et_name.getText().toString();
                String card = et_card_num.getText().toString();
                String phone = et_phone.getText().toString();
                String email = et_email.getText().toString();
                if(TextUtils.isEmpty(name)){
                    MyApplication.toast("请输入姓名");
                    et_name.requestFocus();
                    break;
                }
                if (RegExpValidator.checkStr(name)) {
                    MyApplication.toast("姓名不可以包含空格,请重新填写");
                    et_name.setFocusable(true);
                    break;
                }
                if (RegExpValidator.checkDigital(name)) {
                    MyApplication.toast("姓名不可以包含数字,请重新填写");
                    et_name.setFocusable(true);
                    break;
                }
                // Length bounds count chars: English names need 4 to 30 and Chinese names 2 to 15,
                // so a 3-letter English name is rejected and a 3-character Chinese name passes; a
                // name that neither IsEnglish nor isChineseNew accepts gets no length check here.
                if (RegExpValidator.IsEnglish(name)) {
                    if (name.length() < 4 || name.length() > 30) {
                        MyApplication.toast("英文姓名4~30个英文");
                        et_name.requestFocus();
                        break;
                    }
                }
                if (RegExpValidator.isChineseNew(name)) {
                    if (name.length() < 2 || name.length() > 15) {
                        MyApplication.toast("中文姓名2~15个汉字");
                        et_name.requestFocus();
                        break;
                    }
                }
                // Card checks run empty, spaces, special characters, then
                // IdcardUtils.validateCard, whose failure toast asks for an 18-digit valid number.
                if(TextUtils.isEmpty(card)){
                    MyApplication.toast("请输入身份证号码");
                    et_card_num.requestFocus();
                    break;
                }
                if (RegExpValidator.checkStr(card)) {
                    MyApplication.toast("身份证号码不可以包含空格,请重新填写");
                    et_card_num.setFocusable(true);
                    break;
                }
                if (RegExpValidator.checkString(card)) {
                    MyApplication.toast("身份证号码不可以包含特殊字符,请重新填写");
                    et_card_num.setFocusable(true);
                    break;
                }
                if(!IdcardUtils.validateCard(card)){
                    MyApplication.toast("请输入18位合法证件号");
                    et_card_num.requestFocus();
                    break;
                }
                if(TextUtils.isEmpty(phone)){
                    MyApplication.toast("请输入手机号");
                    et_phone.requestFocus();
                    break;
                }
                if (RegExpValidator.checkStr(phone)) {
                    MyApplication.toast("手机号不可以包含空格,请重新填写");
                    et_phone.setFocusable(true);
                    break;
                }
                if (RegExpValidator.checkString(phone)) {
                    MyApplication.toast("手机号不可以包含特殊字符,请重新填写");
                    et_phone.setFocusable(true);
                    break;
                }
                if(!RegExpValidator.IsTelephone(phone)){
                    MyApplication.toast("手机格式不正确");
                    et_phone.requestFocus();
                    break;
                }
                // Email is required in this form, whereas ContactReviseActivity accepts an empty
                // one.
                if(TextUtils.isEmpty(email)){
                    MyApplication.toast("请输入邮箱");
                    et_email.requestFocus();
                    break;
                }
                if (RegExpValidator.checkStr(email)) {
                    MyApplication.toast("邮箱不可以包含空格,请重新填写");
                    et_email.setFocusable(true);
                    break;
                }
                if(!Util.checkEmail(email)){
                    MyApplication.toast("邮箱格式不正确");
                    et_email.requestFocus();
                    break;
                }
                // popBackStack only schedules the pop, so the fragment is still attached when
                // hidenKeyBoader calls getActivity below.
                getFragmentManager().popBackStack();
                OrderContactPerson person = new OrderContactPerson();
                person.setPassengerIdnum(card);
                // The save flag is stored as the string "true", not a boolean.
                person.setIssavepassenger("true");
                person.setPassengeremail(email);
                person.setPassengername(name);
                person.setPassengerphone(phone);
                // The result goes both to the host activity under code 1 and into the app-wide
                // config, so it is still available after this fragment is gone.
                activity.setMsg(person,1);
                MyApplication.getConfig().setConfig(person);
                hidenKeyBoader();
                break;

            case R.id.btn_cance:
                // Cancel leaves the activity's message and the config unchanged.
                getFragmentManager().popBackStack();
                hidenKeyBoader();
                break;

            default:
                break;
        }
    }
    /*隐藏键盘*/
    public void hidenKeyBoader() {
        // The keyboard is hidden through the window token of whatever view holds focus in the
        // activity, not one particular field.
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity()
                .getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void onCreateActivityFinish() {
        // Whatever the activity holds must be an OrderContactPerson, or the cast below throws
        // ClassCastException; with no message the fields stay as they are.
        Object msg = activity.getMsg();
        if (msg != null) {
            OrderContactPerson obj = (OrderContactPerson)msg;
            et_name.setText(isNull(obj.getPassengername()));
            et_phone.setText(isNull(obj.getPassengerphone()));
            et_card_num.setText(isNull(obj.getPassengerIdnum()));
            et_email.setText(isNull(obj.getPassengeremail()));
        }
        // Focus goes to the phone field even when nothing was loaded; if this fragment is that
        // field's focus listener, both layouts collapse right away.
        et_phone.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only et_phone and et_email are handled; focus changes on any other view do nothing.
        switch (v.getId()) {
            case R.id.et_phone:
                if(hasFocus){
                    // Setting 0x0 params hides the block but keeps it in the view tree; the new
                    // params on restore carry no margins or weight, so any the layout gave it are
                    // lost.
                    ll2.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                }else{
                    ll2.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // falls through: the phone field also toggles ll1
            case R.id.et_email:
                if(hasFocus){
                    ll1.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                }else{
                    ll1.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                break;
        }
    }
    /**
     * Maps null or empty to "", otherwise returns the input, so setText never receives null.
     */
    private String isNull(String obj) {
        return StringUtil.isNullOrEmpty(obj) ? "":obj;
    }
}
