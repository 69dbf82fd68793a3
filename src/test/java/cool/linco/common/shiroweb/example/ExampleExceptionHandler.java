package cool.linco.common.shiroweb.example;

import cool.linco.common.shiroweb.web.BaseExceptionHandler;
import cool.linco.common.shiroweb.web.CommonException;
import cool.linco.common.shiroweb.web.DefaultErrorContainer;

import org.springframework.stereotype.Component;

/**
 * 示例应用的异常处理：答复错误信息
 *
 */
@Component
public class ExampleExceptionHandler extends BaseExceptionHandler {

    @Override
    protected Object commonException(CommonException commonException) {
        return commonException.getErrorInfo();
    }

    @Override
    protected Object unknownException(Throwable unknownException) {
        return DefaultErrorContainer.systemError;
    }
}
