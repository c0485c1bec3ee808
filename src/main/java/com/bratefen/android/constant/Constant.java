/*
 * Groups the app's fixed values into nested interfaces, so each is read as Constant.group.NAME.
 * Nearly all are Strings, so callers compare them with equals and send them as text;
 * getReplylayout alone holds ints. The same name can carry different values in different groups,
 * so the group must match the request it feeds.
 */
package com.bratefen.android.constant;

public interface Constant {
	interface shareKey {
		public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
		public static final String REDIRECT_URL = "http://www.sina.com.cn";
		/**
		 * One comma-separated list with no spaces. The pieces are joined at compile time, so every
		 * line but the last must end with a comma.
		 */
		public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write";

		public static final String WX_APP_ID = "YOUR_WX_APP_ID";

		public static final String QQ_M_APPID = "YOUR_QQ_APP_ID";
	}
	
    interface getType{
    	public static final String USER = "0";
    	public static final String DOCTOR = "1";
    }
    
    interface getTag{
    	public static final String SHENGHUO = "0";
    	public static final String ZINXUN = "1";
    	public static final String HUODONG = "2";
    }
    
    /**
     * Same names as getTag, but HUODONG is "3" here and "2" there, so a value from one group must
     * not be sent where the other is expected.
     */
    interface getMessageItem{
    	public static final String SHENGHUO = "0";
    	public static final String ZINXUN = "1";
    	public static final String HUATI = "2";
    	public static final String HUODONG = "3";
    }
    
    /**
     * SUCCESS is the string "0", not the int 0, so a status must be compared as text.
     */
    interface resultStatusCode {
		
	    public static final String SUCCESS = "0";
    }
    
    interface timeStamp {
		
	    public static final String KEY = "YOUR_TIMESTAMP_KEY";
    }
    
    /**
     * These values differ in letter case, and equals is case-sensitive, so they must be used
     * exactly as written.
     */
    interface getCode {
    	
    	public static final String REGISTER =  "Register" ;
    	public static final String PASSWORD =  "password" ;
    	public static final String CHANGE =  "change" ;
    }
    
    interface getCategoryFile {
    	
    	public static final String CATEGORY =  "category" ;
    }
    
    interface getSlideshow {
    	public static final String SHENGHUO = "0";
    	public static final String ZINXUN = "1";
    	public static final String HUATI = "2";
    }
    interface getIntegral {
    	public static final String DENGLU = "0";
    	public static final String FENGXIANG = "1";
    	public static final String PINGLUN = "2";
    	public static final String YUEDU = "3";
    }
    interface getReplyStatus {
    	public static final String UNREAD = "0";
    	public static final String READED = "1";
    }
    /**
     * Ints, unlike the other groups, so they can serve directly as switch case labels or array
     * indexes.
     */
    interface getReplylayout {
    	public static final int USER = 0;
    	public static final int DOCTOR = 1;
    }
    /**
     * Two-digit codes kept as strings, so the leading zero in "02" to "09" survives; read as
     * numbers they would lose it.
     */
    interface getEvent {
    	public static final String EVENT_LOGIN =  "02" ;
    	public static final String EVENT_UPDATEPSD =  "03" ;
    	public static final String EVENT_FAVORITE =  "04" ;
    	public static final String EVENT_FAVORITELIST =  "05" ;
        public static final String EVENT_GETDETAIL =  "06" ;
        public static final String EVENT_FAVORITEDELECT =  "07" ;
        public static final String EVENT_GETMESSAGELIST =  "08" ;
        public static final String EVENT_GETCOMMENTLIST =  "09" ;
        public static final String EVENT_ADDCOMMENT =  "10" ;
        public static final String EVENT_GETSLIDESHOW = "11";
        public static final String EVENT_GETDOCTORLIST = "12";
        public static final String EVENT_GETDOCTORREPLYLIST = "13";
        public static final String EVENT_ADDCONSULTMESSAGE = "14";
        public static final String EVENT_MARKREADED = "15";
        public static final String EVENT_GETINFORMATIONRECORD = "16";
        public static final String EVENT_GETINTEGRAL ="17";
        public static final String EVENT_GETINTEGRALTASK ="18";
        public static final String EVENT_FEEDBACK ="19";
        public static final String EVENT_GETTAG ="20";
        public static final String EVENT_SENDMESSAGE ="21";
        public static final String EVENT_REG = "22";
        public static final String EVENT_FINDPSD = "23";
        public static final String EVENT_NEWPSD = "24";
        public static final String EVENT_BINDPHONE = "25";
        public static final String EVENT_CHANGEFACE ="26";
        public static final String EVENT_GETVERSION = "27";

    }
    
    /**
     * Paths beginning with a slash, so they are joined to a host string without adding one.
     */
    interface Api {
        public static final String NEWS_INFO_SEARCH = "/newsInfoSearch/newsInfoSearch.do";
        public static final String USER_LOGIN = "/userLogin/userLogin.do";
    }
}
