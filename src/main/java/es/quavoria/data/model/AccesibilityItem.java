/*
 * A located item whose getTypeMarker returns 7, the accessibility kind.
 */
package es.quavoria.data.model;

public class AccesibilityItem extends LocatedBaseItem {

	@Override
	public int getTypeMarker() {
		return 7;
	}
}
