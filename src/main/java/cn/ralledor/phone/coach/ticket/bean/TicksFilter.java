package cn.ralledor.phone.coach.ticket.bean;

/**
 * 班次筛选条件：只看可售；发车时段位（bit0 0-6 点 … bit3 18-24 点，0 为全部）；
 * 出发站位（bit i 对应 sellenabletimes 第 i 项，-1 为全部）。
 */
public class TicksFilter {
	private boolean onSale = false;
	private byte time = 0;
	private int station = -1;
	public boolean isOnSale() {
		return onSale;
	}
	public void setOnSale(boolean onSale) {
		this.onSale = onSale;
	}
	public byte getTime() {
		return time;
	}
	public void setTime(byte time) {
		this.time = time;
	}
	public int getStation() {
		return station;
	}
	public void setStation(int station) {
		this.station = station;
	}
}
