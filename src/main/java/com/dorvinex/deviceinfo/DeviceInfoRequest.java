package com.dorvinex.deviceinfo;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * DeviceInfo request.
 *
 */
public abstract class DeviceInfoRequest<T> extends AbstractGoogleJsonClientRequest<T>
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
	 * Casts super.getAbstractGoogleClient(); the constructor takes only a DeviceInfoClient.
	 */
	public final DeviceInfoClient getDeviceInfo()
	{
		return (DeviceInfoClient) super.getAbstractGoogleClient();
	}

	public DeviceInfoRequest<T> setPrettyPrint(boolean prettyPrint)
	{
		return (DeviceInfoRequest<T>) super.setDisableGZipContent(prettyPrint);
	}

	public DeviceInfoRequest<T> setParameterTyped(String parameterName, Object value)
	{
		// Calls super.set; the set override below comes back here, so calling set would recurse forever.
		return (DeviceInfoRequest<T>) super.set(parameterName, value);
	}

	/**
	 * These overrides return the typed setters' results so chained calls keep the
	 * DeviceInfoRequest type.
	 */
	@Override
	public AbstractGoogleJsonClientRequest<T> set(String parameterName, Object value)
	{
		return setParameterTyped(parameterName, value);
	}

	@Override
	public AbstractGoogleJsonClientRequest<T> setDisableGZipContent(boolean prettyPrint)
	{
		return setPrettyPrint(prettyPrint);
	}

	@Override
	public AbstractGoogleJsonClient getAbstractGoogleClient()
	{
		return getDeviceInfo();
	}

  	@Key
  	private String alt;

   	@Key
   	private String fields;

  	@Key
  	private String key;

    @Key("oauth_token")
    private String oauthToken;

	@Key
	private Boolean prettyPrint;

	@Key
	private String quotaUser;

	@Key
	private String userIp;

}
