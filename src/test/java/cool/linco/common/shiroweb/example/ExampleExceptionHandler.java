/*
 * Turns exceptions into the error answers the example's clients see: a CommonException answers its
 * own ErrorInfo, an unauthorized access answers 40301, and anything else answers the system error.
 */
package cool.linco.common.shiroweb.example;

import cool.linco.common.shiroweb.entity_define.WebShiroExceptionGroup;
import cool.linco.common.shiroweb.web.BaseExceptionHandler;
import cool.linco.common.shiroweb.web.CommonException;
import cool.linco.common.shiroweb.web.DefaultErrorContainer;
import cool.linco.common.shiroweb.web.ErrorInfo;

import org.springframework.stereotype.Component;

/**
 * 示例应用的异常处理：答复错误信息，无权限时答复40301
 *
 */
@Component
public class ExampleExceptionHandler extends BaseExceptionHandler {

    public ExampleExceptionHandler() {
        // Registered in the constructor, so the mapping exists as soon as the bean is built.
        addExceptionHandler(e -> ErrorInfo.error(40301, "没有权限"), WebShiroExceptionGroup.WebUnauthorizedException.class);
    }

    @Override
    protected Object commonException(CommonException commonException) {
        return commonException.getErrorInfo();
    }

    @Override
    protected Object unknownException(Throwable unknownException) {
        return DefaultErrorContainer.systemError;
    }
}
