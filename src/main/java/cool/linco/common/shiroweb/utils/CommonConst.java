package cool.linco.common.shiroweb.utils;

/**
 * 业务通用常量
 *
 */
public interface CommonConst {
	/**
	 * 验证码
	 *
	 */
	String CAPTCHA = "captcha";

	/**
	 *  权限信息
	 *
	 */
	String AUTHORIZATIONINFO = "AuthorizationInfo";

	/**
	 *  登录令牌
	 *
	 */
	String AUTH_TOKEN = "authToken";

	/**
	 * 共享session
	 *
	 */
	String STORAGE = "storage";

	/**
	 * 登录请求
	 *
	 */
	String URL_LOGIN = "/login";

	/**
	 * 获取验证码请求
	 *
	 */
	String URL_CAPTCHA = "/captcha";
}
