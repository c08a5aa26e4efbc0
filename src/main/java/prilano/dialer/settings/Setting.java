/*
 * Holds one named setting as text plus its default, with typed setters and getters that convert
 * through String.valueOf and the parse methods. Each constructor seeds both the value and the
 * default from its argument, and reset copies the default back into the value.
 */
package prilano.dialer.settings;

public final class Setting {
	private String name;
	private String value;
	private String defaultValue;
	/**
	 * Type code set by the constructors: 1 for the int and String forms, 2 for the boolean form.
	 */
	private int type;

	private void init(String name, int type, String defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		this.value = defaultValue;
	}

	Setting(String name, int defaultValue) {
		init(name, 1, String.valueOf(defaultValue));
	}

	Setting(String name, boolean defaultValue) {
		init(name, 2, String.valueOf(defaultValue));
	}

	Setting(String name, String defaultValue) {
		init(name, 1, defaultValue);
	}

	public final int getType() {
		return this.type;
	}

	public final void setValue(int value) {
		this.value = String.valueOf(value);
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final void setValue(boolean value) {
		this.value = String.valueOf(value);
	}

	public final String getName() {
		return this.name;
	}

	public final String getDefaultValue() {
		return this.defaultValue;
	}

	public final boolean getDefaultBoolean() {
		return Boolean.parseBoolean(this.defaultValue);
	}

	public final int getDefaultInt() {
		return Integer.parseInt(this.defaultValue);
	}

	public final String getValue() {
		return this.value;
	}

	public final boolean getBoolean() {
		return Boolean.parseBoolean(this.value);
	}

	public final int getInt() {
		// Throws NumberFormatException when the stored text is not a decimal int, e.g. after
		// setValue("abc").
		return Integer.parseInt(this.value);
	}

	public final void reset() {
		this.value = this.defaultValue;
	}

}
