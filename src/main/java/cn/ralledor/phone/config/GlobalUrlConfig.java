/*
 * Holds server base addresses and a flag as public static strings that any code can reassign.
 */
package cn.ralledor.phone.config;

public class GlobalUrlConfig {
	 public static String HOST = "http://www.coachticket.example/";
	 public static String COACH_HOST = "http://www.coachticket.example/";
	 public static String COACH_MAIN_HOST = "http://www.coachticket.example/";
	 public static String netnamestr = "www.coachticket.example";
	 public static String ISMOCK = "0";
	 
	 /**
	  * Built once during class initialization, so a later reassignment of HOST leaves this address
	  * unchanged.
	  */
	 public static final String serverurl = HOST + "public/phoneClient/version.xml";
	
}
