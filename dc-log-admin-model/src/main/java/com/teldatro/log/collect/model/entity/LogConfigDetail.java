package com.teldatro.log.collect.model.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * 日志记录位置及等级配置详情表
 */
@TableName(value = "dc_log_config_detail")
public class LogConfigDetail implements Serializable
{

	/**
	 * 主键id
	 */
	@TableId(value = "id", type = IdType.AUTO)
	private Integer id;

	/**
	 * 监控位置
	 */
	private String logLocation;

	/**
	 * 监控日志的配置id
	 */
	private Integer configId;

	/**
	 * 日志告警记录的严重等级
	 */
	private Integer logLevel = 1;

	/**
	 * 监控的日志类型
	 */
	private Integer logType = -1;

	/**
	 * Gets get 主键id.
	 *
	 * @return the get 主键id
	 */
	public Integer getId()
	{
		return this.id;
	}

	/**
	 * Gets get 监控位置.
	 *
	 * @return the get 监控位置
	 */
	public String getLogLocation()
	{
		return this.logLocation;
	}


	/**
	 * Gets get 监控日志的配置id.
	 *
	 * @return the get 监控日志的配置id
	 */
	public Integer getConfigId()
	{
		return this.configId;
	}


	/**
	 * Gets get 日志告警记录的严重等级.
	 *
	 * @return the get 日志告警记录的严重等级
	 */
	public Integer getLogLevel()
	{
		// A new instance reads 1 here rather than null until a level is set.
		return this.logLevel;
	}

	/**
	 * Gets get 监控的日志类型.
	 *
	 * @return the get 监控的日志类型
	 */
	public Integer getLogType()
	{
		// A new instance reads -1 here until a type is set.
		return this.logType;
	}
	/**
	 * Sets set 主键id.
	 *
	 * @param id the id
	 */
	public void setId(Integer id)
	{
		this.id = id;
	}

	/**
	 * Sets set 监控位置.
	 *
	 * @param logLocation the log location
	 */
	public void setLogLocation(String logLocation)
	{
		this.logLocation = logLocation;
	}


	/**
	 * Sets set 监控日志的配置id.
	 *
	 * @param configId the config id
	 */
	public void setConfigId(Integer configId)
	{
		this.configId = configId;
	}


	/**
	 * Sets set 日志告警记录的严重等级.
	 *
	 * @param logLevel the log level
	 */
	public void setLogLevel(Integer logLevel)
	{
		this.logLevel = logLevel;
	}

	/**
	 * Sets set 监控的日志类型.
	 *
	 * @param logType the log type
	 */
	public void setLogType(Integer logType)
	{
		this.logType = logType;
	}

	/**
	 * All five fields take part, id included, so a detail not yet saved (id null) never equals the
	 * same row read back with its id.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == this) return true;
		if (!(o instanceof LogConfigDetail)) return false;
		LogConfigDetail other = (LogConfigDetail) o;
		// Asking the other side keeps equals symmetric if a subclass narrows canEqual.
		if (!other.canEqual(this)) return false;
		Object this$id = getId();
		Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		Object this$configId = getConfigId();
		Object other$configId = other.getConfigId();
		if (this$configId == null ? other$configId != null : !this$configId.equals(other$configId)) return false;
		Object this$logLevel = getLogLevel();
		Object other$logLevel = other.getLogLevel();
		if (this$logLevel == null ? other$logLevel != null : !this$logLevel.equals(other$logLevel)) return false;
		Object this$logType = getLogType();
		Object other$logType = other.getLogType();
		if (this$logType == null ? other$logType != null : !this$logType.equals(other$logType)) return false;
		Object this$logLocation = getLogLocation();
		Object other$logLocation = other.getLogLocation();
		if (this$logLocation == null ? other$logLocation != null : !this$logLocation.equals(other$logLocation))
			return false;
		return true;
	}

	protected boolean canEqual(Object other)
	{
		return other instanceof LogConfigDetail;
	}

	/**
	 * Must use the same fields as equals. A null field adds 43, and products wrap on int overflow.
	 * A fresh instance (ids and location null, level 1, type -1) hashes to 1244805584.
	 */
	@Override
	public int hashCode()
	{
		int PRIME = 59;
		int result = 1;
		Object $id = getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		Object $configId = getConfigId();
		result = result * PRIME + ($configId == null ? 43 : $configId.hashCode());
		Object $logLevel = getLogLevel();
		result = result * PRIME + ($logLevel == null ? 43 : $logLevel.hashCode());
		Object $logType = getLogType();
		result = result * PRIME + ($logType == null ? 43 : $logType.hashCode());
		Object $logLocation = getLogLocation();
		result = result * PRIME + ($logLocation == null ? 43 : $logLocation.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "LogConfigDetail(id=" + getId() + ", logLocation=" + getLogLocation() + ", configId=" + getConfigId() + ", logLevel=" + getLogLevel() + ", logType=" + getLogType() + ")";
	}
}
