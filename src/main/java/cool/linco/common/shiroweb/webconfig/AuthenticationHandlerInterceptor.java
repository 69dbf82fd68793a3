/*
 * Spring MVC interceptor that runs before each handler. It reads the @PermissionAccess annotation
 * on the target controller method and checks the current Shiro subject against it. The request
 * proceeds when the method is unannotated, or when the subject holds at least one listed role and
 * every listed permission. Otherwise preHandle throws the shared UNAUTHORIZED_EXCEPTION, so it
 * either returns true or throws.
 */
package cool.linco.common.shiroweb.webconfig;

import cool.linco.common.shiroweb.entity_define.WebShiroExceptionGroup;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 登录拦截器，拦截请求，放行或者不放行请求，仅仅对一些登录权限的判断<br/>
 *
 * @see HandlerInterceptorAdapter HandlerInterceptorAdapter
 *
 */
@Component
public class AuthenticationHandlerInterceptor extends HandlerInterceptorAdapter {

	/**
	 * 日志<br/>
	 *
	 */
	Logger logger= LoggerFactory.getLogger(HandlerInterceptorAdapter.class);


	/**
	 * 检查请求方法要求的角色和权限<br/>
	 *
	 * @param request 请求信息
	 * @param response 响应信息
	 * @param handler 目标请求方法？
	 * @return true:放行
	 * @throws Exception 返回时的异常
	 *
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		// The encoding is set before the check, so any response written afterwards, including an
		// error response, uses UTF-8.
		response.setCharacterEncoding("utf-8");

		//查看是否允许，不允许则抛出异常
		if(!doAuthentication(handler)){
			// A shared exception instance is thrown rather than returning false, leaving the
			// response to the exception-handling layer.
			throw WebShiroExceptionGroup.UNAUTHORIZED_EXCEPTION;
		}
		return true;
	}

	/**
	 * 是否处理，一些注解检测<br/>
	 *
	 * @param handler 目标请求方法？
	 * @return true:放行 false:拦截
	 *
	 */
	private boolean doAuthentication(Object handler){
		//不是请求处理方法，直接放行
		if(!(handler instanceof HandlerMethod)) return true;

		//是处理方法，不是处理类
		HandlerMethod handlerMethod=(HandlerMethod)handler;

		//拿可以比较好操作的请求方法
		Method method=handlerMethod.getMethod();

		//拿到包装的PermissionAccess注解
		PermissionAccess annotation = method.getAnnotation(PermissionAccess.class);

		//请求方法无权限控制的要求
		if (annotation == null) return true;

		//角色权限
		String[] permissions=annotation.permission();

		//角色要求
		String[] roles=annotation.roles();

		//验证权限和角色是否符合：满足任一角色，且拥有全部权限
		try {
			Subject subject=SecurityUtils.getSubject();

			// Starting at true makes an empty roles array pass the role check. With roles
			// {"a","b"} and only "b" held, the first pass sets false and the second resets it to
			// true and breaks.
			boolean allow = true;
			for (String role:roles){
				if(subject.hasRole(role)){
					allow = true;
					break;
				}
				allow = false;
			}
			if(!allow) return false;

			// An empty permissions array passes. With {"x","y"}, a missing "y" rejects the request
			// even though "x" is held.
			for (String permission:permissions){
				if(!subject.isPermitted(permission)) {
					return false;
				}
			}
			return allow;

		} catch (Exception e) {
			// Any exception thrown by Shiro during the checks counts as a denial.
			logger.warn("no permission !",e);
			return false;
		}
	}
}
