package com.dorvinex.deviceinfo;

import com.google.a.a.f.aa;

/**
 * DeviceInfo request.
 *
 */
public abstract class DeviceInfoRequest<T> extends com.google.a.a.b.c.a.c<T>
{

 	/**
	 * Constructor for the Request
	 *
	 * @param client
	 * @param requestMethod
	 * @param uriTemplate
	 * @param content
	 * @param responseClass
	 */
	public DeviceInfoRequest(DeviceInfoClient client, String requestMethod, String uriTemplate,
			Object content, Class<T> responseClass)
	{
		super(client, requestMethod, uriTemplate, content, responseClass);
	}

	/**
	 * Casts super.f(); the constructor takes only a DeviceInfoClient.
	 */
	public final DeviceInfoClient getDeviceInfo()
	{
		return (DeviceInfoClient) super.f();
	}

	public DeviceInfoRequest<T> setPrettyPrint(boolean prettyPrint)
	{
		return (DeviceInfoRequest<T>) super.b(prettyPrint);
	}

	public DeviceInfoRequest<T> setParameterTyped(String parameterName, Object value)
	{
		// Calls super.b; the b override below comes back here, so calling b would recurse forever.
		return (DeviceInfoRequest<T>) super.b(parameterName, value);
	}

	/**
	 * These overrides return the typed setters' results so chained calls keep the
	 * DeviceInfoRequest type.
	 */
	@Override
	public com.google.a.a.b.c.a.c b(String parameterName, Object value)
	{
		return setParameterTyped(parameterName, value);
	}

	@Override
	public com.google.a.a.b.c.a.c b(boolean prettyPrint)
	{
		return setPrettyPrint(prettyPrint);
	}

	@Override
	public com.google.a.a.b.c.a.a_2 f()
	{
		return getDeviceInfo();
	}

  	@aa
  	private String alt;

   	@aa
   	private String fields;

  	@aa
  	private String key;

    @aa(a = "oauth_token")
    private String oauthToken;

	@aa
	private Boolean prettyPrint;

	@aa
	private String quotaUser;

	@aa
	private String userIp;

}
