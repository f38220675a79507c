/*
 * Declares five request operations, each taking prepared form parameters and an Android Handler
 * for results; LotteryServer implements all five, and the dialog and failure helpers it calls come
 * through EndHanle.
 */
package cn.ralledor.phone.coach.festicity.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * <b>类描述：抽奖业务操作接口</b><br/>
 */
public abstract class Lottery extends EndHanle {
	protected abstract void getShareURL(List<NameValuePair> list, Handler handler);
    protected abstract void getLotteryResult(List<NameValuePair> list, Handler handler);
    protected abstract void getMyCoupon(List<NameValuePair> list, Handler handler);
    protected abstract void checkLottery(List<NameValuePair> list, Handler handler);
    protected abstract void shareSuccess(List<NameValuePair> list, Handler handler);

}
