package unnamed;

/**
 * The app's ad account ids handed to StartAppSDK.init; placeholder values.
 */
public final class AdIds {
	public static final String DEVELOPER_ID = "000000000";
	public static final String APP_ID = "000000000";
}
