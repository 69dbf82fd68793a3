/*
 * Catches exceptions thrown from controllers and delegates them to the single BaseExceptionHandler
 * held in a static field, which a subclass constructor fills in. CommonException goes straight to
 * commonException. Every other Throwable runs through the extra handler chain and falls back to
 * unknownException.
 */
package cool.linco.common.shiroweb.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 该类主要是为了格式化全局异常数据，具体处理交给{@link BaseExceptionHandler}的实现<br/>
 *
 * @see org.springframework.web.bind.annotation.RestController RestController
 * @see org.springframework.web.bind.annotation.RestControllerAdvice RestControllerAdvice
 * @see org.springframework.web.bind.annotation.ControllerAdvice ControllerAdvice
 * @see org.springframework.web.bind.annotation.ExceptionHandler ExceptionHandler
 *
 */
@RestControllerAdvice(annotations = RestController.class)
@ControllerAdvice(annotations = Controller.class)
@ResponseBody
public class GlobalExceptionHandlerAware{

	/**
	 * A BaseExceptionHandler subclass must be constructed before any exception reaches this
	 * advice; until then the field is null and both delegations dereference it.
	 */
	private static BaseExceptionHandler exceptionHandler;


	public static void setExceptionHandler(BaseExceptionHandler exceptionHandler) {
		GlobalExceptionHandlerAware.exceptionHandler = exceptionHandler;
	}

	/**
	 * 直接调用父类该异常的拦截方式
	 *
	 * @param e 异常
	 * @return 该异常的统一返回格式
	 *
	 */
	@ExceptionHandler(CommonException.class)
	public Object commonException(CommonException e){
		// Spring picks the most specific matching @ExceptionHandler, so CommonException and its
		// subclasses land here rather than in the Throwable handler below.
		return exceptionHandler.commonException(e);
	}

	/**
	 * 首先尝试动态查找子类中扩展的异常拦截方法，如果没有再直接调用父类异常处理方法<br/>
	 *
	 * @param e 异常
	 * @return 该异常的统一返回格式
	 *
	 */
	@ExceptionHandler(Throwable.class)
	public  Object exceptionHandlerException(Throwable e){
		return exceptionHandler.extraExceptionHandle(e);
	}
}
