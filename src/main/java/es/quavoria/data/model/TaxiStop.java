/*
 * Inherits all taxi item fields and marker type 3 unchanged.
 */
package es.quavoria.data.model;

public class TaxiStop extends TaxiItem {
}
