/*
 * Three endpoints through CommonMapping: login, which returns the login service's result; a
 * permission endpoint guarded by @PermissionAccess that refreshes and returns permissions; and one
 * returning the current user's id and username from the Shiro subject.
 */
package cool.linco.common.shiroweb.example;

import cool.linco.common.shiroweb.entity_define.Role;
import cool.linco.common.shiroweb.entity_define.ShiroNormalResponse;
import cool.linco.common.shiroweb.entity_define.SysUser;
import cool.linco.common.shiroweb.service.ShiroLoginService;
import cool.linco.common.shiroweb.utils.CommonConst;
import cool.linco.common.shiroweb.utils.ShiroUserHelper;
import cool.linco.common.shiroweb.web.CommonMapping;
import cool.linco.common.shiroweb.webconfig.PermissionAccess;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    @Autowired
    ShiroLoginService shiroLoginService;

    @CommonMapping(CommonConst.URL_LOGIN)
    public ShiroNormalResponse login(SysUser sysUser, String captcha) {
        return ShiroNormalResponse.success(shiroLoginService.defaultLogin(sysUser, captcha));
    }

    @CommonMapping("/permission")
    @PermissionAccess(roles = Role.ADMIN, permission = "user:edit")
    public ShiroNormalResponse permission() {
        return ShiroNormalResponse.success(shiroLoginService.flushNewPermission());
    }

    @CommonMapping("/user")
    public ShiroNormalResponse user() {
        return ShiroNormalResponse.success(Map.of("id", ShiroUserHelper.getCurrentUserId(),
                "username", ShiroUserHelper.getCurrentUser().getUsername()));
    }
}
