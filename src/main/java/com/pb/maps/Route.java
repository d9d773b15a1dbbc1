package com.pb.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a route and its length in metres.
 */
public class Route {

	private final List<Segment> segments = new ArrayList<Segment>();
	private float length;

	public List<Segment> getSegments() {
		return segments;
	}

	public void addSegment(Segment segment) {
		segments.add(segment);
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}
}
