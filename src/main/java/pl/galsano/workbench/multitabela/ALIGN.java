/*
 * Horizontal alignment choices for padding a cell line to its column width.
 */
package pl.galsano.workbench.multitabela;

public enum ALIGN
{
	LEFT,
	RIGHT,
	CENTER
}
