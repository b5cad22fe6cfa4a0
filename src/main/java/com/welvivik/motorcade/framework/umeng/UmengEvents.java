/*
 * Defines the fixed string IDs that are passed to Umeng analytics to record page visits and
 * clicks. The class has no state and no methods; it only declares public static final String
 * constants. The first family uses lowercase underscore keys such as "cheliang_xiangqing". In
 * these names a trailing 1, 2 or 3 matches how many underscore-separated parts the value has, so a
 * level-3 key extends a level-2 key, which extends a level-1 key. The second family, below the
 * starred divider, uses "prefix-n" click IDs grouped by screen. Every value is a compile-time
 * constant, so Java inlines it into the calling classes, and changing a value needs those callers
 * to be recompiled.
 */
package com.welvivik.motorcade.framework.umeng;

/**
 * 友盟统计事件类
 */
public final class UmengEvents {
    /**
     * 车辆1
     */
    public static final String CHELIANG1 = "cheliang";
    // 搜索-车车辆搜索
    public static final String CHELIANG_SOUSUO2 = "cheliang_sousuo";
    // 详情-车辆详情
    public static final String CHELIANG_XIANGQING2 = "cheliang_xiangqing";
    // 详情查车辆参数
    public static final String CHELIANG_XIANGQING_CANSHU3 = "cheliang_xiangqing_canshu";
    //详情-车牌
    public static final String CHELIANG_XIANGQING_CHEPAI3 = "cheliang_xiangqing_chepai";
    //详情-附加
    public static final String CHELIANG_XIANGQING_FUJIA3 = "cheliang_xiangqing_fujia";
    //详情-轨迹
    public static final String CHELIANG_XIANGQING_GUIJI3 = "cheliang_xiangqing_guiji";
    //详情-监控
    public static final String CHELIANG_XIANGQING_JIANKONG3 = "cheliang_xiangqing_jiankong";
    //详情车辆认证详情
    public static final String CHELIANG_RENZHENG_XIANGQING3 = "cheliang_renzheng_xiangqing";
    //详情-认证
    public static final String CHELIANG_XIANGQING_RENZHENG3 = "cheliang_xiangqing_renzheng";
    //详情-删除
    public static final String CHELIANG_XIANGQING_SHANCHU3 = "cheliang_xiangqing_shanchu";
    //详情-申诉
    public static final String CHELIANG_XIANGQING_SHENSU3 = "cheliang_xiangqing_shensu";
    //详情-详情
    public static final String CHELIANG_XIANGQING_XIANGQING3 = "cheliang_xiangqing_xiangqing";
    //详情-线路
    public static final String CHELIANG_XIANGQING_XIANLU3 = "cheliang_xiangqing_xianlu";
    //详情-主驾
    public static final String CHELIANG_XIANGQING_ZHUJIA3 = "cheliang_xiangqing_zhujia";
    // 添加-手动添加
    public static final String CHELIANG_SHOUDONGTIANJIA = "cheliang_shoudongtianjia";
    // 添加-完成添加
    public static final String CHELIANG_TIANJIA_WANCHENG3 = "cheliang_tianjia_wancheng";
    // 添加-下一步
    public static final String CHELIANG_TIANJIA_XIAYIBU3 = "cheliang_tianjia_xiayibu";
    // 添加-车辆添加
    public static final String CHELIANG_TIANJIA2 = "cheliang_tianjia";
    // 车队选择
    public static final String CHEDUI_XUANZE2 = "chedui_xuanze";
    // 添加-切换车队
    public static final String CHELIANG_QIEHUANCHEDUI2 = "cheliang_qiehuanchedui";
    // 添加-切换车队成功
    public static final String CHELIANG_QIEHUANCHEDUI_CHENGGONG3 = "cheliang_qiehuanchedui_chenggong";
    // 添加-车辆认证
    public static final String CHELIANG_RENZHENG2 = "cheliang_renzheng";
    // OCR-重新识别
    public static final String CHELIANG_XINGSHIZHENG_CHONGXIN = "cheliang_xingshizheng_chongxin";
    // OCR-下一步
    public static final String CHELIANG_XINGSHIZHENG_XIAYIBU = "cheliang_xingshizheng_xiayibu";
    // OCR-简单车辆识别
    public static final String CHELIANG_PAIFAPIAO = "cheliang_paifapiao";
    // OCR-简单车辆识别
    public static final String CHELIANG_PAIFAPIAO_CHONGXIN = "cheliang_paifapiao_chongxin";
    // OCR-简单车辆识别
    public static final String CHELIANG_PAIFAPIAO_XIAYIBU = "cheliang_paifapiao_xiayibu";
    // 车辆行驶证识别
    public static final String CHELIANG_XINGSHIZHENG = "cheliang_xingshizheng";
    /**
     * 车队2
     */
    public static final String CHEDUI1 = "chedui";
    //车队-车队详情
    public static final String CHEDUI_XIANGQING2 = "chedui_xiangqing";
    //车队详情-车辆
    public static final String CHEDUI_XIANGQING_CHELIANG3 = "chedui_xiangqing_cheliang";
    //车队详情-成功
    public static final String CHEDUI_XIANGQING_CHENGGONG3 = "chedui_xiangqing_chenggong";
    //车队详情-管理员
    public static final String CHEDUI_XIANGQING_GUANLIYUAN3 = "chedui_xiangqing_guanliyuan";
    //车队详情-删除
    public static final String CHEDUI_XIANGQING_SHANCHU3 = "chedui_xiangqing_shanchu";
    //车队-车队添加
    public static final String CHEDUI_TIANJIA2 = "chedui_tianjia";
    //车队-车队添加成功
    public static final String CHEDUI_TIANJIA_CHENGGONG3 = "chedui_tianjia_chenggong";
    /**
     * 司机3
     */
    public static final String SIJI1 = "siji";
    //司机-搜索
    public static final String SIJI_SOUSUO2 = "siji_sousuo";

    //司机-添加
    public static final String SIJI_TIANJIA_YOUXIAO3 = "siji_tianjia_youxiao";

    // 司机-添加
    public static final String SIJI_TIANJIA2 = "siji_tianjia";
    // 司机-通讯录添加
    public static final String SIJI_TIANJIA_TONGXUNLU3 = "siji_tianjia_tongxunlu";

    //司机-详情
    public static final String SIJI_XIANGQING2 = "siji_xiangqing";
    //司机-详情-保存
    public static final String SIJI_XIANGQING_BAOCUN3 = "siji_xiangqing_baocun";
    //司机-详情-呼叫
    public static final String SIJI_XIANGQING_HUJIAO3 = "siji_xiangqing_hujiao";
    //司机-详情-删除
    public static final String SIJI_XIANGQING_SHANCHU3 = "siji_xiangqing_shanchu";
    /**
     * 统计4
     */
    public static final String TONGJI1 = "tongji";


    /**
     * 查看驾驶指数-车队-明细
     */
    public static final String TONGJI_CHEDUI_MINGXI3 = "tongji_chedui_mingxi";
    /**
     * 查看驾驶指数-加气
     */
    public static final String TONGJI_JIAQI2 = "tongji_jiaqi";
    /**
     * 查看驾驶指数-（车辆、车队）-加油
     */
    public static final String TONGJI_JIAYOU2 = "tongji_jiayou";

    /**
     * 查看驾驶指数-（车辆、车队）-加油-详情
     */
    public static final String TONGJI_JIAYOU_XIANGQING3 = "tongji_jiayou_xiangqing";

    /**
     * 查看驾驶指数-（车辆、车队）-油耗
     */
    public static final String TONGJI_YOUHAO2 = "tongji_youhao";

    /**
     * 查看驾驶指数- 油耗-线路统计
     */
    public static final String TONGJI_YOUHAO_XIANLUTONGJI3 = "tongji_youhao_xianlutongji";
    /**
     * 查看驾驶指数-（车辆、车队）-耗气
     */
    public static final String TONGJI_HAOQI2 = "tongji_haoqi";

    /**
     * 查看驾驶指数-（车辆、车队）-里程
     */
    public static final String TONGJI_LICHENG2 = "tongji_licheng";
    /**
     * 查看驾驶指数-（车辆、车队）-排行榜
     */
    public static final String TONGJI_PAIHANGBANG2 = "tongji_paihangbang";
    /**
     * 查看驾驶指数-车队
     */
    public static final String TONGJI_CHEDUI2 = "tongji_chedui";

    /**
     * 查看驾驶指数-（当地、车队）-少油
     */
    public static final String TONGJI_SHAOYOU2 = "tongji_shaoyou";

    /**
     * 查看驾驶指数- 少油-详情
     */
    public static final String TONGJI_SHAOYOU_XIANGQING3 = "tongji_shaoyou_xiangqing";

    /**
     * 查看驾驶指数-单车
     */
    public static final String TONGJI_DANCHE2 = "tongji_danche";
    /**
     * 查看驾驶指数-当车-驾驶时长
     */
    public static final String TONGJI_JIASHISHICHANG2 = "tongji_jiashishichang";
    /**
     * 查看驾驶指数-当车-驾驶行为
     */
    public static final String TONGJI_JIASHIXINGWEI2 = "tongji_jiashixingwei";
    /**
     * 查看驾驶指数-当车-驾驶行为-详情
     */
    public static final String TONGJI_JIASHIXINGWEI_XIANGQING3 = "tongji_jiashixingwei_xiangqing";
    /**
     * 查看车辆-推荐
     */
    public static final String TUIJIAN_TUIJIE3 = "tuijian_tuijie";

    /**
     * 查看车辆-详情
     */
    public static final String TUIJIAN_XIANGQING2 = "tuijian_xiangqing";

    /**
     * 查看车辆-选车
     */
    public static final String TUIJIAN_XUANCHE3 = "tuijian_xuanche";

    /**
     * 线路5
     */
    public static final String XIANLU1 = "xianlu";

    //线路-详情
    public static final String XIANLU_XIANGQING2 = "xianlu_xiangqing";
    //线路-详情-查看
    public static final String XIANLU_XIANGQING_CHAKAN3 = "xianlu_xiangqing_chakan";
    //线路-详情-车辆
    public static final String XIANLU_XIANGQING_CHELIANG3 = "xianlu_xiangqing_cheliang";
    //线路-详情-删除
    public static final String XIANLU_XIANGQING_SHANCHU3 = "xianlu_xiangqing_shanchu";
    //线路-详情-删除标杆
    public static final String XIANLU_XIANGQING_SHANCHUBIAOGAN3 = "xianlu_xiangqing_shanchubiaogan";
    //线路-详情-设置
    public static final String XIANLU_XIANGQING_SHEZHI3 = "xianlu_xiangqing_shezhi";
    //线路-线路添加
    public static final String XIANLU_TIANJIA2 = "xianlu_tianjia";
    //线路-线路添加有效
    public static final String XIANLU_TIANJIA_YOUXIAO3 = "xianlu_tianjia_youxiao";
    //我的线路-添加
    public static final String MYROUTE_TIANJIA_CHENGGONG = "xianlu_tianjia_youxiao";
    /**
     * 消息6
     */
    public static final String XIAOXI1 = "xiaoxi";
    //消息-我的车队
    public static final String XIAOXI_CHEDUI2 = "xiaoxi_chedui";
    //车队消息-车队详情
    public static final String XIAOXI_CHEDU_XIANGQING3 = "xiaoxi_chedu_xiangqing";
    //消息-个人
    public static final String XIAOXI_GEREN2 = "xiaoxi_geren";

    //消息-个人-跳转
    public static final String XIAOXI_GEREN_TIAOZHUAN3 = "xiaoxi_geren_tiaozhuan";
    //消息-提醒
    public static final String XIAOXI_TIXING2 = "xiaoxi_tixing";
    //消息-已读
    public static final String XIAOXI_YIDU2 = "xiaoxi_yidu";

    //我的
    /**
     * 我的7
     */
    public static final String WODE1 = "wode";
    //我的-消息
    public static final String WODE_XIAOXI2 = "wode_xiaoxi";
    //我的-优惠券
    public static final String WODE_YOUHUIQUAN2 = "wode_youhuiquan";
    //我的-优惠券未使用二维码
    public static final String WODE_YOUHUIQUAN_ERWEIMA3 = "wode_youhuiquan_erweima";
    //我的-已使用
    public static final String WODE_YOUHUIQUAN_YISHIYONG3 = "wode_youhuiquan_yishiyong";
    //我的-服务站查询
    public static final String WODE_YOUHUIQUAN_FUWUZHAN3 = "wode_youhuiquan_fuwuzhan";
    //我的-记录
    public static final String WODE_YOUHUIQUAN_JILU3 = "wode_youhuiquan_jilu";
    //我的-优惠券详情
    public static final String WODE_YOUHUIQUAN_XIANGQING3 = "wode_youhuiquan_xiangqing";
    //我的-已过期
    public static final String WODE_YOUHUIQUAN_YIGUOQI3 = "wode_youhuiquan_yiguoqi";

    //我的-待使用
    public static final String WODE_YOUHUIQUAN_DAISHIYONG3 = "wode_youhuiquan_daishiyong";

    //我的-账号设置
    public static final String WODE_ZHANGHAOSHEZHI2 = "wode_zhanghaoshezhi";
    //我的-账号设置头像
    public static final String WODE_ZHANGHAOSHEZHI_TOUXIANG3 = "wode_zhanghaoshezhi_touxiang";
    //我的-账号设置手机
    public static final String WODE_ZHANGHAOSHEZHI_SHOUJI3 = "wode_zhanghaoshezhi_shouji";
    //我的-账号设置姓名
    public static final String WODE_ZHANGHAOSHEZHI_XINGMING3 = "wode_zhanghaoshezhi_xingming";
    //我的-账号设置积分
    public static final String WODE_ZHANGHAOSHEZHI_JIFEN3 = "wode_zhanghaoshezhi_jifen";
    //我的-账号设置密码
    public static final String WODE_ZHANGHAOSHEZHI_MIMA3 = "wode_zhanghaoshezhi_mima";
    //我的-帮助手册
    public static final String WODE_BANGZHUSHOUCE2 = "wode_bangzhushouce";
    //我的-任务
    public static final String WODE_RENWU2 = "wode_renwu";
    //我的-积分商城
    public static final String WODE_JIFENSHANGCHENG2 = "wode_jifenshangcheng";
    //我的-我们
    public static final String WODE_WOMEN2 = "wode_women";
    //我的-预约
    public static final String WODE_YUYUE2 = "wode_yuyue";
    //我的-预约评价
    public static final String WODE_YUYUE_PINGJIA3 = "wode_yuyue_pingjia";
    //我的-预约详情
    public static final String WODE_YUYUE_XIANGQING3 = "wode_yuyue_xiangqing";
    //我的-管理员
    public static final String WODE_GUANLIYUAN2 = "wode_guanliyuan";
    //我的-管理员-保存
    public static final String WODE_GUANLIYUAN_BAOCUN3 = "wode_guanliyuan_baocun";
    //我的-管理员-删除
    public static final String WODE_GUANLIYUAN_SHANCHU3 = "wode_guanliyuan_shanchu";
    //我的-管理员-拨打电话
    public static final String WODE_GUANLIYUAN_HUJIAO3 = "wode_guanliyuan_hujiao";
    //我的-管理员-通讯录调转
    public static final String WODE_GUANLIYUAN_TONGXUNLU3 = "wode_guanliyuan_tongxunlu";
    //我的-管理员-添加
    public static final String WODE_GUANLIYUAN_TIANJIA3 = "wode_guanliyuan_tianjia";
    //我的-管理员-详情
    public static final String WODE_GUANLIYUAN_XIANGQING3 = "wode_guanliyuan_xiangqing";
    /**
     * 预约8
     */
    public static final String YUYUE1 = "yuyue";
    //预约搜索-
    public static final String YUYUE_SOUSUO2 = "yuyue_sousuo";
    //预约搜索-筛选
    public static final String YUYUE_SHAIXUAN2 = "yuyue_shaixuan";
    //预约详情
    public static final String YUYUE_XIANGQING2 = "yuyue_xiangqing";
    //预约详情-拨打电话
    public static final String YUYUE_XIANGQING_DIANHUA3 = "yuyue_xiangqing_dianhua";
    //预约详情-发送短信
    public static final String YUYUE_XIANGQING_SHOUJI3 = "yuyue_xiangqing_shouji";
    //预约详情-我的预约
    public static final String YUYUE_XIANGQING_WODEYUYUE3 = "yuyue_xiangqing_wodeyuyue";
    //预约详情-我要预约
    public static final String YUYUE_XIANGQING_WOYAOYUYUE3 = "yuyue_xiangqing_woyaoyuyue";
    //预约详情-地图查询
    public static final String YUYUE_XIANGQING_DITU3 = "yuyue_xiangqing_ditu";
    //预约详情-有效状态
    public static final String YUYUE_XIANGQING_YOUXIAOYUYUE3 = "yuyue_xiangqing_youxiaoyuyue";

    /**
     * 咨询9
     */
    public static final String ZIXUN1 = "zixun";
    //咨询-新闻
    public static final String ZIXUN_XINWEN2 = "zixun_xinwen";

    /**
     * 论坛10
     */
    public static final String LUNTAN1 = "luntan";
    /**
     * 看板11
     */
    public static final String KANBAN1 = "kanban";
    //看板-里程
    public static final String KANBAN_LICHENG2 = "kanban_licheng";
    //看板-油耗
    public static final String KANBAN_YOUHAO2 = "kanban_youhao";
    /**
     * 客服12
     */
    public static final String KEFU1 = "kefu";
    /**
     * 运管家13
     */

    public static final String YUNGUANJIA = "yunguanjia";
    /**
     * A top-level key with no depth digit in its name, like YUNGUANJIA above it. The Javadoc just
     * above describes YUNGUANJIA only, so this constant has no description of its own.
     */
    public static final String LVSHI = "lvshi";
    /**
     * 添加-车辆识别添加
     */
    public static final String ORC_VEHICLELICENSE = "orc_vehicleLicense";
    /**
     * 车辆识别成功
     */
    public static final String ORC_VEHICLELICENSE_SUCCESS = "orc_vehicleLicense_success";
    /**
     * 监控14
     */
    public static final String JIANKONG1 = "jiankong";

    //监控-地图详情
    public static final String JIANKONG_DITUXIANGQING2 = "jiankong_dituxiangqing";
    //监控-地图详情开启
    public static final String JIANKONG_DITUXIANGQING_KAIQI3 = "jiankong_dituxiangqing_kaiqi";
    //监控-地图详情关闭
    public static final String JIANKONG_DITUXIANGQING_GUANBI3 = "jiankong_dituxiangqing_guanbi";
    //监控-地图详情轨迹
    public static final String JIANKONG_DITUXIANGQING_GUIJI3 = "jiankong_dituxiangqing_guiji";


    //监控-列表
    public static final String JIANKONG_LIEBIAO2 = "jiankong_liebiao";

    //监控-列表-地图
    public static final String JIANKONG_LIEBIAO_DITU3 = "jiankong_liebiao_ditu";
    //监控-列表详情开启
    public static final String JIANKONG_LIEBIAOXIANGQING_KAIQI3 = "jiankong_liebiaoxiangqing_kaiqi";
    //监控-列表详情关闭
    public static final String JIANKONG_LIEBIAOXIANGQING_GUANBI3 = "jiankong_liebiaoxiangqing_guanbi";
    //监控-列表详情轨迹
    public static final String JIANKONG_LIEBIAOXIANGQING_GUIJI3 = "jiankong_liebiaoxiangqing_guiji";
    //监控-列表详情
    public static final String JIANKONG_LIEBIAOXIANGQING2 = "jiankong_liebiaoxiangqing";
    //监控-搜索
    public static final String JIANKONG_SOUSUO2 = "jiankong_sousuo";
    /**
     * 保养
     */
    public static final String BAOYANG1 = "baoyang";
    //保养-详情
    public static final String BAOYANG_XIANGQING2 = "baoyang_xiangqing";
    /**
     * 档案
     */
    public static final String DANGAN1 = "dangan";
    //档案-更新
    public static final String DANGAN_GENGXING2 = "dangan_gengxing";
    //档案-历史
    public static final String DANGAN_LISHI2 = "dangan_lishi";
    //档案-历史-筛选
    public static final String DANGAN_LISHI_SHAIXUAN3 = "dangan_lishi_shaixuan";
    //档案-筛选
    public static final String DANGAN_SHAIXUAN2 = "dangan_shaixuan";
    //档案-搜索
    public static final String DANGAN_SOUSUO2 = "dangan_sousuo2";
    //档案-详情
    public static final String DANGAN_XIANGQING2 = "dangan_xiangqing";
    /**
     * 登录注册
     */
    public static final String DENGLUZHUCE1 = "dengluzhuce";
    //登录注册-密码登录
    public static final String DENGLUZHUCE_MIMADENGLU2 = "dengluzhuce_mimadenglu";
    //登录注册-密码登录有效
    public static final String DENGLUZHUCE_MIMADENGLU_YOUXIAO3 = "dengluzhuce_mimadenglu_youxiao";
    //登录注册-忘记密码
    public static final String DENGLUZHUCE_WANGJIMIMA2 = "dengluzhuce_wangjimima";
    //登录注册-忘记密码有效
    public static final String DENGLUZHUCE_WANGJIMIMA_YOUXIAO3 = "dengluzhuce_wangjimima_youxiao";
    //登录注册-验证码
    public static final String DENGLUZHUCE_YANZHENGMA2 = "dengluzhuce_yanzhengma";
    //登录注册-验证码有效
    public static final String DENGLUZHUCE_YANZHENGMA_YOUXIAO3 = "dengluzhuce_yanzhengma_youxiao";
    //登录注册-注册
    public static final String DENGLUZHUCE_ZHUCE2 = "dengluzhuce_zhuce";
    //登录注册-注册有效
    public static final String DENGLUZHUCE_ZHUCEYOUXIAO3 = "dengluzhuce_zhuceyouxiao";
    //登录注册-注册-完善
    public static final String DENGLUZHUCE_ZHUCE_WANSHAN3 = "dengluzhuce_zhuce_wanshan";
    /**
     * ETC
     */
    public static final String ETC1 = "ETC";
    /********************************************************点击统计**************************************************************/
    //跳转点击统计数据
    public static final String EVENT_GO_BANNER1 = "shouye-16";
    /**
     * The banner IDs carry on the "shouye-n" numbering after shouye-15, which EVENT_GO_MINE uses.
     * The four banner slots take 16 through 19, so a new home-page entry needs a number outside 1
     * to 19.
     */
    public static final String EVENT_GO_BANNER2 = "shouye-17";
    /**
     * This is the third banner slot, following EVENT_GO_BANNER2 at 17.
     */
    public static final String EVENT_GO_BANNER3 = "shouye-18";
    /**
     * This is the last banner slot. No constant here uses a number above 19 under the shouye
     * prefix.
     */
    public static final String EVENT_GO_BANNER4 = "shouye-19";

    //跳转点击统计数据
    public static final String EVENT_GO_TODAYSTATISTIC = "shouye-1";//车辆统计
    /**
     * The home-page IDs are numbered by entry, not by the order of declaration. This one is 2,
     * right after the statistics entry at 1.
     */
    public static final String EVENT_GO_SEARCHCAR = "shouye-2";//查看车辆
    /**
     * The third home-page entry. It is kept apart from the "cheliang-n" IDs, which track actions
     * inside the vehicle screens.
     */
    public static final String EVENT_GO_MYCARS = "shouye-3";//我的车辆
    /**
     * The fourth home-page entry. The "siji-n" constants further down cover clicks made after this
     * entry opens.
     */
    public static final String EVENT_GO_MYDRIVER = "shouye-4";//我的司机
    /**
     * The fifth home-page entry. Later route actions are recorded under the "xianlu-n" IDs.
     */
    public static final String EVENT_GO_MYROUTE = "shouye-5";//我的线路
    /**
     * It is declared before EVENT_GO_SAFE_ANA but holds 7 while that one holds 6, so look up free
     * numbers by value, not by position. No constant here uses shouye-9.
     */
    public static final String EVENT_GO_MONITORING = "shouye-7";//车辆监控  //车辆搜索
    /**
     * The value 6 sits between 5 and 7 even though this constant is declared after the one holding
     * 7.
     */
    public static final String EVENT_GO_SAFE_ANA = "shouye-6";//驾驶指数
    /**
     * The home entry for the service group. Clicks made after it opens are counted under the
     * "fuwu-n" IDs.
     */
    public static final String EVENT_GO_SUBSCRIBE = "shouye-8";//服务管家  //维修预约
    /**
     * The numbering jumps from 8 to 10 here, because no constant in this file holds shouye-9.
     */
    public static final String EVENT_GO_NEWS = "shouye-10";//新闻咨询
    /**
     * The home entry for the source screen. Its actions use the "huoyuan-n" IDs declared further
     * down.
     */
    public static final String EVENT_GO_SOURCE = "shouye-11";//货源信息
    /**
     * The value 12 follows straight after 11. The page-level key LUNTAN1 in the first family is a
     * separate ID.
     */
    public static final String EVENT_GO_BBS = "shouye-12";//车友论坛
    /**
     * The home entry for the statistics board. It is separate from EVENT_GO_TODAYSTATISTIC
     * (shouye-1) and from the "tongji-n" click IDs.
     */
    public static final String EVENT_GO_STATISTIC = "shouye-13";//统计看板
    /**
     * The home entry for messages. The "xiaoxi-n" IDs cover the actions on the message screens.
     */
    public static final String EVENT_GO_MESSAGE = "shouye-14";//消息
    /**
     * The highest plain home-page number. The banner IDs continue from 16.
     */
    public static final String EVENT_GO_MINE = "shouye-15";//我的
    /**
     * This value is the bare prefix with no number, so it cannot clash with any "shouye-n" ID. Any
     * number added to it would need to avoid 1 to 19.
     */
    public static final String EVENT_GO_CUSTOMSERVICE = "shouye";//客服电话

    //车辆
    public static final String EVENT_GO_CAR_SEARCH = "cheliang-1";//搜索
    /**
     * Each "cheliang-n" value marks one action on the vehicle screens, and the numbers run upward
     * from the search action at 1.
     */
    public static final String EVENT_GO_CAR_AFFIRMADD = "cheliang-2";//添加车辆_POST_CAR
    /**
     * This holds the same string as EVENT_GO_CAR_LIST, so Umeng receives one event ID for both
     * actions.
     */
    public static final String EVENT_GO_CAR_AFFIRMADD_STEP2 = "cheliang-3";//添加车辆——缺少车辆车牌号
    /**
     * This holds the same value as EVENT_GO_CAR_AFFIRMADD_STEP2, so Umeng counts the two under one
     * event.
     */
    public static final String EVENT_GO_CAR_LIST = "cheliang-3";//跳转到车辆列表
    /**
     * From here the vehicle-detail actions count upward one by one, 4 through 13, with no gaps.
     */
    public static final String EVENT_GO_CAR_INFO_DELETE = "cheliang-4";//删除车辆_DELETE_CAR
    /**
     * It sits next to the delete action. Both belong to the vehicle-info part of the numbering.
     */
    public static final String EVENT_GO_CAR_INFO_MODIFY = "cheliang-5";//修改车辆基本信息
    /**
     * This is the first of the vehicle-info jump IDs, which run from 6 to 13.
     */
    public static final String EVENT_GO_CAR_INFO_SPEED = "cheliang-6";//跳转到急速急加速页面
    /**
     * This is the vehicle-screen twin of EVENT_GO_MONITORING_CARINFO_ROUTEBACK. The two use
     * different prefixes, so they are counted separately.
     */
    public static final String EVENT_GO_CAR_INFO_ROUTEBACK = "cheliang-7";//跳转到行车回溯页面
    /**
     * The next number in the vehicle-info run.
     */
    public static final String EVENT_GO_CAR_INFO_ALARM = "cheliang-8";//跳转到告警查询页面
    /**
     * A click ID; the level-3 key CHELIANG_XIANGQING_CANSHU3 in the first family is a separate
     * event.
     */
    public static final String EVENT_GO_CAR_INFO_PARAMETER = "cheliang-9";//跳转到车辆参数页面
    /**
     * The owner-phone jump comes just before the driver-phone jump at 11.
     */
    public static final String EVENT_GO_CAR_INFO_OWNERPHONE = "cheliang-10";//跳转获个车主联系电话页面
    /**
     * It uses number 11 in the vehicle-info run and is separate from the "siji-n" driver IDs.
     */
    public static final String EVENT_GO_CAR_INFO_DRIVERPHONE = "cheliang-11";//跳转获个司机联系电话页面
    /**
     * Number 12 in the vehicle-info run; the last number in use is 13.
     */
    public static final String EVENT_GO_CAR_INFO_CHANGE_DRIVER = "cheliang-12";//跳转获个更换司机页面
    /**
     * This is the highest "cheliang-n" number. A new vehicle action would start at 14.
     */
    public static final String EVENT_GO_CAR_INFO_CHANGE_ROUTE = "cheliang-13";//跳转获个更换线路页面

    //司机
    public static final String EVENT_GO_DRVIER_SEARCH = "siji-1";//搜索司机
    /**
     * The constant name keeps the spelling DRVIER; Java code refers to it by that exact spelling.
     */
    public static final String EVENT_GO_DRIVER_AFFIRMADD = "siji-2";//添加司机_POST_DRIVER
    /**
     * The "siji-n" numbers run without gaps from 1 to 5.
     */
    public static final String EVENT_GO_DRIVER_ADDBYCONTACTS = "siji-3";//通过通讯录添加司机
    /**
     * The same text follows EVENT_GO_ADMIN_INFO, but the values differ (siji-4 and wode-10), so
     * the two are counted separately.
     */
    public static final String EVENT_GO_DRIVER_INFO = "siji-4";//查看联系人信息
    /**
     * The highest driver click number in this file.
     */
    public static final String EVENT_GO_DRIVER_DELETE = "siji-5";//删除司机_DELETE_DRIVER

    //路线
    public static final String EVENT_GO_ROUTE_ADDROUTE = "xianlu-1";//添加路线_ADD_ROUTE
    /**
     * Together with EVENT_GO_ROUTE_INFO2 it gives two separate route-viewing IDs, 2 and 3.
     */
    public static final String EVENT_GO_ROUTE_INFO = "xianlu-2";//查看线路_QUERY_ROUTE
    /**
     * A distinct value from EVENT_GO_ROUTE_INFO, so list views and detail views stay apart in the
     * counts.
     */
    public static final String EVENT_GO_ROUTE_INFO2 = "xianlu-3";//查看路线详情
    /**
     * Number 4 in the continuous xianlu run from 1 to 6.
     */
    public static final String EVENT_GO_ROUTE_DELETE = "xianlu-4";//删除线路_DELETE_ROUTE
    /**
     * The suffix in the trailing comment is only a label; Umeng receives only the string value.
     */
    public static final String EVENT_GO_ROUTE_MODIFYMAXSPEED = "xianlu-5";//修改线路最大超速 _UPDATE_ROUTEVM
    /**
     * The name has no ROUTE part, yet the value still uses the xianlu prefix, so it is counted
     * with the route group.
     */
    public static final String EVENT_GO_MODIFYTOTALOIL = "xianlu-6";//修改线路总油耗_MODIFY_TOTALOIL

    //货源
    public static final String EVENT_GO_SOURCE_SETUP = "huoyuan-1";//创建线路_CREATE_FREIGHTROUTE
    /**
     * The huoyuan group has three numbers, 1 to 3, with no gaps.
     */
    public static final String EVENT_GO_SOURCE_ADDROUTE = "huoyuan-2";//添加线路_SUBSCRIBE_FREIGHTROUTE
    /**
     * The highest source click number.
     */
    public static final String EVENT_GO_SOURCE_DELETEROUTE = "huoyuan-3";//删除线路_DELETE_FREIGHTROUTE

    //监控
    public static final String EVENT_GO_MONITORING_CHOOSE_LIST = "jiankong";//切换到列表模式_MONITORING_GOTO_LIST
    /**
     * This value is the same as the page-level key JIANKONG1, so clicks switching to list mode and
     * that page key arrive as one event ID.
     */
    public static final String EVENT_GO_MONITORING_CHOOSE_MAP = "jiankong-1";//切换到地图模式_MONITORING_GOTO_MAP
    /**
     * The "jiankong-n" click numbers run from 1 to 5 after the bare prefix used by list mode.
     */
    public static final String EVENT_GO_MONITORING_SEARCHCAR = "jiankong-2";//搜索车辆_SEARCH_MONITORING
    /**
     * Opening car details from monitoring uses 3. The detail sub-views that follow use 4 and 5.
     */
    public static final String EVENT_GO_MONITORING_CARINFO = "jiankong-3";//查看车辆详细信息
    /**
     * This is separate from EVENT_GO_CAR_INFO_SPEED (cheliang-6), even though both open the same
     * kind of view.
     */
    public static final String EVENT_GO_MONITORING_CARINFO_SPEEDTYPE = "jiankong-4";//实时监控查看急加急减速详情
    /**
     * The highest monitoring click number.
     */
    public static final String EVENT_GO_MONITORING_CARINFO_ROUTEBACK = "jiankong-5";//实时监控查看行车回溯详情

    //订阅
    public static final String EVENT_GO_SUBSCRIBE_SEARCH_SERVERSTATION = "fuwu-1";//点击搜索服务站_SEARCH_CHARGING
    /**
     * The fuwu group runs without gaps from 1 to 9 under the home entry EVENT_GO_SUBSCRIBE.
     */
    public static final String EVENT_GO_SUBSCRIBE_MAP = "fuwu-2";//点击地图查找服务站_MAPSEARCH_CHARGING
    /**
     * The two location choices use 3 and 4, one for the car's position and one for the phone's.
     */
    public static final String EVENT_GO_SUBSCRIBE_CHOOSE_CARLOCATION = "fuwu-3";//选择车辆当前位置_CAR_LOCAL_MAP
    /**
     * This pairs with EVENT_GO_SUBSCRIBE_CHOOSE_CARLOCATION; the values differ, so the two choices
     * can be told apart.
     */
    public static final String EVENT_GO_SUBSCRIBE_CHOOSE_PHONELOCATION = "fuwu-4";//选择手机当前位置_MOBILE_LOCAL_MAP
    /**
     * Number 5 in the fuwu run.
     */
    public static final String EVENT_GO_SUBSCRIBE_CHANGECAR = "fuwu-5";//修改车辆_UPDATE_CHARGINGVM
    /**
     * This is separate from EVENT_GO_SUBSCRIBE_SEARCH_SERVERSTATION (fuwu-1). The two mark search
     * from the map and search from the list.
     */
    public static final String EVENT_GO_SUBSCRIBE_MAP_SEARCH = "fuwu-6";//搜索服务站_SEARCH_MAPCHARGING
    /**
     * Number 7 in the fuwu run.
     */
    public static final String EVENT_GO_SUBSCRIBE_SERVERSTATIONINFO = "fuwu-7";//查看服务站信息
    /**
     * Number 8 in the fuwu run, just before the entry for viewing one's own bookings.
     */
    public static final String EVENT_GO_SUBSCRIBE_SUBMITSUBSCRIBE = "fuwu-8";//提交预订
    /**
     * The highest fuwu number in use.
     */
    public static final String EVENT_GO_SUBSCRIBE_SERVERSTATIONINFO_MYSUBSCRIBES = "fuwu-9";//点击我的预约_MY_CHARGING

    //统计
    public static final String EVENT_GO_STATISTIC_MILEAGE = "tongji-1";//车辆里程统计_MILEAGE_INFO
    /**
     * The tongji numbers run 1 to 4 with one value each before several constants start sharing 5.
     */
    public static final String EVENT_GO_STATISTIC_OIL = "tongji-2";//车辆油耗统计_OIL_INFO
    /**
     * Number 3, the driving-duration statistic.
     */
    public static final String EVENT_GO_STATISTIC_DRIVINGDURATION = "tongji-3";//车辆驾驶时长统计_DRIVINGDURATION_INFO
    /**
     * Number 4, the last tongji value that only one constant holds before 5.
     */
    public static final String EVENT_GO_STATISTIC_MOTORACADE = "tongji-4";//车队统计_MOTORACADE_INFO
    /**
     * This is the first of four constants holding "tongji-5"; the next three have the same string,
     * so Umeng counts all four as one event.
     */
    public static final String EVENT_GO_STATISTIC_ADD_OIL = "tongji-5";//加油加气统计_ADD_OIL_INFO
    /**
     * It has the same value as EVENT_GO_STATISTIC_ADD_OIL, so the ranking click is not told apart
     * from the other tongji-5 actions.
     */
    public static final String EVENT_GO_STATISTIC_OIL_RANK = "tongji-5";//油耗排行榜_OIL_RANK
    /**
     * Another holder of tongji-5, the third of four.
     */
    public static final String EVENT_GO_STATISTIC_SINGLECAR = "tongji-5";//单车统计_SINGLECAR_STATISTIC
    /**
     * The last of the four constants that share tongji-5.
     */
    public static final String EVENT_GO_STATISTIC_LITTLE_OIL = "tongji-5";//车辆少油统计_LITTLE_OIL_INFO
    /**
     * It uses 6, so the driving-behavior click is the only tongji ID after the shared 5.
     */
    public static final String EVENT_GO_STATISTIC_DRIVE_BEHAVIOR = "tongji-6";//点击驾驶行为详情_DRIVE_BEHAVIORINFO

    //消息
    public static final String EVENT_GO_MESSAGE_MOTORCADE = "xiaoxi-1";//跳转车队消息_T_READ_MOTORCADEMESSAGE
    /**
     * The xiaoxi click numbers run 1 to 5 without gaps.
     */
    public static final String EVENT_GO_MESSAGE_PERSONAL = "xiaoxi-2";//跳转个人消息_T_READ_PERSONALMESSAGE
    /**
     * Number 3, the mark-all-read action on the message home screen.
     */
    public static final String EVENT_GO_MESSAGE_ALLREAD = "xiaoxi-3";//消息首页全部标为已读
    /**
     * This is separate from EVENT_GO_MESSAGESETTING, which uses the wode prefix (wode-15).
     */
    public static final String EVENT_GO_MESSAGE_SETTING = "xiaoxi-4";//点击我的消息设置
    /**
     * The highest message click number.
     */
    public static final String EVENT_GO_MESSAGE_MOTORCADE_MESSAGEINFO = "xiaoxi-5";//跳转车队消息详情页面

    //个人中心
    public static final String EVENT_GO__ACCOUTSETTING_MODIFYICON = "wode-1";//点击修改头像
    /**
     * The name has a double underscore after GO; code refers to the constant by that exact name.
     */
    public static final String EVENT_GO__ACCOUTSETTING_BINDPHONE = "wode-2";//点击绑定手机号
    /**
     * Number 3 in the wode run. The declarations below jump to 12 before coming back to 4.
     */
    public static final String EVENT_GO_ACCOUTSETTING_MODIFYPWD = "wode-3";//点击修改密码

    /**
     * The booking clicks take 12 to 14 even though they are declared before 4 to 11. Check the
     * values, not the order, when picking a free number.
     */
    public static final String EVENT_GO_MYSUBSCRIBE = "wode-12";//点击我的预定_MYSUBSCRIBE
    /**
     * Number 13, between the booking view and the rating click.
     */
    public static final String EVENT_GO_MYSUBSCRIBE_CANCEL = "wode-13";//点击我的预定_CANCEL_SUBSCRIBE
    /**
     * Number 14, the last booking click.
     */
    public static final String EVENT_GO_MYSUBSCRIBE_VALUE = "wode-14";//点击我的预定_SUBSCRIBE_VALUE

    /**
     * From here 15 to 19 are used in order. Together with the lines below, the wode values cover 1
     * to 19.
     */
    public static final String EVENT_GO_MESSAGESETTING = "wode-15";//点击设置个人消息记录_PERSONAL_MESSAGE_RECORD
    /**
     * Number 16; the level-2 key WODE_YOUHUIQUAN2 in the first family is a separate event.
     */
    public static final String EVENT_GO_MYCOUPON = "wode-16";//点击我的优惠券_MY_COUPON
    /**
     * Number 17 in the wode run.
     */
    public static final String EVENT_GO_HELP = "wode-17";//点击帮助_USER_HELP
    /**
     * Number 18 in the wode run.
     */
    public static final String EVENT_GO_PERSONAL_CERTIFICATION = "wode-18";//点击个人信息认证_PERSONAL_CERTIFICATION
    /**
     * Number 19, the highest wode value. A new personal-center click would start at 20.
     */
    public static final String EVENT_GO_PERSONAL_INVITE = "wode-19";//点击分享邀请_INTIVE_FRIENDS

    /**
     * Number 4; it fills the gap left after wode-3 above.
     */
    public static final String EVENT_GO_ACCOUTSETTING_JIFENDETAIL = "wode-4";//点击跳转到积分详情_USER_JIFENDETAIL

    /**
     * It holds 6 while EVENT_GO_JIFENSTORE, declared after it, holds 5.
     */
    public static final String EVENT_GO_JIFENTASK = "wode-6";//点击跳转到积分任务_USER_JIFENTASK

    /**
     * Number 5, declared after 6.
     */
    public static final String EVENT_GO_JIFENSTORE = "wode-5";//点击跳转到积分商城_USER_JIFENSTORE

    /**
     * The admin clicks use 7 to 11 in order from this line.
     */
    public static final String EVENT_GO_ADMINS = "wode-7";//点击管理员_ADMIN

    /**
     * Number 8, adding an admin.
     */
    public static final String EVENT_GO_ADMIN_AFFIRMADD = "wode-8";//添加管理员_POST_ADMIN

    /**
     * Number 9, adding an admin from contacts. It is separate from the driver version,
     * EVENT_GO_DRIVER_ADDBYCONTACTS.
     */
    public static final String EVENT_GO_ADMIN_ADDBYCONTACTS = "wode-9";//通过联系人添加管理员

    /**
     * Number 10; its value differs from EVENT_GO_DRIVER_INFO (siji-4).
     */
    public static final String EVENT_GO_ADMIN_INFO = "wode-10";//查看联系人信息

    /**
     * Number 11, the last admin click.
     */
    public static final String EVENT_GO_ADMIN_DELETE = "wode-11";//删除管理员

    //登录注册
    public static final String EVENT_GO_LOGIN_TAB_PHONE = "denglu";//选择登录方式_
    /**
     * The denglu group uses the bare prefix for picking a login tab and then 1 to 3 for the
     * actions.
     */
    public static final String EVENT_GO_LOGIN_PHONE = "denglu-1";//点击手机登录_USER_LOGINBY_PHONE
    /**
     * Number 2 marks account login, next to phone login at 1.
     */
    public static final String EVENT_GO_LOGIN_ACCOUT = "denglu-2";//点击账户登录_USER_LOGINBY_ACCOUT
    /**
     * The highest login click number. It is separate from the first-family key
     * DENGLUZHUCE_WANGJIMIMA2.
     */
    public static final String EVENT_GO_FINDPWD = "denglu-3";//点击忘记密码_USER_FINDPWD
    /************************************************************************************************************************/


    private UmengEvents() {
    }
}
