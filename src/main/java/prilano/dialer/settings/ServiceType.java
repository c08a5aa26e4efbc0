package prilano.dialer.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A call service: its name, its call type (0 dials through an access number, 1 data, 2 WiFi) and
 * its access numbers with whether each needs a PIN.
 */
public final class ServiceType {
	final String name;
	final int type;
	private final List<String> numbers = new ArrayList<String>();
	/**
	 * Parallel to numbers: entry i says whether number i needs a PIN. addNumber keeps both lists
	 * the same length.
	 */
	private final List<Boolean> pinRequired = new ArrayList<Boolean>();

	public ServiceType(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public void addNumber(String number, boolean needsPin) {
		numbers.add(number);
		pinRequired.add(needsPin);
	}

	/**
	 * The live list is returned; adding to it directly would break the pairing with pinRequired.
	 */
	public List<String> getNumbers() {
		return numbers;
	}

	public List<Boolean> getPinRequired() {
		return pinRequired;
	}
}
