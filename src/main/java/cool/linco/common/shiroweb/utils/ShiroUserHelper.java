/*
 * Reads the principal of the current Shiro subject and returns it either as a SysUser or as just
 * its id.
 */
package cool.linco.common.shiroweb.utils;

import cool.linco.common.shiroweb.entity_define.SysUser;

import org.apache.shiro.SecurityUtils;
import org.springframework.beans.BeanUtils;

/**
 * shiro用户工具
 *
 */
public class ShiroUserHelper {

    /**
     * 获取当前用户
     *
     * @return 用户
     *
     */
    public static SysUser getCurrentUser() {
        // The cast assumes the principal is a SysUser; any other principal type makes it throw
        // ClassCastException.
        return (SysUser) SecurityUtils.getSubject().getPrincipal();
    }

    /**
     * 获取当前用户id
     *
     * @return 用户id
     *
     */
    public static int getCurrentUserId() {
        Object principal = SecurityUtils.getSubject().getPrincipal();
        if (principal instanceof SysUser) {
            return ((SysUser)principal).getId();
        } else {
            SysUser sysUser = new SysUser();
            // A principal of another type has its matching bean properties copied into a fresh
            // SysUser, so the id can still be read.
            BeanUtils.copyProperties(principal, sysUser);
            return sysUser.getId();
        }
    }
}
