/*
 * Shares a title, text, logo image and link to Sina Weibo through the Weibo share SDK, then closes
 * itself once an outcome is known. onCreateFinish reads a ShareBean from the "shareactivity"
 * extra, registers the SDK and sends either a combined message or a single webpage message,
 * depending on the installed client's API level. The Weibo client answers through onNewIntent,
 * which routes the intent to onResponse, while onResume closes the screen if the user comes back
 * without such a reply. On success, when the global AppLiveData flags allow, the share is reported
 * to the server and SuccessSharedActivity is opened with the returned coupon.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.business.LotteryServer;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.ta.annotation.TAInject;

import java.io.InputStream;
import java.net.URL;

/**
 * @类说明：封装新浪微博分享
 */
public class ShareToWeiboActivity extends BaseActivity implements IWeiboHandler.Response {
    private static final int WEIBO_MSG = 0xbd;
    private IWeiboShareAPI weiboShareAPI;// 统一微博 API 接口类
    private Bitmap shareImg;// 需要分享的图片
    private String title;
    private String content;// 需要分享的内容
    @TAInject
    private Button share_toweibo;// 分享按钮
    /**
     * Overwritten in onCreateFinish by the bean's share URL; shareSuccess sends its last path
     * segment to the server.
     */
    private String shareUrl = UrlConfig.MAIN_HOST;// 分享加载的链接地址
    private LotteryServer lotteryServer;
    private ProgressDialog progressDialog;

    /**
     * Counts onResume calls, so only resumes after the first one, when the user comes back from
     * the Weibo client, are checked for a missing reply.
     */
    private int isfirst = 0;// 第一次
    /**
     * Set in onNewIntent once the Weibo client has sent a reply, so that the following onResume
     * does not close the screen before onResponse has run.
     */
    private boolean ishaveresult = false;

    /**
     * Android calls onNewIntent before onResume, so the flag is set in time for the resume check;
     * the SDK parses the intent and calls back onResponse on this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ishaveresult = true;
        weiboShareAPI.handleWeiboResponse(intent, this);// 当 Activity被重新打开时回调
    }

    /**
     * Example: the first resume sees isfirst 0 and only raises it to 1; when the user returns from
     * Weibo with no reply intent, isfirst is 1 and ishaveresult is false, so the screen finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isfirst > 0 && !ishaveresult) {
            finish();
        }
        isfirst++;
    }

    @Override
    public void onCreateFinish() {
        lotteryServer = new LotteryServer();
        progressDialog = new ProgressDialog(this, lotteryServer);
        // The dialog stays up until a request is built; sendMultiMessage and sendSingleMessage
        // dismiss it just before handing over to the Weibo client.
        progressDialog.show("分享微博...");
        ShareBean shareBean = (ShareBean) getIntent().getSerializableExtra("shareactivity");
        // A missing extra falls back to an empty bean, so the getters below can still be called.
        if (shareBean == null) {
            shareBean = new ShareBean();
        }
        title = shareBean.getTitle();
        content = shareBean.getContent();
        shareUrl = shareBean.getShareurl();
        shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The app must be registered with the SDK before any request is sent.
        weiboShareAPI.registerApp();
        // Any exception while building or sending the message closes the screen rather than
        // leaving the progress dialog showing.
        try {
            shareToWeibo();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.share_toweibo:
                // The button only warns when the Weibo client is missing or does not support the
                // API; it sends nothing itself.
                if (!weiboShareAPI.isWeiboAppInstalled() || !weiboShareAPI.isWeiboAppSupportAPI()) {
                    MyApplication.toast("请先安装最新的新浪微博客户端");
                }
                break;
        }

    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes 0, 1 and 2 each show a toast and finish, and any other code finishes silently. On
        // success the server report runs only when both the purchase flag and the share-activity
        // flag are set.
        switch (baseResponse.errCode) {
            case 0:// 成功
                MyApplication.toast("分享成功");
                if (AppLiveData.isBuySuccess && AppLiveData.shareactivity) {
                    shareSuccess();
                }
                finish();
                break;
            case 1:// 取消
                MyApplication.toast("分享被取消");
                finish();
                break;
            case 2:// 失败
                MyApplication.toast("分享失败");
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * @功能:分享到微博
     */
    private void shareToWeibo() throws Exception {
        // Compares the client's reported API level with 10351: at or above it, text, image and
        // webpage go out together; below it, only the webpage object is sent.
        if (weiboShareAPI.getWeiboAppSupportAPI() >= 10351) {// 判断新浪客户端的api是否支持全功能版本
            sendMultiMessage();// 新版发送方式
        } else {
            sendSingleMessage();// 旧版发送方式
        }
    }

    /**
     * @功能:发送新版分享
     */
    private void sendMultiMessage() throws Exception {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();
        weiboMessage.mediaObject = getWebpageObj();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        if (progressDialog != null) {
            progressDialog.dismiss("分享微博...");
        }
        weiboShareAPI.sendRequest(request);
    }

    /**
     * @功能:发送旧版分享(兼容老版微博)
     */
    private void sendSingleMessage() throws Exception {
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj();
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        if (progressDialog != null) {
            progressDialog.dismiss("分享微博...");
        }
        weiboShareAPI.sendRequest(request);
    }

    /**
     * 创建多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        // Title, description and default text stay empty; the thumbnail and the action URL carry
        // the content.
        mediaObject.title = "";
        mediaObject.description = "";
        // 设置缩略图
        mediaObject.setThumbImage(shareImg);
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "";
        return mediaObject;
    }

    /**
     * @功能:创建文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Title and content are joined by one space, so title "A" and content "B" give "A B".
        textObject.text = title + " " + content;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareImg);
        return imageObject;
    }

    /**
     * @功能:把网络图片转换为Bitmap
     */
    private void bitmapFromUrl() {
        ThreadPoolUntil.getInstance().run(new Runnable() {
            public void run() {
                String url = UrlConfig.MAIN_HOST + "public/www/images/logo.png";
                try {
                    // 使用decodeStream + openStream 解析
                    InputStream is = new URL(url).openStream();
                    Bitmap bmp = BitmapFactory.decodeStream(is);
                    Message msg = Message.obtain();
                    msg.obj = bmp;
                    msg.what = WEIBO_MSG;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    MyApplication.toast("获取应用图标失败");
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /*
     * 分享成功后上报分享成功接口
     */
    private void shareSuccess() {
        // Each guard finishes the activity instead of calling the server.
        if (!AppLiveData.shareactivity) {
            finish();
            return;
        }
        if (!AppLiveData.isLogin) {// 如果已经注销了则不调用接口
            finish();
            return;
        }
        // Keeps the text after the last slash, so a URL ending in "/share/123" gives "123"; with
        // no slash, lastIndexOf returns -1 and the whole URL is kept.
        String jiequString = shareUrl.substring(shareUrl.lastIndexOf("/") + 1, shareUrl.length());
        lotteryServer.shareSuccess(jiequString, new BaseHandler<String>() {

            @Override
            protected void dialogShow(String string) {
                progressDialog.show(string);
            }

            @Override
            protected void dialogDissmiss(String string) {
                // If dismissing the dialog throws, the activity is closed.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss(string);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShareToWeiboActivity.this.finish();
                    }
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(String resultObj) {
                // 成功
                Logger.i("ShareToWeiboActivity", "handleSuccessMessage:" + resultObj);
                // The server's result string becomes the "coupon" extra that SuccessSharedActivity
                // displays.
                Intent intent = new Intent(ShareToWeiboActivity.this, SuccessSharedActivity.class);
                intent.putExtra("coupon", resultObj);
                startActivity(intent);
                finish();
            }

            @Override
            protected void handleFailMessage(String message) {
                // The server's failure message is shown to the user before the screen closes.
                MyApplication.toast(message);
                ShareToWeiboActivity.this.finish();
            }
        });
    }
}
