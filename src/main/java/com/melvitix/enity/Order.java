/*
 * Serializable holder of one payment order's string fields, exposed both as public fields and
 * through getters and setters. Four constructors fill growing subsets: the 16 base fields, those
 * plus BillNum, those plus userId, tokenNo, AcctNo and TelPhone, or all of these. Any field not
 * passed stays null, and payAcctList is filled only through its setter or a direct write.
 * creadOrder instead fills the base fields with fixed sample values and two caller-supplied times.
 */
package com.melvitix.enity;

import java.io.Serializable;

/**
*订单信息
*/
public class Order implements Serializable  {
    /**
     * An explicit value keeps Java serialization from computing one from the class shape, so
     * adding fields does not by itself make earlier serialized orders unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 商户编号
     */
    public String merchantId;
    /**
     * 商户名称
     */
    public String merchantName;
    /**
     * 商户订单号
     */
    public String merchantSeq;
    /**
     * 交易金额
     */
    public String transAmt;
    /**
     * 积分抵扣金额
     */
    public String payIntegral;
    /**
     * 积分标志
     */
    public String integralFlag;
    /**
     * 积分计划
     */
    public String JpType;
    /**
     * 控制支付方式
     */
    public String payMode;
    /**
     * 交易码
     */
    public String transId;
    /**
     * 控制支付模式
     */
    public String payType;
    /**
     * 币种
     */
    public String currency;
    /**
     * 商品描述
     */
    public String productInfo;
    /**
     * 消息扩展信息
     */
    public String MsgExt;
    /**
     * 交易日期时间
     */
    public String transDateTime;
    /**
     * 交易超时时间
     */
    public String transOutTime;
    /**
     * 商户URL
     */
    public String merURL;
    /**
     * 客户号
     */
    public String userId;
    /**
     * 令牌号
     */
    public String tokenNo;
    /**
     * 账户账号
     */
    public String AcctNo;
    /**
     * 移动电话
     */
    public String TelPhone;
    /**
     * 缴费编号
     */
    public String BillNum;
    /**
     * 支付账户列表
     */
    public String payAcctList;
    //封装参数的个数
    private final int size = 16;

    /**
     * Leaves every field null; fill it through setters, the public fields or creadOrder.
     */
    public Order() {
        super();
    }

    /**
     * All parameters are Strings, so swapping two arguments still compiles; their order must
     * follow merchantId through merURL as assigned below. userId, tokenNo, AcctNo, TelPhone,
     * BillNum and payAcctList stay null.
     */
    public Order(String MerchantId, String MerchantName,
                 String MerchantSeq, String TransAmt, String PayIntegral,
                 String IntegralFlag, String JpType,
                 String PayMode, String TransId,
                 String PayType, String Currency,
                 String ProductInfo, String MsgExt,
                 String TransDateTime, String TransOutTime,
                 String MerURL
    ) {
        this.merchantId = MerchantId;
        this.merchantName = MerchantName;
        this.merchantSeq = MerchantSeq;
        this.transAmt = TransAmt;
        this.payIntegral = PayIntegral;
        this.integralFlag = IntegralFlag;
        // this is required wherever a parameter has the same name as its field, as with JpType and
        // MsgExt.
        this.JpType = JpType;
        this.payMode = PayMode;
        this.transId = TransId;
        this.payType = PayType;
        this.currency = Currency;
        this.productInfo = ProductInfo;
        this.MsgExt = MsgExt;
        this.transDateTime = TransDateTime;
        this.transOutTime = TransOutTime;
        this.merURL = MerURL;
    }

    /**
     * Same as the 16-argument form with BillNum appended as the last argument; the four user and
     * account fields stay null.
     */
    public Order(String MerchantId, String MerchantName,
                 String MerchantSeq, String TransAmt, String PayIntegral,
                 String IntegralFlag, String JpType,
                 String PayMode, String TransId,
                 String PayType, String Currency,
                 String ProductInfo, String MsgExt,
                 String TransDateTime, String TransOutTime,
                 String MerURL, String BillNum
    ) {
        this.merchantId = MerchantId;
        this.merchantName = MerchantName;
        this.merchantSeq = MerchantSeq;
        this.transAmt = TransAmt;
        this.payIntegral = PayIntegral;
        this.integralFlag = IntegralFlag;
        this.JpType = JpType;
        this.payMode = PayMode;
        this.transId = TransId;
        this.payType = PayType;
        this.currency = Currency;
        this.productInfo = ProductInfo;
        this.MsgExt = MsgExt;
        this.transDateTime = TransDateTime;
        this.transOutTime = TransOutTime;
        this.merURL = MerURL;
        this.BillNum = BillNum;
    }

    /**
     * Adds UserId, TokenNo, AcctNo and TelPhone after MerURL; BillNum stays null, so the
     * 21-argument form is the one that sets both groups.
     */
    public Order(String MerchantId, String MerchantName,
                 String MerchantSeq, String TransAmt, String PayIntegral,
                 String IntegralFlag, String JpType,
                 String PayMode, String TransId,
                 String PayType, String Currency,
                 String ProductInfo, String MsgExt,
                 String TransDateTime, String TransOutTime,
                 String MerURL, String UserId,
                 String TokenNo, String AcctNo, String TelPhone
    ) {
        this.merchantId = MerchantId;
        this.merchantName = MerchantName;
        this.merchantSeq = MerchantSeq;
        this.transAmt = TransAmt;
        this.payIntegral = PayIntegral;
        this.integralFlag = IntegralFlag;
        this.JpType = JpType;
        this.payMode = PayMode;
        this.transId = TransId;
        this.payType = PayType;
        this.currency = Currency;
        this.productInfo = ProductInfo;
        this.MsgExt = MsgExt;
        this.transDateTime = TransDateTime;
        this.transOutTime = TransOutTime;
        this.merURL = MerURL;
        this.userId = UserId;
        this.tokenNo = TokenNo;
        this.AcctNo = AcctNo;
        this.TelPhone = TelPhone;
    }

    /**
     * Sets every field except payAcctList; BillNum comes last, after TelPhone.
     */
    public Order(String MerchantId, String MerchantName,
                 String MerchantSeq, String TransAmt, String PayIntegral,
                 String IntegralFlag, String JpType,
                 String PayMode, String TransId,
                 String PayType, String Currency,
                 String ProductInfo, String MsgExt,
                 String TransDateTime, String TransOutTime,
                 String MerURL, String UserId,
                 String TokenNo, String AcctNo, String TelPhone,
                 String BillNum
    ) {
        this.merchantId = MerchantId;
        this.merchantName = MerchantName;
        this.merchantSeq = MerchantSeq;
        this.transAmt = TransAmt;
        this.payIntegral = PayIntegral;
        this.integralFlag = IntegralFlag;
        this.JpType = JpType;
        this.payMode = PayMode;
        this.transId = TransId;
        this.payType = PayType;
        this.currency = Currency;
        this.productInfo = ProductInfo;
        this.MsgExt = MsgExt;
        this.transDateTime = TransDateTime;
        this.transOutTime = TransOutTime;
        this.merURL = MerURL;
        this.userId = UserId;
        this.tokenNo = TokenNo;
        this.AcctNo = AcctNo;
        this.TelPhone = TelPhone;
        this.BillNum =BillNum;
    }
    /**
     * 用测试数据填充订单，交易日期时间和交易超时时间由参数传入
     * @param TransDateTime
     * @param TransOutTime
     */
    public void creadOrder(String TransDateTime, String TransOutTime) {
        // Fills 13 base fields with fixed sample values and the two times from the arguments;
        // merURL and the fields beyond the base 16 keep whatever they held before.
        this.merchantId = "YOUR_MERCHANT_ID";// 商户编号   测试使用数据
        this.merchantName = "测试商户01";// 商户名称     测试使用数据
        this.merchantSeq = "160523174241";// 商户订单号    测试使用数据
        // Amounts are carried as decimal strings, not numbers, like every other field of the
        // class.
        this.transAmt = "0.01";// 交易金额   测试使用数据
        this.payIntegral = "0";// 积分抵扣金额
        this.integralFlag = "1";// 积分标志
        this.JpType = "0001";// 积分计划
        // Several mode codes are held in one string, separated by "|".
        this.payMode = "30|05|01|02|07";// 控制支付方式
        this.transId = "ZF01";// 交易码
        this.payType = "01";// 控制支付模式
        this.currency = "CNY";// 货币类型
        this.productInfo = "青柠甜橙";// 商品描述

        this.MsgExt = "测试";// 消息扩展信息
        // The time arguments are stored unchanged; no format is checked.
        this.transDateTime = TransDateTime;// 交易日期时间
        this.transOutTime = TransOutTime;// 交易超时时间
    }

    private int msgCount() {
        for (int i = 0; i < size; i++) {
        }
        return 0;
    }

    /**
     * The getters and setters below read and write the same public fields, so direct field writes
     * and setter calls are interchangeable.
     */
    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantSeq() {
        return merchantSeq;
    }

    public void setMerchantSeq(String merchantSeq) {
        this.merchantSeq = merchantSeq;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getPayIntegral() {
        return payIntegral;
    }

    public void setPayIntegral(String payIntegral) {
        this.payIntegral = payIntegral;
    }

    public String getIntegralFlag() {
        return integralFlag;
    }

    public void setIntegralFlag(String integralFlag) {
        this.integralFlag = integralFlag;
    }

    public String getJpType() {
        return JpType;
    }

    /**
     * The parameter name differs from the field only in case, so the field is assigned without
     * this.
     */
    public void setJpType(String jpType) {
        JpType = jpType;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getMsgExt() {
        return MsgExt;
    }

    public void setMsgExt(String msgExt) {
        MsgExt = msgExt;
    }

    public String getTransDateTime() {
        return transDateTime;
    }

    public void setTransDateTime(String transDateTime) {
        this.transDateTime = transDateTime;
    }

    public String getTransOutTime() {
        return transOutTime;
    }

    public void setTransOutTime(String transOutTime) {
        this.transOutTime = transOutTime;
    }

    public String getMerURL() {
        return merURL;
    }

    public void setMerURL(String merURL) {
        this.merURL = merURL;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTokenNo() {
        return tokenNo;
    }

    public void setTokenNo(String tokenNo) {
        this.tokenNo = tokenNo;
    }

    public String getAcctNo() {
        return AcctNo;
    }

    public void setAcctNo(String AcctNo) {
        this.AcctNo = AcctNo;
    }

    public String getTelPhone() {
        return this.TelPhone;
    }

    public void setTelPhone(String TelPhone) {
        this.TelPhone = TelPhone;
    }

    public String getBillNum() {
        return this.BillNum;
    }

    public void setBillNum(String BillNum) {
        this.BillNum = BillNum;
    }

    /**
     * payAcctList has no constructor parameter, so this setter or a direct field write is the only
     * way to fill it.
     */
    public String getPayAcctList() {
        return this.payAcctList;
    }

    public void setPayAcctList(String payAcctList) {
        this.payAcctList = payAcctList;
    }

    /**
     * Static accessor for the fixed serialization id.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns the constant 16 no matter which fields are set; that equals the parameter count of
     * the 16-argument constructor.
     */
    public int getSize() {
        return this.size;
    }
}
