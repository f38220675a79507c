/*
 * Shows the tickets of one order in a grid and runs the refund flow from each row's refund button.
 * getView binds seat, phone, price, insurance icon and status, and tags the refund button with its
 * Ticket so one shared listener can serve every row. A click asks OrderServer.checkTicketStatus
 * first; a "true" check result shows a confirmation dialog with the formatted amounts and
 * confirming calls refundTicket, while a "false" result shows the server message and, for subcode
 * "1007", can call refundFailProcess. On success the matching ticket is marked non-refundable with
 * a new status text, the grid is refreshed and AppLiveData.hasresult is cleared.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.bean.Refundinfo;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.order.view.TipDialog;
import cn.ralledor.phone.coach.ticket.bean.Ticket;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private Orders order;

	private ArrayList<Ticket> mTickets;
	private String mordernum;

	/**
	 * Private and never reassigned, so every row's change button is disabled in getView.
	 */
	private boolean isgai=false;//改签按钮
	/**
	 * Private and never reassigned, so the refund button is never disabled here; its visibility
	 * follows the ticket's refund flag instead.
	 */
	private boolean istui= true;//退票按钮
	private String tusername;
	/**退票按钮*/
	private View.OnClickListener refundClickListener = new View.OnClickListener() {
		// Each click creates a fresh server and progress dialog and stores them in these listener
		// fields, which the nested handlers read when their callbacks run, so a second click
		// replaces them for every pending callback.
		private OrderServer orderServer;
		private ProgressDialog progressDialog;

		@Override
		public void onClick(View v) {
			orderServer = new OrderServer();
			progressDialog = new ProgressDialog(context, orderServer);

			// The ticket comes from the tag set in getView, which is how one listener knows which
			// row was pressed.
			final Ticket tag = (Ticket) v.getTag();

			orderServer.checkTicketStatus(mordernum,tag.getId(), new BaseHandler<Refundinfo>() {

				private TipDialog tipDialog;
				private String refundcost;
				private String oripricestr;
				private TipDialog tipDialog2;
				private String refundcost01;
				private String rePremium;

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
				protected void handleSuccessMessage(final Refundinfo refundinfo) {
					if("true".equals(refundinfo.getCheckresult())){

						String tuiname=tag.getUsername();
						// Amounts are formatted to two decimals, e.g. 35.0 becomes "35.00".
						oripricestr = initDataDoub(refundinfo.getOriprice());

						refundcost = initDataDoub(refundinfo.getREFUNDcost());
						refundcost01 = initDataDoub(refundinfo.getRefundMONEY());

						// A premium text of exactly "0.0" is shown as "0.00" directly; any other
						// text is parsed, so "5" becomes "5.00", and a non-numeric premium makes
						// Double.parseDouble throw here.
						if("0.0".equals(refundinfo.getPremium())){
							rePremium = "0.00";
						}else{
							rePremium =  initDataDoub(Double.parseDouble(refundinfo.getPremium()));
						}

						String title="请确认退票信息";
						Spanned message = Html.fromHtml("<p style='text-align:left;'>退票人姓名:"+tuiname+"<br><br>原&#160;&#160;&#160;&#160;票&#160;&#160;&#160;&#160;价:¥"+oripricestr+"<br><br>保&#160;&#160;&#160;&#160;险&#160;&#160;&#160;&#160;费:¥"+rePremium+"<br><br>退票手续费:¥"+refundcost+"<br><br>退&#160;&#160;还&#160;金&#160;额:<font color='red'>¥"+refundcost01+"</font><br><br>到&#160;&#160;账&#160;时&#160;间:3-15个工作日</p>");

						tipDialog = new TipDialog(context, title, message, new String[]{"取消", "确认"}, new View.OnClickListener[]{new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipDialog.dismiss();
							}
						},
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String ticketid=refundinfo.getTicketid();
							String orderno=refundinfo.getOrderno();
							// Sends the fee shown in the dialog; the server reports through
							// getIssame whether it matches its own fee.
							orderServer.refundTicket(orderno, ticketid,refundcost, new BaseHandler<Refundinfo>() {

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
								protected void handleSuccessMessage(Refundinfo result) {

									if(result.getIssame()){
										if("true".equals(result.getCheckresult())){
											MyApplication.toast(result.getCheckmess());


											// The index found in order.getTicket() is applied to
											// mTickets, which the constructor took from the same
											// getter, so both are expected to hold the tickets in
											// the same order.
											ArrayList<Ticket> tickets = order.getTicket();
											for (int j = 0; j < tickets.size(); j++) {
												if(StringUtil.equals(tickets.get(j).getId(), refundinfo.getTicketid())){
													mTickets.get(j).setIscanrefund(false);
													mTickets.get(j).setStateval("已退票");

												}
											}


											//刷新页面
											tipDialog.dismiss();
											notifyDataSetChanged();
											// Cleared after a successful refund, the same as in
											// the pending-refund branch below.
											AppLiveData.hasresult = false;

										}else{
											tipDialog.dismiss();
										}
									}else{
										// On a fee mismatch, refundcost takes the fee the server
										// returned and the dialog closes, so the refund is started again.
										MyApplication.toast("退票手续费不一致，请重新操作");
										refundcost=String.valueOf(result.getREFUNDcost());
										tipDialog.dismiss();
									}
								}

								@Override
								protected void handleFailMessage(String msg) {
									MyApplication.toast(msg);
									tipDialog.dismiss();
								}
							});
						}
					}
				});
			// The dialog is shown only for a "true" check result; the refund request is sent only
			// when its confirm button is pressed.
			tipDialog.show();
					}else if("false".equals(refundinfo.getCheckresult())){
						String title="退票提示";
						tipDialog2 = new TipDialog(context, title, refundinfo.getCheckmess(), new String[]{"取消", "确认"}, new View.OnClickListener[]{new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipDialog2.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only subcode "1007" starts the follow-up process; for any other
								// subcode confirming just closes the dialog.
								if("1007".equals(refundinfo.getSubcode())){
									//调用后续补偿结果
									String ticketid=tag.getId();
									String ordern=mordernum;
									orderServer.refundFailProcess(ordern, ticketid, new BaseHandler<String>() {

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
											// Only the exact string "true" marks the ticket; any
											// other result only closes the dialog.
											if("true".equals(result)){
												//处理订单
												
												
												for (int i = 0; i < mTickets.size(); i++) {
													String ticketId = mTickets.get(i).getId();
													String tagId = tag.getId();
													// Matches by ticket id, so every ticket sharing the
													// tagged ticket's id is switched to the pending
													// status.
													if(ticketId.equals(tagId)){
														mTickets.get(i).setIscanrefund(false);
														mTickets.get(i).setStateval("退票中");
													}
												}
												
												//刷新页面
												tipDialog2.dismiss();
												notifyDataSetChanged();
												AppLiveData.hasresult = false;
												
											}else {
												tipDialog2.dismiss();
											}
										}

										@Override
										protected void handleFailMessage(String msg) {
											MyApplication.toast(msg);
											tipDialog2.dismiss();
										}
									});
								}
								else {
									tipDialog2.dismiss();
								}
							}
						}});
						tipDialog2.show();
					}else{
						MyApplication.toast(refundinfo.getCheckmess());
					}
				}

				@Override
				protected void handleFailMessage(String msg) {

				}
			});
		}
	};

	/**
	 * The order must not be null and must have a ticket list, because getCount and getView read
	 * that list without checks.
	 */
	public GridViewAdapter(Context context, Orders orders) {
		this.context = context;
		this.order = orders;
		mTickets = this.order.getTicket();
		mordernum = orders.getOrderno();

	}

	@Override
	public int getCount() {
		return mTickets.size();
	}

	@Override
	public Object getItem(int position) {
		return mTickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Ticket ticket = mTickets.get(position);
		ViewHolder holder;
		// A new row is inflated only when no view is offered for reuse; the holder stored in the
		// tag saves repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_detail_item, null);
			holder = new ViewHolder();
			holder.tv_od_pname = (TextView) convertView
					.findViewById(R.id.tv_od_pname);
			holder.tv_od_znum = (TextView) convertView
					.findViewById(R.id.tv_od_znum);
			holder.tv_od_phonenum = (TextView) convertView
					.findViewById(R.id.tv_od_phonenum);
			holder.tv_od_ticketsort = (TextView) convertView
					.findViewById(R.id.tv_od_ticketsort);
			holder.tv_od_insurence = (ImageView) convertView
					.findViewById(R.id.tv_od_insurence);
			holder.tv_od_gaiqian = (TextView) convertView
					.findViewById(R.id.tv_od_gaiqian);
			holder.tv_od_tuipiao = (TextView) convertView
					.findViewById(R.id.tv_od_tuipiao);
			holder.tv_ticketstatus = (TextView) convertView
					.findViewById(R.id.tv_ticketstatus);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		tusername=ticket.getUsername();

		holder.tv_od_pname.setText(tusername);
		//设置成粗体
		holder.tv_od_pname.getPaint().setFakeBoldText(true);

		// A seat type of "0" or the literal text "null" shows "--" in place of the seat class.
		if ("0".equals(order.getSeattype())||"null".equals(order.getSeattype())) {

			holder.tv_od_znum.setText("-- " + ticket.getSeatno() + "号");
		} else {
			holder.tv_od_znum.setText(order.getSeattype() + " "+ ticket.getSeatno() + "号");
		}
		holder.tv_od_phonenum.setText(ticket.getPassengephone());

		String ticketsort = ticket.getTickettypeval();
		if(!TextUtils.isEmpty(ticketsort)) {

			if("1".equals(ticket.getTickettypeval())) {

			}else {

			}
		}
		DecimalFormat image = new DecimalFormat("0.00");
		holder.tv_od_ticketsort.setText(image.format(ticket.getPrice()));
		//保险状态
		String p=""+ticket.getPremium();

		if("0.0".equals(p)||TextUtils.isEmpty(p)){
			holder.tv_od_insurence.setImageResource(R.drawable.append_bao);


		}else {
			//有保险
			holder.tv_od_insurence.setImageResource(R.drawable.append_bao_true);


		}


		if(istui == false){  //按钮置灰
			setclik(holder.tv_od_tuipiao);
		}
		if(isgai == false){  //按钮置灰
			setclik(holder.tv_od_gaiqian);
		}


		// The tag must be set on every bind because the button may belong to a reused view that
		// showed another ticket before.
		holder.tv_od_tuipiao.setTag(ticket);// 给当前的button设置tag
		holder.tv_od_tuipiao.setOnClickListener(refundClickListener);
		holder.tv_ticketstatus.setText(StringUtil.getString(ticket.getStateval()));


        // 可退票时显示退票按钮

        boolean iscanrefund = ticket.isIscanrefund();
        // Refundable tickets show the refund button and hide the status text; other tickets show
        // only the status.
        if(iscanrefund){
            holder.tv_od_tuipiao.setVisibility(View.VISIBLE);
            holder.tv_ticketstatus.setVisibility(View.GONE);
        }else{
            holder.tv_od_tuipiao.setVisibility(View.GONE);
            holder.tv_ticketstatus.setVisibility(View.VISIBLE);
        }

        String ticketstate = ticket.getState();

		Logger.f(ticket.getSeatno()+"票的状态："+ticketstate);

		return convertView;
	}
	static class ViewHolder {
		TextView tv_od_pname, tv_od_znum, tv_od_phonenum, tv_od_ticketsort,
				tv_od_gaiqian, tv_od_tuipiao,tv_ticketstatus;
		ImageView tv_od_insurence;
	}
	/**
	 * Only disables the view; nothing in this class re-enables it except setclik2.
	 */
	public void setclik(TextView Text){
		Text.setEnabled(false);
	}
	public void setclik2(TextView tv_od_gaiqian2) {
		tv_od_gaiqian2.setEnabled(true);

	}

	/**
	 * Formats with pattern "0.00", so 3 becomes "3.00" and 12.5 becomes "12.50".
	 */
	private  String initDataDoub(Double aDouble) {
		DecimalFormat image = new DecimalFormat("0.00");
		String str = image.format(aDouble);

		return str;
	}
}
