/*
 * Unchecked exception carrying an error code and an optional detail. The code becomes the base
 * message, but getMessage is overridden to return only the detail, null when none was given.
 */
package app.protocol;

public class ResponseException extends RuntimeException
{
	private static final long serialVersionUID = 1779571984263011274L;

	private final String errorCode;
	private final String detail;

	public ResponseException(String errorCode)
	{
		this(errorCode, null);
	}

	public ResponseException(String errorCode, Object detail)
	{
		super(errorCode);
		this.errorCode = errorCode;
		if (detail != null)
			this.detail = String.valueOf(detail);
		else
			this.detail = null;
	}

	@Override
	public String getMessage()
	{
		return detail;
	}
}
