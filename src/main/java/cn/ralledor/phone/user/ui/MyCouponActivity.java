/*
 * Shows the coupons handed to this screen as JSON in the launching Intent and, when they came in
 * the "lists" extra, lets the user pick one for later use. onCreate installs the custom title bar
 * and injects the views, and each onResume calls InitAdapter to parse the extra with Gson and
 * attach a fresh adapter. If the parsed list is empty, an empty-state frame is shown instead. The
 * inner adapter draws each row: it formats the amount line as HTML and picks a badge image from
 * the amount, the expiry flag and the status. ViewHolder caches the row views and toggles the
 * overlay frame that greys out expired rows.
 */
package cn.ralledor.phone.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.Coupon;
import cn.ralledor.phone.coach.help.ui.WebBrowseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends Activity 
{
	/**
	 * These ViewInject fields are filled by ViewUtils.inject in initview, which only works after
	 * setContentView has inflated the layout.
	 */
	@ViewInject(R.id.list_mycoupon)
	private ListView list;
	@ViewInject(R.id.fl_coupon_list)
	private FrameLayout fl_coupon_list;
	/**
	 * mList1 and mList2 keep the list parsed from "list" or "lists". The click handler tells the
	 * source apart by comparing mList to them by reference.
	 */
	private List<Coupon> mList1;
	private List<Coupon> mList2;
	/**
	 * Starts as an empty list, so the size check in InitAdapter shows the empty-state frame when
	 * neither extra is present.
	 */
	private List<Coupon> mList=new ArrayList<Coupon>();
	private TextView tv_title;
	private TextView btn_left;
	private TextView tv_right;
	@SuppressWarnings("unused")
	private PopupWindow popupWindow;
	@SuppressWarnings("unused")
	private boolean clickEnable = false;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // This must run before setContentView; initTitle then supplies the title layout
	        // through setFeatureInt.
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(R.layout.mycoupon);
	        initTitle();
	        initview();
	    }
	 /**
	  * Runs on every onResume, so the JSON is parsed again and a new adapter replaces the old one
	  * each time the screen returns to the foreground. "list" wins when both extras are present.
	  */
	 private void InitAdapter()
	 {
		 try {
			 
			 Gson gson=new Gson();
			 Intent intent=getIntent();
			 if(intent.getStringExtra("list")!=null)
			 {
				 mList1=gson.fromJson((intent.getStringExtra("list")), new TypeToken<List<Coupon>>(){}.getType());
				 mList=mList1;
			 }else if (intent.getStringExtra("lists")!=null) {
				 mList2=gson.fromJson((intent.getStringExtra("lists")), new TypeToken<List<Coupon>>(){}.getType());
				 mList=mList2;
			}
			  
		    if(mList.size()>0)
		    {
		    	mAdapter adapter=new mAdapter(mList);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						           // Example: a coupon with isouttime 0 and status 0 from the
						           // "lists" extra stores its id and amount in AppLiveData and
						           // closes the screen. The same coupon from "list" does nothing
						           // when tapped.
						           int IsOuttime=mList.get(position).getIsouttime();
						           int Status=mList.get(position).getStatus();
						           // only a valid, unused coupon from the selectable list is taken
						           if(IsOuttime==0)
	            		          {
	            			        if(Status==0)
	            			        {
	            				       // Reference comparison with the two parsed lists, not
	            				       // content equality.
	            				       if(mList !=mList1)
	            				       {
	            						     if(mList==mList2)
	           	            		         {
	           	            			        AppLiveData.COUPONID=mList.get(position).getCouponid();
	           	       					        AppLiveData.COUPONPRICE=mList.get(position).getCouponamount();
	           	       					        finish();
	           	            		         }
	            				       }
	            				      
	            			        }
	            		         }    
					}
				});
		    }else {
		    	fl_coupon_list.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any parsing or view error lands here. The exception message is shown as a toast and
			// no adapter is set.
			e.printStackTrace();
			MyApplication.toast(e.getMessage());
		}
	 }
	  private void initview()
	 {
		 ViewUtils.inject(this);
	 }
	 private void initTitle(){
			// The title views exist only after the title layout is installed here, so the
			// findViewById calls must follow this line.
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
			tv_title=(TextView)findViewById(R.id.tv_title);
			tv_right=(TextView)findViewById(R.id.btn_right);
			btn_left=(TextView)findViewById(R.id.btn_left);
			tv_title.setText("我的优惠券");
			tv_right.setText("说明");
			btn_left.setVisibility(TextView.VISIBLE);
			tv_right.setVisibility(TextView.VISIBLE);
			btn_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
			tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The help link is built on MAIN_HOST and passed through Util.getRealURL
					// before WebBrowseActivity opens it, with the title and URL as extras.
					String url = UrlConfig.MAIN_HOST +"public/www/CouponNote.html";
					url = Util.getRealURL(UrlConfig.MAIN_HOST, url);//链接转换
					Intent it = new Intent();
					it.setClass(MyCouponActivity.this, WebBrowseActivity.class);
					it.putExtra("title", "说明");
					it.putExtra("url", url);
					startActivity(it);
				}
			});
			btn_left.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}
		@Override
		protected void onResume() {
			super.onResume();
			
			InitAdapter();
		}
	/**
	 * Renders the list it was given, so positions match mList, which the click handler indexes.
	 */
	private class mAdapter extends BaseAdapter
	{
	  private List<Coupon> list;       
      private LayoutInflater mInflater;   
		public mAdapter(List<Coupon> mList) {
			 super();
		     this.list= mList;  
		     mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 // Reuses a recycled row when one is supplied. Every visible property is therefore set
			 // below on each call, or it keeps the values of the row it last showed.
			 ViewHolder holder=null;
			 if(convertView==null)
			 {
				 convertView=mInflater.inflate(R.layout.coupon_item, null);
				 holder=new ViewHolder(convertView);
				 convertView.setTag(holder);
			 }
			 else {
				holder=(ViewHolder)convertView.getTag();
			}
			 int price=list.get(position).getCouponamount();
			 String awardmodel=list.get(position).getAwardmodel();
			 String startTime=list.get(position).getCreatetime();
			 String endTime=list.get(position).getValidtime();
			 int isOutTime=list.get(position).getIsouttime();
			 int status=list.get(position).getStatus();
			 
			 // %1$s is the amount and %2$s is awardmodel. The amount is grey by default and red
			 // only for a usable coupon. Example: amount 3 renders "3 元红包(awardmodel)".
			 String myHt="<html><body><font color=\"#5b5b5b\">%1$s</font> <font color=\"#5b5b5b\">元红包</font><font color=\"#5b5b5b\">(%2$s)</font></body></html>";
			 if(isOutTime==0&&status==0)
			 {
				 myHt="<html><body><font color=\"#F00105\">%1$s</font> <font color=\"#5b5b5b\">元红包</font><font color=\"#5b5b5b\">(%2$s)</font></body></html>";
			 }
			 
			 
			 holder.tv_coupon_item.setText(Html.fromHtml(String.format(myHt,price,awardmodel)));
			 holder.tv_coupon_timestart.setText(getResources().getString(R.string.mycoupon_timestart, startTime));
			 holder.tv_coupon_timeend.setText(getResources().getString(R.string.mycoupon_timeend,endTime));
			 // The badge set depends on the amount: 3 uses the "three" images, 2 the "two" images,
			 // and any other amount the "one" images. Each set has the same branches.
			 if(price==3)
			 {
				 
                  // For a coupon that has not expired, the overlay is hidden, "can" is shown for
                  // status 0, and "cancel" for status 1 or 2. Any other status leaves the
                  // background the recycled view already had.
                  if(isOutTime==0)
                  {
                	   holder.setItemHidden();
                	   switch (status) {
                	   case 0:
                		   holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_three_can);
            			break;     
                	   case 1:
                		   holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_three_cancel);
            			break;
                	   case 2:
                		   holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_three_cancel);
            			break;
					}
                  }else {
                	  // An expired coupon always gets the "cancel" image plus the visible overlay
                	  // and grey text from setItemTextColor.
                	  holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_three_cancel);
                	  holder.setItemTextColor();
				}
				 
			 }else if (price==2) {
				 if(isOutTime==0)
                 {
					 holder.setItemHidden();  
					 switch (status) {
                	   case 0:
                		   holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_two_can);
            			break;     
                	   case 1:
                		   holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_two_cancel);
            			break;
                	   case 2:
                		   holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_two_cancel);
            			break;
					}
                 }else {
                	 holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_two_cancel);
                	 holder.setItemTextColor();
				}
				
			}else {
				 if(isOutTime==0)
                 {
					 holder.setItemHidden();
					 switch (status) {
                	   case 0:
                		   holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_one_can);
            			break;     
                	   case 1:
                		   holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_one_cancel);
            			break;
                	   case 2:
                		   holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_one_cancel);
            			break;
					}
                 }else {
                	 holder.iv_mycoupon.setBackgroundResource(R.drawable.mycoupon_one_cancel);
                	 holder.setItemTextColor();
				}
				 
			}
				
			return convertView;
		}


	 }
	@SuppressWarnings("unused")
	private class ViewHolder
	{
		TextView tv_coupon_item;
		TextView tv_coupon_item1;
		TextView tv_coupon_timestart;
		TextView tv_coupon_timeend;
		ImageView iv_mycoupon;
		FrameLayout fl_mycoupon;
        public ViewHolder(View v) {
        	tv_coupon_item=(TextView)v.findViewById(R.id.tv_coupon_item);
        	tv_coupon_item1=(TextView)v.findViewById(R.id.tv_coupon_item1);
    		tv_coupon_timestart=(TextView)v.findViewById(R.id.tv_coupon_timestart);
    		tv_coupon_timeend=(TextView)v.findViewById(R.id.tv_coupon_timeend);
    		iv_mycoupon=(ImageView)v.findViewById(R.id.iv_mycoupon);
    		fl_mycoupon=(FrameLayout)v.findViewById(R.id.fl_mycoupon);
    		// Each new row starts with the overlay hidden. Expired rows show it again through
    		// setItemTextColor.
    		fl_mycoupon.setVisibility(View.GONE);
		}
	
		public void setItemTextColor()
		{
			fl_mycoupon.setVisibility(View.VISIBLE);
			tv_coupon_item1.setTextColor(getResources().getColor(R.color.grays));
			tv_coupon_item.setTextColor(getResources().getColor(R.color.grays));
		}
	  public void setItemHidden()
	  {
		  fl_mycoupon.setVisibility(View.GONE);
	  }
	}
	  /**
	   * Converts pixels to dip by dividing by the display density and adding 0.5 before the int
	   * cast truncates. Example: 50 px at density 1.5 gives 33.33 + 0.5, so the result is 33.
	   */
	  public static int px2dip(Context context, float pxValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (pxValue / scale + 0.5f);
	    }
	
}
