/*
 * Base Android Handler that turns numeric message codes into typed callbacks that subclasses must
 * implement. handleMessage casts msg.obj to the type each callback expects and passes it on. Codes
 * with no case, including verifybefore, go to mHandleMessage.
 */
package cn.ralledor.phone.user.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.user.bean.ResetPasswordUse;
import cn.ralledor.phone.user.bean.VipUser;

/**
 * 操作异步的需要继承的Handler
 *
 */
public abstract class LoginHandler extends Handler {
    /**
     * Codes 1 to 12 are the msg.what values read by handleMessage. A sender must use these numbers
     * and put the matching object type in msg.obj.
     */
    public static final int dialogShow = 1;

    public static final int dialogDissmiss = 2;

    public static final int loginSuccess = 3;//登录成功

    public static final int userNoVerify = 4;//未验证

    public static final int verifySuccess = 5;

    public static final int verifyFail = 6;

    public static final int loginFail = 7;//登录失败

    public static final int modifySuccess = 8;

    public static final int modifyFail = 9;

    public static final int commitVerifySuccess = 10;//验证成功

    public static final int commitVerifyFail = 11;//验证失败

    public static final int verifybefore = 12;//验证成功之前

    /**
     * These casts run on the handler's thread. An obj of the wrong type throws ClassCastException
     * there, while a null obj passes through as null.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case dialogShow:
                dialogShow((String) msg.obj);
                break;
            case dialogDissmiss:
                dialogDissmiss((String) msg.obj);
                break;
            case loginSuccess:
                loginSuccess((VipUser) msg.obj);
                break;
            case userNoVerify://手机未验证
                userNoVerify((String) msg.obj);
                break;
            case verifySuccess://校验码验证成功
                // This is the only case with a type check. A message with what 5 and a String obj
                // calls verifySuccess(null) rather than throwing.
                if (msg.obj instanceof ResetPasswordUse)
                    verifySuccess((ResetPasswordUse) msg.obj);
                else verifySuccess(null);
                break;
            case verifyFail:

                // Any obj sent with this code is ignored.
                verifyFail();
                break;
            case loginFail://登录失败
                loginFail();
                break;
            case modifySuccess:
                modifySuccess();
                break;
            case modifyFail:
                modifyFail();
                break;
            case commitVerifySuccess://校验码提交验证成功
                commitVerifySuccess();
                break;
            case commitVerifyFail://校验码提交验证失败
                // If a sender sends code 11 with no obj, this receives null.
                commitVerifyFail(((String) msg.obj));
                break;

            default:
                // Code 12 (verifybefore) has no case, so it arrives here together with any code
                // outside 1 to 11.
                mHandleMessage(msg);
                break;
        }
    }

    protected abstract void dialogShow(String message);

    protected abstract void dialogDissmiss(String message);

    /**
     * 登录成功
     */
    protected abstract void loginSuccess(VipUser user);

    protected abstract void userNoVerify(String resetPasswordUse);

    protected abstract void verifySuccess(ResetPasswordUse resetPasswordUse);

    protected abstract void verifyFail();

    protected abstract void loginFail();

    protected abstract void modifySuccess();

    protected abstract void modifyFail();

    protected abstract void commitVerifySuccess();

    protected abstract void commitVerifyFail(String message);

    /**
     * Subclasses must implement this even if they ignore it, because it receives every code the
     * switch does not handle.
     */
    protected abstract void mHandleMessage(Message msg);
}
