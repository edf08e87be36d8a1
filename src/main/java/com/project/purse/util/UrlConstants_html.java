/*
 * Builds the web page addresses the app opens, each as a base address, a page path and a query
 * string. The static getters join SERVER_WEB_IP_STATIC with a page name and Static_Parameter,
 * which carries only agentId. The instance getters join UrlConstants.SERVER_WEB_IP with a page
 * path and the per-instance Parameter. The constructor builds Parameter once from the stored merId
 * and token plus HttpRequest.agentId, appType and HttpRequest.aeskey. Because Parameter is fixed
 * at construction, a new instance is needed to pick up a changed token or merId.
 */
package com.project.purse.util;

import android.app.Activity;

import com.mylibrary.view.util.PreferencesUtils;
import com.project.purse.http.HttpRequest;

public class UrlConstants_html {
    /**
     * Public and not final, so it can be reassigned at runtime. Each static getter reads it at
     * call time, so a new value applies to every later call.
     */
    public static String SERVER_WEB_IP_STATIC="http://test.wallet-app.example:8010/bbpuser/";
    public static String SERVER_WEB_IP_STATIC_FLYPAY="http://test.wallet-app.example:8010/flypay/";
    /**
     * Static and final, so it is evaluated once, when the class is first initialized. It keeps the
     * HttpRequest.agentId value from that moment, and later changes to agentId never reach the
     * static getters. For example, agentId "7" at that moment gives "?agentId=7".
     */
    private static final String Static_Parameter="?agentId="+HttpRequest. agentId;

    /**
     * Each static getter follows the same pattern. This one gives SERVER_WEB_IP_STATIC +
     * "agreement.html" + Static_Parameter, for example ".../bbpuser/agreement.html?agentId=7".
     */
    public static String getUrl_static_agreement(){ return SERVER_WEB_IP_STATIC+"agreement.html"+Static_Parameter;}
    /**
     *隐私协议
     */
    public static String getUrl_static_privacy(){ return SERVER_WEB_IP_STATIC+"privacy.html"+Static_Parameter;}

    /**
     * Same pattern as the other static pages, with "agreement_nick.html" as the page name.
     */
    public static String getUrl_static_agreement_nick(){ return SERVER_WEB_IP_STATIC+"agreement_nick.html"+Static_Parameter;}

    /**
     * Uses its own fixed host instead of SERVER_WEB_IP_STATIC, so reassigning that base field does
     * not move this address.
     */
    public static String getUrl_static_binding_phone(){ return "http://web.wallet-app.example/wxOpenid/html/binding_phone.html"+Static_Parameter;}

    public static String getUrl_static_explain(){ return SERVER_WEB_IP_STATIC+"explain.html"+Static_Parameter;}

    public static String getUrl_static_authInfo(){ return SERVER_WEB_IP_STATIC+"authInfo.html"+Static_Parameter;}

    public static String getUrl_static_bankInfo(){ return SERVER_WEB_IP_STATIC+"bankInfo.html"+Static_Parameter;}

    public static String getUrl_static_babypayinfo(){ return SERVER_WEB_IP_STATIC+"babypayinfo.html"+Static_Parameter;}

    public static String getUrl_static_infoCancel(){ return SERVER_WEB_IP_STATIC+"infoCancel.html"+Static_Parameter;}

    public static String getUrl_static_infoUpdate(){ return SERVER_WEB_IP_STATIC+"infoUpdate.html"+Static_Parameter;}

    public static String getUrl_static_infoCancel_privacy(){ return SERVER_WEB_IP_STATIC+"infoCancel_privacy.html"+Static_Parameter;}

    public static String getUrl_static_instructions(){ return SERVER_WEB_IP_STATIC+"instructions.html"+Static_Parameter;}

    public static String getUrl_static_quartet(){ return SERVER_WEB_IP_STATIC+"quartet.html"+Static_Parameter;}

    /**
     * Points at an image under the static base and appends no query string, unlike the other
     * static getters.
     */
    public static String getUrl_static_SharebackImg(){ return SERVER_WEB_IP_STATIC+"img/65a6e0eabd26fa8fcd5caf5be983d5ec.png";}

    /**
     * Query string shared by all instance getters. It starts with "?", so it may only be appended
     * to a path that has no query string yet. Either constructor sets it, and because it is
     * public, a caller can overwrite it afterwards.
     */
    public String Parameter="";
    private Activity mContext;
    /**
     * Reads MERID and TOKEN from preferences once, here. The result is
     * "?merId=<m>&token=<t>&agentId=<a>&appType=android&aesKey=<k>". The values are inserted as
     * they come back from PreferencesUtils and HttpRequest.
     */
    public UrlConstants_html(Activity mContext){
        this.mContext=mContext;
        this.Parameter="?merId="+ PreferencesUtils.getString(mContext,PreferencesUtils.MERID)+"&token="+ PreferencesUtils.getString(mContext,PreferencesUtils.TOKEN)
                +"&agentId="+HttpRequest. agentId+"&appType=android"+"&aesKey="+ HttpRequest.aeskey;
    }
    /**
     * Builds the same query string as the one-argument constructor, then appends add unchanged.
     * The caller must include the leading "&": for example, add "&type=1" ends the string with
     * "...&aesKey=<k>&type=1".
     */
    public UrlConstants_html(Activity mContext,String add){
        this.mContext=mContext;
        this.Parameter="?merId="+ PreferencesUtils.getString(mContext,PreferencesUtils.MERID)+"&token="+ PreferencesUtils.getString(mContext,PreferencesUtils.TOKEN)
                +"&agentId="+HttpRequest. agentId+"&appType=android"+"&aesKey="+ HttpRequest.aeskey+add;
    }
    /**
     * 营业执照扫描件
     */
    public String getUrl_licensekb() {
        // Instance getters read UrlConstants.SERVER_WEB_IP at call time and append this object's
        // Parameter, so the page receives the merId and token captured at construction.
        return  UrlConstants.SERVER_WEB_IP+"/html/derivative/smrz/licensekb/licensekb.html"+Parameter;
    }
    /**
     * 营业执照查看件
     */
    public String getUrl_licensekbopen() {
        // Leaves out Parameter, so this page gets no merId, token or agentId in its address.
        return  UrlConstants.SERVER_WEB_IP+"/html/derivative/smrz/licensekb/licensekbopen.html";
    }
    /**
     * 授权函扫描件
     */
    public String getUrl_licensekbsupp() {
        // Same pattern as licensekb, but under the licensekbsupp folder.
        return  UrlConstants.SERVER_WEB_IP+"/html/derivative/smrz/licensekbsupp/licensekb_supp.html"+Parameter;
    }
    /**
     * 找客服上传
     */
    public String getUrl_authup() {
        return  UrlConstants.SERVER_WEB_IP+"/html/derivative/smrz/authup/authup.html"+Parameter;
    }
    /**
     * 添加商品
     */
    public String getUrl_addgoods() {
        return  UrlConstants.SERVER_WEB_IP+"/html/derivative/addgood/addgoods.html"+Parameter;
    }
    /**
     * 营业执照更新
     */
    public String getUrl_licensekb_up() {
        return  UrlConstants.SERVER_WEB_IP+"/html/derivative/smrz/licensekbup/licensekb_up.html"+Parameter;
    }
    /**
     * 更新商品/补充商品
     */
    public String getUrl_goodsup() {
        return  UrlConstants.SERVER_WEB_IP+"/html/derivative/goodup/goodsup.html"+Parameter;
    }
    /**
     * 企业认证
     */
    public String getUrl_license() {
        // Merchant pages use the "/html/merchants/..." tree, while pages such as licensekb use
        // "/html/derivative/..."; both share the same base and Parameter.
        return  UrlConstants.SERVER_WEB_IP+"/html/merchants/smrz/license/license.html"+Parameter;
    }
    /**
     * 快速认证
     */
    public String getUrl_fastlicense() {
        return  UrlConstants.SERVER_WEB_IP+"/html/merchants/smrz/fastlicense/fastlicense.html"+Parameter;
    }
    /**
     * 银行卡认证
     */
    public String getUrl_bank() {
        return  UrlConstants.SERVER_WEB_IP+"/html/merchants/smrz/bank/bank.html"+Parameter;
    }
    /**
     * 认证后买家详情
     */
    public String getUrl_idPicture_Holding() {
        // The path includes the credit_rating folder, the same folder as getUrl_idPicture and the
        // creditRating pages.
        return UrlConstants.SERVER_WEB_IP + "/html/derivative/selfcenter/credit_rating/idPicture_Holding.html" + Parameter;
    }
     /**
     * 订阅会员
     */
    public  String getUrl_member(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/home/member/member.html"+Parameter;}
    /**
     * 额度显示
     */
    public  String getUrl_quotaexplain(){ return UrlConstants.SERVER_WEB_IP+"/html/alone/quotaexplain.html"+Parameter;}

    /**
     * 常见问题
     */
    public  String getUrl_contractrate(){ return UrlConstants.SERVER_WEB_IP+"/html/merchants/selfcenter/contractrate/contractrate.html"+Parameter;}
    /**
     * 员工信息登记
     */
    public  String getUrl_merchantuser(){ return UrlConstants.SERVER_WEB_IP+"/html/merchants/selfcenter/merinfo/merchantuser.html"+Parameter;}
    /**
     * 车辆信息
     */
    public  String getUrl_auto(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/smrz/auto/auto.html"+Parameter;}
    /**
     * 我的认证
     */
    public  String getUrl_auth(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/smrz/auth/auth.html"+Parameter;}
    /**
     * 资料提交
     */
    public  String getUrl_mandatory_photos(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/smrz/mandatory/mandatory_photos.html"+Parameter;}
    /**
     * 征信优化
     */
    public  String getUrl_idPicture(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/credit_rating/idPicture.html"+Parameter;}
    /**
     * 信用管理
     */
    public  String getUrl_SettingReal(){ return UrlConstants.SERVER_WEB_IP+"/html/merchants/selfcenter/setting/SettingReal.html"+Parameter;}
    /**
     * 商家扣费券说明
     */
    public  String getUrl_SettingBell_mer(){ return UrlConstants.SERVER_WEB_IP+"/html/merchants/selfcenter/setting/SettingBell.html"+Parameter;}
    /**
     * 用户扣费券说明
     */
    public  String getUrl_SettingBell(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/setting/SettingBell.html"+Parameter;}
    /**
     * 子账号管理
     */
    public  String getUrl_administrator(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/administrator/administrator.html"+Parameter;}
    /**
     * 我的业务
     */
    public  String getUrl_business(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/business/business.html"+Parameter;}
    /**
     * 问题反馈
     */
    public  String getUrl_suggest(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/suggest/suggest.html"+Parameter;}
    /**
     * 登录与安全
     */
    public  String getUrl_SettingSecret(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/setting/SettingSecret.html"+Parameter;}
    /**
     * 手机密码显示
     */
    public  String getUrl_activat(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/activatXB/phoneActivat.html"+Parameter;}

    /**
     * 查看账单信息
     */
    public  String getUrl_SettingSelect_bill(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/setting/SettingSelect_bill.html"+Parameter;}
    /**
     * 查看类型
     */
    public  String getUrl_SettingSelect_type(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/setting/SettingSelect_type.html"+Parameter;}
    /**
     * 服务协议
     */
    public  String getUrl_SettingSelect_bill_info_law(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/setting/SettingSelect_bill_info_law.html"+Parameter;}
    /**
     * 隐私协议
     */
    public  String getUrl_SettingSelect_type_info_law(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/setting/SettingSelect_type_info_law.html"+Parameter;}
    /**
     * 隐私保护/权限
     */
    public  String getUrl_SettingPrivacy(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/setting/SettingPrivacy.html"+Parameter;}
    /**
     * 交易
     */
    public  String getUrl_tranbill(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/home/tranbill/tranbill.html"+Parameter;}

    /**
     * 无登录跳转认证
     */
    public  String getUrl_standby(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/standby/standby.html"+Parameter;}

    /**
     * 征信申请
     */
    public  String getUrl_creditRating(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/credit_rating/creditRating.html"+Parameter;}
    /**
     * 征信查看
     */
    public  String getUrl_creditRatingShow(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/credit_rating/creditRatingShow.html"+Parameter;}

    /**
     * 优惠券
     */
    public  String getUrl_coupon_info(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/coupon/coupon_info.html"+Parameter;}

    /**
     * 优惠券服务协议
     */
    public  String getUrl_coupon_info_law(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/coupon/coupon_info_law.html"+Parameter;}
    /**
     * 提现
     */
    public  String getUrl_withdr_info(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/withdr/withdr_info.html"+Parameter;}
    /**
     * 提现服务协议
     */
    public  String getUrl_withdr_info_law(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/withdr/withdr_info_law.html"+Parameter;}
    /**
     * 提现规则
     */
    public  String getUrl_amt_info(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/withdrawal/amt_info.html"+Parameter;}

    /**
     * 我的费率
     */
    public  String getUrl_my_rate(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/coupon/my_rate.html"+Parameter;}
    /**
     * 积分商城
     */
    public  String getUrl_jf_shop(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/shop/jf_shop.html"+Parameter;}
    /**
     * 积分商城服务
     */
    public  String getUrljf_shop_law(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/shop/jf_shop_law.html"+Parameter;}
    /**
     * 注销
     */
    public  String getUrl_cancel_info(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/cancel_info/cancel_info.html"+Parameter;}
    /**
     * 注销账号申请
     */
    public  String getUrl_cancel_app(){ return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/cancel_app/cancel_app.html"+Parameter;}
    /**
     *提现规则
     */
    public String getUrl_minTran_law(){return UrlConstants.SERVER_WEB_IP+"/html/derivative/selfcenter/withdr/minTran_law.html"+Parameter;}

    /**
     * Same construction as the other merchant verification pages: base, the smrz/supplement path,
     * then the session Parameter.
     */
    public  String getUrl_supplementPhont(){ return UrlConstants.SERVER_WEB_IP+"/html/merchants/smrz/supplement/supplementPhont.html"+Parameter;}
}
