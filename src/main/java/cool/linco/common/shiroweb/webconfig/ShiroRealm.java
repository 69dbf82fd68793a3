/*
 * Shiro realm that authenticates username/password tokens against users loaded through
 * IShiroUserService and builds role and permission info for authorization. Authentication compares
 * the submitted password with the stored one byte for byte, then clears both copies. It then
 * rejects locked or disabled users according to their state. Authorization info is cached in the
 * current session under the AUTHORIZATIONINFO key, so the service is queried once per session
 * unless that attribute is removed.
 */
package cool.linco.common.shiroweb.webconfig;

import cool.linco.common.shiroweb.entity_define.SysAuth;
import cool.linco.common.shiroweb.entity_define.SysRole;
import cool.linco.common.shiroweb.entity_define.SysUser;
import cool.linco.common.shiroweb.service.IShiroUserService;
import cool.linco.common.shiroweb.utils.CommonConst;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过权限和角色获取用户验证方式<br/>
 *
 */
public class ShiroRealm extends AuthorizingRealm {


	/**
	 * 日志<br/>
	 *
	 */
	Logger logger= LoggerFactory.getLogger(ShiroRealm.class);

	/**
	 * Injected by Spring, so the realm must be a Spring-managed bean for the user queries to work.
	 */
	@Autowired
	private IShiroUserService iShiroUserService;

	/**
	 * 获取用户角色和权限<br/>
	 *
	 * @param principalCollection 用户信息
	 * @return 权限信息
	 *
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {

		logger.info("----------------permission cache----------------");
		//拿当前会话
		Subject subject = SecurityUtils.getSubject();
		// The session comes from the subject bound to the current thread rather than from
		// principalCollection, so the cached info belongs to whoever is making the call.
		Session session=subject.getSession();

		//权限信息
		AuthorizationInfo existAuthorizationInfo=(AuthorizationInfo)session.getAttribute(CommonConst.AUTHORIZATIONINFO);

		//权限信息存在
		if(null!=existAuthorizationInfo){
			// Once cached, role or permission changes in the store are not seen until the
			// attribute is removed or the session ends.
			return existAuthorizationInfo;
		}

		//创建权限缓存信息
		SimpleAuthorizationInfo authorizationInfo=new SimpleAuthorizationInfo();

		// If a query fails partway, the roles and permissions added so far are still cached below
		// and reused.
		try {
			//拿用户信息
			SysUser user=(SysUser)principalCollection.getPrimaryPrincipal();

			//查询该用户对应的角色
			List<SysRole> sysRoleList=iShiroUserService.queryRoleByUser(user);
			for(SysRole role:sysRoleList){
				authorizationInfo.addRole(role.getSysRoleName());
			}

			//查询该用户对应的权限
			List<SysAuth> sysAuthList = iShiroUserService.queryAuthByUser(user);
			for(SysAuth auth:sysAuthList){
				authorizationInfo.addStringPermission(auth.getSysAuthPermission());
			}
		} catch (Exception e) {
			logger.error( "error in config permission",e);
		}
		// The info is stored even when it is empty, so an empty result is also reused for the rest
		// of the session.
		session.setAttribute(CommonConst.AUTHORIZATIONINFO, authorizationInfo);

		return authorizationInfo;
	}

	/**
	 * 认证用户<br/>
	 *
	 * @param token 令牌
	 * @return 认证信息
	 * @throws AuthenticationException 认证异常
	 *
	 */
	@Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {

		//没有用户信息则不认证
		if(token.getPrincipal()==null)return null;

		//令牌类型信息
		if(!(token instanceof UsernamePasswordToken))return null;

		//强转令牌信息
		UsernamePasswordToken usernamePasswordToken=(UsernamePasswordToken)token;

		//用用户名和密码去认证
		String userName=usernamePasswordToken.getUsername();

		// Builds the plain-text password from the token's char array, for both the lookup and the
		// comparison below.
		String password=new String(usernamePasswordToken.getPassword());

		//组织用户信息去认证
		SysUser sysUser=iShiroUserService.queryUserByUser(new SysUser(userName, password));

		//用户不存在
		if(sysUser==null) throw new UnknownAccountException();

		//用户密码错误
		if(!MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8), sysUser.getPassword().getBytes(StandardCharsets.UTF_8)))throw new IncorrectCredentialsException();

		//清空用户和令牌中的密码
		sysUser.setPassword("");
		// The user's password was just emptied, so the token's password becomes an empty char
		// array.
		usernamePasswordToken.setPassword(sysUser.getPassword().toCharArray());

		//数据库存放用户状态信息
		if (0 == sysUser.getUserState())throw new LockedAccountException();
		// State 0 rejects the user as locked and a negative state as disabled, so only a positive
		// state lets the user in. Both checks run after the password has matched, so a wrong
		// password is reported first.
		if (sysUser.getUserState() < 0) throw new DisabledAccountException();

		// The principal is the SysUser itself. Both the returned credentials and the token's
		// password are now empty, so a plain equality matcher sees them as equal.
		return new SimpleAuthenticationInfo(sysUser,sysUser.getPassword(), getName());
	}
}
