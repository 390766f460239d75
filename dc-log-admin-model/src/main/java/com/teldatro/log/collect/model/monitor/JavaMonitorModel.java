/*
 * Adds a port, a log level, a server IP and an environment to the base error record. It overrides
 * the alarm text to show these along with a truncated error message. equals and hashCode extend
 * the base versions with the four new fields.
 */
package com.teldatro.log.collect.model.monitor;

import lombok.SneakyThrows;

import javax.security.auth.login.LoginException;

/**
 * Java错误日志模型
 */
public class JavaMonitorModel extends BaseMonitorModel {

	/**
	 * 端口号
	 */
	private String port;

	/**
	 * 日志等级
	 */
	private String logLevel;

	/**
	 * 服务器IP
	 */
	private String serverIp;

	/**
	 * 环境
	 */
	private String active;

	@Override
	@SneakyThrows
	public String toAlarmString(String phoneMonitorUrl, String pcMonitorUrl) {
		// Both links are needed for the message. The exception leaves the method unchecked through
		// @SneakyThrows.
		if (null == phoneMonitorUrl || null == pcMonitorUrl) {
			throw new LoginException("JavaMonitorModel的监控url为空");
		}

		// The error text comes from getBriefContent, so at most 128 characters appear. logLevel is
		// stored but not printed in the message.
		return "### 错误日志报警通知： " +
				"\n>**应用名**: <font color=\"info\">" + super.getAppName()
				+ "</font> " +
				"\n>**端口号**: <font color=\"info\">" + this.port
				+ "</font> " +
				"\n>**环    境**: <font color=\"info\">" + this.active
				+ "</font> " +
				"\n>**服务器**: <font color=\"info\">" + this.serverIp
				+ "</font> " +
				"\n>**报错信息**: " + super.getBriefContent() +
				"\n\n>**手机端日志**: [点击查看](" + phoneMonitorUrl + ")" +
				"\n>**PC端日志**: [点击查看](" + pcMonitorUrl + ")";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof JavaMonitorModel)) return false;
		JavaMonitorModel other = (JavaMonitorModel) o;
		// Together with the canEqual override, this means a plain BaseMonitorModel is never equal
		// to a JavaMonitorModel in either direction, because the base equals asks the Java model's
		// canEqual, which rejects it.
		if (!other.canEqual(this)) return false;
		if (!super.equals(o)) return false;
		Object this$port = getPort();
		Object other$port = other.getPort();
		if (this$port == null ? other$port != null : !this$port.equals(other$port)) return false;
		Object this$logLevel = getLogLevel();
		Object other$logLevel = other.getLogLevel();
		if (this$logLevel == null ? other$logLevel != null : !this$logLevel.equals(other$logLevel)) return false;
		Object this$serverIp = getServerIp();
		Object other$serverIp = other.getServerIp();
		if (this$serverIp == null ? other$serverIp != null : !this$serverIp.equals(other$serverIp)) return false;
		Object this$active = getActive();
		Object other$active = other.getActive();
		if (this$active == null ? other$active != null : !this$active.equals(other$active)) return false;
		return true;
	}

	@Override
	protected boolean canEqual(Object other) {
		return other instanceof JavaMonitorModel;
	}

	@Override
	public int hashCode() {
		int PRIME = 59;
		// Starting from super.hashCode folds the inherited fields in before the four new ones.
		int result = super.hashCode();
		Object $port = getPort();
		result = result * PRIME + ($port == null ? 43 : $port.hashCode());
		Object $logLevel = getLogLevel();
		result = result * PRIME + ($logLevel == null ? 43 : $logLevel.hashCode());
		Object $serverIp = getServerIp();
		result = result * PRIME + ($serverIp == null ? 43 : $serverIp.hashCode());
		Object $active = getActive();
		result = result * PRIME + ($active == null ? 43 : $active.hashCode());
		return result;
	}

	public String getPort() {
		return this.port;
	}

	public String getLogLevel() {
		return this.logLevel;
	}

	public String getServerIp() {
		return this.serverIp;
	}

	public String getActive() {
		return this.active;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setActive(String active) {
		this.active = active;
	}

	@Override
	public String toString() {
		// Lists only this class's fields, not the inherited app name, time, source or content.
		return "JavaMonitorModel(port=" + getPort() + ", logLevel=" + getLogLevel() + ", serverIp=" + getServerIp() + ", active=" + getActive() + ")";
	}
}
