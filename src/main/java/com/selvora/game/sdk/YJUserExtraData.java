/*
 * A role report that submitExtraData sends on, fixed at construction. YJConnector posts its fields
 * as data_type, role_id, role_name, role_level and server_id.
 */
package com.selvora.game.sdk;

/**
 * Role data the game submits. Types: 1 select server, 2 create role, 3 enter game, 4 level up,
 * 5 exit game.
 */
public class YJUserExtraData {

    private final int dataType;
    private final String roleID;
    private final String roleName;
    private final int roleLevel;
    private final String serverID;

    /**
     * Values are stored as given, with no check of the type code or the level; the example sends
     * types 2, 3 and then 4, at level 12, for one role id.
     */
    public YJUserExtraData(int dataType, String roleID, String roleName, int roleLevel, String serverID) {
        this.dataType = dataType;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverID = serverID;
    }

    public int getDataType() {
        return dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerID() {
        return serverID;
    }
}
