/*
 * Gson-mapped response holding a device Imei and Id, read-only through getters; toString labels it
 * "UserIdResponseEntity".
 */
package app.message;

import com.google.gson.annotations.SerializedName;

public class UserIdResponse
{
	@SerializedName("Imei")
	private String imei;
	@SerializedName("Id")
	private String id;

	public String getId()
	{
		return id;
	}

	public String getImei()
	{
		return imei;
	}

	@Override
	public String toString()
	{
		return "UserIdResponseEntity{" +
				"imei = '" + imei + '\'' +
				",id = '" + id + '\'' +
				'}';
	}
}
