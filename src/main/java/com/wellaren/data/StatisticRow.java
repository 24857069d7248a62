/*
 * A label and its display value for one statistics card line.
 */
package com.wellaren.data;

/** One row of a statistics card. */
public final class StatisticRow {
	public String label;
	public String value;
}
