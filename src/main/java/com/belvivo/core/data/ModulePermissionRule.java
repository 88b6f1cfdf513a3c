/*
 * Maps module permission rule names to enum constants and back again. fromString parses the
 * capitalised rule names held in the private string constants. toString gives back the same text,
 * so parsing a value's toString returns that same value.
 */
package com.belvivo.core.data;

public enum ModulePermissionRule {
	
	ALL,
	INHERITED,
	GROUP,
	RELATED,
	OWN,
	NONE;
	
	private static final String ALL_STRING = "All";
	private static final String INHERITED_STRING = "Inherited";
	private static final String GROUP_STRING = "Group";
	private static final String RELATED_STRING = "Related";
	private static final String OWN_STRING = "Own";
	private static final String NONE_STRING = "None";
	
	/**
	 * Matching is exact and case-sensitive, so "All" parses but "all" or " All" throws
	 * IllegalArgumentException. Because this is a switch on a String, a null ruleName throws
	 * NullPointerException before any case is checked.
	 */
	public static ModulePermissionRule fromString(final String ruleName) {
		
		switch (ruleName) {
		case ALL_STRING:
			return ModulePermissionRule.ALL;
		case INHERITED_STRING:
			return ModulePermissionRule.INHERITED;
		case GROUP_STRING:
			return ModulePermissionRule.GROUP;
		case RELATED_STRING:
			return ModulePermissionRule.RELATED;
		case OWN_STRING:
			return ModulePermissionRule.OWN;
		case NONE_STRING:
			return ModulePermissionRule.NONE;
		default:
			throw new IllegalArgumentException("Unknown rule named '" + ruleName + "'.");
		}
	}
	
	/**
	 * Each returned literal must stay equal to its *_STRING constant, or
	 * fromString(rule.toString()) will stop returning the same rule. Change both places together.
	 */
	@Override
	public String toString() {
		
		switch (this) {
		case ALL:
			return "All";        // i.e. ALL_STRING
		case INHERITED:
			return "Inherited";  // i.e. INHERITED_STRING
		case GROUP:
			return "Group";      // i.e. GROUP_STRING
		case RELATED:
			return "Related";    // i.e. RELATED_STRING
		case OWN:
			return "Own";        // i.e. OWN_STRING
		case NONE:
			return "None";       // i.e. NONE_STRING
		default:
			throw new IllegalArgumentException("Unknown rule enum value '" + this + "'.");
		}
	}
}
