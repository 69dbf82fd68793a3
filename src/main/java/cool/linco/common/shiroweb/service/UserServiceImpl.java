/*
 * Implements IShiroUserService by passing each call straight to ShiroUserMapper, with no caching
 * or extra checks. Null and empty results from the mapper are returned as they are.
 */
package cool.linco.common.shiroweb.service;

import cool.linco.common.shiroweb.entity_define.SysAuth;
import cool.linco.common.shiroweb.entity_define.SysRole;
import cool.linco.common.shiroweb.entity_define.SysUser;
import cool.linco.common.shiroweb.mapper.ShiroUserMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 用户表 服务实现类
 * </p>
 *
 */
@Service
public class UserServiceImpl implements IShiroUserService {
    /**
     * Field injection, so the mapper is only set once Spring has created this bean.
     */
    @Autowired
    ShiroUserMapper shiroUserMapper;

    @Override
    public List<SysRole> queryRoleByUser(SysUser sysUser) {
        return this.shiroUserMapper.queryRoleByUser(sysUser);
    }

    @Override
    public List<SysAuth> queryAuthByUser(SysUser sysUser) {
        return this.shiroUserMapper.queryAuthByUser(sysUser);
    }

    @Override
    public SysUser queryUserByUser(SysUser sysUser) {
        return this.shiroUserMapper.queryUserByUser(sysUser);
    }
}
