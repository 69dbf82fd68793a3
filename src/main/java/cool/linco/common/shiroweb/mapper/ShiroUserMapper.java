/*
 * MyBatis mapper that reads a user's roles, permissions and login record through annotated SQL,
 * with SysUser as the parameter object.
 */
package cool.linco.common.shiroweb.mapper;

import cool.linco.common.shiroweb.entity_define.SysAuth;
import cool.linco.common.shiroweb.entity_define.SysRole;
import cool.linco.common.shiroweb.entity_define.SysUser;

import java.util.List;

import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

@Repository
public interface ShiroUserMapper {
    /**
     * #{id} reads the id property of the passed SysUser, so the user must already have been loaded
     * with its id.
     */
    @Select("SELECT r.sys_role_name AS sysRoleName FROM sys_role r"
            + " JOIN sys_user_role ur ON ur.role_id = r.id WHERE ur.user_id = #{id}")
    public List<SysRole> queryRoleByUser(SysUser sysUser);

    /**
     * DISTINCT keeps a permission granted through several roles from appearing more than once.
     */
    @Select("SELECT DISTINCT a.id, a.sys_auth_permission AS sysAuthPermission, a.permission_name AS permissionName"
            + " FROM sys_auth a JOIN sys_role_auth ra ON ra.auth_id = a.id"
            + " JOIN sys_user_role ur ON ur.role_id = ra.role_id WHERE ur.user_id = #{id}")
    public List<SysAuth> queryAuthByUser(SysUser sysUser);

    /**
     * Looks up by username only; gives null when no row matches, and MyBatis throws if more than
     * one row matches.
     */
    @Select("SELECT id, username, password, user_state AS userState FROM sys_user WHERE username = #{username}")
    public SysUser queryUserByUser(SysUser sysUser);
}
