package com.dorvinex.deviceinfo;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.util.Preconditions;
import com.dorvinex.deviceinfo.model.DeviceInfo;

/**
 * Client for deviceinfo.
 *
 * <p>
 * This class wraps the actual deviceinfo commands. The command methods you want to call are available through this class.
 * </p>
 *
 */
public class DeviceInfoClient extends AbstractGoogleJsonClient
{
	/**
	 * Runs once at class load; passes only when MAJOR_VERSION is 1 and MINOR_VERSION is at least 15, matching the
	 * 1.15 in the message.
	 */
	static
	{
		int cur = GoogleUtils.MAJOR_VERSION.intValue();
		Preconditions.checkArgument(cur == 1 && GoogleUtils.MINOR_VERSION.intValue() >= 15,
				"You are currently running with version %s of google-api-client. You need at least version 1.15 of google-api-client to run version 1.16.0-rc of the deviceinfoendpoint library.",
				GoogleUtils.VERSION);
	}

	/**
	 * Create a client from its builder.
	 */
	DeviceInfoClient(DeviceInfoEndpoint builder)
	{
		super(builder);
	}

	/**
	 * Initialize a client request.
	 */
	@Override
	protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException
	{
		// Only delegates to the superclass.
		super.initialize(httpClientRequest);
	}

	/**
	 * Create a request for the method "insert".
	 *
	 * This request holds the parameters needed by the the deviceinfo server.
	 *
	 * @param content the {@link DeviceInfo}
	 * @return the request
	 */
	public DeviceInfoInsert insert(DeviceInfo content) throws java.io.IOException
	{
		DeviceInfoInsert result = new DeviceInfoInsert(this, content);
		// Every new request goes through the initialize hook before the caller gets it.
		initialize(result);
		return result;
	}
}
