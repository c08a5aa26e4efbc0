package prilano.dialer.contacts;

/**
 * Common resources shared by {@link RegularContactEntry contact view providers}.
 * <p>
 * The resources are initialized by the {@link RegularContactEntry view provider} when
 * it builds its views.
 * 
 */
final class ContactResources {

	/** Resources initialized indicator. */
	static boolean initialized;

	/** String label. */
	static String sipLabel;

	/**
	 * String label.
	 */
	static String mobileLabel;

	/** String label. */
	static String homeLabel, workLabel, otherLabel;

	/** Filter marker color (selected list text color). */
	static int selectedColor;

	/** Static cache cannot be instantiated. */
	private ContactResources() {
	}
}
