package app.ui.support;

/**
 * Declares no members, so implementing it only marks the type.
 */
public interface Tagged {}
