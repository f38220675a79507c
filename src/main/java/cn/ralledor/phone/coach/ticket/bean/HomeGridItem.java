/*
 * Grid cell data with public fields: an int image resource and a label.
 */
package cn.ralledor.phone.coach.ticket.bean;

/**
 * 首页宫格的一项：上面的图片资源 id，下面的文字。
 */
public class HomeGridItem {
	public int topimage;
	public String bottomtext;
}
