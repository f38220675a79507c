/*
 * Holds a station's sell start and end times, names and address, with identity based only on
 * stationorgid: hashCode and equals ignore every other field.
 */
package cn.ralledor.phone.coach.ticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SellTimer implements Parcelable {
    private String sellstarttime;
    private String sellendtime;
    private String busshortname;
    private String busname;
    /**
     * Starts as an empty string, so getAddress returns "" rather than null until set; the other
     * String fields start null.
     */
    private String address = "";
    private long stationorgid;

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

    public void setStationorgid(long stationorgid) {
        this.stationorgid = stationorgid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {

    }

    /**
     * Narrows the long id to int with a cast, keeping its low 32 bits; an id of 42 hashes to 42.
     */
    @Override
    public int hashCode() {
        return (int) stationorgid;
    }

    /**
     * Any non-null object whose hashCode equals this one counts as equal, so two SellTimer objects
     * with the same stationorgid match even when their times or names differ.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.hashCode() == this.hashCode();
    }

}
