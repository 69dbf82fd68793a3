/*
 * Data access for a user's roles, permissions and stored record, with UserServiceImpl as the
 * implementation.
 */
package cool.linco.common.shiroweb.service;

import cool.linco.common.shiroweb.entity_define.SysAuth;
import cool.linco.common.shiroweb.entity_define.SysRole;
import cool.linco.common.shiroweb.entity_define.SysUser;

import java.util.List;

public interface IShiroUserService {
    public List<SysRole> queryRoleByUser(SysUser sysUser);

    public List<SysAuth> queryAuthByUser(SysUser sysUser);

    public SysUser queryUserByUser(SysUser sysUser);
}
