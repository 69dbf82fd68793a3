/*
 * Around advice for every method annotated with CommonMapping. It runs the method, logs any
 * failure with the mapping URL and the argument names and values, and rethrows it. When the
 * annotation's log level is enabled, it also times the call and logs the result. Anything that is
 * not a RuntimeException, checked exceptions and Errors alike, leaves wrapped in a
 * RuntimeException.
 */
package cool.linco.common.shiroweb.web;

import cool.linco.common.log.Log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.event.Level;
import org.springframework.stereotype.Component;

/**
 * 统一控制层拦截切面<br/>
 *
 */
@Aspect
@Component
public class WebExecutor {

    /**
     * Class name handed to Log.setFqcn; it names Spring's CGLIB proxy interceptor class, through
     * which advised calls pass.
     */
    private static final String FQCN = "org.springframework.aop.framework.CglibAopProxy$DynamicAdvisedInterceptor";

    private Log log = Log.getLog(WebExecutor.class).setFqcn(FQCN);

    @Around("execution(* *(..)) && @annotation(commonMapping)")
    public Object exec(ProceedingJoinPoint proceedingJoinPoint, CommonMapping commonMapping) {
        //日志级别开启时记录请求耗时和参数
        Level logLevel = commonMapping.logLevel();
        String mappingUrl = commonMapping.value();
        if(Log.isEnabled(log, logLevel)){
            // Timing and the result log run only when the method returns normally; an exception
            // skips them and leaves only the failure log written in processAndHandleException.
            long start = System.currentTimeMillis();
            Object result =  processAndHandleException(proceedingJoinPoint,mappingUrl);
            long time = System.currentTimeMillis() - start;
            Object[] paramsValues = proceedingJoinPoint.getArgs();
            log.log("finish request url: {}, result: {}, cost {}ms",mappingUrl,result,time)
                    .keys(getParamsName(proceedingJoinPoint)).values(paramsValues)
                    .show(logLevel);
            return result;
        } else {
            return processAndHandleException(proceedingJoinPoint,mappingUrl);
        }
    }

    private Object processAndHandleException(ProceedingJoinPoint proceedingJoinPoint,String mappingUrl){
        try {
            return proceedingJoinPoint.proceed();
        } catch (CommonException ce){
            //记录异常信息
            log.log("request cost defined error:{} url [{}]"
                    ,ce.getErrorInfo(),mappingUrl).keys(getParamsName(proceedingJoinPoint))
                    .values(proceedingJoinPoint.getArgs()).warn();
            // Rethrown unchanged, so the caller still receives the original CommonException with
            // its error info.
            throw ce;
        } catch (RuntimeException re){
            //记录异常信息
            log.log("request cost undefined error:{} url [{}]",re.getMessage(),mappingUrl).keys(getParamsName(proceedingJoinPoint))
                    .values(proceedingJoinPoint.getArgs()).warn();
            // Other unchecked exceptions are logged by message only, at warn level, and then
            // rethrown as they are.
            throw re;
        } catch (Throwable throwable) {
            log.log("request cost undefined error, url [{}]",mappingUrl).keys(getParamsName(proceedingJoinPoint))
                    .values(proceedingJoinPoint.getArgs()).error();
            // The method declares no checked exceptions, so the throwable is wrapped; handlers
            // further up see a RuntimeException whose cause is the original.
            throw new RuntimeException(throwable);
        }
    }

    private String[] getParamsName(ProceedingJoinPoint proceedingJoinPoint){
        return ((MethodSignature) proceedingJoinPoint.getSignature()).getParameterNames();
    }
}
