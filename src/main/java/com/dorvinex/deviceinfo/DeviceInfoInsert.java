package com.dorvinex.deviceinfo;

import com.dorvinex.deviceinfo.model.DeviceInfo;

/**
 * Insert record
 *
 * <p>
 * Request class for the {@code insert} method.  This request holds the parameters needed by the deviceinfoendpoint server.
 * </p>
 *
 */
public class DeviceInfoInsert extends DeviceInfoRequest<DeviceInfo>
{
	private static final String REST_PATH = "deviceinfo";

	/**
	 * Constructs a new {@link DeviceInfoInsert}.
	 *
	 * @param content the {@link DeviceInfo}
	 */
	protected DeviceInfoInsert(DeviceInfoClient client, DeviceInfo content)
	{
		// Sends content as the body of a POST to the deviceinfo path and reads the reply as a
		// DeviceInfo.
		super(client, "POST", REST_PATH, content, DeviceInfo.class);
	}

	@Override
	public DeviceInfoRequest<DeviceInfo> setParameterTyped(String name, Object value)
	{
		return setInsertParameter(name, value);
	}

	public DeviceInfoInsert setInsertParameter(String name, Object value)
	{
		// Must call super.setParameterTyped; the override above sends calls back here, so a plain
		// call would loop.
		return (DeviceInfoInsert) super.setParameterTyped(name, value);
	}

}
