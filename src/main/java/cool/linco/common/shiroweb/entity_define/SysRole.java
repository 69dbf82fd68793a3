/*
 * Role row holding only the role name that ShiroUserMapper.queryRoleByUser selects.
 */
package cool.linco.common.shiroweb.entity_define;

/**
 * <p>
 * 角色
 * </p>
 *
 */
public class SysRole {
    private String sysRoleName;

    public String getSysRoleName() {
        return this.sysRoleName;
    }

    public void setSysRoleName(final String sysRoleName) {
        this.sysRoleName = sysRoleName;
    }
}
