/*
 * Holds one group member as a greenDAO entity row and also as an index-bar bean, so member lists
 * can be grouped under index headers. getTarget picks the text to index, isNeedToPinyin and
 * isShowSuspension decide whether the member is converted and shows a floating header, and
 * setBaseIndexTag stores the resulting tag. In each of these, only roles == 1 takes the normal
 * path, and every other member is tagged with INDEX_STRING_TOP instead. Equality and hashing use
 * gid alone.
 */
package com.talvatec.funning.android.db.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvatec.funning.android.ui.widget.indexBar.bean.BaseIndexBean;
import com.talvatec.funning.android.ui.widget.indexBar.bean.BaseIndexPinyinBean;
import com.talvatec.funning.android.utils.HLog;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Unique;

import java.util.Objects;

/**
 * 群成员信息表
 */

@Entity
public class DbGroupMemberInfo extends BaseIndexPinyinBean {
    /**
     * Tag that setBaseIndexTag stores for every member whose roles is not 1, in place of the tag
     * it is passed.
     */
    public static final String INDEX_STRING_TOP = "↑";
    @Id(autoincrement = true)//设置自增长
    private Long id;//唯一id
    @Unique // one row per member of a group: saving the member list again replaces its rows
    public String gid;//	群成员唯一标识
    public String groupId;//	群id
    public String userId;//	用户id
    public String remarks;//	对本群内其他人的好友备注
    public String nickname;//	用户昵称
    /**
     * getTarget does not read this field; the index text comes from remarks or nickname only.
     */
    public String groupNickname;//	群成员昵称(如果设置了就显示这个,没有显示nickname)
    public String avatar;//	用户头像
    public int gender;//	性别 0:男 1:女
    public int roles;//	群成员角色 0:普通成员 1:群主 2:管理员
    public String code;//	用户唯一标识,选填
    public String address;//	用户地址,选填
    public int isFriend;//是否是好友 0:非好友 1:是好友

    @Keep
    public DbGroupMemberInfo(Long id,
                             String gid,
                             String groupId,
                             String userId,
                             String remarks,
                             String nickname,
                             String groupNickname,
                             String avatar,
                             int gender,
                             int roles,
                             String code,
                             String address,
                             int isFriend
    ) {
        this.id = id;
        this.gid = gid;
        this.groupId = groupId;
        this.userId = userId;
        this.remarks = remarks;
        this.nickname = nickname;
        this.groupNickname = groupNickname;
        this.avatar = avatar;
        this.gender = gender;
        this.roles = roles;
        this.code = code;
        this.address = address;
        this.isFriend = isFriend;
    }

    @Keep
    public DbGroupMemberInfo() {
    }

    @Override
    public String getTarget() {
        // TextUtils.isEmpty treats null and empty alike, so a member with no remarks and nickname
        // "Li" yields "Li", while remarks "Boss" yields "Boss".
        return !TextUtils.isEmpty(remarks) ? remarks : nickname;
    }

    @Override
    public boolean isNeedToPinyin() {
        // Logs the role and the outcome on every call before answering.
        HLog.INSTANCE.d("群成员信息： 当前角色：" + roles + "  isNeedToPinyin：" + (roles == 1));
        return roles == 1;
    }

    /**
     * 是否显示悬浮索引，只有群主显示
     */
    @Override
    public boolean isShowSuspension() {
        // Same test as isNeedToPinyin, so the members that get a floating header are exactly those
        // converted to pinyin.
        return roles == 1;
    }


    @Override
    public BaseIndexBean setBaseIndexTag(String indexTag) {
        // Example: roles 0 with indexTag "A" stores "↑", while roles 1 with "A" stores "A". The
        // return value is whatever the parent's setter returns.
        if (roles != 1) {
            return super.setBaseIndexTag(INDEX_STRING_TOP);
        }
        return super.setBaseIndexTag(indexTag);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroupNickname() {
        return groupNickname;
    }

    public void setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRoles() {
        return roles;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Only gid is compared, so two objects with the same gid but different names or roles are
        // equal, and two with null gid are equal too.
        if (!(obj instanceof DbGroupMemberInfo)) return false;
        return Objects.equals(gid, ((DbGroupMemberInfo) obj).gid);
    }

    @Override
    public int hashCode() {
        // Built from gid alone to stay consistent with equals, so hash sets and maps treat members
        // with the same gid as one entry.
        return Objects.hash(gid);
    }

    @Override
    public String toString() {
        return "DbGroupMemberInfo{" +
                "id=" + id +
                ", gid='" + gid + '\'' +
                ", groupId='" + groupId + '\'' +
                ", userId='" + userId + '\'' +
                ", remarks='" + remarks + '\'' +
                ", nickname='" + nickname + '\'' +
                ", groupNickname='" + groupNickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender=" + gender +
                ", roles=" + roles +
                ", code='" + code + '\'' +
                ", address='" + address + '\'' +
                ", isFriend=" + isFriend +
                '}';
    }
}
