/*
 * Serializer that dispatches to an XML or JSON codec registered in the constructor under the
 * format's name. createStore chooses a codec from the text's first character. The serialize
 * methods choose by the store's own getFormat().
 */
package app.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataRouter implements Serializer
{
	private Map codecs;

	public DataRouter()
	{
		codecs = new ConcurrentHashMap();
		registerCodec(new XmlCodec());
		registerCodec(new JsonCodec());
	}

	/**
	 * A null format falls back to the XML codec.
	 */
	private Serializer findCodec(DataFormat dataFormat)
	{
		if (dataFormat == null)
			dataFormat = DataFormat.xml;
		return (Serializer) codecs.get(dataFormat.name());
	}

	private void registerCodec(Serializer serializer)
	{
		codecs.put(serializer.getFormat().name(), serializer);
	}

	/**
	 * The router reports XML as its own format.
	 */
	@Override
	public DataFormat getFormat()
	{
		return DataFormat.xml;
	}

	@Override
	public DataStore createStore(String text)
	{
		// Only text starting exactly with "{" or "[" goes to JSON. Null text, or text with leading
		// whitespace, goes to XML.
		if (text != null && (text.startsWith("{") || text.startsWith("[")))
		{
			return findCodec(DataFormat.json).createStore(text);
		}

		return findCodec(DataFormat.xml).createStore(text);
	}

	@Override
	public String serialize(DataStore data)
	{
		return findCodec(data.getFormat()).serialize(data);
	}

	@Override
	public String serialize(DataStore data, StringTransformer transformer)
	{
		return findCodec(data.getFormat()).serialize(data, transformer);
	}
}
