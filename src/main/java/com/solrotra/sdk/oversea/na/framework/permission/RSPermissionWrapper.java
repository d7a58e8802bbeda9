/*
 * Holds one permission string with its display name, description and necessity flag; only
 * necessary ones survive a refusal in InitPermHandle.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

public class RSPermissionWrapper{
    public String permID;
    public String permName;
    public String permDescription;
    public boolean necessity; // 是否为必要权限

    public RSPermissionWrapper(String permID, String permName, String permDescription, boolean necessity) {
        this.permID = permID;
        this.permName = permName;
        this.permDescription = permDescription;
        this.necessity = necessity;
    }
}
