/*
 * Maps one row of the dc_log_flume table through MyBatis-Plus: a database-generated id, a server
 * id and a flume location path. The NotNull and NotBlank checks run only when validation is asked
 * for with the BaseGroup.SaveOrUpdate group. There are two kinds of equality. canEquals is lenient
 * and compares only fields set on both objects, while equals is strict and requires all three
 * fields to match, with null matching only null.
 */
package com.teldatro.log.collect.model.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.teldatro.boot.core.entity.group.BaseGroup;

import java.io.Serializable;
import java.util.Objects;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * flume表
 */
@TableName(value = "dc_log_flume")
public class LogFlume implements Serializable
{

	/**
	 * 主键id
	 */
	@TableId(value = "id", type = IdType.AUTO)
	private Integer id;

	/**
	 * 服务器id
	 */
	@NotNull(message = "serverId不能为null", groups = BaseGroup.SaveOrUpdate.class)
	private Integer serverId;

	/**
	 * flume路径
	 */
	@NotBlank(message = "flumeLocation不能为null", groups = BaseGroup.SaveOrUpdate.class)
	private String flumeLocation;

	/**
	 * Compares a field only when it is non-null on both objects, so an unset field acts as a
	 * wildcard: {id=null, serverId=3, location="/a"} matches {id=7, serverId=3, location="/a"}. If
	 * no field is set on both, the result stays true.
	 */
	public boolean canEquals(LogFlume logFlume)
	{
		boolean result = true;
		if (id != null && logFlume.id != null)
		{
			// Plain assignment is enough here because result still holds its starting value of
			// true.
			result = Objects.equals(id, logFlume.id);
		}
		if (serverId != null && logFlume.serverId != null)
		{
			// Once an earlier field has mismatched, the short-circuit keeps result false.
			result = result && Objects.equals(serverId, logFlume.serverId);
		}
		if (flumeLocation != null && logFlume.flumeLocation != null)
		{
			result = result && Objects.equals(flumeLocation, logFlume.flumeLocation);
		}

		return result;
	}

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
	 * Gets get 服务器id.
	 *
	 * @return the get 服务器id
	 */
	public Integer getServerId()
	{
		return this.serverId;
	}

	/**
	 * Gets get flume路径.
	 *
	 * @return the get flume路径
	 */
	public String getFlumeLocation()
	{
		return this.flumeLocation;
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
	 * Sets set 服务器id.
	 *
	 * @param serverId the server id
	 */
	public void setServerId(Integer serverId)
	{
		this.serverId = serverId;
	}

	/**
	 * Sets set flume路径.
	 *
	 * @param flumeLocation the flume location
	 */
	public void setFlumeLocation(String flumeLocation)
	{
		this.flumeLocation = flumeLocation;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == this) return true;
		if (!(o instanceof LogFlume)) return false;
		LogFlume other = (LogFlume) o;
		// Calling canEqual on the other object keeps equals symmetric if a subclass narrows
		// canEqual.
		if (!other.canEqual(this)) return false;
		Object this$id = getId();
		Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		Object this$serverId = getServerId();
		Object other$serverId = other.getServerId();
		if (this$serverId == null ? other$serverId != null : !this$serverId.equals(other$serverId)) return false;
		Object this$flumeLocation = getFlumeLocation();
		Object other$flumeLocation = other.getFlumeLocation();
		if (this$flumeLocation == null ? other$flumeLocation != null : !this$flumeLocation.equals(other$flumeLocation))
			return false;
		return true;
	}

	protected boolean canEqual(Object other)
	{
		return other instanceof LogFlume;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same three fields as equals, so equal objects hash alike, using 59 as the
		// multiplier and 43 for a null field. Two objects that only canEquals-match can still hash
		// differently.
		int PRIME = 59;
		int result = 1;
		Object $id = getId();
		result = result * PRIME + ($id == null ? 43 : $id.hashCode());
		Object $serverId = getServerId();
		result = result * PRIME + ($serverId == null ? 43 : $serverId.hashCode());
		Object $flumeLocation = getFlumeLocation();
		result = result * PRIME + ($flumeLocation == null ? 43 : $flumeLocation.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "LogFlume(id=" + getId() + ", serverId=" + getServerId() + ", flumeLocation=" + getFlumeLocation() + ")";
	}

}
