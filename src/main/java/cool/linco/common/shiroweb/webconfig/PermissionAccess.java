package cool.linco.common.shiroweb.webconfig;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解接口，标识该请求需要的角色信息和用户权限信息<br/>
 * 其中权限信息为数组，代表用户需要的所有权限<br/>
 *
 * @see Target Target
 * @see Inherited Inherited
 * @see Documented Documented
 * @see Retention Retention
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface PermissionAccess {

	/**
	 * 用户权限信息
	 *
	 * @return 权限信息
	 *
	 */
    String [] permission() default {};

	/**
	 * 角色信息
	 *
	 * @return 角色信息
	 *
	 */
    String [] roles() default {};
}
