/*
 * Lets a test run code that may call System.exit and learn whether it did, by installing a
 * security manager for that call only.
 */
package com.fenlatra.car;

import java.security.Permission;

/**
 * Turns System.exit into a SecurityException while a test drives a path that ends the process
 * (the exit dialog, a screen recreated without the menu), so the test JVM goes on.
 */
public final class NoExit extends SecurityManager {

	/**
	 * Left empty, so every permission other than exit stays allowed while this manager is
	 * installed.
	 */
	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		throw new SecurityException("System.exit(" + status + ")");
	}

	/** Runs the action; true when it reached System.exit. */
	@SuppressWarnings("removal")
	public static boolean run(Runnable action) {
		System.setSecurityManager(new NoExit());
		try {
			action.run();
			return false;
		} catch (RuntimeException e) {
			// The cause chain is walked because the exit's SecurityException may arrive wrapped in
			// another RuntimeException, for example when thrown from a posted task.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SecurityException) {
					return true;
				}
			}
			throw e;
		} finally {
			// Removed in finally, so later code runs without the manager even when the action
			// throws.
			System.setSecurityManager(null);
		}
	}
}
