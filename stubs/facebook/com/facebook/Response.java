// Stand-in for the Facebook SDK 3.x Response: the stand-in requests carry nothing but the user.
package com.facebook;

/**
 * Carries no graph object or error, unlike the SDK's Response.
 */
public class Response {
}
