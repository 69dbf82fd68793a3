/*
 * Shiro SimpleSession that reports its changes to the TokenSessionManager singleton. Timeout
 * changes, attribute changes and touch call onChange, and stop calls the manager's stop hook. The
 * constructor fills in timeout, start time, last access time and host through the superclass
 * setters, so building the session notifies nobody. The remaining setter overrides only delegate
 * to the superclass.
 */
package cool.linco.common.shiroweb.webconfig;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.apache.shiro.session.mgt.AbstractSessionManager;
import org.apache.shiro.session.mgt.SessionContext;
import org.apache.shiro.session.mgt.SimpleSession;

/**
 * 非web包装的session，变化时通知TokenSessionManager<br/>
 *
 */
public class SimpleSessionWrapper extends SimpleSession implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 创建session<br/>
	 *
	 * @param sessionContext 线程会话
	 *
	 */
	SimpleSessionWrapper(SessionContext sessionContext) {

		// Starts with Shiro's default global timeout; TokenSessionManager.start later applies its
		// own global timeout through the overridden setTimeout.
		super.setTimeout(AbstractSessionManager.DEFAULT_GLOBAL_SESSION_TIMEOUT);
		super.setStartTimestamp(new Date());
		// Last access equals the start time, so a new session's idle time counts from its
		// creation.
		super.setLastAccessTime(getStartTimestamp());

		if (sessionContext != null) {
			super.setHost(sessionContext.getHost());
		}
	}

	/**
	 * 设置开始时间戳<br/>
	 *
	 * @param startTimestamp 开始时间
	 *
	 */
	@Override
	public void setStartTimestamp(Date startTimestamp) {
		super.setStartTimestamp(startTimestamp);
	}

	/**
	 * 设置结束时间<br/>
	 *
	 * @param stopTimestamp 用结束时间构造会话
	 *
	 */
	@Override
	public void setStopTimestamp(Date stopTimestamp) {
		super.setStopTimestamp(stopTimestamp);
	}

	/**
	 * 设置最后访问时间<br/>
	 *
	 * @param lastAccessTime 最后访问时间
	 *
	 */
	@Override
	public void setLastAccessTime(Date lastAccessTime) {
		super.setLastAccessTime(lastAccessTime);
	}

	/**
	 * 设置为到期<br/>
	 *
	 * @param expired 是否到期
	 *
	 */
	@Override
	public void setExpired(boolean expired) {
		super.setExpired(expired);
	}

	/**
	 * 改变过期时间<br/>
	 *
	 * @param timeout 过期时间
	 *
	 */
	@Override
	@SuppressWarnings("all")
	public void setTimeout(long timeout) {
		super.setTimeout(timeout);
		// getInstance returns whichever manager was constructed last; one must exist before any
		// session timeout is changed.
		TokenSessionManager.getInstance().onChange(this);
	}

	/**
	 * 设置主机地址<br/>
	 *
	 * @param host 主机地址
	 *
	 */
	@Override
	public void setHost(String host) {
		super.setHost(host);
	}

	/**
	 * 设置属性<br/>
	 *
	 * @param attributes 属性
	 *
	 */
	@Override
	public void setAttributes(Map<Object,Object> attributes) {
		super.setAttributes(attributes);
		TokenSessionManager.getInstance().onChange(this);
	}

	/**
	 * 触摸session<br/>
	 *
	 */
	@Override
	public void touch() {
		super.touch();
		TokenSessionManager.getInstance().onChange(this);
	}

	/**
	 * 停止复杂会话<br/>
	 *
	 */
	@Override
	@SuppressWarnings("all")
	public void stop() {
		super.stop();
		// super.stop runs first, so the stop timestamp is already set when the manager's stop
		// hooks see the session.
		TokenSessionManager.getInstance().stop(this);
	}

	/**
	 * 设置属性<br/>
	 *
	 * @param key 属性key
	 * @param value 属性value
	 *
	 */
	@Override
	public void setAttribute(Object key, Object value) {
		if (value == null) {
			// A null value is turned into a removal, which notifies the manager itself, so null
			// never reaches the attribute map.
			removeAttribute(key);
		} else {
			super.setAttribute(key, value);
			TokenSessionManager.getInstance().onChange(this);
		}
	}

	/**
	 * 移除属性<br/>
	 *
	 * @param key 属性key
	 * @return 移除属性
	 *
	 */
	@Override
	public Object removeAttribute(Object key) {
		Object removed = super.removeAttribute(key);
		// The manager is notified even when the key was absent and nothing was removed.
		TokenSessionManager.getInstance().onChange(this);
		return removed;
	}

}
