package cool.linco.common.shiroweb.web;

/**
 * 自定义一类异常，错误信息可以由自己定义<br/>
 * 并且一般都是业务失败的异常，如用户账号密码错误，账号被冻结等<br/>
 * 但同样可以添加在一般的异常场景，异常触发：throw new CommonException(xxx)<br/>
 * 在HttpController如有必要捕获异常<br/>
 * catch(CommonException e){<br/>
 *      e.getErrorInfo().getCode();<br/>
 * } <br/>
 *
 */
@SuppressWarnings("serial")
public class CommonException extends RuntimeException{

	/**
	 * 错误信息
	 *
	 */
	private BaseErrorInfo errorInfo;

	/**
	 * 用一个基础错误信息去构造异常信息<br/>
	 * 错误信息的消息内容，作为异常的消息内容<br/>
	 *
	 * @param errorInfo 错误信息
	 *
	 */
	public CommonException(BaseErrorInfo errorInfo){
		super(errorInfo.getMsg());
		this.errorInfo = errorInfo;
	}

	/**
	 * 基础错误信息和异常链<br/>
	 *
	 * @param errorInfo 错误信息
	 * @param e 异常
	 *
	 */
	public CommonException(BaseErrorInfo errorInfo, Throwable e) {
		super(e);
		this.errorInfo = errorInfo;
	}

	/**
	 * 错误信息<br/>
	 *
	 * @return 错误信息
	 *
	 */
	public BaseErrorInfo getErrorInfo() {
		return errorInfo;
	}

	@Override
	public String toString() {
		return errorInfo.toString();
	}
}
