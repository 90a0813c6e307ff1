package edu.iu.uis.sit.util.suds;

/**
 * The result that a query service fills from its rows.
 */
public interface ISudsResult {
}
