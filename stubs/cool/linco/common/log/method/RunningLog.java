/*
 * Stand-in for the maker's logging library (cool.linco.common.log), which is not to be had:
 * a plain marker, as common-shiro-web only puts it on ShiroLoginService.flushNewPermission.
 */
package cool.linco.common.log.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RunningLog {
}
