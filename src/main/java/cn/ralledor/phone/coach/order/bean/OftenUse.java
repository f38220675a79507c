/*
 * Holds one frequent passenger's identity, contact, ticket-type and insurance fields as strings,
 * and lets the record travel between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor move the same twelve fields in the same order, so a field added to
 * one must be added at the same position in the other. Equality and hashing rest on id, and the
 * copy constructor duplicates every field through the setters.
 */
package cn.ralledor.phone.coach.order.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

@SuppressLint("ParcelCreator")
public class OftenUse implements Parcelable, Comparable<OftenUse> {

    private String id;
    private String name;
    private String cardtype = "1";// 1代表身份证
    private String cardid;
    private String mobile;
    private String email;
    // 会员号
    private String vipid;
    private String premiumcount ="0";// 保险份数
    
    private String premiumstate="0";//状态，0表示没添加保险
    
    private String tickettype = "1";//#ticket_type#1 全票,2 半票,3 儿童,4 jsp学生票
    
    private String flag="0";//0不是老乘客，1是老乘客
    
    private String premiumid="";//""没有添加保险，其余是保险id
    
    public String getVipid() {
		return vipid;
	}

	public void setVipid(String vipid) {
		this.vipid = vipid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTickettype() {
		return tickettype;
	}

	public void setTickettype(String tickettype) {
		this.tickettype = tickettype;
	}

	public String getPremiumcount() {
		return premiumcount;
	}

	public void setPremiumcount(String premiumcount) {
		this.premiumcount = premiumcount;
	}

	public String getPremiumstate() {
		return premiumstate;
	}

	public void setPremiumstate(String premiumstate) {
		this.premiumstate = premiumstate;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    /**
     * Leaves the field initializers in effect, so a new passenger starts with cardtype "1",
     * premiumcount "0", premiumstate "0", tickettype "1", flag "0" and premiumid "".
     */
    public OftenUse() {
        super();
    }

    /**
     * Parcel strings carry no names, so this must read in exactly the order writeToParcel writes;
     * swapping two reads would shift every later value into the wrong field. Each read overwrites
     * its field initializer, so a null premiumid written out comes back null, not "".
     */
    private OftenUse(Parcel in) {
        super();
        id=in.readString();
        name=in.readString();
        cardtype=in.readString();
        cardid=in.readString();
        mobile=in.readString();
        email=in.readString();
        vipid=in.readString();
        premiumcount=in.readString();
        premiumstate=in.readString();
        tickettype=in.readString();
        
        flag=in.readString();
        
        premiumid=in.readString();
    }
    
    
    /**
     * Copies all twelve fields, premiumid included; since strings are immutable the copy shares no
     * mutable state with use, which must not be null.
     */
    public OftenUse(OftenUse use) {
    	setCardid(use.getCardid());
    	setCardtype(use.getCardtype());
    	setEmail(use.getEmail());
    	setFlag(use.getFlag());
    	setId(use.getId());
    	setMobile(use.getMobile());
    	setName(use.getName());
    	setPremiumcount(use.getPremiumcount());
    	setPremiumstate(use.getPremiumstate());
    	setTickettype(use.getTickettype());
    	setVipid(use.getVipid());
    	setPremiumid(use.getPremiumid());
	}

	public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the write order here defines the order the Parcel constructor reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        
        dest.writeString(cardtype);
        dest.writeString(cardid);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(vipid);
        dest.writeString(premiumcount);
        dest.writeString(premiumstate);
        dest.writeString(tickettype);
        
        dest.writeString(flag);
        dest.writeString(premiumid);
    }

    /**
     * newArray returns an array whose slots are all null until the framework fills them.
     */
    public static final Parcelable.Creator<OftenUse> CREATOR = new Parcelable.Creator<OftenUse>() {
        public OftenUse createFromParcel(Parcel in) {
            return new OftenUse(in);
        }

        public OftenUse[] newArray(int size) {
            return new OftenUse[size];
        }
    };

    @Override
	public int hashCode() {
		// The hash depends on id, as equality does. A null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

    /**
     * 对方姓名非空且id相同时视为同一乘客
     */
	@Override
	public boolean equals(Object o) {
		// Starts false, so the return value is never null when unboxed.
		Boolean matched = false;
		if (o instanceof OftenUse) {
			OftenUse p2 = (OftenUse) o;

			String name2 = p2.getName();
			String id2 = p2.getId();
			// Only the argument's name is checked, not this object's. Example: this id "7" against
			// an object with id "7" and name "" gives false; with name "Li" it gives true; a null
			// id on the argument always gives false.
			if (!TextUtils.isEmpty(name2))
				matched = id2 != null && id2.equals(id);
		}
		return matched;
	}

	/**
	 * Every pair compares as equal, so a stable sort such as Collections.sort leaves the list in
	 * its existing order.
	 */
	@Override
	public int compareTo(OftenUse another) {
	return 0;
	}

	public String getPremiumid() {
		return premiumid;
	}

	public void setPremiumid(String premiumid) {
		this.premiumid = premiumid;
	}
}
