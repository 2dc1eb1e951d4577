/*
 * Callback that receives each scene asset once it is loaded, with a type code and the attributes
 * read for it.
 */
package com.belletra.f3d.loader;

import java.util.Map;

public interface LoadListener {
	void onLoaded(int type, Object thing, Map<String, Object> properties);
}
