package com.tellelin.framework.utils;

/**
 * The answer to PermissionUtil.requestPermission: success when every permission is granted,
 * failed otherwise.
 */
public interface PermissionInterface {
	PermissionInterface success();

	PermissionInterface failed();
}
