/*
 * Declares the single operation that produces a Route from whatever source an implementation
 * holds.
 */
package com.pb.maps;

public interface Parser {
	public Route parse();
}
