/*
 * Shows a paged list of notices fetched from a server and tracks which ones have been read in a
 * local SQLite table of NoticeBean rows. onCreateFinish requests page 1, and each pull-up asks for
 * the next page; replies reach baseHandler, which appends the page, reloads the read table and
 * recomputes each notice's hasRead flag. Tapping an unread notice inserts it into the table and
 * opens WebBrowseActivity with the notice's url. When the user comes back, onResume reloads the
 * table and re-marks the list, so the read state shown follows the table rather than the tap.
 */
package cn.ralledor.phone.coach.help.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.app.view.xlistview.XListView;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.help.adapter.NoticeListAdapter;
import cn.ralledor.phone.coach.help.bean.NoticeBean;
import cn.ralledor.phone.coach.help.bussiness.NoticeServer;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:系统公告显示列表
 */
public class NoticeListActivity extends BaseActivity implements XListView.IXListViewListener {

    private RelativeLayout rv_noresult;
    private XListView list_notices;
    /**
     * Backs the adapter directly, so pages are appended here and shown with notifyDataSetChanged;
     * the hasRead flag of each entry is overwritten from noticeBeansList_sql.
     */
    private ArrayList<NoticeBean> noticeBeansList;
    /**
     * Snapshot of the local read table, reloaded on resume and after each page; a notice equal to
     * an entry here counts as read.
     */
    private ArrayList<NoticeBean> noticeBeansList_sql;
    private NoticeListAdapter adapter;
    private NoticeServer noticeServer;
    private ProgressDialog progressDialog;
    private SqliteHanler<NoticeBean> sqliteHanler;
    /**
     * Next page to request, starting at 1; it advances only when a page comes back with at least
     * one notice.
     */
    private int currentNoticePagenum = 1;
    /**
     * Page count from the last reply; 0 means no reply has been parsed yet, and onLoadMore then
     * sets no limit.
     */
    private int totalNoticePage = 0;

    @Override
    public void onCreateFinish() {
        setTitle(getResources().getString(R.string.title_notice), R.drawable.back, 0);
        noticeBeansList = new ArrayList<>();
        noticeBeansList_sql = new ArrayList<>();
        sqliteHanler = new SqliteHanler<>(NoticeBean.class);
        // Only pull-up paging is used: pull-down refresh is turned off and onRefresh does nothing.
        list_notices.setPullLoadEnable(true);
        list_notices.setPullRefreshEnable(false);
        list_notices.setXListViewListener(NoticeListActivity.this);
        // The adapter receives the same list instance, so every later change to noticeBeansList
        // must be followed by notifyDataSetChanged.
        adapter = new NoticeListAdapter(this, R.layout.notice_list_item, noticeBeansList, ViewHolder.class, this);
        list_notices.setAdapter(adapter);

        //关闭越界滚动效果
        list_notices.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //消息监听
        list_notices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // position is offset by one header row ahead of the data rows, so position 1 maps
                // to index 0.
                NoticeBean noticeBean = noticeBeansList.get(position - 1);
                // Only an unread notice that is not already in the snapshot is inserted, so
                // opening the same notice twice adds no duplicate row; the in-memory flag is left
                // alone here and is refreshed in onResume.
                if (noticeBean.getHasRead() == 0) {
                    //没有读过，加到表里面去
                    if (!noticeBeansList_sql.contains(noticeBean))
                        sqliteHanler.insertData(noticeBean);
                }
                Intent intent = new Intent();
                intent.setClass(NoticeListActivity.this, WebBrowseActivity.class);
                intent.putExtra("title", getResources().getString(R.string.title_notice_detial));
                intent.putExtra("url", noticeBean.getUrl());
                startActivity(intent);
            }
        });
        // The first page is requested at the end of onCreateFinish, after the adapter and database
        // handler exist, because the reply writes into both.
        noticeServer = new NoticeServer();
        progressDialog = new ProgressDialog(this, noticeServer);
        //从服务器更新数据
        updateNoticeWithPage(currentNoticePagenum, AppLiveData.noticePagesize);
    }

    @Override
    public void setListenerAction(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新list
        noticeBeansList_sql = (ArrayList<NoticeBean>) sqliteHanler.selectData(false, null, null, null, null, null);
        if (noticeBeansList_sql != null) {
            Logger.d("NoticeList", "sql_size:" + noticeBeansList_sql.size());
        }
        // Re-marks read state after returning from the browser, where a tapped notice was just
        // inserted; when either list is empty, every entry keeps its current flag.
        if (noticeBeansList.size() > 0 && noticeBeansList_sql.size() > 0) {
            updateNoticeStatus(noticeBeansList, noticeBeansList_sql);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request and drops queued handler messages before clearing the list
        // and releasing the database, so no late reply runs against the cleared state.
        super.onDestroy();
        // 取消正在进行的网络请求
        noticeServer.cancelTask();
        // 清空消息队列
        baseHandler.removeCallbacksAndMessages(null);
        // 清空列表数据
        noticeBeansList.clear();
        if (sqliteHanler != null) {
            sqliteHanler.releaseSQLiteDatabase();
        }
    }

    /**
     * 对比标记服务端的公告是否已读
     */
    private void updateNoticeStatus(ArrayList<NoticeBean> noticeBeans, ArrayList<NoticeBean> noticeSqlBeans) {
        // Sets hasRead to 1 for each notice found in noticeSqlBeans by equality and to 0
        // otherwise; e.g. server notices A, B, C with table rows {B} become 0, 1, 0.
        NoticeBean noticeBean;
        for (int i = 0; i < noticeBeans.size(); i++) {
            noticeBean = noticeBeans.get(i);
            noticeBean.setHasRead(1);
            boolean contains = noticeSqlBeans.contains(noticeBean);
            if (!contains) {
                noticeBean.setHasRead(0);
            } else {
                Logger.d("NoticeList", "有读过：" + noticeBean.getTitle());
            }
        }
    }

    /**
     * 分页加载公告
     */
    private void updateNoticeWithPage(int pagenum, int pagesize) {
        // The reply is delivered to baseHandler, which appends the page and moves
        // currentNoticePagenum forward.
        noticeServer.getNoticePage(pagenum, pagesize, baseHandler);
    }


    /**
     * 更新系统公告
     */
    private void updateNotice() {
        noticeServer.getNotice(new BaseHandler<List<NoticeBean>>() {

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show(msg);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                try {
                    progressDialog.dismiss(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(List<NoticeBean> result) {
                if (result != null && result.size() > 0) {
                    rv_noresult.setVisibility(View.GONE);
                    noticeBeansList.clear();
                    noticeBeansList.addAll(result);
                    noticeBeansList_sql = (ArrayList<NoticeBean>) sqliteHanler.selectData(false, null, null, null, null, null);
                    if (noticeBeansList_sql != null) {
                        Logger.d("NoticeList", "sql_size0:" + noticeBeansList_sql.size());
                    }
                    if (noticeBeansList_sql.size() > 0) {
                        updateNoticeStatus(noticeBeansList, noticeBeansList_sql);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    MyApplication.toast("暂无公告信息!");
                    rv_noresult.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
                //显示无结果页面
                rv_noresult.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onRefresh() {
        //xlistview 下拉刷新回调
        //不处理
    }

    /**
     * Stops once the next page is past the reported total: with totalpage 3, pages 1 to 3 load and
     * the fourth pull only shows the no-more toast. While totalNoticePage is still 0, the request
     * always goes out.
     */
    @Override
    public void onLoadMore() {
        //xlistview 上拉加载更多回调
        if (totalNoticePage != 0 && currentNoticePagenum > totalNoticePage) {
            MyApplication.toast("已经没有更多公告信息了");
            list_notices.stopLoadMore();
            list_notices.stopRefresh();
        } else {
            updateNoticeWithPage(currentNoticePagenum, AppLiveData.noticePagesize);
        }
    }

    /**
     * Receives paged replies and drives the loading indicators of the list, the no-result view and
     * the page counter.
     */
    private BaseHandler<String> baseHandler = new BaseHandler<String>() {

        @Override
        protected void dialogShow(String msg) {
            progressDialog.show(msg);
        }

        @Override
        protected void dialogDissmiss(String msg) {
            try {
                progressDialog.dismiss(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void mHandleMessage(Message msg) {
        }

        @Override
        protected void handleSuccessMessage(String result) {
            //停止加载
            list_notices.stopRefresh();
            list_notices.stopLoadMore();
            try {
                // The reply is read as a JSON object holding an int totalpage and a notice field
                // whose string form is parsed again by Gson as a list of NoticeBean.
                JSONObject jsonObject = new JSONObject(result);
                // The total is updated on every parsed reply, including one that carries an empty
                // page.
                totalNoticePage = jsonObject.getInt("totalpage");
                String noticeString = jsonObject.getString("notice");
                Gson gson = new Gson();
                List<NoticeBean> noticeBeans = gson.fromJson(noticeString, new TypeToken<List<NoticeBean>>() {
                }.getType());
                // The counter moves only on a non-empty page, so after an empty page the same page
                // number is requested on the next pull.
                if (noticeBeans != null && noticeBeans.size() > 0) {
                    //有数据
                    currentNoticePagenum++;
                    rv_noresult.setVisibility(View.GONE);
                    // Pages are appended rather than replacing earlier ones, and the read flags of
                    // the whole list are then recomputed.
                    noticeBeansList.addAll(noticeBeans);
                    noticeBeansList_sql = (ArrayList<NoticeBean>) sqliteHanler.selectData(false, null, null, null, null, null);
                    if (noticeBeansList_sql != null) {
                        Logger.d("NoticeList", "sql_size0:" + noticeBeansList_sql.size());
                    }
                    if (noticeBeansList_sql.size() > 0) {
                        updateNoticeStatus(noticeBeansList, noticeBeansList_sql);
                    }

                    int count = noticeBeansList.size();
                    MyApplication.toast(count);
                    adapter.notifyDataSetChanged();
                } else {
                    //没有数据 提示用户现在已经没有公告信息，并隐藏列表
                    MyApplication.toast("暂无更多公告信息!");

                    // After an empty page, earlier notices stay visible; the no-result view
                    // appears only when nothing has loaded.
                    if (noticeBeansList.size() > 0) {
                        rv_noresult.setVisibility(View.GONE);
                    } else {
                        rv_noresult.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void handleFailMessage(String msg) {
            //停止加载
            list_notices.stopRefresh();
            list_notices.stopLoadMore();
            MyApplication.toast(msg);
            // A failed request shows the no-result view however many notices are already listed.
            rv_noresult.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Row view fields, passed by class to NoticeListAdapter, which fills them per notice.
     */
    public static class ViewHolder {
        public TextView tv_notice_title;
        public TextView tv_notice_content;
        public TextView tv_notice_time;
        public View view_readtip;
    }
}
