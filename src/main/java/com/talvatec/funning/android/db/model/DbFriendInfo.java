/*
 * A friend row stored through greenDAO. The fields map to table columns, and the two @Keep
 * constructors serve the DAO, which reads rows through the full one, and code that builds a row
 * field by field. getTarget supplies the name that BaseIndexPinyinBean works from.
 */
package com.talvatec.funning.android.db.model;

import android.text.TextUtils;

import com.talvatec.funning.android.ui.widget.indexBar.bean.BaseIndexPinyinBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * 好友信息表
 */
@Entity
public class DbFriendInfo extends BaseIndexPinyinBean {
    /**
     * A null id on insert lets the database assign the next row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String remarks;
    private String nickname;
    private String code;
    private String avatar;
    private String address;
    private String signature;
    /**
     * Stored as plain ints; their codes are set by the server.
     */
    private int gender;
    private int sourceType;
    private int verifiedType;
    private long createTime;

    @Keep
    public DbFriendInfo(Long id, String userId, String remarks, String nickname, String code, String avatar,
                        String address, String signature, int gender, int sourceType, int verifiedType,
                        long createTime) {
        this.id = id;
        this.userId = userId;
        this.remarks = remarks;
        this.nickname = nickname;
        this.code = code;
        this.avatar = avatar;
        this.address = address;
        this.signature = signature;
        this.gender = gender;
        this.sourceType = sourceType;
        this.verifiedType = verifiedType;
        this.createTime = createTime;
    }

    @Keep
    public DbFriendInfo() {
    }

    /**
     * An empty or null remark falls back to the nickname, which may itself be null.
     */
    @Override
    public String getTarget() {
        // A non-empty remark wins over the nickname, as in DbGroupMemberInfo.
        return !TextUtils.isEmpty(remarks) ? remarks : nickname;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getSourceType() { return sourceType; }
    public void setSourceType(int sourceType) { this.sourceType = sourceType; }
    public int getVerifiedType() { return verifiedType; }
    public void setVerifiedType(int verifiedType) { this.verifiedType = verifiedType; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
