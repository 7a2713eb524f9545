/*
 * Base for codecs that keep a DataStore in an encrypted file. parseFile reads and decrypts the
 * file through FileReader2, then hands the bytes to the subclass's parseBytes. writeFile
 * serializes the store, UTF-8 encodes it and writes it encrypted, or deletes the file when the
 * data is null. Failures are logged and surface as a null store or false.
 */
package app.protocol;

public abstract class FileCodec
{
	private final Logger logger = LoggerFactory.getLoggerByClass(FileCodec.class);

	FileCodec()
	{
	}

	protected abstract DataStore parseBytes(byte[] bytes);

	protected abstract String serialize(DataStore data);

	public DataStore parseFile(String filePath)
	{
		DataStore dataStore = null;
		long t = System.currentTimeMillis();
		try
		{
			byte[] bytes = FileReader2.readDecrypted(filePath);
			// A null read returns null without parsing; the finally block still logs the elapsed
			// time.
			if (bytes == null)
				return dataStore;

			logger.info("parser file path : {} length:{}", filePath, bytes.length);

			return parseBytes(bytes);
		}
		catch (Exception ex)
		{
			logger.errorAuthored(LogTag.nibaogang, "", ex);
		}
		finally
		{
			logger.info("parser file path : {} use time:{}", filePath, (System.currentTimeMillis() - t));
		}
		return dataStore;
	}

	public boolean writeFile(String filePath, DataStore data)
	{
		try
		{
			if (data == null)
			{
				// Only the delete branch resolves the path through PathHelper; the write branch
				// passes it as given.
				filePath = PathHelper.resolveFilePath(filePath);
				logger.debug("write_null={}", filePath);
				FileUtils.deleteFile(filePath);
			}
			else
			{
				String text = serialize(data);
				logger.debug("write={}", filePath);
				FileReader2.writeEncrypted(filePath, CodecUtil.encodeUtf8(text));
			}
		}
		catch (Exception ex)
		{
			logger.errorAuthored(LogTag.nibaogang, "", ex);
			return false;
		}
		return true;
	}

}
