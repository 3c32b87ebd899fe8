/*
 * Declares no fields or methods, so an instance carries no data.
 */
package es.quavoria.data.model;

public class UrlInTweet {
}
