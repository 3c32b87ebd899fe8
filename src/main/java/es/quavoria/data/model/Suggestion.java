package es.quavoria.data.model;

/**
 * A recommendation shown on a poi; title and text come from the translations.
 */
public class Suggestion extends BaseItem {

}
