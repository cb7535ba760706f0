/*
 * Central table of constants shared across the app: four integer tags, string keys, arrays of
 * resource ids and server endpoint URLs. Every URL field is built once, during class
 * initialization, by appending a relative path to ip, so the value ip has at that moment fixes all
 * of them. The tags and the final string keys are compile-time constants that javac copies into
 * calling classes, while the non-final fields are read at run time.
 */
package com.cytalia.ddyt.util;

import com.cytalia.ddyt.R;

public class Default {

	/**
	 * Tags 1 to 4 must stay distinct values; being static final ints they are inlined into any
	 * class that uses them, so changing one also needs those classes recompiled.
	 */
	public static final int Tag_isCompanyInveset = 1;           // 公司融资

	public static final int Tag_isDisperseInveset = 2;          // 分散小额理财

	public static final int Tag_isPropertyInveset = 3;			// 房产固收理财

	public static final int Tag_isDebentureInveset = 4;         // 债权回收理财

	/**
	 * These strings are matched by their exact text, so when one serves as a storage key, editing
	 * its text makes later lookups miss anything saved under the old text.
	 */
	public static final String PREF_CURRENT_ID = "com.cytalia.oldranch.currentId";
	
	public static final String PREF_CURRENT_HEADPORTRAIT ="com.cytalia.oldranch.headportrait";
	
	public static final String PREF_CURRENT_APP_TOKEN = "com.cytalia.oldranch.currentAppToken";
	
	public static final String IS_Selected = "com.cytalia.oldranch.isselected";

    public static final String IS_FIRST="First_Tag";

    public static final String IS_LOGINED="is_Logined";

    public  static final String IS_BINDINGEMAIL="is_BindingEmail";

    public  static final String IS_SETPAYPASSWORD="is_SetPayPassWord";

    public  static final String CAN_USEMONEY="canUseMoney";

    /**
     * Base address read from the JVM system property ddyt.ip, falling back to the built-in default
     * when the property is unset. It must end with a slash because every path below is appended
     * with no separator, so the base plus mapp/logout gives the base followed directly by
     * mapp/logout. It has to stay declared above the URL fields: static initializers run in source
     * order, and a URL placed before it would be built from null, giving text starting with
     * nullmapp/. Reassigning ip later does not rebuild URLs already made.
     */
    public static String ip = System.getProperty("ddyt.ip", "http://api.lender.example/");

/**************************User专用静态变量**************************/
    
    // userinfo图标资源
   public static  int[] userInfoImgResources = {

            R.drawable.item_fund_management_selector,
            R.drawable.item_rechage_selector,
            R.drawable.item_cashadvance_selector,
            R.drawable.item_adopt_management_selector,
            R.drawable.item_shop_management_selector,
            R.drawable.item_reward_management_selector,
            R.drawable.item_integral_management_selector,
            R.drawable.item_qrcode_register_selector,
            R.drawable.item_account_management_selector,};
   

    /**
     * Nine string ids, the same count as userInfoImgResources; code that reads both arrays with
     * one index needs their lengths and order to stay aligned.
     */
    public static int[] userInfoTextResources = {

            R.string.user_item_fund_management,
            R.string.user_item_recharge,
            R.string.user_item_withdrawals,
            R.string.user_item_invest_management,
            R.string.user_item_shop_management,
            R.string.user_item_reward_management,
            R.string.user_item_account_management,
            R.string.user_item_invest_register,
            R.string.user_item_lookmore,
    };

    /**
     * Eighteen mipmap ids; any lookup by position depends on this order, so inserting an entry
     * shifts every one after it.
     */
    public static int[] bankIcon={
            R.mipmap.bank_zhongguo,
            R.mipmap.bank_zhaoshang ,
            R.mipmap.bank_gongshang,
            R.mipmap.bank_jianshe,
            R.mipmap.bank_nongye,
            R.mipmap.bank_xingye,
            R.mipmap.bank_pingan,
            R.mipmap.bank_beijing,
            R.mipmap.bank_tianjing,
            R.mipmap.bank_shanghai,
            R.mipmap.bank_huaxia,
            R.mipmap.bank_guangda,
            R.mipmap.bank_guangfa,
            R.mipmap.bank_zhongxin,
            R.mipmap.bank_shanghainongshang,
            R.mipmap.bank_jiaotong,
            R.mipmap.bank_youzheng,
            R.mipmap.bank_minsheng,
    };
    /**
     * From here on each URL is ip followed by a relative path copied as written, including letter
     * case, so the server receives exactly this spelling.
     */
    public static String checkPhoneUrl = ip+"mapp/common/checkphone";    //注册第一步


	public static String retrievePasswordUrl = ip+"mapp/retrievepassword/sendcode";
	public static String retrievePasswoedCheckCodeUrl = ip+"mapp/retrievepassword/checkcode";
	public static String sendCodeUrl = ip+"mapp/register/sendcode";       //注册接收验证码
	public static String checkCodeUrl = ip+"mapp/register/checkcode";
	public static String saveNewPassWords = ip+"mapp/retrievepassword/updatepassword";
	public static String addUserUrl = ip + "mapp/register/adduser";
	public static String loginUserUrl = ip+"mapp/login/checklogin";
	public static String exitLogInUrl = ip+"mapp/logout";
	public static String mFirstPageUrl = ip+"mapp/initialization/index";
    /**
     * FIND_INFO and FIND are two separate fields holding the same address, so either name reaches
     * the same endpoint.
     */
    public static String FIND_INFO=ip+"mapp/initialization/looksee";
    public static String FIND=ip+"mapp/initialization/looksee";

	public static String mProjectList = ip+"mapp/borrowlist";
	public static String mFlexibleUrl = ip + "mapp/flexible";
	public static String mCompayInvestDetail = ip+"mapp/main";  //公司融资项目详情
	public static String MOTH_PROFIT_INVEST_DETAIL = ip+"mapp/main/tdetail";   //月月盈详情
	public static String REPAYMENT_RECORD=ip+"mapp/main/invests";    //招标记录
	public static String mDebentureDebDetail = ip + "mapp/main/ddetail"; //小额项目详情接口
	public static String mCompauInvestRecords =ip+"mapp/main/investlog";
	public static String mUserCenterFirst = ip+"mapp/member";
	public static String mMessageList = ip+"mapp/msg";
	public static String mReadMessage = ip+"mapp/msg/changestatus";
	public static String mDeleteMessage = ip+"mapp/msg/delmsg";
	public static String mTotalAward = ip+"mapp/credit";
	public static String mIntegralList = ip+"mapp/credit/integrallist";
	public static String mCouPonsList = ip+"mapp/credit/coupon";
    public static String mCountManager = ip+"mapp/member/userdetails";
    public static String  mBindingPhone=ip+"mapp/member/addphone";
    public static String TRANSACTION_RECORDS=ip+"mapp/member/trade";
    public static  String ASSETE_TOTAL=ip+"mapp/member/assets";
    public static String FIRST_BINDINGEMAIL =ip+"mapp/member/emailsend";
    public static String CHANGE_EMAIL = ip+"mapp/member/sendemail";
    public static String CHANGE_HEADIMAGE=ip+"mapp/member/uploadavatar";
    public static String SETPAYPASSWORD=ip+"mapp/member/changepin";
    public static String CHECK_FINANCING_INVESTMENT=ip+"mapp/investcheck";
    public static String PAY_FINANCING_INVESTMENT=ip+"mapp/investexecute";
    public static String RECHARGE_GETMCHNTCD =ip+"Mapp/MPay/generateOrder";
    public static String RECHARGE_CALLBANKURL =ip+"mapp/Borrowhan/payfuyoupayNotice";
    public static String OBJECT_IMAGES_URL = ip+"mapp/main/tdetail_image";  //公司理财剩余图片张数
    public static String BANK_LIST=ip+"mapp/member/banks";    //提现默认卡列表
    public static String  DELETE_CARD=ip+"mapp/member/delbank";   //解除绑定的提现卡
    public static String  ADD_BANKCARD=ip+"mapp/member/savebanks";  //添加绑定提现银行卡
    public static String  BANKLIST_BACK=ip+"mapp/member/getbanknamelist";
    public static String  WITHDRAW=ip+"mapp/withdraw/actwithdraw";
    public static  String SOCORESHOPPINGLIST=ip+"mapp/market/index";
    public static String  SCOREEXCHAGERECORD=ip+"mapp/market/exchangeLog";
    public static String SOCORESHOPPINGDETAIL=ip+"mapp/market/detail";
    public static String CHECKEXCHANGESHOPPING=ip+"mapp/market/buycheck";
    public static String COMMITSHOPPINGANDRESS=ip+"mapp/market/addressinfo";
    /**
     * Starts with m/ instead of the mapp/ prefix most other paths here use.
     */
    public static String USER_QRCODE_REGISTER=ip+"m/common/register";
    public static String  GOODS_LIST=ip+"mapp/market/lotteryCheck";
    public static String  LUCK_DRAW=ip+"mapp/market/lotteryExecute";
    public static String  INVESTMANAGEMENTLIST=ip+"Mapp/MInvestment/listing";
    public static String  INVESTMANAGEMENT_PAYBACKDETAIL=ip+"Mapp/MInvestment/repaymentStatus";
    public static String  DEBENTURE_CANTRANSEFER=ip+"mapp/mdebt/change";
    public static String  DEBENTURE_TRANSEFERING=ip+"mapp/mdebt/onbonds";
    public static String  DEBENTURE_TRANSEFERALREADY=ip+"mapp/mdebt/successclaims";
    public static String  DEBENTURE_TRANSEFERBUY=ip+"mapp/mdebt/buydebt";
    public static String  REALNAME_APPROVE=ip+"mapp/midverify";
    public static String  REALNAME=ip+"mapp/midverify/preauth";


    public static String NEWS_URL=ip+"mapp/zxlist";  //动态头条新闻列表
    public static String NEWS_DETAILS_URL=ip+"mapp/zxxq" ; //动态头条新闻详情

    /**
     * Same address as TRANSACTION_RECORDS, built separately.
     */
    public static String INVEST_RECORDS = ip+"mapp/member/trade";

    /**
     * Same address as mFlexibleUrl.
     */
    public static String LINGHUOBAO = ip+"mapp/flexible";

    public static String COMPANY_INFO= ip+"mapp/initialization/showgsjj";


    public static String  ITEM_INFO=ip+"mapp/investcheck/iteminfo";
    public static String  OUT_MONEY=ip+"mapp/investcheck/redeemSave";

    /**
     * Already carries a query string with type=7, so any extra parameter must be joined with &
     * rather than a second ?.
     */
    public static String PERIODMALL=ip+"mapp/ywclist?type=7";

    public static String RECHARGE= ip+"mapp/pay/ecpssphone";

    public static String MYINVEST =ip+"mapp/tzlists";

    /**
     * Unlike the PREF_ keys above, these key strings are not final, so they are read at run time
     * and any code may reassign them, changing the key for every later reader.
     */
    public static String  ISREALNAMEPROVE="com.cytalia.oldranch.realnameprove";
    public static String IS_PAYPASSWORD_SETTING="com.cytalia.oldranch.paypassword_setting";

    public static String ISADDBANKCARD="com.cytalia.oldranch.isaddbankcard";

    public static String ACTION_CHANGE_USERINFO="com.cytalia.oldranch.change_userinfo";

    public static String ACTION_CHANGE_FIND="com.cytalia.oldranch.change_find";

    public static String  INVEST_DETAIL=ip+"mapp/ttzxq" ;   //理财详情

    public static String  RECOMMEND_COUNTS=ip+"mapp/ljtjr" ;  //累计多少人推荐

    public static String ISPASSWORD_CONFIRM="com.cytalia.oldranch.isrealname_confirm" ; //用于判定是否去支付密码设置界面（已存的“不再提醒”在这个键名下）

    public static String ISREALNAME_CONFIRM="com.cytalia.oldranch.realname_confirm" ; //用于判定是否去实名认证界面，键名须与上面的不同

    public static String  HEAD_NEWS_ITEM = ip+"mapp/gglist"; //头条公告

    public static String HEAD_NEWS_DETAILS = ip+"mapp/ggxq" ; //头条公告

    public static String  USERNAME="com.cytalia.oldranch.username";

    /**
     * Same address as mMessageList.
     */
    public static String  SITE_NEWS=ip+"mapp/msg" ;   //站内信

    public static String INVITE_FRIENDS = ip+"mapp/register/promotionlink"; // 邀请好友链接

    /**
     * Like every URL here, fixed once the class has been initialized.
     */
    public static String UPDATE_VERSION=ip+"mapp/bbgx";

}
