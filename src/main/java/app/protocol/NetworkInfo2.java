package app.protocol;

/**
 * Network states the SDK tells apart.
 */
public class NetworkInfo2 {

	public static enum NetworkType {
		none, wifi, mobile
	}
}
