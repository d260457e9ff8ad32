/*
 * Holds the app's network addresses as string and int constants, with no methods and no instance
 * state. A bare host name and two port strings are joined into base URLs for the secure service
 * handler, an older handler, audio files, a payment root and a weather handler. The nested
 * AddressAction class holds short names such as CheckVersion alongside full URLs for a payment
 * gateway, city registration pages, and share or detail pages. The base URLs reach forward to port
 * constants declared at the end of the class, which works only because those are constant
 * expressions. Several URLs further down repeat the host as a literal instead of building on HOST.
 */
package com.miledex.sixteenhourapp.http;

public class HttpUtils {
    /**
     * Bare host with no scheme or port. WEB_HOST_OLD, HTTPS_HOST, WEB_AUDIO, WEB_APIPAY and
     * WEATHER add both to it. The literal URLs in AddressAction and XMPP_SERVICE_NAME spell the
     * host out themselves, so editing HOST does not change them.
     */
    public static final String HOST = "service.example";


    public static final String WEB_HOST_OLD = "https://" + HOST + ":29527/AppInterface.ashx";
    public static final String HTTPS_HOST = "https://" + HOST + ":" + HttpUtils.HTTPS_PORT + "/AppService.ashx";
    /**
     * Holds the same base as WEB_QINIU_IMAGE but is a separate literal, so changing one does not
     * change the other. Unlike WEB_AUDIO and WEB_APIPAY, it has no trailing slash.
     */
    public static final String WEB_IMAGE = "http://static.example";
    /**
     * Identical in value to WEB_IMAGE, and it also has no trailing slash.
     */
    public static final String WEB_QINIU_IMAGE = "http://static.example";
    public static final String WEB_AUDIO = "http://" + HOST + ":" + HttpUtils.HTTP_PORT + "/DialogueVoice/";
    public static final String WEB_APIPAY = "http://" + HOST + ":" + HttpUtils.HTTP_PORT + "/";
    public static final String WEATHER = "http://" + HOST + ":" + HttpUtils.HTTP_PORT + "/Handles/Weather.ashx";

    /**
     * Because AddressAction is an inner class rather than a static one, its static fields are only
     * accepted on older language levels when they are constant variables. Each initializer must
     * therefore stay a literal or a concatenation of constants. Reading them needs no instance,
     * for example HttpUtils.AddressAction.CHECK_VERSION.
     */
    public class AddressAction {
        //上传图片
        public static final String UPLOADING_FILE_OLD = HttpUtils.WEB_HOST_OLD;
        //检测更新
        public static final String CHECK_VERSION = "CheckVersion";
        //用户注册
        public static final String USER_REGISTER_ACTION = "UserRegister";
        //用户获取验证码
        public static final String GET_REGISTER_CODE_ACTION = "GetRegisterCode";
        //获取验证码
        public static final String GET_REGISTER_CODE = "GetRegisterCode";
        //检查验证码
        public static final String CHECK_REGISTER_CODE_ACTION = "CheckRegisterCode";
        //用户登录
        public static final String USER_LOGIN_ACTION = "UserLogin";
        //找回密码
        public static final String FINDPASSWORD = "FindPassword";
        //修改个人信息
        public static final String MODIFYPERSONALINFO = "ModifyPersonalInfo";
        //修改密码
        public static final String MODIFYPASSWORD = "ModifyPassword";
        //查询楼盘
        public static final String QUERY_DBILDINGS = "QueryBuildings";
        //楼盘动态
        public static final String GET_BUILDING_NEWS = "QueryBuildingNewsByType";
        //模糊查询楼盘
        public static final String GETPROPERTYRESULT = "QueryBuildingsByFuzzyName";
        //按板块获取推送列表
        public static final String GetPushListByPlateID = "GetPushListByPlateID";
        //查询整个城市的行政区域
        public static final String GET_CITY_DISTRICT = "GetCityDistrict";
        //查询推广渠道对应的注册资料的url
        public static final String GET_SPREAD_URL = "GetSpreadUrl";
        //默认成都注册网页
        public static final String DEF_CHENGDU = "http://ztc.example/index.php/Signup/utf8reg?site=cd&type=app";
        //默认长沙注册网页
        public static final String DEF_CHANGSHA = "http://ztc.example/index.php/Signup/utf8reg?site=cs&type=app";
        //默认西安注册网页
        public static final String DEF_XIAN = "http://ztc.example/index.php/Signup/utf8reg?site=xa&type=app";
        //默认杭州注册网页
        public static final String DEF_HANGZHOU = "http://ztc.example/index.php/Signup/utf8reg?site=hz&type=app";
        //根据坐标查询楼盘
        public static final String QUERY_BUILDINGS_BY_FOUR_POINT = "QueryBuildingsByCoordinate";
        //查询按关键字分类的楼盘
        public static final String QUERY_BUILDING_BY_LABEL = "QueryBuildingsByBuildingLabel";
        //根据楼盘ID查找楼盘
        public static final String GET_BUILDING = "GetBuildingByID";
        //根据ID查询评论
        public static final String GET_COMMENTS_BYID = "GetCommentsByID";
        //根据ID查询热门评论
        public static final String GET_HOT_COMMENTS_BYID = "GetHotCommentsByID";
        //获取活动信息
        public static final String GET_ACTIVITY = "GetActivity";
        //用户登录添加积分
        public static final String OBTAIN_INTEGRAL_BY_LOGIN = "ObtainIntegralByLogin";
        //参加活动
        public static final String PARTINACTIVITY = "PartInActivity";
        //获取所有的市
        public static final String GET_ALL_CANTON = "GetAllCanton";
        //查询文章分类
        public static final String QUERY_CATEGORY_NEWS = "QueryCategoryNews";
        //按关键字查询文章
        public static final String QUERY_NEWS_BY_KEY_WORDS = "QueryNewsByKeyWords";
        //根据文章编号查询文章
        public static final String GET_NEWS_BYID = "GetNewsInfoByID";
        //获取广告图
        public static final String GET_ADVERTISEMENT = "GetAdsByPlateCity";
        /**
         * Its value is the same as its field name.
         */
        public static final String EmployActivity = "EmployActivity";
        //获取系统参数
        public static final String GET_SYS_PARAMS = "GetSysParams";
        //预约客户
        public static final String RESERVATION_CUSTOMER = "ReservationCustomer";
        //领取积分
        public static final String RECEIVE_INTEGRAL = "ReceiveIntegral";
        /**
         * "Payment" is a different string from PAY ("Pay") further down, so the two constants
         * cannot be swapped for each other.
         */
        public static final String PAYMENT = "Payment";
        //领取优惠
        public static final String RECEIVE_PREFERENTIAL = "ReceivePreferential";
        //查询专享信息
        public static final String GET_EXCLUSIVENEWS_LIST = "GetExclusiveNewsList";
        //获取专享资讯ById
        public static final String GET_EXCLUSIVENEWS_BYID = "GetExclusiveNewsByID";
        //获取学区房房产
        public static final String GET_SCHOOL_HOUSE = "GetSchoolHouse";
        //按电话查询专享资讯
        public static final String GET_EXCLUSIVENEWS_BYTELEPHONE = "GetExclusivesByTelePhone";
        //发布专享资讯
        public static final String EXCLUSIVENEWS_RELEASE = "ExclusiveNewsRelease";
        //专享资讯评论
        public static final String COMMENTS_EXCLUSIVENEWS = "CommentExclusive";
        //删除自己发布的专享信息
        public static final String USER_DELETE_ECCLUSIVE = "UserDeleteExclusive";
        //获取系统推送消息
        public static final String GET_SERVER_MESSAGE_LIST = "GetSysPushMessage";
        //举报运动员
        public static final String REPORT_SPORTS_MAN = "ReportSportsMan";
        //删除运动员
        public static final String USER_DELETE_SPORTS_MAN = "UserDeleteSportsMan";
        //根据ID获取推送消息
        public static final String GET_PUSHMSG_BYKEYID = "GetPushMsgByKeyID";
        //获取消息详情
        public static final String GET_DETAIL_SERVER_MESSAGE = "GetMessageDetails";
        //点赞文章
        public static final String PRAISE_NEWS_BY_ID = "PraiseNewsByID";
        //删除专享信息评论
        public static final String DELETE_EXCLUSIVENEWS_COMMENT = "DeleteExclusiveComment";
        //举报专享信息评论
        public static final String REPORT_EXCLUSIVENEWS_COMMENT = "ReportExclusiveComment";
        //获取用户帐号信息
        public static final String GET_USER_ACCOUNT_INFO = "GetUserAccountInfo";
        //获取回复消息
        public static final String GET_REPLY_MSG = "GetReplyMsg";
        //获取帐单明细记录
        public static final String GET_ACCOUNT_RECORD = "QueryBillRecords";
        //专区列表
        public static final String GET_PAVILION_LIST = "GetPavilionList";
        //专区信息
        public static final String GET_PAVILION_INFO = "GetPavilionInfo";
        //用户积分兑换
        public static final String EXCHANGE_GOODS = "ExchangeGoods";
        //添加推荐客户
        public static final String RECOMMEND_CUSTOM = "AddRecommend";
        //获取商家，团购，福利
        public static final String GET_BUSINESS_BY_ID = "GetBusinessByKeyId";
        //分享信息
        public static final String WECHAT_FOR_WARD = "WeChatForward";
        //商家，福利支付
        public static final String USE_SERVICE_PRICE = "UseServicePrice";
        //使用福利和优惠券支付
        public static final String USE_COUPONS = "UseCoupons";
        //每日积分
        public static final String DAY_INTEGRAL = "DayIntegral";
        //发送意见
        public static final String SEND_OPINION = "Feedback";
        //账户提现
        public static final String GET_MONEY = "AccountWithdraw";
        //获取中介信息
        public static final String GET_CUSTOM_STATE = "GetMiddlemanInfo";
       //获取查询条件
        public static final String GET_QUERY_CONDITION = "GetQueryCondition";
        //支付记录
        public static final String GET_PAYMENT_LIST = "LoadPaymentRecord";
        //我的会员列表
        public static final String GET_VIP_LIST = "LoadMemberManage";
        //积分商城首页
        public static final String INTEGRAL_STORE_INDEX = "IntegralStoreIndex";
        //查询用户信息
        public static final String GET_USER_INFO = "GetUserInfo";
        //支付
        public static final String PAY = "Pay";
        //创建支付交易
        public static final  String PAY_CREATE = "https://pay.gateway.example/api/pay/create";
        //查询支付交易
        public static final  String PAY_QUERY = "https://pay.gateway.example/api/pay/query";
        //扫码支付
        public static final  String PAY_SCANNER = "https://pay.gateway.example/api/pay/scanner";
        //退款
        public static final  String REFUND = "Refund";
        //消费日志查询
        public static final  String PAY_RECORD = "PayRecord";
        //退款查询
        public static final  String REFUND_RECORD = "RefundRecord";
        //创建商户
        public static final  String PAY_STORE = "https://pay.gateway.example/api/store";
        //店铺列表
        public static final  String STORE_LIST = "https://pay.gateway.example/api/pay/list";
        //加载店铺
        public static final  String LoadStore = "LoadStore";
        //加载商品信息
        public static final  String LoadCommodityInfo = "LoadCommodityInfo";
        //绑定银行卡
        public static final  String BOUND_BANK_CARD = "BoundBankCard";
        //线下支付
        public static final  String STORE_OFFLINE = "https://pay.gateway.example/api/pay/offline";
        //活动记录
        public static final  String LoadActivityRecord = "LoadActivityRecord";
        //使用线下优惠券
        public static final  String USE_OFFLINE_COUPONS = "UseOfflineCoupon";
        //兑换礼包
        public static final  String EXCHANGE_PACKAGE = "ExchangePackage";
        //运动列表主界面
        public static final  String GET_SPORTS_MAIN_LIST = "GetSportsManList";
        //运动员详情
        public static final  String GET_SPORTS_MAN_BY_ID = "GetSportsManByID";
        //运动专栏主页
        public static final  String GET_SPORT_HOME_PAGE = "GetSportHomePage";
        //运动签到
        public static final  String SPORT_SIGN_IN = "SportSignIn";
        //获取运动文章
        public static final  String GET_SPORT_NEWS_RANDOM = "GetSportNewsRandom";
        //积分兑换记录
        public static final  String INTEGRAL_EXCHANGE_RECORD = "IntegralExchangeRecord";
        //运动专栏发布运动
        public static final  String SPORTS_MAIN_RELEASR = "SportsManRelease";
        //获取七牛上传凭证
        public static final  String GetUploadToken = "GetUploadToken";
        //获取新闻板块
        public static final  String GetNewsPlates = "GetNewsPlates";
        // 加载评价列表
        public static final String LOAD_EVALUATE_LIST = "LoadEvaluateList";
        // 加载设计师列表
        public static final String LOAD_DESIGNER_LIST = "LoadDesignerList";
        // 加载案例列表
        public static final String LOAD_CASE_LIST = "LoadCaseList";
        // 扫码支付记录
        public static final String LoadScanPayRecord = "LoadScanPayRecord";
        // 根据电话获取专区用户
        public static final String GET_PAVILION_USER_BY_PHONE = "GetPavilionUserByPhone";
        // 敏感词判断
        public static final String JUDGE_SENSITIVE_WORDS = "JudgeSensitiveWords";
        //学区房首页
        public static final String SCHOOL_HOUSE_INDEX = "SchoolHouseIndex";
        //根据id获取商品
        public static final String GET_GOODS_BY_ID = "GetGoodsByID";
        //获取礼包信息
        public static final String GET_PACKAGE_INFO = "GetPackageInfo";
        // 获取案例详情
        public static final String GET_CASE_DETAILS = "GetCaseDetails";
        // 获取设计师详情
        public static final String GET_DESIGNER_DETAILS = "GetDesignerDetails";
        // 获取家装公司详情
        public static final String GET_COMPANY_DETAILS = "GetCompanyDetails";

        //分享及详情页地址
        public static final String QUICK_LIST_SHARED_URL ="http://service.example/sales/tradeList.html";
        public static final String SHOP_DETAIL_SHARED_URL ="http://service.example/mallShared.html?ID=";
        /**
         * Share counterpart of FULI_DETAIL_URL. The two differ only in the page name under
         * /welfare/.
         */
        public static final String FULI_DETAIL_SHARED_URL ="http://service.example/welfare/welfareShared.html?ID=";
        /**
         * Share counterpart of QUICK_DETAIL_URL. Both sit under /sales/ next to
         * QUICK_LIST_SHARED_URL.
         */
        public static final String QUICK_DETAIL_SHARED_URL ="http://service.example/sales/tradeShared.html?ID=";
        /**
         * The detail page name is trade.html, while the share page above is tradeShared.html.
         * Everything after the host is otherwise the same.
         */
        public static final String QUICK_DETAIL_URL ="http://service.example/sales/trade.html?ID=";
        /**
         * These URLs name no port, so by the HTTP default they go to port 80, not to HTTP_PORT
         * (9529).
         */
        public static final String HOUSE_DETAIL_URL ="http://service.example/property.html?ID=";
        /**
         * Follows the same pattern as the other detail pages: an ID value appended at the end
         * completes the address.
         */
        public static final String BUSINESS_DETAIL_URL ="http://service.example/commercial.html?ID=";
        /**
         * Ends in a bare "?", not "?ID=", so the caller must supply the whole query string, both
         * names and values.
         */
        public static final String SCHOOL_DIC_LIST_URL ="http://service.example/districtList.html?";
        /**
         * Expects an ID, unlike SCHOOL_DIC_LIST_URL above, which takes a free-form query.
         */
        public static final String SCHOOL_DIC_URL ="http://service.example/sDistrict.html?ID=";
        /**
         * Sits under /designer/ like the plan, designer and case pages further down.
         */
        public static final String DECORATION_SHARED_URL ="http://service.example/designer/decoration.html?ID=";
        /**
         * NEW_DETAIL_SHARED_URL is the share counterpart. It uses shared.html at the host root
         * rather than a name derived from newDetail.
         */
        public static final String NEW_DETAIL_URL ="http://service.example/newDetail.html?ID=";
        /**
         * Its page name is the generic shared.html, even though the other share pages each have
         * their own specific name.
         */
        public static final String NEW_DETAIL_SHARED_URL ="http://service.example/shared.html?ID=";
        /**
         * Expects an ID like the pages around it. It has no matching share URL here.
         */
        public static final String NEW_SPECIAL_URL ="http://service.example/special.html?ID=";
        /**
         * The page name is exercise.html, so it does not follow the pattern of the field name.
         */
        public static final String SPORT_DETAIL_SHARED_URL ="http://service.example/exercise.html?ID=";
        /**
         * Detail counterpart of FULI_DETAIL_SHARED_URL, both under /welfare/.
         */
        public static final String FULI_DETAIL_URL ="http://service.example/welfare/welfare.html?ID=";
        /**
         * The page name is exclusive.html, which differs from the field name.
         */
        public static final String BROKE_DETAIL_SHARED_URL ="http://service.example/exclusive.html?ID=";
        /**
         * PLAN_SHARED_URL on the next line is the share counterpart in the same /designer/ folder.
         */
        public static final String PLAN_DETAIL_URL ="http://service.example/designer/planDetail.html?ID=";
        /**
         * Takes the same appended ID as PLAN_DETAIL_URL.
         */
        public static final String PLAN_SHARED_URL ="http://service.example/designer/planShared.html?ID=";
        /**
         * Expects an ID in the same form as the plan pages.
         */
        public static final String DESIGNER_SHARED_URL ="http://service.example/designer/designShared.html?ID=";
        /**
         * Ends in "?type=", not "?ID=", so what gets appended is a type value. Any further
         * parameters would need their own "&" separator.
         */
        public static final String CASE_SHARED_URL ="http://service.example/designer/caseShared.html?type=";
    }

    public static final String SHATR_TEST_SHARE_PROT = "";
    /**
     * An int, unlike the string ports below, so it can be passed directly where a numeric port is
     * needed. 5222 is the standard XMPP client port.
     */
    public static final int XMPP_PORT = 5222;
    /**
     * Holds the same text as HOST but is a separate literal, so editing HOST does not update it.
     */
    public static final String XMPP_SERVICE_NAME = "service.example";
    /**
     * Kept as a String so that it joins directly into HTTPS_HOST. Code needing a number must parse
     * it. It must remain a constant expression so that the forward reference above is folded
     * correctly.
     */
    public static final String HTTPS_PORT = "29529";
    /**
     * Same rules as HTTPS_PORT. WEB_AUDIO, WEB_APIPAY and WEATHER get their ":9529" from here at
     * compile time.
     */
    public static final String HTTP_PORT = "9529";
}
