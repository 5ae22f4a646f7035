package com.dorvinex.deviceinfo;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for {@link DeviceInfoClient} of the deviceinfoendpoint (v1) service.
 *
 */
public final class DeviceInfoEndpoint extends AbstractGoogleJsonClient.Builder
{
	/**
	 * Constructor for the builder
	 * @param transport
	 * @param jsonFactory
	 * @param httpRequestInitializer
	 */
	public DeviceInfoEndpoint(HttpTransport transport, JsonFactory jsonFactory,
			HttpRequestInitializer httpRequestInitializer)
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
		return (DeviceInfoEndpoint) super.setRootUrl(rootUrl);
	}

	public DeviceInfoEndpoint setServicePathTyped(String servicePath)
	{
		return (DeviceInfoEndpoint) super.setServicePath(servicePath);
	}

	public DeviceInfoEndpoint setInitializerTyped(GoogleClientRequestInitializer httpRequestInitializer)
	{
		// Calls super.setGoogleClientRequestInitializer, not the override; it is overridden below to come back here, so calling it would
		// recurse forever.
		return (DeviceInfoEndpoint) super.setGoogleClientRequestInitializer(httpRequestInitializer);
	}

	/**
	 * The setter overrides route into the typed setters so a chain keeps returning
	 * DeviceInfoEndpoint.
	 */
	@Override
	public AbstractGoogleJsonClient.Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer httpRequestInitializer)
	{
		return setInitializerTyped(httpRequestInitializer);
	}

	@Override
	public AbstractGoogleJsonClient.Builder setRootUrl(String rootUrl)
	{
		return setRootUrlTyped(rootUrl);
	}

	@Override
	public AbstractGoogleJsonClient.Builder setServicePath(String servicePath)
	{
		return setServicePathTyped(servicePath);
	}
}
