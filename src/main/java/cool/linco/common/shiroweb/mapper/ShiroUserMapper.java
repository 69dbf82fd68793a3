package cool.linco.common.shiroweb.mapper;

import cool.linco.common.shiroweb.entity_define.SysAuth;
import cool.linco.common.shiroweb.entity_define.SysRole;
import cool.linco.common.shiroweb.entity_define.SysUser;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface ShiroUserMapper {
    public List<SysRole> queryRoleByUser(SysUser sysUser);

    public List<SysAuth> queryAuthByUser(SysUser sysUser);

    public SysUser queryUserByUser(SysUser sysUser);
}
