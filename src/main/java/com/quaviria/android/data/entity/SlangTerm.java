/*
 * Plain holder pairing a slang term with its description.
 */
package com.quaviria.android.data.entity;

public class SlangTerm {
	
	public String term;
	public String description;

	public SlangTerm() {}
}
