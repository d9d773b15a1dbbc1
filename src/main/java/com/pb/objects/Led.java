package com.pb.objects;

import java.util.Objects;

/**
 * One LED alert of the LEDS file: a system event (type LedsManager.TYPE_SYSTEM, sysEvent one of
 * the LED_ constants) or an application (TYPE_APPLICATION, packageName), shown with a colour and
 * a light on/off timing in ms.
 */
public class Led {
	/**
	 * Timing used when none is stored; a zero time would turn the light off.
	 */
	public static final int DEFAULT_ON_MS = 2000, DEFAULT_OFF_MS = 5000;

	private String name;
	private String type;
	private String sysEvent;
	private String packageName;
	private int color;
	private int onMs = DEFAULT_ON_MS;
	private int offMs = DEFAULT_OFF_MS;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSysEvent() {
		return sysEvent;
	}
	public void setSysEvent(String sysEvent) {
		this.sysEvent = sysEvent;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	// A file saved without the times reads them as 0, so 0 gives the default.
	public int getOnMs() {
		return onMs != 0 ? onMs : DEFAULT_ON_MS;
	}
	public int getOffMs() {
		return offMs != 0 ? offMs : DEFAULT_OFF_MS;
	}

	/**
	 * Two LEDs are the same alert when type and event match: the system event, or for an
	 * application the package name. Name, colour and timing do not count.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Led))
			return false;
		Led l = (Led) o;
		return Objects.equals(type, l.type) && Objects.equals(sysEvent, l.sysEvent)
				&& Objects.equals(packageName, l.packageName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, sysEvent, packageName);
	}
}
