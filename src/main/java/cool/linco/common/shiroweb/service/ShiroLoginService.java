/*
 * Runs password login through Shiro and refreshes the current user's permissions. defaultLogin
 * first checks the captcha that CaptchaController left in the session, then hashes the password
 * and calls shiroLogin. shiroLogin replaces any existing session, logs the subject in, and sets
 * the new session's timeout. On success, defaultLogin returns the auth token and permission
 * strings, both read from session attributes. Shiro login failures are turned into CommonException
 * carrying a ShiroErrorInfo code.
 */
package cool.linco.common.shiroweb.service;

import cool.linco.common.log.method.RunningLog;
import cool.linco.common.shiroweb.entity_define.ShiroErrorInfo;
import cool.linco.common.shiroweb.entity_define.SysAuth;
import cool.linco.common.shiroweb.entity_define.SysUser;
import cool.linco.common.shiroweb.utils.CommonConst;
import cool.linco.common.shiroweb.utils.CryptUtils;
import cool.linco.common.shiroweb.utils.ShiroUserHelper;
import cool.linco.common.shiroweb.web.CommonException;
import cool.linco.common.shiroweb.web.DefaultErrorContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ShiroLoginService {
    /**
     * Given in seconds, with a default of 36000, which is ten hours; shiroLogin multiplies it by
     * 1000 because Shiro session timeouts are in milliseconds.
     */
    @Value("${custom.session.expire:36000}")
    private long expireTime;
    @Autowired
    IShiroUserService iShiroUserService;

    public Session shiroLogin(String username, String password) {
        UsernamePasswordToken token = new UsernamePasswordToken(username, password);
        Subject subject = SecurityUtils.getSubject();
        // getSession(false) avoids creating a session only to stop it.
        Session session = subject.getSession(false);
        // Stopping the old session makes the login below run in a new session with a new id.
        if (session != null)
            session.stop();
        try {
            subject.login(token);
        } finally {
            session = subject.getSession();
            session.setAttribute(CommonConst.STORAGE, true);
        }
        subject.hasRole(null);// 触发授权信息加载
        session.setTimeout(expireTime*1000);
        return session;
    }

    /**
     * Returns a map with the auth token and the permission strings, or throws CommonException for
     * a wrong captcha, a failed login, or a missing session.
     */
    public Map<String, Object> defaultLogin(SysUser sysUser, String captcha) {
        Subject subject = SecurityUtils.getSubject();
        Session session = subject.getSession(false);
        // With no session there can be no stored captcha, so this is reported as a captcha error.
        if (session == null)
            throw new CommonException(ShiroErrorInfo.LOGIN_CAPTCHA_ERROR);

        String picCaptcha = (String) session.getAttribute(CommonConst.CAPTCHA);
        // Removing the code before comparing makes every captcha single use: a second try with the
        // same text finds null and fails.
        session.removeAttribute(CommonConst.CAPTCHA);
        // A null stored code also fails, because equalsIgnoreCase returns false for null.
        if (captcha != null && captcha.equalsIgnoreCase(picCaptcha)) {
            // Overwrites the caller's SysUser password with its MD5 hash, so the stored
            // credentials must be MD5 hashes for the match to succeed.
            sysUser.setPassword(CryptUtils.md5(sysUser.getPassword()));
            try {
                session = shiroLogin(sysUser.getUsername(), sysUser.getPassword());
            } catch (UnknownAccountException e) {
                throw new CommonException(ShiroErrorInfo.LOGIN_USER_PASSWORD_WRONG);
            } catch (IncorrectCredentialsException e) {
                throw new CommonException(ShiroErrorInfo.LOGIN_WRONG_PASSWORD);
            } catch (LockedAccountException e) {
                throw new CommonException(ShiroErrorInfo.LOGIN_USER_NOT_ACTIVE);
            } catch (DisabledAccountException e) {
                throw new CommonException(ShiroErrorInfo.LOGIN_USER_DISABLED);
            }
            // shiroLogin returns the session it fetched after login, so this branch is taken in
            // the normal case.
            if (session != null) {
                String authToken = (String) session.getAttribute(CommonConst.AUTH_TOKEN);
                Map<String, Object> result = new HashMap<>(1);
                result.put(CommonConst.AUTH_TOKEN,authToken);
                AuthorizationInfo authorizationInfo=(AuthorizationInfo)session.getAttribute(CommonConst.AUTHORIZATIONINFO);
                result.put("permission",authorizationInfo.getStringPermissions());
                return result;
            } else
                throw new CommonException(DefaultErrorContainer.systemError);
        }
        throw new CommonException(ShiroErrorInfo.LOGIN_CAPTCHA_ERROR);
    }

    /**
     * Removes the cached AuthorizationInfo from the session, then returns the current user's
     * permissions read fresh from the database.
     */
    @RunningLog
    public List<SysAuth> flushNewPermission() {
        Subject subject = SecurityUtils.getSubject();
        subject.getSession().removeAttribute(CommonConst.AUTHORIZATIONINFO);
        return iShiroUserService.queryAuthByUser(ShiroUserHelper.getCurrentUser());
    }
}
