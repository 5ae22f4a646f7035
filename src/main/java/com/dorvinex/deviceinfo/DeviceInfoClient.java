package com.dorvinex.deviceinfo;

import com.google.a.a.f.ak;
import com.dorvinex.deviceinfo.model.DeviceInfo;

/**
 * Client for deviceinfo.
 *
 * <p>
 * This class wraps the actual deviceinfo commands. The command methods you want to call are available through this class.
 * </p>
 *
 */
public class DeviceInfoClient extends com.google.a.a.b.c.a.a_2
{
	/**
	 * Runs once at class load; passes only when a_2.a is 1 and a_2.b is at least 15, matching the
	 * 1.15 in the message.
	 */
	static
	{
		int cur = com.google.a.a.b.a_2.a.intValue();
		ak.b(cur == 1 && com.google.a.a.b.a_2.b.intValue() >= 15,
				"You are currently running with version %s of google-api-client. You need at least version 1.15 of google-api-client to run version 1.16.0-rc of the deviceinfoendpoint library.",
				com.google.a.a.b.a_2.d);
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
	protected void a(com.google.a.a.b.c.c<?> httpClientRequest)
	{
		// Only delegates to the superclass.
		super.a(httpClientRequest);
	}

	/**
	 * Create a request for the method "insert".
	 *
	 * This request holds the parameters needed by the the deviceinfo server.
	 *
	 * @param content the {@link DeviceInfo}
	 * @return the request
	 */
	public DeviceInfoInsert insert(DeviceInfo content)
	{
		DeviceInfoInsert result = new DeviceInfoInsert(this, content);
		// Every new request goes through the a hook before the caller gets it.
		a(result);
		return result;
	}
}
