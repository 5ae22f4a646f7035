package com.dorvinex.deviceinfo.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for DeviceInfo.
 *
 * <p> This is the Java data model class that is sent to the deviceinfoendpoint.
 * </p>
 *
 */
public final class DeviceInfo extends GenericJson
{
	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String deviceInformation;

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String deviceRegistrationID;

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String packageName;

	/**
	 * The value may be {@code null}.
	 */
	@JsonString
	@Key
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
		// timestamp is a Long and the only field also marked @JsonString.
		this.timestamp = timestamp;
		return this;
	}

	public DeviceInfo setParameterTyped(String name, Object value) {
		// Calls super.set; the override below forwards here, so calling set would loop.
		return (DeviceInfo) super.set(name, value);
	}

	public DeviceInfo build() {
		// Same rule: super.clone(), not clone(), or the two methods call each other forever.
		return (DeviceInfo) super.clone();
	}

	/**
	 * These overrides let base-class callers reach the typed methods, whose results are
	 * DeviceInfo.
	 */
	@Override
	public GenericJson clone() {
		return build();
	}

	@Override
	public GenericJson set(String name, Object value) {
		return setParameterTyped(name, value);
	}

}
