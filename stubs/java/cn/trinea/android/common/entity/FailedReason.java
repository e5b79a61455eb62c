// Stands in for cn.trinea.android.common.entity.FailedReason (image cache library, not served):
// why an image could not be had; the cause is null when the data was simply not there.
package cn.trinea.android.common.entity;

public class FailedReason {

	private Throwable cause;

	public FailedReason(Throwable cause) {
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}

	@Override
	public String toString() {
		return "FailedReason: " + cause;
	}
}
