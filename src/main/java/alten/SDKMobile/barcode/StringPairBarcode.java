package alten.SDKMobile.barcode;

/**
 * Result of a scan: the decoded text and the name of its barcode format (e.g. QR_CODE).
 */
public class StringPairBarcode
{
	private String contents;
	private String format;

	public StringPairBarcode(String contents, String format)
	{
		this.contents = contents;
		this.format = format;
	}

	public String getContents()
	{
		return contents;
	}

	public String getFormat()
	{
		return format;
	}
}
