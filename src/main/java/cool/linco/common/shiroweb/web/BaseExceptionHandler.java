/*
 * Base of the exception-handling template. Each subclass instance registers itself with
 * GlobalExceptionHandlerAware when it is constructed. It supplies the handlers for CommonException
 * and for unknown throwables, and it may append extra (type, function) handlers. Those extra
 * handlers live in one static list shared by all instances, so a handler added by any subclass is
 * consulted for every exception dispatched here.
 */
package cool.linco.common.shiroweb.web;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础异常拦截，{@link GlobalExceptionHandlerAware}与该类的关系，可以参考模版方法设计模式
 * {@link GlobalExceptionHandlerAware} 类使用配置注解<br/>
 * {@link org.springframework.web.bind.annotation.RestControllerAdvice RestControllerAdvice} 与
 * {@link org.springframework.web.bind.annotation.ControllerAdvice ControllerAdvice}修饰。<br/>
 * <br/>
 * {@link BaseExceptionHandler} 需要在子类实现# commonException 与# unknownException方法<br/>
 * 根据框架定义的异常处理过程，需要提供CommonException与未知异常的拦截方法<br/>
 * 同时动态添加下游子类定义的异常处理方法，不需要修改代码，避免了2次精确处理异常的编码<br/>
 *
 */
public abstract class BaseExceptionHandler {

    /**
     * Insertion order is the lookup order, so a handler registered for a supertype before a
     * subtype shadows the subtype's handler.
     */
    private static List<Map.Entry<Class,Function<Throwable,?>>> exceptionHandlerChain=
             new LinkedList<>();

    private Logger log = LoggerFactory.getLogger(BaseExceptionHandler.class);

    public BaseExceptionHandler() {
        // Constructing a second subclass instance replaces the first as the handler that
        // GlobalExceptionHandlerAware delegates to.
        GlobalExceptionHandlerAware.setExceptionHandler(this);
    }

    /**
     * 框架定义的异常处理过程，需要提供CommonException的拦截方法
     * @param commonException   拦截的框架定义的异常
     * @return  该异常导致的拦截过程结果
     */
    protected abstract Object commonException(CommonException commonException);

    /**
     * 框架定义的异常处理过程，需要提供未知异常的拦截方法
     * @param unknownException   拦截的未知异常
     * @return  该异常导致的拦截过程结果
     */
    protected abstract Object unknownException(Throwable unknownException);

    //按添加顺序查找下游子类定义的异常处理方法，没有匹配的则交给unknownException
    final Object extraExceptionHandle(Throwable e){
        for (Map.Entry<Class,Function<Throwable,?>> entry:exceptionHandlerChain) {
            // isAssignableFrom matches the exception's own class or any subclass of the key; for
            // example, an entry keyed by RuntimeException also catches an IllegalStateException.
            if(entry.getKey().isAssignableFrom(e.getClass()))
                return entry.getValue().apply(e);
        }
        // Only exceptions with no matching entry are logged here; matched ones are left entirely
        // to their handler.
        log.error("the request cost undefined error",e);
        return unknownException(e);
    }

    //线程不安全
    protected final void addExceptionHandler(Function<Throwable, Object> handler, Class clazz){
        AbstractMap.SimpleEntry<Class,Function<Throwable,?>> entry =
                new AbstractMap.SimpleEntry<>(clazz, handler);
       // Adding the same class twice keeps both entries, but only the first one is ever reached.
       exceptionHandlerChain.add(entry);
    }
}
