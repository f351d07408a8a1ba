/*
 * Describes one group chat as a greenDAO entity row and, by extending BaseExpandNode, as a node in
 * an expandable tree list. The stored columns are the int and String fields, filled either through
 * the all-argument constructor or through the setters. The child list is kept out of the table and
 * lives only in memory. getChildNode hands that list to the tree adapter, so a group expands into
 * whatever nodes a caller has placed in childList.
 */
package com.talvatec.funning.android.db.model;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

import java.util.List;

/**
 * 群聊信息表
 */

@Entity
public class DbGroupInfo extends BaseExpandNode {
    /**
     * Boxed Long rather than long so a new entity can hold null, which lets greenDAO assign the
     * next key on insert.
     */
    @Id(autoincrement = true)//设置自增长
    private Long id;//唯一id
    @Unique // one row per group: saving a group again replaces its row
    public String groupId;//	群id
    public String groupCode;//	群唯一标识
    public String mainId;//	群主id
    public String groupName;//	群名称
    public String groupIcon;//	群头像
    public String groupDesc;//	群描述
    /**
     * Int columns start at 0 on an object built with the no-argument constructor, so an unfilled
     * object reports memberCount 0 and groupType 0.
     */
    public int memberCount;//	群成员人数
    public int groupType;//	群类型 0:专属群(总群)1:本地群(分支群,是总群对应的地区群)2:全球通用群
    public int groupRoles;//	入群申请验证 0:无需验证 1:需要验证,密码形式进群 2:需要验证,群主邀请进群
    public String groupOwner;//	群的拥有者/管理员 昵称(群主和管理员之间用/分割)
    public String qrCodeUrl;//	邀请二维码/分享二维码
    public int subGroupCount;//	群下子群数量
    public String address;//	群所在地区地址
    public String groupNotice;//	群公告
    public String welcomeText;//	群入群欢迎语
    public String categoryName;//	群所属分类
    public String labels;//	群标签,多标签用/分割
    /**
     * The sense is the reverse of the name: 0 allows, so an unfilled object (all ints 0) lets
     * members add friends. isPublic below works the same way, with 0 meaning public.
     */
    public int isAddFriend;//	群成员是否允许添加好友（0:允许 1:不允许）
    public int isPublic;//	群成员信息是否公开（0:公开 1:不公开）
    @Transient
    public List<BaseNode> childList;

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        // Returns the field itself rather than a copy, so null means the node has no children, and
        // edits to the list change what the tree shows.
        return childList;
    }

    @Keep
    public DbGroupInfo(Long id,
                       String groupId,
                       String groupCode,
                       String mainId,
                       String groupName,
                       String groupIcon,
                       String groupDesc,
                       int memberCount,
                       int groupType,
                       int groupRoles,
                       String groupOwner,
                       String qrCodeUrl,
                       int subGroupCount,
                       String address,
                       String groupNotice,
                       String welcomeText,
                       String categoryName,
                       String labels,
                       int isAddFriend,
                       int isPublic) {
        this.id = id;
        this.groupId = groupId;
        this.groupCode = groupCode;
        this.mainId = mainId;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
        this.groupDesc = groupDesc;
        this.memberCount = memberCount;
        this.groupType = groupType;
        this.groupRoles = groupRoles;
        this.groupOwner = groupOwner;
        this.qrCodeUrl = qrCodeUrl;
        this.subGroupCount = subGroupCount;
        this.address = address;
        this.groupNotice = groupNotice;
        this.welcomeText = welcomeText;
        this.categoryName = categoryName;
        this.labels = labels;
        this.isAddFriend = isAddFriend;
        this.isPublic = isPublic;
    }

    /**
     * Also kept from regeneration; every field keeps its Java default (null or 0) until set, and
     * childList stays null.
     */
    @Keep
    public DbGroupInfo() {
    }

    public Long getId() {
        return id;
    }

    /**
     * Setting null before an insert leaves the key for the database to assign; keeping an existing
     * id makes an update go to that row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupRoles() {
        return groupRoles;
    }

    public void setGroupRoles(int groupRoles) {
        this.groupRoles = groupRoles;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public int getSubGroupCount() {
        return subGroupCount;
    }

    public void setSubGroupCount(int subGroupCount) {
        this.subGroupCount = subGroupCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public int getIsAddFriend() {
        return isAddFriend;
    }

    public void setIsAddFriend(int isAddFriend) {
        this.isAddFriend = isAddFriend;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }


    @Override
    public String toString() {
        // Lists every stored column but leaves out childList, so printing a group never walks its
        // children.
        return "DbGroupInfo{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", groupCode='" + groupCode + '\'' +
                ", mainId='" + mainId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupIcon='" + groupIcon + '\'' +
                ", groupDesc='" + groupDesc + '\'' +
                ", memberCount=" + memberCount +
                ", groupType=" + groupType +
                ", groupRoles=" + groupRoles +
                ", groupOwner='" + groupOwner + '\'' +
                ", qrCodeUrl='" + qrCodeUrl + '\'' +
                ", subGroupCount=" + subGroupCount +
                ", address='" + address + '\'' +
                ", groupNotice='" + groupNotice + '\'' +
                ", welcomeText='" + welcomeText + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", labels='" + labels + '\'' +
                ", isAddFriend=" + isAddFriend +
                ", isPublic=" + isPublic +
                '}';
    }
}
