package cool.linco.common.shiroweb.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.slf4j.event.Level;
import org.springframework.core.annotation.AliasFor;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 请求映射，同{@link RequestMapping}，并由{@link WebExecutor}按logLevel记录请求日志<br/>
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@RequestMapping
public @interface CommonMapping {

    /**
     * 请求地址
     *
     * @return 请求地址
     *
     */
    @AliasFor(annotation = RequestMapping.class, attribute = "path")
    String value() default "";

    /**
     * 请求日志级别
     *
     * @return 日志级别
     *
     */
    Level logLevel() default Level.INFO;
}
