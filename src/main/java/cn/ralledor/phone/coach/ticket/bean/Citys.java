/*
 * Carries one passenger station's data as public String fields with matching accessors, and
 * implements Parcelable so it can travel in an Intent or Bundle. writeToParcel and the private
 * Parcel constructor must handle fields in the same order, and CREATOR connects the two when
 * Android rebuilds the object. toString returns busname, so widgets that render items by toString
 * show the station name.
 */
package cn.ralledor.phone.coach.ticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客运站实体
 *
 */
public class Citys implements Parcelable {

    /**
     * Fields are public, so callers may set them directly as well as through the setters; nothing
     * validates them.
     */
    public String id;
    public String cityid;
    /**
     * 客运站名称
     */
    public String busname;
    /**
     * 地址
     */
    public String address;
    /**
     * 客运站电话
     */
    public String stationhotline;
    public String takeposition;
    public String updateTime;
    public String busroute;
    public String busshortname;
    public String runbegintime;
    public String runendtime;
    public String iscansell;
    public String introduction;
    /**
     * Kept as a String like every other field, so any numeric use needs parsing by the caller.
     */
    public String selldaynum;
    public String picturepath;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getPicturepath() {
        return picturepath;
    }

    public void setPicturepath(String picturepath) {
        this.picturepath = picturepath;
    }

    public String getTakeposition() {
        return takeposition;
    }

    public void setTakeposition(String takeposition) {
        this.takeposition = takeposition;
    }

    public String getSelldaynum() {
        return selldaynum;
    }

    public void setSelldaynum(String selldaynum) {
        this.selldaynum = selldaynum;
    }

    public String getBusroute() {
        return busroute;
    }

    public void setBusroute(String busroute) {
        this.busroute = busroute;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusname() {
        return busname;
    }

    public void setBusname(String busname) {
        this.busname = busname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStationhotline() {
        return stationhotline;
    }

    public void setStationhotline(String stationhotline) {
        this.stationhotline = stationhotline;
    }

    public String getRunbegintime() {
        return runbegintime;
    }

    public void setRunbegintime(String runbegintime) {
        this.runbegintime = runbegintime;
    }

    public String getRunendtime() {
        return runendtime;
    }

    public void setRunendtime(String runendtime) {
        this.runendtime = runendtime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIscansell() {
        return iscansell;
    }

    public void setIscansell(String iscansell) {
        this.iscansell = iscansell;
    }

    /**
     * Written out because declaring the private Parcel constructor removes Java's implicit
     * no-argument one.
     */
    public Citys() {
    }

    /**
     * Reads twelve strings in the exact order writeToParcel writes them; swapping either side
     * shifts every later value into the wrong field. cityid, takeposition and picturepath are not
     * in the parcel, so a rebuilt copy has them null.
     */
    private Citys(Parcel parcel) {
        id = parcel.readString();
        busname = parcel.readString();
        address = parcel.readString();
        stationhotline = parcel.readString();
        updateTime = parcel.readString();
        busroute = parcel.readString();
        busshortname = parcel.readString();
        runbegintime = parcel.readString();
        runendtime = parcel.readString();
        iscansell = parcel.readString();
        introduction = parcel.readString();
        selldaynum = parcel.readString();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the layout createFromParcel reads back, so a new field must go in at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(busname);
        dest.writeString(address);
        dest.writeString(stationhotline);
        dest.writeString(updateTime);
        dest.writeString(busroute);
        dest.writeString(busshortname);
        dest.writeString(runbegintime);
        dest.writeString(runendtime);
        dest.writeString(iscansell);
        dest.writeString(introduction);
        dest.writeString(selldaynum);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling; newArray returns
     * an array of nulls of the given size.
     */
    public static final Creator<Citys> CREATOR = new Creator<Citys>() {

        @Override
        public Citys[] newArray(int size) {
            return new Citys[size];
        }

        @Override
        public Citys createFromParcel(Parcel in) {
            return new Citys(in);
        }
    };

    /**
     * Returns busname, so a station with no name yields null.
     */
    @Override
    public String toString() {
        return busname;
    }

    public String getBusshortname() {
        return busshortname;
    }

    public void setBusshortname(String busshortname) {
        this.busshortname = busshortname;
    }

}
