package es.quavoria.helpers;

import java.util.Arrays;
import java.util.List;

/**
 * Constants shared by the helpers, screens and adapters that implement this interface.
 */
public interface Constants {

	/**
	 * Facebook read permissions asked by the login button: the public profile (name and id).
	 */
	List<String> FB_READ_PERMISSIONS = Arrays.asList("public_profile");
}
