/*
 * Holds one bus schedule record as public fields with matching getters and setters, and lets it be
 * passed between Android components as a Parcel. writeToParcel and the private Parcel constructor
 * must handle the same fields in the same order with the same value types, because a Parcel
 * carries no field names; a new field has to be added at the same position in both. The platform
 * rebuilds instances through the CREATOR field. hashCode and equals make schedules compare by
 * their station organization id alone.
 */
package cn.ralledor.phone.coach.ticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班次对象
 */
public class WebScheduleVo implements Parcelable {
    /**
     * 班次表id
     */
    public String id;
    /**
     * 车票中心班次id（主键）
     */
    public String centerscheduleplanid = "";
    /**
     * 车票中心班次编号（站自定义编号）
     */
    public String code;
    /**
     * 发车日期
     */
    public String departdate;
    /**
     * 发车时间
     */
    public String departtime;
    /**
     * 价格(中心出售价)
     */
    public String price;
    /**
     * 余票
     */
    public int residualnumber;
    /**
     * 发车车站名称
     */
    public String departstation;
    /**
     * 到达车站名称
     */
    public String reachstation;
    /**
     * 座位类型
     */
    public String seattype;
    /**
     * 到达地
     */
    public String reachcity;
    /**
     * 班次类型
     */
    public String bustype;
    /**
     * 排序用价格
     */
    public double paixunprice;
    /**
     * 排序用发车日期
     */
    public long paixundepartdate;
    /**
     * 运行时间
     */
    public String runTime;
    /**
     * 公里数
     */
    public String rundistance;
    /**
     * 标志
     */
    public String flag;
    /**
     * 是否可售
     */
    public String iscansell;
    /**
     * 是否已启用
     */
    public String enable;
    /**
     * 折扣价
     */
    public String discountprice = "";
    /**
     * 途径站
     */
    public String passedstationshow;
    /**
     * 车站机构id
     */
    public long stationorgid;
    /**
     * 是否加班班次
     */
    public String isaddschedule;

    /**
     * 车票中心是否支持退票规则
     */
    public String isaddrefundmsg;
    /**
     * 是否为线路班次
     */
    public String islineschedule;
    /**
     * 发车间隔
     */
    public String departinterval;

    /**
     * 拼车 开始时间
     */
    public String starttime;
    /**
     * 拼车 结束时间
     */
    public String endtime;

    /**
     * 班次数据类型
     */
    public String datatype;

    /**
     * 允许前多长时间
     */
    public String starttimeval;

    /**
     * 允许后多长时间
     */
    public String endtimeval;


    /**
     * 班次类型
     */
    public String scheduletype = "";

    /**
     * 上车地址
     */
    public String address = "";

    /**
     * 购票状态(true表可以购票,false表不可)
     */
    public String iseffective = "false";

    /**
     * 拼车价格（拼车上车总价）
     */
    public String amount;

    public String getStarttime() {
        return starttime;
    }


    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }


    public String getEndtime() {
        return endtime;
    }


    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * Leaves every field at its initializer. Five String fields start non-null:
     * centerscheduleplanid, discountprice, scheduletype and address as empty strings, and
     * iseffective as "false". All other fields start null or zero.
     */
    public WebScheduleVo() {

    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; a change in order or type
     * on either side would shift every later field. Values read here replace the field
     * initializers, so an address written as null comes back null rather than as the empty
     * default.
     */
    private WebScheduleVo(Parcel dest) {
        id = dest.readString();
        centerscheduleplanid = dest.readString();
        code = dest.readString();
        departdate = dest.readString();
        departtime = dest.readString();
        price = dest.readString();
        // residualnumber is carried as text, so it is parsed back here; for 12, writeToParcel
        // writes "12" and this line restores 12. The text always comes from an int, so it always
        // parses.
        residualnumber = Integer.parseInt(dest.readString());
        departstation = dest.readString();
        reachstation = dest.readString();
        seattype = dest.readString();
        reachcity = dest.readString();
        bustype = dest.readString();
        // The two sort keys and stationorgid are carried as a native double and longs, so these
        // reads must stay at the same positions as the writeDouble and writeLong calls.
        paixunprice = dest.readDouble();
        paixundepartdate = dest.readLong();
        runTime = dest.readString();
        rundistance = dest.readString();
        flag = dest.readString();
        iscansell = dest.readString();
        enable = dest.readString();
        discountprice = dest.readString();
        passedstationshow = dest.readString();
        stationorgid = dest.readLong();
        isaddschedule = dest.readString();
        isaddrefundmsg = dest.readString();
        islineschedule = dest.readString();
        departinterval = dest.readString();
        starttime = dest.readString();
        endtime = dest.readString();
        datatype = dest.readString();
        starttimeval = dest.readString();
        endtimeval = dest.readString();
        scheduletype = dest.readString();
        address = dest.readString();
        iseffective = dest.readString();
        amount = dest.readString();
    }

    public String getIsaddrefundmsg() {
        return isaddrefundmsg;
    }


    public void setIsaddrefundmsg(String isaddrefundmsg) {
        this.isaddrefundmsg = isaddrefundmsg;
    }


    /**
     * Despite the boolean-style name, this returns the String value, which starts as "false" in a
     * new object.
     */
    public String isIseffective() {
        return iseffective;
    }

    public void setIseffective(String iseffective) {
        this.iseffective = iseffective;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getScheduletype() {
        return scheduletype;
    }

    public void setScheduletype(String scheduletype) {
        this.scheduletype = scheduletype;
    }

    public String getStarttimeval() {
        return starttimeval;
    }


    public void setStarttimeval(String starttimeval) {
        this.starttimeval = starttimeval;
    }


    public String getEndtimeval() {
        return endtimeval;
    }


    public void setEndtimeval(String endtimeval) {
        this.endtimeval = endtimeval;
    }


    public String getDepartinterval() {
        return departinterval;
    }

    public void setDepartinterval(String departinterval) {
        this.departinterval = departinterval;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getIslineschedule() {
        return islineschedule;
    }


    public void setIslineschedule(String islineschedule) {
        this.islineschedule = islineschedule;
    }


    public String getIsaddschedule() {
        return isaddschedule;
    }


    public void setIsaddschedule(String isaddschedule) {
        this.isaddschedule = isaddschedule;
    }

    //售票结束时间
    public String sellendtime;

    //售票开始时间
    public String sellstarttime;


    /**
     * sellendtime and sellstarttime are not written by writeToParcel, so a copy rebuilt from a
     * Parcel returns null from both getters.
     */
    public String getSellendtime() {
        return sellendtime;
    }

    public void setSellendtime(String sellendtime) {
        this.sellendtime = sellendtime;
    }

    public String getSellstarttime() {
        return sellstarttime;
    }

    public void setSellstarttime(String sellstarttime) {
        this.sellstarttime = sellstarttime;
    }

    //公司简称//公司全称
    public String busshortname;
    /**
     * busname and busshortname are also left out of the Parcel, so both are null in a copy rebuilt
     * from one.
     */
    public String busname;

    public String getBusshortname() {
        return busshortname;
    }

    public void setBusshortname(String busshortname) {
        this.busshortname = busshortname;
    }

    public String getBusname() {
        return busname;
    }

    public void setBusname(String busname) {
        this.busname = busname;
    }

    public long getStationorgid() {
        return stationorgid;
    }

    /**
     * stationorgid is the only input to hashCode and equals, so setting it changes how the object
     * hashes and compares. Changing it while the object is a HashSet element or HashMap key leaves
     * it filed under its old hash.
     */
    public void setStationorgid(long stationorgid) {
        this.stationorgid = stationorgid;
    }

    public String getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

    public String getIscansell() {
        return iscansell;
    }

    public void setIscansell(String iscansell) {
        this.iscansell = iscansell;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getRundistance() {
        return rundistance;
    }

    public void setRundistance(String rundistance) {
        this.rundistance = rundistance;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    /**
     * Kept as a double separate from the String price; setting one does not update the other.
     */
    public double getPaixunprice() {
        return paixunprice;
    }

    public void setPaixunprice(double paixunprice) {
        this.paixunprice = paixunprice;
    }

    /**
     * Kept as a long separate from the String departdate; the two are set independently.
     */
    public long getPaixundepartdate() {
        return paixundepartdate;
    }

    public void setPaixundepartdate(long paixundepartdate) {
        this.paixundepartdate = paixundepartdate;
    }

    public String getReachcity() {
        return reachcity;
    }

    public void setReachcity(String reachcity) {
        this.reachcity = reachcity;
    }

    public String getSeattype() {
        return seattype;
    }

    public void setSeattype(String seattype) {
        this.seattype = seattype;
    }

    public String getPassedstationshow() {
        return passedstationshow;
    }

    public void setPassedstationshow(String passedstationshow) {
        this.passedstationshow = passedstationshow;
    }

    public String getBustype() {
        return bustype;
    }

    public void setBustype(String bustype) {
        this.bustype = bustype;
    }

    public String getDepartstation() {
        return departstation;
    }

    public void setDepartstation(String departstation) {
        this.departstation = departstation;
    }

    public String getReachstation() {
        return reachstation;
    }

    public void setReachstation(String reachstation) {
        this.reachstation = reachstation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Starts as an empty string rather than null in a new object, but after a Parcel round trip it
     * holds whatever was written, null included.
     */
    public String getCenterscheduleplanid() {
        return centerscheduleplanid;
    }

    public void setCenterscheduleplanid(String centerscheduleplanid) {
        this.centerscheduleplanid = centerscheduleplanid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDepartdate() {
        return departdate;
    }

    public void setDepartdate(String departdate) {
        this.departdate = departdate;
    }

    public String getDeparttime() {
        return departtime;
    }

    public void setDeparttime(String departtime) {
        this.departtime = departtime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout that the private constructor reads; keep both lists
        // aligned. The flags argument is not used.
        dest.writeString(id);
        dest.writeString(centerscheduleplanid);
        dest.writeString(code);
        dest.writeString(departdate);
        dest.writeString(departtime);
        dest.writeString(price);
        // Concatenating with an empty string turns the int into text, e.g. 12 becomes "12", which
        // the reader parses back with Integer.parseInt.
        dest.writeString(residualnumber + "");
        dest.writeString(departstation);
        dest.writeString(reachstation);
        dest.writeString(seattype);
        dest.writeString(reachcity);
        dest.writeString(bustype);
        // Along with stationorgid, these are the only writes that are not Strings; the reader uses
        // readDouble and readLong at the matching positions.
        dest.writeDouble(paixunprice);
        dest.writeLong(paixundepartdate);
        dest.writeString(runTime);
        dest.writeString(rundistance);
        dest.writeString(flag);
        dest.writeString(iscansell);
        dest.writeString(enable);
        dest.writeString(discountprice);
        dest.writeString(passedstationshow);
        dest.writeLong(stationorgid);
        dest.writeString(isaddschedule);
        dest.writeString(isaddrefundmsg);
        dest.writeString(islineschedule);
        dest.writeString(departinterval);
        dest.writeString(starttime);
        dest.writeString(endtime);
        dest.writeString(datatype);
        dest.writeString(starttimeval);
        dest.writeString(endtimeval);
        dest.writeString(scheduletype);
        dest.writeString(address);
        dest.writeString(iseffective);
        // amount is the last value written and the last one read; the sale-time and company-name
        // fields have no write at all.
        dest.writeString(amount);
    }

    public int getResidualnumber() {
        return residualnumber;
    }

    public void setResidualnumber(int residualnumber) {
        this.residualnumber = residualnumber;
    }

    /**
     * Android finds this public static field by its name to rebuild instances; createFromParcel
     * hands the Parcel to the private constructor.
     */
    public static final Parcelable.Creator<WebScheduleVo> CREATOR = new Creator<WebScheduleVo>() {
        @Override
        public WebScheduleVo createFromParcel(Parcel source) {
            return new WebScheduleVo(source);
        }

        @Override
        public WebScheduleVo[] newArray(int size) {
            // Allocates an array of the requested size whose slots are all null.
            return new WebScheduleVo[size];
        }
    };

    @Override
    public int hashCode() {
        // The long id is narrowed to its low 32 bits, so ids that differ only above bit 31 hash
        // alike; for example 4294967297 and 1 both give 1.
        return (int) stationorgid;
    }

    @Override
    public boolean equals(Object o) {
        // Equality only checks that the other object's hashCode matches this one's. So two
        // schedules with the same stationorgid are equal whatever their other fields hold, and so
        // is any object whose hashCode gives the same number.
        return o != null && o.hashCode() == hashCode();
    }

}
