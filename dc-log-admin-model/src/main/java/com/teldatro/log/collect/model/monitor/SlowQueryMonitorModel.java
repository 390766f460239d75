/*
 * Adds a query time to the base error record and keeps the base alarm text, which has no query
 * time in it. equals and hashCode extend the base comparison with this one field.
 */
package com.teldatro.log.collect.model.monitor;

public class SlowQueryMonitorModel extends BaseMonitorModel{

	/**
	 * 查询时间
	 */
	private Float queryTime;

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof SlowQueryMonitorModel)) return false;
		SlowQueryMonitorModel other = (SlowQueryMonitorModel) o;
		if (!other.canEqual(this)) return false;
		if (!super.equals(o)) return false;
		Object this$queryTime = getQueryTime();
		Object other$queryTime = other.getQueryTime();
		// Float.equals compares bit patterns, so 0.0f and -0.0f are unequal while NaN equals NaN.
		if (this$queryTime == null ? other$queryTime != null : !this$queryTime.equals(other$queryTime)) return false;
		return true;
	}

	@Override
	protected boolean canEqual(Object other) {
		return other instanceof SlowQueryMonitorModel;
	}

	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = super.hashCode();
		Object $queryTime = getQueryTime();
		result = result * PRIME + ($queryTime == null ? 43 : $queryTime.hashCode());
		return result;
	}

	public Float getQueryTime() {
		return this.queryTime;
	}

	public void setQueryTime(Float queryTime) {
		this.queryTime = queryTime;
	}

	@Override
	public String toString() {
		// Prints only queryTime. The inherited fields are left out.
		return "SlowQueryMonitorModel(queryTime=" + getQueryTime() + ")";
	}
}
