/*
 * Records a game role's details in persistent SDK config whenever the role is created, enters the
 * game or levels up. Each of the three event methods checks the incoming create time and either
 * keeps it or stamps a new one. It then saves that time under a key made of role name plus server
 * id, remembers the RoleInfo in a field, and calls updateRoleInfos. updateRoleInfos copies the
 * remaining role fields into CommonDataConfig. The instance holds only the application context, so
 * it can outlive the Activity that built it.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.framework.common.CommonDataConfig;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

public class PlatformManager {
    private Context mContext;
    private RoleInfo roleInfos;

    public PlatformManager(Context context) {
        // Taking the application context keeps this manager from holding on to an Activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 创建角色
     */
    public void roleCreate(RoleInfo infos) {
        String createTime = String.valueOf(infos.getTimeCreate());
        // A create time counts as known unless it is empty or the text "-1"; a known value is
        // stored exactly as given.
        if (!TextUtils.isEmpty(createTime) && !"-1".equals(createTime)) {
            String roleName = infos.getRoleName();
            String serverID = infos.getServerId();
            // The key joins name and server id with no separator, so role "Knight" on server "s1"
            // is stored under "Knights1".
            CommonDataConfig.setRoleCreateTimeByName(mContext, roleName + serverID, createTime);
            this.roleInfos = infos;
            updateRoleInfos(infos);
        } else {
            // With no known create time, creation is stamped as now in epoch seconds
            // (1700000000123 ms becomes 1700000000), and the level-up time is cleared to 0 before
            // saving.
            infos.setTimeCreate(System.currentTimeMillis() / 1000);
            infos.setTimeLevelUp(0);
            String roleName = infos.getRoleName();
            String serverID = infos.getServerId();
            CommonDataConfig.setRoleCreateTimeByName(mContext, roleName + serverID, String.valueOf(infos.getTimeCreate()));
            this.roleInfos = infos;
            updateRoleInfos(infos);
        }
    }

    /**
     * 进入游戏
     */
    public void roleEnterGame(RoleInfo infos) {
        String createTime = String.valueOf(infos.getTimeCreate());
        if (!TextUtils.isEmpty(createTime) && !"-1".equals(createTime)) {
            String roleName = infos.getRoleName();
            String serverID = infos.getServerId();
            CommonDataConfig.setRoleCreateTimeByName(mContext, roleName + serverID, createTime);
            this.roleInfos = infos;
            updateRoleInfos(infos);
        } else {
            // Same stamping as roleCreate: entering the game with an unknown create time treats
            // the role as just created.
            infos.setTimeCreate(System.currentTimeMillis() / 1000);
            infos.setTimeLevelUp(0);
            String roleName = infos.getRoleName();
            String serverID = infos.getServerId();
            CommonDataConfig.setRoleCreateTimeByName(mContext, roleName + serverID, String.valueOf(infos.getTimeCreate()));
            this.roleInfos = infos;
            updateRoleInfos(infos);
        }
    }

    /**
     * 角色升级
     */
    public void roleUpgrade(RoleInfo infos) {
        String createTime = String.valueOf(infos.getTimeCreate());
        if (!TextUtils.isEmpty(createTime) && !"-1".equals(createTime)) {
            String roleName = infos.getRoleName();
            String serverID = infos.getServerId();
            CommonDataConfig.setRoleCreateTimeByName(mContext, roleName + serverID, createTime);
            this.roleInfos = infos;
            updateRoleInfos(infos);
        } else {
            // For an upgrade with no known create time, the create time is zeroed and the level-up
            // time is set to now in epoch seconds. The value saved below is still the text read
            // before these changes, for example "-1".
            infos.setTimeCreate(0);
            infos.setTimeLevelUp(System.currentTimeMillis() / 1000);
            String roleName = infos.getRoleName();
            String serverID = infos.getServerId();
            CommonDataConfig.setRoleCreateTimeByName(mContext, roleName + serverID, createTime);
            this.roleInfos = infos;
            updateRoleInfos(infos);
        }
    }

    /**
     * Copies nine role fields into CommonDataConfig one by one; a null RoleInfo writes nothing.
     */
    public void updateRoleInfos(RoleInfo roleInfos) {
        if (roleInfos != null) {
            CommonDataConfig.setRoleId(mContext, roleInfos.getRoleId());
            CommonDataConfig.setRoleName(mContext, roleInfos.getRoleName());
            CommonDataConfig.setRoleLevel(mContext, roleInfos.getRoleLevel());
            CommonDataConfig.setRoleServerId(mContext, roleInfos.getServerId());
            CommonDataConfig.setRoleServerName(mContext, roleInfos.getServerName());
            CommonDataConfig.setRoleVip(mContext, roleInfos.getVip());
            CommonDataConfig.setRolePartyName(mContext, roleInfos.getPartyName());
            CommonDataConfig.setRoleBalance(mContext, roleInfos.getBalance());
            CommonDataConfig.setRoleExtra(mContext, roleInfos.getExtra());
        }
    }

}
