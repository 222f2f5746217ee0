/*
 * Accepts the BaseFragmentListener that supplies parent title-bar settings.
 */
package com.tellelin.framework;

public interface BaseInterface {
	void setBaseFragmentListener(BaseFragmentListener baseFragmentListener);
}
