package cool.linco.common.shiroweb.starter;

import cool.linco.common.log.init.EnableWebLog;
import cool.linco.common.shiroweb.ShiroWebScanner;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 启用common-shiro-web，通过ShiroWebScanner自动扫描并注册
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@EnableWebLog
@Import(ShiroWebScanner.class)
public @interface EnableShiroWeb {

}
