/*
 * Holds one error-log record used for alarms: an app name, a timestamp, a source and the content.
 * The transient dtTimeFrom and dtTimeTo fields keep the earliest and latest timestamps seen, and
 * updateTimeGap widens them each time it runs with the current dtTime. robotConfig names the alarm
 * robot. toAlarmString renders a Markdown notice, and subclasses override it to add more detail.
 */
package com.teldatro.log.collect.model.monitor;

import com.teldatro.log.collect.model.dto.RobotConfig;
import lombok.SneakyThrows;

import javax.security.auth.login.LoginException;

/**
 * 监控模型基础类
 */
public class BaseMonitorModel {


	/**
	 * 应用名
	 */
	private String appName;

	/**
	 * 日志时间
	 */
	private Long dtTime;

	/**
	 * 日志来源
	 */
	private String source;

	/**
	 * 日志内容
	 */
	private String content;

	/**
	 * 告警最小时间
	 */
	private transient Long dtTimeFrom;

	/**
	 * 告警最大时间
	 */
	private transient Long dtTimeTo;

	/**
	 * 对应的报警机器人
	 */
	private transient RobotConfig robotConfig;

	/**
	 * 更新错误时间间隔
	 */
	public void updateTimeGap() {
		// Widens [dtTimeFrom, dtTimeTo] to include dtTime, so set dtTime first. For example, with
		// from=100, to=200 and dtTime=50, from becomes 50 and to stays 200. A null dtTime leaves
		// bounds that are already set alone, but a null bound simply takes dtTime even when dtTime
		// is null.
		if (dtTimeFrom == null) {
			// 初始化dtTimeFrom
			dtTimeFrom = dtTime;
		} else if (dtTime != null && dtTime < dtTimeFrom) {
			// 更新dtTimeFrom
			dtTimeFrom = dtTime;
		}

		if (dtTimeTo == null) {
			// 初始化dtTimeTo
			dtTimeTo = dtTime;
		} else if (dtTime != null && dtTime > dtTimeTo) {
			// 更新dtTimeTo
			dtTimeTo = dtTime;
		}
	}

	/**
	 * 获取详情简介（最长128）
	 *
	 * @return the brief content
	 */
	public String getBriefContent() {
		// Null content gives an empty string. Longer text is cut to its first 128 characters, so
		// 300 characters yield 128 and 90 yield all 90.
		if (content == null) {
			return "";
		} else if (content.length() <= 128) {
			return content;
		} else {
			return content.substring(0, 128);
		}
	}

	/**
	 * 转为告警文本
	 *
	 * @param phoneMonitorUrl phoneMonitorUrl
	 * @param pcMonitorUrl    pcMonitorUrl
	 * @return the string
	 */
	@SneakyThrows
	public String toAlarmString(String phoneMonitorUrl, String pcMonitorUrl) {
		// LoginException is a checked exception, and @SneakyThrows lets it escape without a throws
		// clause, so callers must not rely on the compiler to warn them.
		if (null == phoneMonitorUrl || null == pcMonitorUrl) {
			throw new LoginException("phoneMonitorUrl或pcMonitorUrl为null");
		}
		// Only the app name and the two links are shown here, not the content. A null appName
		// prints as "null".
		return "### 错误日志报警通知： " +
				"\n>**应用名**: <font color=\"info\">" + this.appName
				+ "</font>" +
				"\n\n>**手机端日志**: [点击查看](" + phoneMonitorUrl + ")" +
				"\n>**PC端日志**: [点击查看](" + pcMonitorUrl + ")";
	}

	public String getAppName() {
		return this.appName;
	}

	public Long getDtTime() {
		return this.dtTime;
	}

	public String getSource() {
		return this.source;
	}

	public String getContent() {
		return this.content;
	}

	public Long getDtTimeFrom() {
		return this.dtTimeFrom;
	}

	public Long getDtTimeTo() {
		return this.dtTimeTo;
	}

	public RobotConfig getRobotConfig() {
		return this.robotConfig;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDtTime(Long dtTime) {
		this.dtTime = dtTime;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDtTimeFrom(Long dtTimeFrom) {
		this.dtTimeFrom = dtTimeFrom;
	}

	public void setDtTimeTo(Long dtTimeTo) {
		this.dtTimeTo = dtTimeTo;
	}

	public void setRobotConfig(RobotConfig robotConfig) {
		this.robotConfig = robotConfig;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof BaseMonitorModel)) return false;
		BaseMonitorModel other = (BaseMonitorModel) o;
		if (!other.canEqual(this)) return false;
		// Compares only dtTime, appName, source and content. The transient time window and
		// robotConfig are ignored, so records with different windows still count as equal.
		Object this$dtTime = getDtTime();
		Object other$dtTime = other.getDtTime();
		if (this$dtTime == null ? other$dtTime != null : !this$dtTime.equals(other$dtTime)) return false;
		Object this$appName = getAppName();
		Object other$appName = other.getAppName();
		if (this$appName == null ? other$appName != null : !this$appName.equals(other$appName)) return false;
		Object this$source = getSource();
		Object other$source = other.getSource();
		if (this$source == null ? other$source != null : !this$source.equals(other$source)) return false;
		Object this$content = getContent();
		Object other$content = other.getContent();
		if (this$content == null ? other$content != null : !this$content.equals(other$content)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof BaseMonitorModel;
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, with multiplier 59 and 43 for null.
		int PRIME = 59;
		int result = 1;
		Object $dtTime = getDtTime();
		result = result * PRIME + ($dtTime == null ? 43 : $dtTime.hashCode());
		Object $appName = getAppName();
		result = result * PRIME + ($appName == null ? 43 : $appName.hashCode());
		Object $source = getSource();
		result = result * PRIME + ($source == null ? 43 : $source.hashCode());
		Object $content = getContent();
		result = result * PRIME + ($content == null ? 43 : $content.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Unlike equals, this output also includes the transient window and the robot.
		return "BaseMonitorModel(appName=" + getAppName() + ", dtTime=" + getDtTime() + ", source=" + getSource() + ", content=" + getContent() + ", dtTimeFrom=" + getDtTimeFrom() + ", dtTimeTo=" + getDtTimeTo() + ", robotConfig=" + getRobotConfig() + ")";
	}
}
