/*
 * A message record that Gson fills from the names given in SerializedName, passed between
 * components as a Parcelable. Customdata holds a JSON string, which getCustomDescription and
 * getRecordId parse lazily; the results are cached in fields that are also parcelled. dateCreated
 * arrives as text in "M/d/yyyy hh:mm:ss a" form, and convertDatesToMsJson rewrites it and dateRead
 * into "/Date(ms-0300)/" form. The old text is kept in originalDateCreated so that
 * getFormattedDate can still parse it afterwards. Only read and status have setters.
 */
package app.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InboxMessage implements Parcelable
{

	public static final Creator<InboxMessage> CREATOR = new Creator<InboxMessage>()
	{
		@Override
		public InboxMessage createFromParcel(Parcel in)
		{
			return new InboxMessage(in);
		}

		@Override
		public InboxMessage[] newArray(int size)
		{
			return new InboxMessage[size];
		}
	};

	@SerializedName("Status")
	private String status;
	@SerializedName("rxt_nspsms")
	private String rxtNspsms;
	@SerializedName("FromId")
	private String fromId;
	@SerializedName("CuentaID")
	private String cuentaid;
	@SerializedName("DateCreated")
	private String dateCreated;
	@SerializedName("Customdata")
	private String customdata;
	@SerializedName("EventoID")
	private String enventoid;
	@SerializedName("DateReadIso")
	private String dateReadIso;
	@SerializedName("Name")
	private String name;
	@SerializedName("DateRead")
	private String dateRead;
	@SerializedName("ToId")
	private String toId;
	@SerializedName("RowNumber")
	private String rowNumber;
	@SerializedName("FromName")
	private String fromName;
	@SerializedName("FromTypeId")
	private String fromTypeId;
	@SerializedName("DateCreatedIso")
	private String dateCreatedIso;
	@SerializedName("rxt_nspip")
	private String rxtNspip;
	@SerializedName("Id")
	private String id;
	@SerializedName("ToTypeId")
	private String toTypeId;
	@SerializedName("Body")
	private String body;
	@SerializedName("MessageType")
	private String messageType;
	@SerializedName("ToName")
	private String toName;

	/**
	 * Not mapped from JSON; only convertDatesToMsJson sets it.
	 */
	private String originalDateCreated;
	private boolean read = false;

	/**
	 * Caches for the customdata lookups, so each JSON parse happens at most once while a result is
	 * present.
	 */
	private String cachedDescription;
	private String cachedRecordId;


	/**
	 * Reads fields in the same order writeToParcel writes them. originalDateCreated is parcelled
	 * too, so after unparcelling, parseDateCreated still prefers it over dateCreated.
	 */
	protected InboxMessage(Parcel in)
	{
		status = in.readString();
		rxtNspsms = in.readString();
		fromId = in.readString();
		cuentaid = in.readString();
		dateCreated = in.readString();
		customdata = in.readString();
		enventoid = in.readString();
		dateReadIso = in.readString();
		name = in.readString();
		dateRead = in.readString();
		toId = in.readString();
		rowNumber = in.readString();
		fromName = in.readString();
		fromTypeId = in.readString();
		dateCreatedIso = in.readString();
		rxtNspip = in.readString();
		id = in.readString();
		toTypeId = in.readString();
		body = in.readString();
		messageType = in.readString();
		toName = in.readString();
		read = in.readByte() != 0;
		cachedDescription = in.readString();
		cachedRecordId = in.readString();
		originalDateCreated = in.readString();
	}

	public String getCustomDescription()
	{
		// Recomputed when empty as well as when null, whereas getRecordId checks only for null.
		// Example: customdata {"cod_cdescripcion":"x"} gives "x".
		if (cachedDescription == null || cachedDescription.equals(""))
		{
			if (customdata != null && !customdata.equals(""))
			{
				cachedDescription = new JsonParser().parse(customdata).getAsJsonObject().get("cod_cdescripcion").getAsString();
			}
		}
		return cachedDescription;
	}

	public String getBody()
	{
		return body;
	}

	public String getRecordId()
	{
		if (cachedRecordId == null)
		{
			if (customdata != null && !customdata.equals(""))
			{
				JsonObject jsonObject = new JsonParser().parse(customdata).getAsJsonObject();
				// Reads the "rec_iid" member as a string; once it is cached, later calls skip
				// parsing.
				cachedRecordId = jsonObject == null ? null : jsonObject.get("rec_iid").getAsString();
			}
		}
		return cachedRecordId;
	}

	public String getFormattedDate()
	{
		// Formats as day/month/year with a 24-hour clock and minutes.
		DateFormat parseFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
		String dateString = "";
		try
		{
			// Any exception leaves the result as "".
			dateString = parseFormatter.format(parseDateCreated());
		}
		catch (Exception ignored)
		{
		}
		return dateString;
	}

	private Date parseDateCreated()
	{
		// If parsing fails with a ParseException, the current time is returned instead.
		DateFormat parseFormatter = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
		Date date = new Date();
		try
		{
			// The original text is preferred because, after convertDatesToMsJson, dateCreated
			// holds the "/Date(...)/" form, which this pattern cannot parse.
			String parsedDate = originalDateCreated != null ? originalDateCreated : dateCreated;
			date = parseFormatter.parse(parsedDate);
		}
		catch (ParseException ignored)
		{
		}
		return date;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Only "1" and "2" count; status must be non-null.
	 */
	public Boolean isStatusValid()
	{
		//Estados válidos
		return status.equals("1")||status.equals("2");
	}

	public String getRxtNspip()
	{
		return rxtNspip;
	}

	public String getRxtNspsms()
	{
		return rxtNspsms;
	}

	public String getStatus()
	{
		return status;
	}

	public boolean isRead()
	{
		return read;
	}

	/**
	 * Example: a creation time of 1000 ms gives "/Date(1000-0300)/", while dateRead uses the
	 * current time. The offset is fixed text and is not computed from the time zone. The creation
	 * date is parsed before originalDateCreated is overwritten.
	 */
	public void convertDatesToMsJson()
	{
		Date creationDate = parseDateCreated();
		Date readDate = new Date();
		String timeZone = "-0300";
		String creationMs = creationDate.getTime() + timeZone;
		String readTimeMs = readDate.getTime() + timeZone;
		originalDateCreated = dateCreated;
		dateCreated = "/Date("+creationMs+")/";
		dateRead = "/Date("+readTimeMs+")/";
	}

	public void setRead(boolean read)
	{
		this.read = read;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	@Override
	public String toString()
	{
		// The "Test{" label is used; the caches, read and originalDateCreated are not included.
		return "Test{" +
				"status = '" + status + '\'' +
				",rxt_nspsms = '" + rxtNspsms + '\'' +
				",fromId = '" + fromId + '\'' +
				",cuentaid = '" + cuentaid + '\'' +
				",dateCreated = '" + dateCreated + '\'' +
				",customdata = '" + customdata + '\'' +
				",enventoid = '" + enventoid + '\'' +
				",dateReadIso = '" + dateReadIso + '\'' +
				",name = '" + name + '\'' +
				",dateRead = '" + dateRead + '\'' +
				",toId = '" + toId + '\'' +
				",rowNumber = '" + rowNumber + '\'' +
				",fromName = '" + fromName + '\'' +
				",fromTypeId = '" + fromTypeId + '\'' +
				",dateCreatedIso = '" + dateCreatedIso + '\'' +
				",rxt_nspip = '" + rxtNspip + '\'' +
				",id = '" + id + '\'' +
				",toTypeId = '" + toTypeId + '\'' +
				",body = '" + body + '\'' +
				",messageType = '" + messageType + '\'' +
				",toName = '" + toName + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order must match the Parcel constructor exactly; any new field has to be added at
		// the same position in both.
		dest.writeString(status);
		dest.writeString(rxtNspsms);
		dest.writeString(fromId);
		dest.writeString(cuentaid);
		dest.writeString(dateCreated);
		dest.writeString(customdata);
		dest.writeString(enventoid);
		dest.writeString(dateReadIso);
		dest.writeString(name);
		dest.writeString(dateRead);
		dest.writeString(toId);
		dest.writeString(rowNumber);
		dest.writeString(fromName);
		dest.writeString(fromTypeId);
		dest.writeString(dateCreatedIso);
		dest.writeString(rxtNspip);
		dest.writeString(id);
		dest.writeString(toTypeId);
		dest.writeString(body);
		dest.writeString(messageType);
		dest.writeString(toName);
		dest.writeByte((byte) (read ? 1 : 0));
		dest.writeString(cachedDescription);
		dest.writeString(cachedRecordId);
		dest.writeString(originalDateCreated);
	}
}
