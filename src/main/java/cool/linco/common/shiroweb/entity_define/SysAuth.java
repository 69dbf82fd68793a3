/*
 * Permission row that ShiroUserMapper.queryAuthByUser fills from sys_auth; flushNewPermission
 * returns a list of these for the current user.
 */
package cool.linco.common.shiroweb.entity_define;

/**
 * <p>
 * 权限
 * </p>
 *
 */
public class SysAuth {
    private Integer id;

    /**
     * Filled from the sys_auth_permission column through the alias in the mapper's select.
     */
    private String sysAuthPermission;

    private String permissionName;


    public Integer getId() {
        return this.id;
    }

    public String getSysAuthPermission() {
        return this.sysAuthPermission;
    }

    public String getPermissionName() {
        return this.permissionName;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setSysAuthPermission(final String sysAuthPermission) {
        this.sysAuthPermission = sysAuthPermission;
    }

    public void setPermissionName(final String permissionName) {
        this.permissionName = permissionName;
    }
}
