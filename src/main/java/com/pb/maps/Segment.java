package com.pb.maps;

/**
 * One step of a route.
 */
public class Segment {

	private String instruction;

	public Segment(String instruction) {
		this.instruction = instruction;
	}

	public String getInstruction() {
		return instruction;
	}
}
