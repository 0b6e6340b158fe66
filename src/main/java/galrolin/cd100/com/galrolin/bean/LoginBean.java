/*
 * Holds a customer record; ServiceApi.login returns it wrapped in HttpResult. Nearly every String
 * getter turns a null field into "", so callers can show or concatenate values without null
 * checks. getZfbName and getUpdatePwdFlag are the exceptions: they return the field unchanged and
 * may yield null. The class implements Serializable so a whole record can be carried in an Intent
 * extra or a Bundle.
 */
package galrolin.cd100.com.galrolin.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape; adding or removing a
 * field changes it.
 */
public class LoginBean implements Serializable {
    private String address;//地址
    private String bank;//开户行
    private String bankNo;//银行账号
    private String birthdate;//生日
    private String city;//城市
    private String company;//公司
    private String duty;//职务
    private String idCard;//身份证
    private String loginDate;//登陆时间
    private String mobile;//客户手机号
    private String pic;//头像
    /**
     * Held as a plain field like the others, and getPwd also returns "" when it is unset.
     */
    private String pwd;//密码
    private String regDate;//注册时间
    private String remark;//备注
    private String userId;//客户id
    private String userName;//用户名称
    private String wechartNo;//微信号
    private String wechartUuid;//微信unuid
    private String zfbNo;//支付宝账号
    private String userNo;//客户编号
    /**
     * Boxed, so it is null when the server sends nothing. Comparing it with == 1 auto-unboxes and
     * would throw NullPointerException, so check for null or use equals(1).
     */
    private Integer updatePwdFlag;//1：是需要修改密码   其他：否
    private String zfbName;//支付宝姓名
    private String sysAccount;//系统编号;

    public String getSysAccount() {
        // Returns "" rather than null, so a record without a system account still gives a usable
        // string. The value the app sends the server elsewhere is the constant
        // Constants.sysAccount.
        return sysAccount==null?"":sysAccount;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }

    public String getZfbName() {
        // Unlike most getters here, this one does not substitute "", so callers must handle null.
        return zfbName;
    }

    public void setZfbName(String zfbName) {
        this.zfbName = zfbName;
    }

    public Integer getUpdatePwdFlag() {
        // Returns the raw Integer; see the field note on unboxing a null.
        return updatePwdFlag;
    }

    public void setUpdatePwdFlag(Integer updatePwdFlag) {
        this.updatePwdFlag = updatePwdFlag;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWechartNo(String wechartNo) {
        this.wechartNo = wechartNo;
    }

    public void setWechartUuid(String wechartUuid) {
        this.wechartUuid = wechartUuid;
    }

    public void setZfbNo(String zfbNo) {
        this.zfbNo = zfbNo;
    }

    public String getUserNo() {
        // Every getter from here down uses the same pattern: a null field is returned as "", never
        // null.
        return userNo == null ? "" : userNo;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getBank() {
        return bank == null ? "" : bank;
    }

    public String getBankNo() {
        return bankNo == null ? "" : bankNo;
    }

    public String getBirthdate() {
        return birthdate == null ? "" : birthdate;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getCompany() {
        return company == null ? "" : company;
    }

    public String getDuty() {
        return duty == null ? "" : duty;
    }

    public String getIdCard() {
        return idCard == null ? "" : idCard;
    }

    public String getLoginDate() {
        return loginDate == null ? "" : loginDate;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public String getPic() {
        return pic == null ? "" : pic;
    }

    public String getPwd() {
        return pwd == null ? "" : pwd;
    }

    public String getRegDate() {
        return regDate == null ? "" : regDate;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public String getWechartNo() {
        return wechartNo == null ? "" : wechartNo;
    }

    public String getWechartUuid() {
        return wechartUuid == null ? "" : wechartUuid;
    }

    public String getZfbNo() {
        return zfbNo == null ? "" : zfbNo;
    }
}
