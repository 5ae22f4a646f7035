package com.dorvinex.deviceinfo;

import com.google.a.a.b.c.e;
import com.google.a.a.c.ab;
import com.google.a.a.c.v;
import com.google.a.a.d.d;

/**
 * Builder for {@link DeviceInfoClient} of the deviceinfoendpoint (v1) service.
 *
 */
public final class DeviceInfoEndpoint extends com.google.a.a.b.c.a.b_2
{
	/**
	 * Constructor for the builder
	 * @param transport
	 * @param jsonFactory
	 * @param httpRequestInitializer
	 */
	public DeviceInfoEndpoint(ab transport, d jsonFactory,
			v httpRequestInitializer)
	{
		// The root URL and service path are fixed here and passed to the superclass.
		super(transport, jsonFactory, "https://backend.example/_ah/api/",
                "deviceinfoendpoint/v1/",
                httpRequestInitializer, false);
	}

	/**
	 * Builds a new client.
	 * @return the client
	 */
	public DeviceInfoClient build()
	{
		// Each call makes a new client from this builder.
		return new DeviceInfoClient(this);
	}

	public DeviceInfoEndpoint setRootUrlTyped(String rootUrl)
	{
		return (DeviceInfoEndpoint) super.c(rootUrl);
	}

	public DeviceInfoEndpoint setServicePathTyped(String servicePath)
	{
		return (DeviceInfoEndpoint) super.d(servicePath);
	}

	public DeviceInfoEndpoint setInitializerTyped(e httpRequestInitializer)
	{
		// Calls super.b, not b; b is overridden below to come back here, so calling it would
		// recurse forever.
		return (DeviceInfoEndpoint) super.b(httpRequestInitializer);
	}

	/**
	 * The b, c and d overrides route into the typed setters so a chain keeps returning
	 * DeviceInfoEndpoint.
	 */
	@Override
	public com.google.a.a.b.c.a.b_2 b(e httpRequestInitializer)
	{
		return setInitializerTyped(httpRequestInitializer);
	}

	@Override
	public com.google.a.a.b.c.a.b_2 c(String rootUrl)
	{
		return setRootUrlTyped(rootUrl);
	}

	@Override
	public com.google.a.a.b.c.a.b_2 d(String servicePath)
	{
		return setServicePathTyped(servicePath);
	}
}
