package app.ui.support;

/**
 * Marks the screen that RatesFetchTask refreshes when the rates are in. It declares no members.
 */
public interface RatesFetchListener {}
