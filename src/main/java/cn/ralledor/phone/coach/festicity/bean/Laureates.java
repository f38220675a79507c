/*
 * Plain holder for one lottery win record, with public fields read and written directly.
 */
package cn.ralledor.phone.coach.festicity.bean;

/**
 * 摇奖中奖动态:用户名与所中奖项(lotteryDynamic/0,Gson)
 */
public class Laureates {

	public String username;
	public String strategyname;
}
