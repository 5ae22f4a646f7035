package com.dorvinex.deviceinfo.model;

import com.google.a.a.d.b_2;
import com.google.a.a.d.l;
import com.google.a.a.f.aa;

/**
 * Model definition for DeviceInfo.
 *
 * <p> This is the Java data model class that is sent to the deviceinfoendpoint.
 * </p>
 *
 */
public final class DeviceInfo extends b_2
{
	/**
	 * The value may be {@code null}.
	 */
	@aa
	private String deviceInformation;

	/**
	 * The value may be {@code null}.
	 */
	@aa
	private String deviceRegistrationID;

	/**
	 * The value may be {@code null}.
	 */
	@aa
	private String packageName;

	/**
	 * The value may be {@code null}.
	 */
	@l
	@aa
	private Long timestamp;

	/**
	 * @param deviceInformation deviceInformation or {@code null} for none
	 */
	public DeviceInfo setDeviceInformation(String deviceInformation) {
		// Setters return this for chaining; passing null clears the field.
		this.deviceInformation = deviceInformation;
		return this;
	}

	/**
	 * @param deviceRegistrationID deviceRegistrationID or {@code null} for none
	 */
	public DeviceInfo setDeviceRegistrationID(String deviceRegistrationID) {
		this.deviceRegistrationID = deviceRegistrationID;
		return this;
	}

	/**
	 * @param packageName packageName or {@code null} for none
	 */
	public DeviceInfo setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	/**
	 * @param timestamp timestamp or {@code null} for none
	 */
	public DeviceInfo setTimestamp(Long timestamp) {
		// timestamp is a Long and the only field also marked @l.
		this.timestamp = timestamp;
		return this;
	}

	public DeviceInfo setParameterTyped(String name, Object value) {
		// Calls super.b; the override below forwards here, so calling b would loop.
		return (DeviceInfo) super.b(name, value);
	}

	public DeviceInfo build() {
		// Same rule: super.b(), not b(), or the two methods call each other forever.
		return (DeviceInfo) super.b();
	}

	/**
	 * These overrides let base-class callers reach the typed methods, whose results are
	 * DeviceInfo.
	 */
	@Override
	public b_2 b() {
		return build();
	}

	@Override
	public b_2 b(String name, Object value) {
		return setParameterTyped(name, value);
	}

}
