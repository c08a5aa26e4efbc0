package prilano.dialer.settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import prilano.dialer.VippieApplication;

/**
 * The call services: data and WiFi calls over SIP always, and the access-number services the
 * provisioning server supplied, kept in the private file "services" (one service a line:
 * name|type|number:pin,...).
 */
public final class ServiceTypeManager {

	private static final String FILE = "services";
	private static final List<ServiceType> services = new ArrayList<ServiceType>();

	private ServiceTypeManager() {
	}

	public static synchronized void loadServices() {
		// Rebuilt each time, so the built-in services always come first. With no file, only those
		// two are left. A bad type number stops the read, keeping the services from the lines
		// before it.
		services.clear();
		services.add(new ServiceType("Data", 1));
		services.add(new ServiceType("WiFi", 2));
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					VippieApplication.getAppContext().openFileInput(FILE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// The -1 keeps trailing empty fields, so "name|0|" still gives three parts and
					// a service with no numbers. Lines with another field count are skipped.
					String[] parts = line.split("\\|", -1);
					if (parts.length == 3) {
						ServiceType service = new ServiceType(parts[0], Integer.parseInt(parts[1]));
						for (String entry : parts[2].split(",")) {
							// The flag follows the last colon, so a number may itself hold colons:
							// "12:34:true" gives "12:34". An entry with no colon, or nothing
							// before it, is dropped.
							int colon = entry.lastIndexOf(':');
							if (colon > 0) {
								// Anything but "true", in any case, reads as false.
								service.addNumber(entry.substring(0, colon), Boolean.parseBoolean(entry.substring(colon + 1)));
							}
						}
						services.add(service);
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// no services supplied yet
		}
	}

	/**
	 * Keeps the services the provisioning server supplied and lists them with the built-in ones.
	 */
	public static synchronized void saveServices(List<ServiceType> supplied) {
		try {
			Writer writer = new OutputStreamWriter(VippieApplication.getAppContext().openFileOutput(FILE, Context.MODE_PRIVATE), "UTF-8");
			try {
				for (ServiceType service : supplied) {
					// Names and numbers are written unescaped, so they must not hold '|', ',' or a
					// newline if the line is to read back.
					StringBuilder line = new StringBuilder(service.name).append('|').append(service.type).append('|');
					for (int i = 0; i < service.getNumbers().size(); i++) {
						line.append(i > 0 ? "," : "").append(service.getNumbers().get(i)).append(':').append(service.getPinRequired().get(i));
					}
					writer.write(line.append('\n').toString());
				}
			} finally {
				writer.close();
			}
		} catch (Exception e) {
		}
		// Reloads even when writing failed, so the list always matches what the file holds.
		loadServices();
	}

	/**
	 * Drops the supplied services; the data and WiFi ones stay.
	 */
	public static synchronized void clearServices() {
		VippieApplication.getAppContext().deleteFile(FILE);
		loadServices();
	}

	/**
	 * The call type of the named service, -1 for an unknown name.
	 */
	public static synchronized int typeFromName(String name) {
		// Names match exactly and case-sensitively; with duplicate names the first wins.
		for (ServiceType service : services) {
			if (service.name.equals(name)) {
				return service.type;
			}
		}
		return -1;
	}

	/**
	 * List order, built-ins first: the call service dialog maps the clicked index back through
	 * this array.
	 */
	static synchronized String[] getNames() {
		String[] names = new String[services.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = services.get(i).name;
		}
		return names;
	}

	/**
	 * The first service of the given call type, or null.
	 */
	static synchronized ServiceType getService(int type) {
		// Only the first match counts: types 1 and 2 always give the built-in Data and WiFi, and
		// type 0 the first supplied service.
		for (ServiceType service : services) {
			if (service.type == type) {
				return service;
			}
		}
		return null;
	}
}
